/*
 * Binds a RecyclerView of events, each row showing a title, an HTML body rendered as styled text
 * and a cover image fetched by Glide. onCreateViewHolder inflates item_eventi and caches its views
 * in a holder, and onBindViewHolder fills them from the event at that position. Tapping a row
 * serializes the event to JSON with Gson and opens DetailsActivity with a shared-element
 * transition on the image and body. The activity field is needed only for that transition; context
 * starts the new screen.
 */
package it.jalnorel.piuchevincitori.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import it.jalnorel.piuchevincitori.DetailsActivity;
import it.jalnorel.piuchevincitori.R;
import it.jalnorel.piuchevincitori.model.Event;
import it.jalnorel.piuchevincitori.util.AppHelper;

import java.util.ArrayList;

public class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private Activity activity;
    private ArrayList<Event> events = new ArrayList<>();

    public EventAdapter(Context con, Activity act, ArrayList<Event> ev) {
        context = con;
        activity = act;
        events = ev;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        Event item = events.get(position);

        // This cast holds because onCreateViewHolder only ever creates EventViewHolder.
        EventViewHolder eventViewHolder = (EventViewHolder) viewHolder;

        // Each bind attaches a fresh listener holding the current position, so a recycled row
        // opens the event it now shows.
        eventViewHolder.layout.setOnClickListener(new EventClickListener(position));

        eventViewHolder.titleView.setText(item.getTitle());

        // From API 24 the one-argument Html.fromHtml is deprecated, so newer devices pass the
        // compact mode flag while older ones use the legacy call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            eventViewHolder.bodyView.setText(Html.fromHtml(item.getBody(), Html.FROM_HTML_MODE_COMPACT), TextView.BufferType.SPANNABLE);
        }
        else {
            eventViewHolder.bodyView.setText(Html.fromHtml(item.getBody()));
        }

        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.banner_loading_grigio)
                .error(R.drawable.banner_loading_grigio)
                .centerCrop()
                .dontAnimate();

        // The address comes from AppHelper.getImageUrl applied to the cover; placeholder and error
        // both show the grey banner, and dontAnimate skips the fade when a row is rebound.
        Glide.with(context)
                .load(AppHelper.getImageUrl(item.getCover()))
                .apply(options)
                .into(eventViewHolder.imageView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_eventi, parent, false);

        return new EventViewHolder(view);
    }

    private static class EventViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView titleView;
        TextView bodyView;
        ImageView imageView;

        private EventViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.item_eventi_layout);
            titleView = (TextView) view.findViewById(R.id.item_eventi_titolo);
            bodyView = (TextView) view.findViewById(R.id.item_eventi_body);
            imageView = (ImageView) view.findViewById(R.id.item_eventi_image);
        }
    }

    private class EventClickListener implements View.OnClickListener {
        int position;

        private EventClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {

            Event eventItem = events.get(position);

            Intent intent = new Intent(context, DetailsActivity.class);
            // The event travels as a JSON string under the key eventiItem rather than as a
            // Parcelable.
            intent.putExtra("eventiItem", new com.google.gson.Gson().toJson(eventItem));

            // v is the clicked row layout, so these lookups search its subtree; the names
            // details_image and details_body must match the transition names on the target
            // screen's views.
            Pair image = Pair.create(v.findViewById(R.id.item_eventi_image), "details_image");
            Pair body = Pair.create(v.findViewById(R.id.item_eventi_body), "details_body");

            android.support.v4.app.ActivityOptionsCompat options = android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(activity, image, body);

            context.startActivity(intent, options.toBundle());
        }
    }
}
