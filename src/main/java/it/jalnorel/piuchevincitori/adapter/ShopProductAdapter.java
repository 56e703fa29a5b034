/*
 * Fills a list of shop products in a category, each cell with a title, a price and a cover image
 * loaded by Glide. The constructor's collections are read by the same index: titles for the text,
 * products for price and cover, and photoLists only for the row count. Cells are recycled through
 * a tag-held holder, and tapping an image opens ShopProductDetailsActivity with the product and
 * the category title, animating the image as a shared element.
 */
package it.jalnorel.piuchevincitori.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import it.jalnorel.piuchevincitori.R;
import it.jalnorel.piuchevincitori.model.Product;
import it.jalnorel.piuchevincitori.screen.shop.ShopProductDetailsActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ShopProductAdapter extends ArrayAdapter {

    private static String logTag = "AlbumAdapter";
    private Activity activity;
    private int layoutResId;
    private List<String> titles;
    private ArrayList<List<String>> photoLists;
    private Collection<Product> products;
    private String categoryTitle;

    public ShopProductAdapter(Activity act, int layoutResId, List<String> titles, ArrayList<List<String>> photoLists, Collection<Product> products, String categoryTitle) {
        // The superclass gets no items, so getCount and getView below supply every row from the
        // fields.
        super(act, layoutResId);
        this.activity = act;
        this.layoutResId = layoutResId;
        this.titles = titles;
        this.photoLists = photoLists;
        this.products = products;
        this.categoryTitle = categoryTitle;
    }

    @Override
    public int getCount() {
        // The count comes from photoLists, so titles and products need at least as many entries or
        // getView fails with an index error.
        return this.photoLists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.i(logTag, "getView " + position);
        ShopProductAdapter.ShopProductViewHolder holder;
        if (convertView == null) {

            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(layoutResId, parent, false);

            holder = new ShopProductAdapter.ShopProductViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title_item_shopcategorydetails);
            holder.priceView = (TextView) convertView.findViewById(R.id.title_item_shopcategoryprice);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_item_shopcategorydetails);

            // Keeping the holder as the tag lets a recycled convertView skip the three
            // findViewById lookups.
            convertView.setTag(holder);

        } else {
            holder = (ShopProductAdapter.ShopProductViewHolder) convertView.getTag();
        }

        holder.titleView.setText(titles.get(position));

        // products is a Collection, so it is copied to a list for indexing; its iteration order
        // must line up with titles.
        ArrayList<Product> productList = new ArrayList<>(this.products);
        Product p = productList.get(position);

        // getPrice is concatenated as is, followed by a space and the euro sign; no number
        // formatting is applied.
        holder.priceView.setText(p.getPrice() + " €");

        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.banner_loading_grigio)
                .error(R.drawable.banner_loading_grigio)
                .centerCrop()
                .dontAnimate();

        Glide.with(activity)
                .load("https://media.example/img/" + p.getCover())
                .apply(options)
                .into(holder.imageView);

        // This listener keeps the Product itself, so the tap sends exactly the item bound here.
        holder.imageView.setOnClickListener(new ShopProductClickListener(position, p, this.categoryTitle));

        return convertView;
    }

    private static class ShopProductViewHolder {
        TextView titleView;
        TextView priceView;
        ImageView imageView;
    }

    private class ShopProductClickListener implements View.OnClickListener {
        int position;
        Product product;
        String categoryTitle;

        private ShopProductClickListener(int pos, Product p, String cTitle) {
            this.position = pos;
            this.product = p;
            this.categoryTitle = cTitle;
        }

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(activity, ShopProductDetailsActivity.class);

            // This putExtra overload needs Product to be Parcelable or Serializable.
            intent.putExtra("itemProduct", this.product);
            intent.putExtra("titleCategory", this.categoryTitle);

            // v is the tapped image view, so this lookup finds v itself; productImage must match
            // the transition name on the details screen.
            Pair image = Pair.create(v.findViewById(R.id.image_item_shopcategorydetails), "productImage");
            android.support.v4.app.ActivityOptionsCompat options = android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(activity, image);

            activity.startActivity(intent, options.toBundle());
        }
    }
}
