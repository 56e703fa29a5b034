/*
 * Shows one shop product: title, price, cover image, image count and an HTML description, plus a
 * buy button that opens buyUrl with an ACTION_VIEW intent. onCreate binds the views, then either
 * shows a Product passed serialized in the intent or, when there is none, loads it by id with
 * LoadProductTask and parses the JSON with Gson. showProduct fills the views and replaces buyUrl
 * and the imageUrls list that a tap on the image hands to GalleryDetailActivity. ImagePagerAdapter
 * and ImageFragment build one fragment per image URL, and each fragment loads its image with
 * Glide.
 */
package it.jalnorel.piuchevincitori.screen.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import it.jalnorel.piuchevincitori.R;
import it.jalnorel.piuchevincitori.model.Product;
import it.jalnorel.piuchevincitori.util.ApiClient;
import it.jalnorel.piuchevincitori.util.AppHelper;
import it.jalnorel.piuchevincitori.screen.gallery.GalleryDetailActivity;

import java.util.ArrayList;

public class ShopProductDetailsActivity extends AppCompatActivity {

    private Activity activity;
    private Context context;

    private ProgressBar progressBar;
    private TextView titleView, priceView, imageCountView;
    private RelativeLayout imageCountLayout;
    private ImageView imageView;
    private WebView descriptionView;
    private Button buyButton;

