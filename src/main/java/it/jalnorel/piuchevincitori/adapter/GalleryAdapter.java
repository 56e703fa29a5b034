/*
 * Shows images in a RecyclerView, one cell per URL in imageUrls. onCreateViewHolder inflates
 * item_gallery and keeps its ImageViewSquare in a holder; onBindViewHolder hands the URL at that
 * position to Glide.
 */
package it.jalnorel.piuchevincitori.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import it.jalnorel.piuchevincitori.R;
import it.jalnorel.piuchevincitori.viewcustom.ImageViewSquare;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<String> imageUrls = new ArrayList<>();

    public GalleryAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        // The list is kept by reference, so later changes to it show only after the adapter is
        // notified.
        this.imageUrls = imageUrls;
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever creates GalleryViewHolder.
        GalleryViewHolder gallery = (GalleryViewHolder) holder;

        ImageViewSquare imageView = gallery.imageView;

        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.banner_loading_grigio)
                .error(R.drawable.banner_loading_grigio)
                .centerCrop()
                .dontAnimate();

        // Each string is loaded as given, with no base address added; Glide replaces any earlier
        // request on the recycled view, and the grey banner covers loading and failure.
        Glide.with(context)
                .load(imageUrls.get(position))
                .apply(options)
                .into(imageView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_gallery, parent, false);

        return new GalleryViewHolder(view);
    }

    private static class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageViewSquare imageView;

        private GalleryViewHolder(View view) {
            super(view);
            // The layout's image_item_gallery view must be an ImageViewSquare for this cast.
            imageView = (ImageViewSquare) view.findViewById(R.id.image_item_gallery);
        }
    }
}
