/*
 * Shows notifications in a RecyclerView with pull-to-refresh. newInstance packs the category and
 * an optional Notification as JSON into the arguments, and onCreate unpacks them. onCreateView
 * first lists any cached JSON from the activity's preferences, then fetches the index for the
 * category in the background; each result is parsed, cached if non-empty and set as a new adapter.
 * If a notification was passed in, its dialog is shown as soon as the view is created. The
 * attached flag stops results from touching the view after detach.
 */
package it.jalnorel.piuchevincitori;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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

import it.jalnorel.piuchevincitori.adapter.NotificationAdapter;
import it.jalnorel.piuchevincitori.model.Notification;
import it.jalnorel.piuchevincitori.util.ApiClient;
import it.jalnorel.piuchevincitori.util.AppHelper;
import it.jalnorel.piuchevincitori.util.NotificationDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public class NotificationsFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private String category;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout errorLayout;
    private Notification notificationItem;
    private Activity activity;
    /**
     * True while a swipe-started fetch is pending; onDetach uses it to stop the spinner, and
     * onPostExecute clears it.
     */
    private boolean refreshing;
    private SharedPreferences preferences;
    private int created;
    /**
     * Set true in onCreateView and false in onDetach; a fetch finishing after detach skips parsing
     * and the snackbar.
     */
    private volatile boolean attached;

    public static NotificationsFragment newInstance(String category, Notification item) {

        NotificationsFragment fragment = new NotificationsFragment();

        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        bundle.putString("category", category);
        // A null item is serialised by Gson as the text "null", which fromJson in onCreate turns
        // back into null.
        bundle.putString("centroNotificheItem", gson.toJson(item));

        fragment.setArguments(bundle);

        return fragment;
    }

    private void parseNotifications(String result) {

        Log.d("CentroNotificheFragment", "parseJSON");

        if (attached) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass preserves the generic type
            // Collection<Notification>, which a plain class literal cannot express.
            Type type = new TypeToken<Collection<Notification>>() {}.getType();
            Collection<Notification> notificationCollection = AppHelper.parseList(gson, result, type);

            ArrayList<Notification> notifications = new ArrayList<Notification>();
            for (Notification item : notificationCollection) {
                Log.d("CentroNotificheFragment", "Id: " + item.getId());
                notifications.add(item);
            }

            // A non-empty list caches the raw JSON for the next start; an empty one removes the
            // cache entry (a null putString acts as remove) and shows the empty or error layout.
            if (notifications.size() != 0) {
                preferences.edit().putString("share_centronotifiche", result).apply();
                errorLayout.setVisibility(View.GONE);
            } else {
                preferences.edit().putString("share_centronotifiche", null).apply();
                errorLayout.setVisibility(View.VISIBLE);
            }

            // A fresh adapter each time replaces the previous list entirely, so cached and fetched
            // results never mix.
            NotificationAdapter centroNotificheAdapter = new NotificationAdapter(activity,
                    notifications);
            recyclerView.setAdapter(centroNotificheAdapter);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Gson gson = new Gson();

        activity = getActivity();
        // Defaults to an empty string when the argument is missing.
        category = getArguments().getString("category", "");
        notificationItem = gson.fromJson(getArguments().getString("centroNotificheItem"),
                Notification.class);
        created = 1;
        Log.i("CentroNotificheFragment", "Category: " + category);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Save the fragment's view for later use
        rootView = inflater.inflate(R.layout.fragment_centronotifiche, container, false);

        // Managing layout elements
        errorLayout = (RelativeLayout) rootView.findViewById(R.id.error_layout);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        // The row count may change, but setHasFixedSize only says the list's own size does not
        // depend on its content.
        recyclerView.setHasFixedSize(true);

        attached = true;

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks the fetch as swipe-started so onDetach knows the spinner may still be
                // showing.
                refreshing = true;
                new NotificationsFragment.NotificationsTask().executeOnExecutor(AsyncTask.
                        THREAD_POOL_EXECUTOR);
            }
        });
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // getPreferences is the hosting activity's private file, so this cache key is shared with
        // anything else using that activity's preferences.
        preferences = getActivity().getPreferences(Context.MODE_PRIVATE);

        // Pick up cached notifications from the preferences
        String result = preferences.getString("share_centronotifiche", null);
        // The cache fills the list immediately; the fetch started below replaces it when it
        // completes.
        if (result != null) {
            parseNotifications(result);
        }

        new NotificationsFragment.NotificationsTask().executeOnExecutor(AsyncTask.
                THREAD_POOL_EXECUTOR);

        // The dialog appears each time the view is created while an item is present in the
        // arguments.
        if (notificationItem != null) {
            NotificationDialog.showNotification(activity, notificationItem);
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("CentroNotificheFragment", ":::::::onDetach:::::::");
        attached = false;
        // Stops a running refresh animation when the fragment leaves before the fetch returns.
        if (refreshing) {
            swipeRefresh.setRefreshing(false);
        }
    }

    private class NotificationsTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... args) {

            Log.i("CentroNotificheFragment", "doInBackground");

            return ApiClient.fetchIndex(category);
        }

        @Override
        protected void onPostExecute(String result) {

            Log.i("CentroNotificheFragment", "onPostExecute: " + result);

            // Null means the fetch failed; any other text, even an empty list, goes to
            // parseNotifications, which itself does nothing once detached.
            if (result != null) {
                // Connection OK
                parseNotifications(result);
            } else if (attached) {
                // Connection error
                Snackbar.make(swipeRefresh, getString(R.string.errore_connessione),
                        Snackbar.LENGTH_SHORT).show();
            }

            // Stops the spinner and clears the flag on both success and failure.
            swipeRefresh.setRefreshing(false);
            refreshing = false;
        }

        @Override
        protected void onPreExecute() {
            Log.i("CentroNotificheFragment", "onPreExecute");
        }

        @Override
        protected void onCancelled() {
            Log.i("CentroNotificheFragment", "onCancelled");
        }
    }
}
