/*
 * Shows the products of one shop category in a grid, fetched from the product API with the
 * category id carried by the launching intent. A delayed post in onCreate and each
 * swipe-to-refresh start a LoadCategoryDetailsTask, which makes the network call off the main
 * thread. Its onPostExecute then either hands the JSON to parseJson or reports the failure.
 * parseJson turns the response into Product objects, builds title and image-URL lists with
 * matching indices, and installs a new ShopProductAdapter on the grid. The active flag is set in
 * onCreate and onResume and cleared in onDestroy, and results that arrive while it is false do not
 * update the grid or show the Snackbar.
 */
package it.jalnorel.piuchevincitori.screen.shop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.jalnorel.piuchevincitori.R;
import it.jalnorel.piuchevincitori.adapter.ShopProductAdapter;
import it.jalnorel.piuchevincitori.model.Product;
import it.jalnorel.piuchevincitori.util.ApiClient;
import it.jalnorel.piuchevincitori.util.AppHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ShopCategoryDetailsActivity extends AppCompatActivity {

    private Context context;
    private Activity activity;
    private GridView gridView;
    private ArrayList<Bitmap> bitmaps;
    /**
     * One list of image URLs per product, in the same order as the titles built in parseJson;
     * emptied and refilled on each parse, and the same list object goes to each new adapter.
     */
    private ArrayList<List<String>> imageLists;
    private SwipeRefreshLayout swipeRefresh;

    private RelativeLayout errorLayout;
    /**
     * Volatile because results are checked against it after background work. It is false from
     * onDestroy on, and while false, results are dropped instead of updating the UI.
     */
    private volatile boolean active;
    private boolean refreshing;
    /**
     * Category whose products are requested; 0 when the intent has no "shopCategoryId" extra.
     */
    private int shopCategoryId;
    /**
     * Used as the action bar title and passed on to the adapter; it stays null when there is no
     * action bar, since it is only read inside that branch.
     */
    private String categoryTitle;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_shopcategorydetails);

        activity = this;
        context = getApplicationContext();

        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);

        active = true;
        shopCategoryId = getIntent().getIntExtra("shopCategoryId", 0);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            categoryTitle = getIntent().getStringExtra("titleCategory");
            actionBar.setTitle(categoryTitle);
        }

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);

        // A user swipe shows the spinner by itself, so this listener only starts a new load.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                new LoadCategoryDetailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        gridView = (GridView) findViewById(R.id.gridview);

        bitmaps = new ArrayList<>();
        imageLists = new ArrayList<>();

        // start refreshing
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Called by hand because only a swipe shows the spinner on its own; the post also
                // puts this first load 500 ms after onCreate.
                swipeRefresh.setRefreshing(true);
                refreshing = true;
                new LoadCategoryDetailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }, 500);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
    }

    private class LoadCategoryDetailsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Log.d("ShopCatDetActivity ", "onPreExecute");
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d("ShopCatDetActivity ", "doInBackground");
            return ApiClient.ProductApi.getProductIndex(shopCategoryId);
        }

        @Override
        protected void onCancelled() {
            Log.d("ShopCatDetActivity ", "onCancelled");
        }

        @Override
        protected void onPostExecute(String response) {
            Log.d("ShopCatDetActivity ", "onPostExecute: " + response);

            // Three outcomes: non-empty text is parsed; null counts as a connection failure and is
            // reported with a Snackbar only while active; an empty string shows the error layout
            // instead.
            if (response != null && response.length() != 0) {
                parseJson(response);
            } else {
                if (response == null) {
                    if (active) {
                        Snackbar.make(swipeRefresh, ShopCategoryDetailsActivity.this.getString(R.string.errore_connessione), Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }

            // Runs for every outcome, so the spinner stops whether the load came from the delayed
            // start or from a swipe.
            swipeRefresh.setRefreshing(false);
            refreshing = false;
        }
    }

    private void parseJson(String response) {
        Log.d("ShopCatDetActivity ", "parseJSON");

        // Cleared before the active check, so URLs from an earlier load are dropped even when this
        // result is ignored.
        imageLists.clear();

        if (active) {
            Gson gson = new Gson();
            Type collectionType = new TypeToken<Collection<Product>>() {
            }.getType();

            Collection<Product> productCollection = AppHelper.parseList(gson, response, collectionType);

            List<String> titles = new ArrayList<>();

            for (Product product : productCollection) {
                Log.d("ShopCatDetActivity ", "Id: " + product.getId());
                titles.add(product.getTitle());

                List<String> imageUrls = AppHelper.getImageUrls(product.getImages());
                // Index i here belongs to the product whose title is at index i of titles, which
                // the adapter relies on to pair them.
                imageLists.add(imageUrls);
            }

            // A response holding an empty collection ends with the error layout rather than an
            // empty grid; any other result hides the error layout in case an earlier load showed
            // it.
            if (imageLists.size() != 0) {
                errorLayout.setVisibility(View.GONE);

                ShopProductAdapter adapter = new ShopProductAdapter(activity, R.layout.item_shopcategorydetails, titles, imageLists, productCollection, categoryTitle);
                gridView.setAdapter(adapter);
            } else {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
