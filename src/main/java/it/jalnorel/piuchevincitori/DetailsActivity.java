/*
 * Shows one news article or event. Content comes from a JSON "newsItem" or "eventiItem" extra, or,
 * if neither is present, from a background fetch using the "category" and "viewId" extras, whose
 * result is parsed as Article or Event depending on the category text. Events that carry images
 * turn on a gallery menu item through hasGallery and a menu rebuild. The active flag, cleared in
 * onDestroy, keeps late results from filling views after the activity is gone.
 */
package it.jalnorel.piuchevincitori;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.gson.Gson;

import it.jalnorel.piuchevincitori.model.Article;
import it.jalnorel.piuchevincitori.model.Event;
import it.jalnorel.piuchevincitori.screen.gallery.GalleryActivity;
import it.jalnorel.piuchevincitori.util.ApiClient;
import it.jalnorel.piuchevincitori.util.AppHelper;

import java.util.ArrayList;

public class DetailsActivity extends AppCompatActivity {

    private static String logTag = "DetailsActivity";
    private ImageView imageView;
    private Context context;
    private TextView bodyView, startTimeView, endTimeView;
    private WebView webView;
    private ProgressBar progressBar;
    private RelativeLayout layout, errorLayout;
    /**
     * Set true in onCreate and false in onDestroy; showNews, showEvent and the error snackbar
     * check it so a fetch that finishes after destruction does not touch the views.
     */
    private volatile boolean active;
    /**
     * Kept as a field because the gallery menu action later needs its images and title.
     */
    private Event event;
    private LinearLayout orariLayout;
    private ActionBar actionBar;
    private String category;
    private String viewId;
    /**
     * Read by onCreateOptionsMenu; only showEvent sets it, so the gallery item can appear only for
     * an event whose image list is non-empty.
     */
    private boolean hasGallery = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_detail);
        // Application context is what loadHtmlContent receives for the web view content.
        context = getApplicationContext();

        webView = (WebView)findViewById(R.id.details_webView);

        // Gson returns null for a null JSON string, so a missing extra leaves news null and moves
        // on to the next branch.
        Article news = new Gson().fromJson(this.getIntent()
                .getStringExtra("newsItem"), Article.class);

        event = new Gson().fromJson(this.getIntent()
                .getStringExtra("eventiItem"), Event.class);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        layout = (RelativeLayout) findViewById(R.id.details_layout);
        bodyView = (TextView) findViewById(R.id.details_body);
        imageView = (ImageView) findViewById(R.id.details_image);
        orariLayout = (LinearLayout) findViewById(R.id.details_orariLayout);
        startTimeView = (TextView)findViewById(R.id.details_orari_inizio);
        endTimeView = (TextView)findViewById(R.id.details_orari_fine);

        progressBar = (ProgressBar) findViewById(R.id.details_progressBar);

        active = true;

        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);

        // News wins if both extras are present; only when neither is present are category and
        // viewId read and a fetch started.
        if (news != null) {
            showNews(news);
        } else if (event != null) {
            showEvent(event);
        } else {
            category = getIntent().getStringExtra("category");
            viewId = getIntent().getStringExtra("viewId");
            // THREAD_POOL_EXECUTOR lets this task run in parallel rather than queuing behind other
            // AsyncTasks on the default serial executor.
            new DetailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The first menu build usually happens before a fetched event arrives, which is why
        // showEvent calls invalidateOptionsMenu to run this again.
        if (hasGallery) {
            getMenuInflater().inflate(R.menu.main_details, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (hasGallery) {
            if (itemId == R.id.action_gallery) {
                // Safe to read event here because hasGallery is only set while showing the event
                // stored in this field; the ArrayList travels as a Serializable extra.
                ArrayList<String> photos = AppHelper.getImageUrls(event.getImages());
                Intent intent = new Intent(this, GalleryActivity.class);
                intent.putExtra("listPhoto", photos);
                intent.putExtra("title", event.getTitle());
                startActivity(intent);
                // Returns true to consume the click so it is not also passed to super.
                return true;
            }
        }
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showEvent(Event event) {
        if (active) {
            // getImages() must return a list (possibly empty); an empty list leaves the gallery
            // item off.
            if (!event.getImages().isEmpty()) {
                hasGallery = true;
            }
            orariLayout.setVisibility(View.VISIBLE);
            // DATE
            startTimeView.setText(event.getDateStart());
            endTimeView.setText(event.getDateEnd());
            // WEB VIEW
            String html = event.getBody();
            AppHelper.loadHtmlContent(context, webView, html);

            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.drawable.banner_loading_grigio)
                    .error(R.drawable.banner_loading_grigio)
                    .centerCrop()
                    .dontAnimate();
            com.bumptech.glide.Glide.with(this)
                    .load(AppHelper.getImageUrl(event.getCover()))
                    .apply(options)
                    .into(imageView);

            actionBar.setTitle(event.getTitle());

            // Rebuilds the options menu so the gallery item appears now that hasGallery may have
            // changed.
            invalidateOptionsMenu();
        }
    }

    private void showNews(Article news) {
        if (active) {
            // WEB VIEW
            String html = news.getBody();
            AppHelper.loadHtmlContent(context, webView, html);

            // IMAGE
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.drawable.banner_loading_grigio)
                    .error(R.drawable.banner_loading_grigio)
                    .centerCrop();
            com.bumptech.glide.Glide.with(this)
                    .load("https://media.example/img/" + news.getCover())
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
            // TITLE
            actionBar.setTitle(news.getTitle());
        }
    }

    /**
     * Matches with contains, and "news" is tested first, so a category holding both words is
     * treated as news; one holding neither leaves the screen empty apart from the hidden error
     * layout.
     */
    private void parseJson(String result) {
        Log.d(logTag, "parseJSON");
        errorLayout.setVisibility(View.GONE);

        Gson gson = new Gson();
        if (category.contains("news")) {
            // ARTICLE
            Article article = gson.fromJson(result, Article.class);
            showNews(article);
        } else if (category.contains("event")) {
            // EVENT
            event = gson.fromJson(result, Event.class);
            showEvent(event);
        }
    }

    private class DetailsTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... args) {
            Log.i(logTag, "doInBackground");

            // The result is interpreted in onPostExecute: null is treated as a connection error
            // and a non-empty string as JSON.
            return ApiClient.fetchView(category, viewId);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(logTag, "onPostExecute: " + result);

            // Three outcomes: non-empty text is parsed, null shows the error layout (plus a
            // snackbar while active), and an empty string changes nothing except hiding the
            // progress bar.
            if (result != null && result.length() != 0) {
                parseJson(result);
            } else if (result == null) {
                errorLayout.setVisibility(View.VISIBLE);

                if (active) {
                    Snackbar.make(layout, getString(R.string.errore_connessione), Snackbar.LENGTH_SHORT).show();
                }
            }

            // Runs on every outcome so the spinner never stays visible.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            Log.i(logTag, "onPreExecute");

            // Runs on the main thread before doInBackground, so the spinner shows while the fetch
            // is in progress.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onCancelled() {
            Log.i(logTag, "onCancelled");
        }
    }

}
