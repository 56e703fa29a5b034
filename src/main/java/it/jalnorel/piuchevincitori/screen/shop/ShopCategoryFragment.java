/*
 * Lists the shop categories in a vertical RecyclerView, loaded from the product API each time the
 * view is created and again on every swipe-to-refresh. LoadCategoriesTask fetches the JSON off the
 * main thread and, in onPostExecute, passes non-empty text to parseJson, which turns it into
 * Preview objects and installs a new ShopCategoryAdapter. The active flag is set in onCreateView
 * and cleared in onDetach; while it is false, parseJson and the connection-error Snackbar do
 * nothing.
 */
package it.jalnorel.piuchevincitori.screen.shop;

import android.app.Fragment;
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

import it.jalnorel.piuchevincitori.R;
import it.jalnorel.piuchevincitori.adapter.ShopCategoryAdapter;
import it.jalnorel.piuchevincitori.model.Preview;
import it.jalnorel.piuchevincitori.util.ApiClient;
import it.jalnorel.piuchevincitori.util.AppHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public class ShopCategoryFragment extends Fragment {

    private int sectionNumber;
    private View rootView;
    private RecyclerView listView;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout errorLayout;
    /**
     * Read in onPostExecute on the main thread after the background call; false from onDetach on.
     */
    private volatile boolean active;
    /**
     * True only while a swipe-started load is running; set in onRefresh and cleared in
     * onPostExecute.
     */
    private boolean refreshing;

    public static ShopCategoryFragment newInstance() {
        return new ShopCategoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sectionNumber = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_shopcategory, container, false);

        errorLayout = (RelativeLayout) rootView.findViewById(R.id.error_layout);

        listView = (RecyclerView) rootView.findViewById(R.id.listView);
        // A LinearLayoutManager with no orientation given lays the categories out as a vertical
        // list.
        listView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        // Tells the RecyclerView that adapter content changes do not change its own size, so it
        // can skip re-measuring itself.
        listView.setHasFixedSize(true);

        active = true;

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                new LoadCategoriesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The first load starts at once and without setRefreshing(true), so unlike a swipe it
        // shows no spinner.
        new LoadCategoriesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("ShopFragment", ":::::::onDetach:::::::");
        active = false;
        // The spinner is stopped only while a swipe-started load is still pending; onPostExecute
        // would also stop it later.
        if (refreshing) {
            swipeRefresh.setRefreshing(false);
        }
    }

    private class LoadCategoriesTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Log.i("ShopFragment", "onPreExecute");
        }

        @Override
        protected String doInBackground(String... params) {
            Log.i("ShopFragment", "doInBackground");
            return ApiClient.ProductApi.getCategories();
        }

        @Override
        protected void onCancelled() {
            Log.i("ShopFragment", "onCancelled");
        }

        @Override
        protected void onPostExecute(String response) {
            Log.i("ShopFragment", "onPostExecute: " + response);

            // Unlike null, an empty string is neither parsed nor reported, so the list and error
            // layout stay as they were.
            if (response != null && response.length() != 0) {
                parseJson(response);
            } else {
                if (response == null) {
                    if (active) {
                        Snackbar.make(swipeRefresh, ShopCategoryFragment.this.getString(R.string.errore_connessione), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            // Runs for every outcome, so the spinner shown by a swipe always stops when the
            // response arrives.
            swipeRefresh.setRefreshing(false);
            refreshing = false;
        }
    }

    private void parseJson(String response) {
        Log.d("ShopFragment", "parseJSON");

        if (active) {
            Gson gson = new Gson();
            Type collectionType = new TypeToken<Collection<Preview>>() {
            }.getType();

            Collection<Preview> categoryCollection = AppHelper.parseList(gson, response, collectionType);

            ArrayList<Preview> previews = new ArrayList<>();

            // Each parsed Preview is copied into an ArrayList, the list type ShopCategoryAdapter
            // takes.
            for (Preview category : categoryCollection) {
                Log.d("ShopFragment", "Id: " + category.getId());
                previews.add(category);
            }

            // No categories shows the error layout; otherwise it is hidden, in case an earlier
            // load showed it.
            if (previews.size() != 0) {
                errorLayout.setVisibility(View.GONE);
                ShopCategoryAdapter adapter = new ShopCategoryAdapter(rootView.getContext(), getActivity(), previews);
                listView.setAdapter(adapter);
            } else {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
