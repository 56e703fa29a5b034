/*
 * Shows a swipe-refreshable list of events for one category, filled first from JSON cached in the
 * activity's preferences and then from a fresh fetch. onCreate reads the category that newInstance
 * put in the arguments. onCreateView builds the views, renders any cached JSON and starts a
 * LoadEventsTask, and each swipe starts another task. Each task fetches on a pool thread and hands
 * non-empty text to parseJson on the main thread, which rebuilds the adapter and rewrites the
 * cache. The volatile attached flag is raised in onCreateView and cleared in onDetach; while it is
 * false, parseJson and the connection-error snackbar do nothing.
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

import it.jalnorel.piuchevincitori.adapter.EventAdapter;
import it.jalnorel.piuchevincitori.model.Event;
import it.jalnorel.piuchevincitori.util.ApiClient;
import it.jalnorel.piuchevincitori.util.AppHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public class EventiFragment extends Fragment {

    private static final String TAG = "EventiFragment";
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
     * Set when a swipe starts a load and cleared when any load finishes, so onDetach stops the
     * spinner only while a swipe-started load is pending.
     */
    private boolean refreshing;



    public EventiFragment() {
    }

    /**
     * Stores the category in the arguments bundle, so the platform can recreate the fragment
     * through the empty constructor and onCreate still finds the category.
     */
    public static EventiFragment newInstance(String category) {
        EventiFragment fragment = new EventiFragment();
        Bundle args = new Bundle();
        args.putString(CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key gives an empty category rather than null, and that value is passed
        // unchanged to ApiClient.fetchIndex.
        category = getArguments().getString(CATEGORY, "");
        loadState = 1;

        Log.i(TAG, "Category: " + category);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_eventi, container, false);

        errorLayout = (RelativeLayout) rootView.findViewById(R.id.error_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes don't change its own size, so it can skip a
        // relayout on each update.
        recyclerView.setHasFixedSize(true);

        // Must be raised before the cached JSON is parsed below, because parseJson ignores its
        // input while this is false.
        attached = true;

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                // Running on the thread pool lets this load proceed alongside other AsyncTasks
                // instead of queueing behind them on the default serial executor.
                new LoadEventsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        preferences = getActivity().getPreferences(android.content.Context.MODE_PRIVATE);
        // The key holds the last non-empty response; rendering it first shows the old events until
        // the network load below replaces them.
        String json = preferences.getString("share_eventi", null);
        if (json != null) {
            parseJson(json);
        }

        // Started whether or not a cache was shown, so each view creation triggers one network
        // load.
        new LoadEventsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return rootView;
    }

    private void parseJson(String data) {
        Log.d(TAG, "parseJSON");

        if (attached) {
            Gson gson = new Gson();
            Type listType = new TypeToken<Collection<Event>>() {
            }.getType();

            // The TypeToken supplies the generic Collection<Event> type, which a plain Event.class
            // could not express, so AppHelper.parseList can build the collection.
            Collection<Event> events = AppHelper.parseList(gson, data, listType);
            // Copied into an ArrayList for EventAdapter; the loop also logs each id.
            ArrayList<Event> list = new ArrayList<>();
            for (Event item : events) {
                Log.d(TAG, "Id: " + item.getId());
                list.add(item);
            }

            // A non-empty list replaces the cache and hides the error layout. An empty one removes
            // the cached key (putString with null acts as remove) and shows the error layout. For
            // example, data "[]" gives size 0 and takes the else branch.
            if (list.size() != 0) {
                preferences.edit().putString("share_eventi", data).apply();
                errorLayout.setVisibility(View.GONE);
            } else {
                preferences.edit().putString("share_eventi", null).apply();
                errorLayout.setVisibility(View.VISIBLE);
            }

            // A new adapter is set on every parse, so each load replaces the shown list instead of
            // merging into it.
            recyclerView.setAdapter(new EventAdapter(rootView.getContext(), getActivity(), list));
        }
    }

    /**
     * Fetches in doInBackground off the main thread; onPostExecute runs back on the main thread
     * and is where the response reaches the views.
     */
    private class LoadEventsTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute");
        }

        @Override
        protected String doInBackground(String... params) {
            Log.i(TAG, "doInBackground");
            // The raw text fetchIndex returns, possibly null or empty, becomes the result given to
            // onPostExecute.
            return ApiClient.fetchIndex(category);
        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled");
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(TAG, "onPostExecute: " + result);
            // Null counts as a connection failure and shows a snackbar only if still attached. An
            // empty string is ignored and keeps the current list. Any other text goes to
            // parseJson.
            if (result == null || result.length() == 0) {
                if (result == null && attached) {
                    Snackbar.make(swipeRefresh, getString(R.string.errore_connessione), Snackbar.LENGTH_SHORT)
                            .show();
                }
            } else {
                parseJson(result);
            }

            // Reached on every outcome, so the swipe spinner stops after success, failure or an
            // empty reply.
            swipeRefresh.setRefreshing(false);
            refreshing = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, ":::::::onDetach:::::::");
        // Cleared so that a task finishing after detach skips parseJson and the snackbar.
        attached = false;
        // Only a swipe-started load leaves the spinner showing, so it is stopped here when such a
        // load is still pending.
        if (refreshing) swipeRefresh.setRefreshing(false);
    }
}
