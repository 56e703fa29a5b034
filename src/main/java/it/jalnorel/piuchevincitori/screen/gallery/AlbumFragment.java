/*
 * Shows a grid of photo albums, first from JSON cached in the activity's private preferences under
 * "share_photogallery", then from a background fetch of the "photogallery" index through
 * ApiClient, repeated on each swipe-to-refresh. Both paths end in parseJson, which deserializes
 * Card objects with Gson, builds parallel title and image-URL lists, updates or removes the cache,
 * toggles the error layout and installs a new AlbumAdapter on the grid. The active flag is set in
 * onCreateView and cleared in onDetach. Once it is false, parsing and the connection-error
 * Snackbar are skipped for results that arrive late.
 */
package it.jalnorel.piuchevincitori.screen.gallery;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;

import it.jalnorel.piuchevincitori.R;
import it.jalnorel.piuchevincitori.adapter.AlbumAdapter;
import it.jalnorel.piuchevincitori.model.Card;
import it.jalnorel.piuchevincitori.util.ApiClient;
import it.jalnorel.piuchevincitori.util.AppHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AlbumFragment extends Fragment {

    private View rootView;
    private GridView gridView;
    private ArrayList<Bitmap> bitmaps;
    private ArrayList<List<String>> albumPhotoLists;

    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout errorLayout;
    /**
     * True only while a swipe-started load is running, so onDetach knows whether the refresh
     * indicator is still showing.
     */
    private boolean refreshing;
    /**
     * Read by parseJson and handleResult to decide whether the fragment may still update its
     * views.
     */
    private volatile boolean active;
    private SharedPreferences preferences;


    private AlbumListener listener;

    public interface AlbumListener {
    }

    public static AlbumFragment newInstance() {
        return new AlbumFragment();
    }

    public AlbumFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;

        Log.i("AlbumFragment", ":::::::onDetach:::::::");
        // Cleared before a pending AlbumLoadTask finishes, so its handleResult skips parsing and
        // the Snackbar.
        active = false;
        if (refreshing) {
            //Hide the refresh indicator
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_album, container, false);

        errorLayout = (RelativeLayout)rootView.findViewById(R.id.error_layout);

        // Must be set before the cached JSON is parsed below, because parseJson does nothing while
        // active is false.
        active = true;

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // handleResult resets this flag when the load completes, whatever the outcome.
                refreshing = true;
                new AlbumLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        gridView = (GridView) rootView.findViewById(R.id.gridview);
        bitmaps = new ArrayList<>();
        albumPhotoLists=new ArrayList<>();

        // The cached JSON fills the grid at once, before the network result arrives; on first
        // launch there is no cache and the grid stays empty until the fetch completes.
        preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        String jsonData = preferences.getString("share_photogallery", null);
        if (jsonData != null) {
            parseJson(jsonData);
        }

        // Every view creation starts a fresh fetch, which replaces the cached grid only if it
        // returns non-empty data.
        new AlbumLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return rootView;
    }


    private class AlbumLoadTask extends AsyncTask<String, Object, String> {

        @Override
        protected void onPreExecute() {
            Log.d("AlbumFragment", "onPreExecute");
        }

        @Override
        protected String doInBackground(String... values) {

            Log.d("AlbumFragment", "doInBackground");
            return ApiClient.fetchIndex("photogallery");
        }

        @Override
        protected void onPostExecute(String result) {

            Log.d("AlbumFragment", "onPostExecute: "+result);

            handleResult(result);
        }

        @Override
        protected void onCancelled() {
            Log.d("AlbumFragment", "onCancelled");
        }

        protected void handleResult(String jsonData) {

            // Three outcomes: non-empty JSON is parsed, null while active shows a connection
            // error, and an empty string changes nothing, so the current grid is kept. In every
            // case the refresh indicator is hidden afterwards.
            if (jsonData != null && jsonData.length() != 0) {
                parseJson(jsonData);
            } else if (jsonData == null && active) {
                Snackbar.make(refreshLayout, getString(R.string.errore_connessione), Snackbar.LENGTH_SHORT).show();
            }

            //Hide the refresh indicator
            refreshLayout.setRefreshing(false);
            refreshing = false;
        }
    }


    private void parseJson(String jsonData) {
        Log.d("AlbumFragment", "parseJSON");

        // Runs even when inactive, so a late result still empties the list while the rest of the
        // method is skipped.
        albumPhotoLists.clear();
        if (active) {
            Gson gson = new Gson();
            Type cardCollectionType = new com.google.gson.reflect.TypeToken<Collection<Card>>() {}.getType();
            Collection<Card> albumCollection = AppHelper.parseList(gson, jsonData, cardCollectionType);
            List<String> titleList=new ArrayList<>();
            for (Card card : albumCollection) {

                Log.d("AlbumFragment", "Id: "+card.getId());

                // titleList and albumPhotoLists are filled in the same loop, so index i in both
                // refers to the same card.
                titleList.add(card.getTitle());
                List<String> imageList=AppHelper.getImageUrls(card.getImages());
                albumPhotoLists.add(imageList);

            }

            // The JSON is cached only if it produced at least one card. Otherwise, putting null
            // removes the preference key, so the next start begins with no cached grid and shows
            // the error layout.
            if (albumPhotoLists.size()!=0) {
                //save on shared preferences the jsondata
                preferences.edit().putString("share_photogallery", jsonData).apply();
                errorLayout.setVisibility(View.GONE);
            } else {
                preferences.edit().putString("share_photogallery", null).apply();
                errorLayout.setVisibility(View.VISIBLE);
            }

            // The adapter receives the titles, the per-card URL lists and the cards themselves,
            // all in the same order.
            AlbumAdapter customAdapter =
                    new AlbumAdapter(rootView.getContext(),
                            R.layout.item_album,
                            titleList,
                            albumPhotoLists,
                            albumCollection);
            gridView.setAdapter(customAdapter);
        }
    }


}
