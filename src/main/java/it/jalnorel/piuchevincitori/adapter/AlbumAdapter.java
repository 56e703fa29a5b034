/*
 * Fills a list of photo albums, one row per entry of photoLists, each with a title and a cover
 * image loaded by Glide. The constructor's three collections are read by the same index: titles
 * for the text, albums for the cover and photoLists for the photos. Tapping a cover opens
 * GalleryActivity with that album's photos and title.
 */
package it.jalnorel.piuchevincitori.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import it.jalnorel.piuchevincitori.R;
import it.jalnorel.piuchevincitori.model.Card;
import it.jalnorel.piuchevincitori.screen.gallery.GalleryActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AlbumAdapter extends ArrayAdapter {

    private static String logTag = "AlbumAdapter";
    private Context context;
    private int layoutResId;
    private List<String> titles;
    private ArrayList<List<String>> photoLists;
    private Collection<Card> albums;

    public AlbumAdapter(Context context, int layoutResId, List<String> titles, ArrayList<List<String>> photoLists, Collection<Card> albums){
        // The superclass gets no items, so getCount and getView below supply every row from the
        // fields.
        super(context, layoutResId);
        this.context = context;
        this.layoutResId = layoutResId;
        this.titles = titles;
        this.photoLists = photoLists;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        // Rows follow photoLists alone, so titles and albums need at least as many entries or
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
        AlbumViewHolder holder;
        if (convertView == null) {

            // The context given to the constructor must be an Activity, or this cast fails.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResId, parent, false);

            holder = new AlbumViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title_item_album);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_item_album);

            convertView.setTag(holder);

        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        holder.titleView.setText(titles.get(position));

        // albums is a Collection, so it is copied into a list to index it; its iteration order
        // must match titles and photoLists.
        ArrayList<Card> albumlist = new ArrayList<>(albums);
        Card album = albumlist.get(position);

        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.banner_loading_grigio)
                .error(R.drawable.banner_loading_grigio)
                .centerCrop()
                .dontAnimate();

        // The cover name is appended to a fixed media base address; the grey banner shows while
        // loading and on failure.
        Glide.with(context)
                .load("https://media.example/img/" + album.getCover())
                .apply(options)
                .into(holder.imageView);

        holder.imageView.setOnClickListener(new AlbumClickListener(position));

        return convertView;
    }

    private class AlbumClickListener implements View.OnClickListener {
        int position;

        private AlbumClickListener (int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {

            // Each inner list must be an ArrayList for this cast; it travels in the Intent as a
            // Serializable extra.
            ArrayList<String> listPhoto = (ArrayList<String>) photoLists.get(position);

            Intent i = new Intent(context, GalleryActivity.class);
            i.putExtra("listPhoto", listPhoto);
            i.putExtra("title", titles.get(position));

            context.startActivity(i);
        }
    }

    private static class AlbumViewHolder {
        TextView titleView;
        ImageView imageView;
    }
}
