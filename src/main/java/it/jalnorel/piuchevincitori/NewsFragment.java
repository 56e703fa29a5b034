/*
 * Shows a swipe-refreshable list of news articles for one category, filled first from JSON cached
 * in the activity's preferences and then from a fresh fetch. onCreate reads the category that
 * newInstance stored. onCreateView builds the views, renders any cached JSON and starts a
 * LoadNewsTask, and each swipe starts another task. The task fetches on a pool thread, and its
 * main-thread callback passes non-empty text to parseJson, which swaps in a new NewsAdapter and
 * updates the cache. The volatile attached flag, raised in onCreateView and cleared in onDetach,
 * keeps late-finishing tasks from parsing or showing the error snackbar.
 */
package it.jalnorel.piuchevincitori;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.jalnorel.piuchevincitori.adapter.NewsAdapter;
import it.jalnorel.piuchevincitori.model.Article;
import it.jalnorel.piuchevincitori.util.ApiClient;
import it.jalnorel.piuchevincitori.util.AppHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public class NewsFragment extends Fragment {

    private static final String TAG = "NewsFragment";
    private static final String CATEGORY = "category";

    private View rootView;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private RelativeLayout errorLayout;
    private SharedPreferences preferences;
    private String category;
    private int loadState;
    private volatile boolean attached;
    /**
     * True from a swipe until the next load finishes; onDetach checks it to decide whether the
     * spinner needs stopping.
     */
    private boolean refreshing;



    public NewsFragment() {
    }

    /**
     * The category travels in the arguments bundle so it survives the platform recreating the
     * fragment with the empty constructor.
     */
    public static NewsFragment newInstance(String category) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString(CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to an empty category when the key is absent; fetchIndex then receives that
        // empty string.
        category = getArguments().getString(CATEGORY, "");
        loadState = 1;

        Log.i(TAG, "Category: " + category);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_news, container, false);

        errorLayout = (RelativeLayout) rootView.findViewById(R.id.error_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Raised before the cached JSON is rendered below, because parseJson does nothing while
        // this is false.
        attached = true;

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                // The thread-pool executor keeps this fetch from waiting behind other AsyncTasks
                // on the default serial executor.
                new LoadNewsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        preferences = getActivity().getPreferences(android.content.Context.MODE_PRIVATE);
        // Rendering the last saved non-empty response first shows old articles until the network
        // load replaces them.
        String json = preferences.getString("share_news", null);
        if (json != null) {
            parseJson(json);
        }

        // Each view creation starts one load, whether or not cached data was shown.
        new LoadNewsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return rootView;
    }

    private void parseJson(String data) {
        Log.d(TAG, "parseJSON");

        if (attached) {
            Gson gson = new Gson();
            Type listType = new TypeToken<Collection<Article>>() {
            }.getType();

            // The TypeToken carries the generic Collection<Article> type that AppHelper.parseList
            // needs to build typed items.
            Collection<Article> news = AppHelper.parseList(gson, data, listType);
            ArrayList<Article> list = new ArrayList<>();
            for (Article item : news) {
                Log.d(TAG, "Id: " + item.getId());
                list.add(item);
            }

            // A non-empty list is cached and hides the error layout. An empty one removes the
            // cached key (putString with null removes it) and shows the error layout, as with data
            // "[]".
            if (list.size() != 0) {
                preferences.edit().putString("share_news", data).apply();
                errorLayout.setVisibility(View.GONE);
            } else {
                preferences.edit().putString("share_news", null).apply();
                errorLayout.setVisibility(View.VISIBLE);
            }

            // Replaces the adapter on each parse, so the shown list is exactly the latest data.
            recyclerView.setAdapter(new NewsAdapter(rootView.getContext(), getActivity(), list));
        }
    }

    /**
     * Runs the fetch off the main thread; onPostExecute runs on the main thread and applies the
     * result to the views.
     */
    private class LoadNewsTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute");
        }

        @Override
        protected String doInBackground(String... params) {
            Log.i(TAG, "doInBackground");
            // Whatever fetchIndex returns, including null or an empty string, becomes the result
            // seen by onPostExecute.
            return ApiClient.fetchIndex(category);
        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled");
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(TAG, "onPostExecute: " + result);
            // Null is reported as a connection error, but only while attached; an empty string
            // leaves the current list as it is; other text is parsed.
            if (result == null || result.length() == 0) {
                if (result == null && attached) {
                    Snackbar.make(swipeRefresh, getString(R.string.errore_connessione), Snackbar.LENGTH_SHORT)
                            .show();
                }
            } else {
                parseJson(result);
            }

            // Runs on every outcome, so a swipe spinner never stays on after the task ends.
            swipeRefresh.setRefreshing(false);
            refreshing = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, ":::::::onDetach:::::::");
        // Cleared so a task finishing after detach neither parses nor shows the snackbar.
        attached = false;
        // Only a swipe turns the spinner on, so it is stopped only when such a load is still
        // pending.
        if (refreshing) swipeRefresh.setRefreshing(false);
    }
}
