/*
 * Shows one content page picked by a view id: a progress bar while LoadPageTask fetches it, then
 * an HTML body in a WebView, an optional cover banner and, for one id, the action bar title.
 * onCreate reads the id. onCreateView finds the views and starts the task, whose onPostExecute
 * passes the JSON to parseJson. When the fetch yields null, it instead renders built-in HTML
 * through loadStaticContent. The volatile attached flag, raised in onCreateView and cleared in
 * onDetach, stops both paths once the fragment leaves its activity. Nothing is cached locally, so
 * every view creation fetches the page again.
 */
package it.jalnorel.piuchevincitori;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import it.jalnorel.piuchevincitori.model.Summary;
import it.jalnorel.piuchevincitori.util.ApiClient;
import it.jalnorel.piuchevincitori.util.AppHelper;

public class PagesFragment extends Fragment {

    private static final String TAG = "PagesFragment";
    private static final String VIEW_ID = "viewId";

    private View rootView;
    private ProgressBar progressBar;
    private ImageView bannerImage;
    private WebView webView;
    private TextView bodyText;
    /**
     * Page id from the arguments; it chooses the page to fetch, whether the title is set and which
     * built-in HTML loadStaticContent uses.
     */
    private String viewId;
    private volatile boolean attached;
    private Context appContext;
    /**
     * Taken from the host in onCreateView; the cast requires the host to be an AppCompatActivity
     * and throws otherwise.
     */
    private android.support.v7.app.ActionBar actionBar;


    public PagesFragment() {
    }

