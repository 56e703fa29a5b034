/*
 * Binds a RecyclerView of news articles: each row shows a title, an HTML body rendered as styled
 * text and a cover image loaded by Glide. onCreateViewHolder inflates item_news and caches its
 * views in a holder, which onBindViewHolder fills from the article at that position. A tap
 * serializes the article with Gson and opens DetailsActivity, animating the image and body as
 * shared elements; the activity field serves that transition while context starts the screen.
 */
package it.jalnorel.piuchevincitori.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import it.jalnorel.piuchevincitori.DetailsActivity;
import it.jalnorel.piuchevincitori.R;
import it.jalnorel.piuchevincitori.model.Article;
import it.jalnorel.piuchevincitori.util.AppHelper;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private Activity activity;
    private ArrayList<Article> news = new ArrayList<>();

    public NewsAdapter(Context con, Activity act, ArrayList<Article> ar) {
        context = con;
        activity = act;
        news = ar;
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        Article newsItem = news.get(position);

        // onCreateViewHolder only creates NewsViewHolder, so this cast always holds.
        NewsViewHolder newsViewHolder = (NewsViewHolder) viewHolder;

        // A fresh listener per bind keeps the stored position in step with the article a recycled
        // row now shows.
        newsViewHolder.layout.setOnClickListener(new NewsClickListener(position));

        newsViewHolder.titleView.setText(newsItem.getTitle());

        // API 24 deprecated the one-argument fromHtml, so newer devices pass
        // FROM_HTML_MODE_COMPACT and older ones fall back to the legacy call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newsViewHolder.bodyView.setText(Html.fromHtml(newsItem.getBody(), Html.FROM_HTML_MODE_COMPACT), TextView.BufferType.SPANNABLE);
        }
        else {
            newsViewHolder.bodyView.setText(Html.fromHtml(newsItem.getBody()));
        }

        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.banner_loading_grigio)
                .error(R.drawable.banner_loading_grigio)
                .centerCrop()
                .dontAnimate();

        // The image address comes from AppHelper.getImageUrl on the cover; dontAnimate avoids a
        // fade each time a row is rebound.
        Glide.with(context)
                .load(AppHelper.getImageUrl(newsItem.getCover()))
                .apply(options)
                .into(newsViewHolder.imageView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_news, parent, false);

        return new NewsViewHolder(view);
    }

    private static class NewsViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView titleView;
        TextView bodyView;
        ImageView imageView;

        private NewsViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.item_news_layout);
            titleView = (TextView) view.findViewById(R.id.item_news_titolo);
            bodyView = (TextView) view.findViewById(R.id.item_news_body);
            imageView = (ImageView) view.findViewById(R.id.item_news_image);
        }
    }

    private class NewsClickListener implements View.OnClickListener {
        int position;

        private NewsClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {

            Article newsItem = news.get(position);

            Intent intent = new Intent(context, DetailsActivity.class);
            // The article travels as a JSON string under the key newsItem, while EventAdapter uses
            // eventiItem for the same screen.
            intent.putExtra("newsItem", new com.google.gson.Gson().toJson(newsItem));

            // Both lookups search the clicked row layout; their transition names match the ones
            // EventAdapter uses, so DetailsActivity receives the same shared-element names from
            // either list.
            Pair image = Pair.create(v.findViewById(R.id.item_news_image), "details_image");
            Pair body = Pair.create(v.findViewById(R.id.item_news_body), "details_body");

            android.support.v4.app.ActivityOptionsCompat options = android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(activity, image, body);

            context.startActivity(intent, options.toBundle());
        }
    }
}