    private Product product;
    private ActionBar actionBar;
    private volatile boolean active;
    /**
     * Read from the intent only when no serialized product was passed; 0 if this extra is missing
     * too.
     */
    private int productId;
    /**
     * Starts empty, so tapping the image does nothing until showProduct replaces it with the
     * product's URLs.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private String categoryTitle;
    /**
     * Opened by the buy button; showProduct replaces it with the URL built from the product, so a
     * tap before that opens this initial value.
     */
    private String buyUrl = "https://shop.example/";

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_shopproductdetails);

        activity = this;
        context = getApplicationContext();

        active = true;

        actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            categoryTitle = getIntent().getStringExtra("titleCategory");
            actionBar.setTitle(categoryTitle);
        }

        // The views must be bound before showProduct, which may run straight from the next lines.
        bindViews();

        // A product passed in the intent is shown at once, with no network call.
        product = (Product) getIntent().getSerializableExtra("itemProduct");

        if (product != null) {
            showProduct(product);
        } else {
            productId = getIntent().getIntExtra("productId", 0);
            new LoadProductTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void bindViews() {
        progressBar = (ProgressBar) findViewById(R.id.pages_progressBar);
        titleView = (TextView) findViewById(R.id.product_Title);
        priceView = (TextView) findViewById(R.id.product_Price);
        descriptionView = (WebView) findViewById(R.id.product_webView);
        imageCountView = (TextView) findViewById(R.id.product_ImageNumber);
        imageCountLayout = (RelativeLayout) findViewById(R.id.product_ImageNumberLayout);
        imageView = (ImageView) findViewById(R.id.product_Image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the gallery at position 0 with every image URL of the product; taps are
                // ignored while the list is empty.
                if (imageUrls.size() != 0) {
                    Intent intent = new Intent(activity, GalleryDetailActivity.class);
                    intent.putExtra("position",0);
                    intent.putStringArrayListExtra("bitmapListURL", imageUrls);
                    startActivity(intent);
                }
            }
        });
        buyButton = (Button) findViewById(R.id.product_Button);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(buyUrl)));
            }
        });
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

    private void showProduct(Product product) {
        Log.d("ShopProdDetActivity ", "parseJSON");

        // Skipped entirely once destroyed. The call from onCreate always runs, because active was
        // set just before it.
        if (active) {

            // This local list shadows the field and only feeds the pager adapter; the field is
            // filled by its own call below.
            final ArrayList<String> imageUrls = AppHelper.getImageUrls(product.getImages());

            // the pager adapter is created but never attached to a view
            ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);

            titleView.setText(product.getTitle());
            // The price is shown with a space and the euro sign appended to it.
            priceView.setText(product.getPrice() + " €");
            this.imageUrls = AppHelper.getImageUrls(product.getImages());
            // The count badge is made visible only when there are images; with none, its
            // visibility is left unchanged.
            if (this.imageUrls.size() != 0) {
                imageCountLayout.setVisibility(View.VISIBLE);
                imageCountView.setText(String.valueOf(this.imageUrls.size()));
            }
            String myHtmlString = product.getBody();

            AppHelper.loadHtmlContent(context, descriptionView, myHtmlString);

            // The cover address is a fixed image path with the product's cover value appended.
            final String coverImageUrl = "https://shop.example/img/" + product.getCover();

            // The grey loading banner is shown both while the cover loads and when it fails; the
            // image is center-cropped and appears without a fade.
            final com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.drawable.banner_loading_grigio)
                    .error(R.drawable.banner_loading_grigio)
                    .centerCrop()
                    .dontAnimate();

            Glide.with(activity)
                    .load(coverImageUrl)
                    .apply(options)
                    .into(imageView);

            // From here on the buy button opens the product's own link as built by AppHelper.
            buyUrl = AppHelper.buildUrl(product.getUrl());
        }
    }

    private class LoadProductTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // The spinner is shown only while active; onPostExecute hides it again.
            if (active) {
                progressBar.setVisibility(View.VISIBLE);
            }
            Log.d("ShopProdDetActivity ", "onPreExecute");
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d("ShopProdDetActivity ", "doInBackground");
            return ApiClient.ProductApi.getProductView(productId);
        }

        @Override
        protected void onCancelled() {
            Log.d("ShopProdDetActivity ", "onCancelled");
        }

        @Override
        protected void onPostExecute(String response) {
            Log.d("ShopProdDetActivity ", "onPostExecute: " + response);

            if (active) progressBar.setVisibility(View.GONE);

            // Non-empty text is parsed and shown; a parse failure or a null response shows a Toast
            // and closes the screen, but only while active; an empty string just leaves the views
            // empty with the spinner hidden.
            if (response != null && response.length() != 0) {
                try {
                    Gson gson = new Gson();

                    Product product = gson.fromJson(response, Product.class);

                    showProduct(product);

                } catch (Exception e) {
                    if (!active) return;
                    Toast.makeText(context, ShopProductDetailsActivity.this.getString(R.string.errore_generico), Toast.LENGTH_SHORT).show();
                    ShopProductDetailsActivity.this.finish();
                }
            } else {
                if (response == null) {
                    if (!active) return;
                    Toast.makeText(context, ShopProductDetailsActivity.this.getString(R.string.errore_connessione), Toast.LENGTH_SHORT).show();
                    ShopProductDetailsActivity.this.finish();
                }
            }
        }
    }

    public class ImagePagerAdapter extends FragmentPagerAdapter {

        ArrayList<String> imageUrls;

        ImagePagerAdapter(FragmentManager fragmentManager, ArrayList<String> imageUrl) {
            super(fragmentManager);
            imageUrls = imageUrl;
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are numbered from 1: position 0 gets section number 1 and the first URL.
            return ImageFragment.newInstance(position + 1, imageUrls.get(position));
        }

        @Override
        public int getCount() {
            // One page per image URL; an empty list gives no pages.
            return imageUrls.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only the first three positions have titles; every later page gets null.
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
            }
            return null;
        }
    }

    /**
     * Public and static with the default constructor, which Android needs in order to recreate a
     * fragment.
     */
    public static class ImageFragment extends Fragment {

        int sectionNumber;
        String imageUrl;

        public static ImageFragment newInstance(int sectionNumber, String imageUrl) {

            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            args.putString("image_url", imageUrl);
            // The override of setArguments below also copies the section number and URL into fields
            // as the arguments are set.
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_shopproductdetails, container, false);
            ImageView imageView = (ImageView) rootView.findViewById(R.id.product_image);

            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.drawable.banner_loading_grigio)
                    .error(R.drawable.banner_loading_grigio)
                    .dontAnimate();

            // Unlike the cover image, this one is loaded without center cropping.
            Glide.with(getActivity())
                    .load(imageUrl)
                    .apply(options)
                    .into(imageView);

            return rootView;
        }

        /**
         * args must not be null here; a missing key leaves sectionNumber 0 and imageUrl null,
         * which is what Glide is then asked to load.
         */
        @Override
        public void setArguments(Bundle args) {
            super.setArguments(args);
            sectionNumber = args.getInt("section_number");
            imageUrl = args.getString("image_url");
        }
    }
}