    /**
     * The id travels in the arguments bundle so it survives the platform recreating the fragment
     * through the empty constructor.
     */
    public static PagesFragment newInstance(String viewId) {
        PagesFragment fragment = new PagesFragment();
        Bundle args = new Bundle();
        args.putString(VIEW_ID, viewId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An absent key gives an empty id; that value is fetched as is and, on failure, matches
        // none of the static cases.
        viewId = getArguments().getString(VIEW_ID, "");

        Log.i(TAG, "ViewID: " + viewId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_pages, container, false);
        // Application context shared by the fetched and fallback paths when they call
        // AppHelper.loadHtmlContent.
        appContext = getActivity().getApplicationContext();

        attached = true;
        actionBar = ((android.support.v7.app.AppCompatActivity)
                getActivity()).getSupportActionBar();

        progressBar = (ProgressBar) rootView.findViewById(R.id.pages_progressBar);
        bannerImage = (ImageView) rootView.findViewById(R.id.pages_image);
        bodyText = (TextView) rootView.findViewById(R.id.pages_body);
        // LinkMovementMethod makes links in the body text respond to taps.
        bodyText.setMovementMethod(LinkMovementMethod.getInstance());
        webView = (WebView) rootView.findViewById(R.id.pages_webView);
        // JavaScript is turned on so scripts inside the HTML loaded by AppHelper.loadHtmlContent
        // can run.
        webView.getSettings().setJavaScriptEnabled(true);


        // Started only after every view is assigned, because the task's callbacks use progressBar,
        // webView and rootView.
        new LoadPageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return rootView;
    }

    private void parseJson(String data) {
        Log.d(TAG, "parseJSON");

        if (attached) {
            Gson gson = new Gson();

            // The response is a single object mapped onto Summary, which supplies the title, body
            // and cover used below.
            Summary summary = gson.fromJson(data, Summary.class);

            // Only page "8" pushes its fetched title through actionBar. Every other page
            // leaves the current title alone.
            if (viewId.equals("8")) {
                actionBar.setTitle(summary.getTitle());
            }

            // GESTIONE WEBVIEW
            String body = summary.getBody();
            // The body string goes unchanged to AppHelper.loadHtmlContent, which fills the web
            // view.
            AppHelper.loadHtmlContent(appContext, webView, body);

            // Load Coverimage
            String coverimage = summary.getCover();
            // A null or empty cover leaves the banner with its layout visibility. Otherwise
            // AppHelper.getImageUrl turns the value into the URL Glide loads.
            if (coverimage != null && !coverimage.isEmpty()) {
                // The same grey drawable serves as placeholder and error image, so a failed
                // download still leaves a banner; centerCrop fills the view and dontAnimate skips
                // the fade-in.
                com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.drawable.banner_loading_grigio)
                        .error(R.drawable.banner_loading_grigio)
                        .centerCrop()
                        .dontAnimate();
                // Glide.with(this) ties the request to the fragment's lifecycle, so the request
                // stops when the fragment does.
                com.bumptech.glide.Glide.with(this)
                        .load(AppHelper.getImageUrl(summary.getCover()))
                        .apply(requestOptions)
                        .into(bannerImage);
                // The banner is made visible only once a cover load has been queued.
                bannerImage.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Fetches the page off the main thread. onPreExecute and onPostExecute run on the main thread
     * and frame the fetch with the progress bar.
     */
    private class LoadPageTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute");
            // Shown before the fetch; onPostExecute hides it whatever the result.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            Log.i(TAG, "doInBackground");
            // Fetches the "pages" view for this id.
            return ApiClient.fetchView("pages", viewId);
        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled");
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(TAG, "onPostExecute: " + result);
            progressBar.setVisibility(View.GONE);
            // Null means the fetch failed: if still attached, the built-in HTML is loaded and a
            // connection snackbar is shown. An empty string only hides the progress bar and leaves
            // the page blank. Any other text is parsed.
            if (result == null || result.length() == 0) {
                if (result == null && attached) {
                    loadStaticContent();
                    Snackbar.make(rootView, getString(R.string.errore_connessione), Snackbar.LENGTH_SHORT)
                            .show();
                }
            } else {
                parseJson(result);
            }

        }
    }

    /**
     * Fallback HTML kept in the app. Ids "1" and "4" come from string resources and id "6" is
     * inline. Any other id leaves html as "", so the web view receives an empty document.
     */
    private void loadStaticContent() {
        String html = "";
        switch (viewId) {
            case "1":
                // String resources let this text be translated or edited without changing code.
                html = getString(R.string.chisiamo_centro);
                break;
            case "4":
                html = getString(R.string.chisiamo_pastori);
                break;
            case "6":
                // Inline, entity-escaped paragraphs with links; loadHtmlContent renders them the
                // same way as a fetched body.
                html = "<p>Il Ministero &quot;Luce Nuova&quot; nella persona del Pastore Mario Rossi, ha collaborato e collabora con i Ministeri sottoelencati. La continuit&agrave; di collaborazione con gli stessi &egrave; rafforzata dalla fede in Ges&ugrave; Cristo che condividiamo e da un rapporto di stima reciproca. Puoi cliccare sulla mappa interattiva per visualizzare le pagine personali dei singoli Ministeri.</p>\n" +
                        "\n" +
                        "<p>Con Amore</p>\n" +
                        "\n" +
                        "<p>Pastore Mario Rossi.</p>\n" +
                        "\n" +
                        "<p><strong>AMERICA SETTENTRIONALE </strong></p>\n" +
                        "\n" +
                        "<p>Pablo Ferrer (Houston &ndash; USA) <a href=\"http://www.ferrermusica.example\">www.ferrermusica.example</a></p>\n" +
                        "\n" +
                        "<p>Tomas Alvarez&nbsp; (Dallas &ndash; USA) <a href=\"http://www.alvarezministerio.example\">www.alvarezministerio.example</a></p>\n" +
                        "\n" +
                        "<p>Dr Jorge Salinas &nbsp;(USA) <a href=\"http://www.salinas.example\">www.salinas.example</a></p>\n" +
                        "\n" +
                        "<p>Past. Ramon Ortega (Messico) <a href=\"http://www.ortegaministerio.example\">www.ortegaministerio.example</a></p>\n" +
                        "\n" +
                        "<p>Dr. Hector e Lucia Navarro&nbsp; (Messico) <a href=\"http://www.navarrovida.example\">www.navarrovida.example</a></p>\n" +
                        "\n" +
                        "<p>Past. Oscar&nbsp; &amp; Elena Paredes (Montreal) <a href=\"http://www.paredes.example\">www.paredes.example</a></p>\n" +
                        "\n" +
                        "<p>Past. Emilio Fuentes (Houston- USA) <a href=\"http://www.fuentes.example\">www.fuentes.example</a>&nbsp;&nbsp; &nbsp;<a href=\"http://www.fuenteschiesa.example\">www.fuenteschiesa.example</a></p>\n" +
                        "\n" +
                        "<p>Past. Samuel K.Wright&nbsp; NJ (USA) <a href=\"http://www.wrightministry.example\">www.wrightministry.example</a>&nbsp; <a href=\"http://www.samuelkwright.example\">www.samuelkwright.example</a></p>\n" +
                        "\n" +
                        "<p>Past. Andres Molina (California -USA) <a href=\"http://www.andresmolina.example\">www.andresmolina.example</a></p>\n" +
                        "\n" +
                        "<p>&nbsp;</p>\n" +
                        "\n" +
                        "<p><strong>AMERICA CENTRALE</strong></p>\n" +
                        "\n" +
                        "<p>Miel San Marcos (Guatemala) <a href=\"http://www.mielsanmarcos.org\">www.mielsanmarcos.org</a></p>\n" +
                        "\n" +
                        "<p>&nbsp;</p>\n" +
                        "\n" +
                        "<p><strong>AMERICA MERIDIONALE</strong></p>\n" +
                        "\n" +
                        "<p>Past. Victor Herrera (Cordoba- Argentina) <a href=\"http://www.herrera.example\">www.herrera.example</a></p>\n" +
                        "\n" +
                        "<p>Past. Luca Benedetti (Buenos Aires) <a href=\"http://www.benedetti.example\">www.benedetti.example</a></p>\n" +
                        "\n" +
                        "<p>Past. Joao Pereira&nbsp; (Colombia) <a href=\"http://www.pereira.example\">www.pereira.example</a></p>\n" +
                        "\n" +
                        "<p>Past.Martin Acosta (Buenos Aires) <a href=\"http://www.martinacosta.example\">www.martinacosta.example</a></p>\n" +
                        "\n" +
                        "<p>Past. Diego Suarez (Uruguai) <a href=\"http://www.suarez.example\">www.suarez.example</a></p>\n" +
                        "\n" +
                        "<p>&nbsp;</p>\n" +
                        "\n" +
                        "<p><strong>EUROPA </strong></p>\n" +
                        "\n" +
                        "<p>Past. Franco Bianchi (belgio) <a href=\"http://www.bianchi.example\">www.bianchi.example</a></p>\n" +
                        "\n" +
                        "<p>Past. Pedro Sanz (Madrid) <a href=\"http://www.sanz.example\">www.sanz.example</a></p>\n" +
                        "\n" +
                        "<p>Past. Castro Alberto (Madrid &ndash; Spagna) <a href=\"http://www.castro.example\">www.castro.example</a></p>\n" +
                        "\n" +
                        "<p>Past. Romero Ivan&nbsp; (Spagna) <a href=\"http://www.romero.example\">www.romero.example</a></p>\n" +
                        "\n" +
                        "<p>Past. Giorgio Conti (italia) <a href=\"http://www.conti.example\">www.conti.example</a></p>\n" +
                        "\n" +
                        "<p>Parola della Grazia (Palermo) <a href=\"http://www.paroladellagrazia.it\">www.paroladellagrazia.it</a></p>\n" +
                        "\n" +
                        "<p>Atleti di Cristo <a href=\"http://www.atletidicristo.org\">www.atletidicristo.org</a></p>\n" +
                        "\n" +
                        "<p><strong>&nbsp;</strong></p>\n" +
                        "\n" +
                        "<p><strong>REPUBBLICA DOMINICANA</strong></p>\n" +
                        "\n" +
                        "<p>Aposotolo Raul Dominguez (portorico)&nbsp; <a href=\"http://www.dominguez.example\">www.dominguez.example</a></p>\n";
                break;
        }

        // Called even when no case matched, passing the empty string through the same loader.
        AppHelper.loadHtmlContent(appContext, webView, html);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, ":::::::onDetach:::::::");
        // Cleared so a task finishing after detach neither parses nor falls back to static
        // content.
        attached = false;
    }
}
