/*
 * Shows shop categories in a RecyclerView, each row with a title and a cover image loaded by
 * Glide. onCreateViewHolder inflates item_shopcategory and caches its views, and onBindViewHolder
 * fills them from the Preview at that position. Tapping a row opens ShopCategoryDetailsActivity
 * with that category's id and title, launched from the activity given to the constructor.
 */
package it.jalnorel.piuchevincitori.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import it.jalnorel.piuchevincitori.R;
import it.jalnorel.piuchevincitori.model.Preview;
import it.jalnorel.piuchevincitori.screen.shop.ShopCategoryDetailsActivity;
import it.jalnorel.piuchevincitori.util.AppHelper;

import java.util.ArrayList;

public class ShopCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private Activity activity;
    private ArrayList<Preview> categories = new ArrayList<>();

    public ShopCategoryAdapter(Context con, Activity act, ArrayList<Preview> cat) {
        context = con;
        activity = act;
        categories = cat;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        Preview categoryItem = categories.get(position);

        // onCreateViewHolder only ever creates ShopCategoryViewHolder, so this cast holds.
        ShopCategoryViewHolder categoryViewHolder = (ShopCategoryViewHolder) viewHolder;

        // A new listener on every bind keeps its stored position matched to the category a
        // recycled row now shows.
        categoryViewHolder.layout.setOnClickListener(new ShopCategoryClickListener(position));

        categoryViewHolder.titleView.setText(categoryItem.getTitle());

        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.banner_loading_grigio)
                .error(R.drawable.banner_loading_grigio)
                .centerCrop()
                .dontAnimate();

        // The image address is built by AppHelper.getImageUrl from the cover; the grey banner
        // shows while loading and if loading fails, and dontAnimate skips the fade on rebinds.
        Glide.with(context)
                .load(AppHelper.getImageUrl(categoryItem.getCover()))
                .apply(options)
                .into(categoryViewHolder.imageView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_shopcategory, parent, false);

        return new ShopCategoryViewHolder(view);
    }

    private static class ShopCategoryViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView titleView;
        ImageView imageView;

        private ShopCategoryViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.item_shopcategory_layout);
            titleView = (TextView) view.findViewById(R.id.item_shopcategory_titolo);
            imageView = (ImageView) view.findViewById(R.id.item_shopcategory_image);
        }
    }

    private class ShopCategoryClickListener implements View.OnClickListener {
        int position;

        private ShopCategoryClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {

            // The category is read again at click time, so the extras reflect the list's contents
            // then, not at bind time.
            Preview categoryItem = categories.get(position);

            Intent intent = new Intent(context, ShopCategoryDetailsActivity.class);
            // Only the id and title travel, under the keys shopCategoryId and titleCategory.
            intent.putExtra("shopCategoryId", categoryItem.getId());
            intent.putExtra("titleCategory", categoryItem.getTitle());

            activity.startActivity(intent);
        }
    }
}
