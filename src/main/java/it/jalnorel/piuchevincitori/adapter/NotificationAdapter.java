/*
 * Lists notifications in a RecyclerView, each row showing title, body, creation text and an icon
 * picked by the kind of content the notification links to. onCreateViewHolder inflates
 * item_centronotifiche and caches its views; onBindViewHolder fills them from the notification at
 * that position. Tapping a row hands that notification and the activity to
 * NotificationDialog.showNotification, so this adapter opens no screen itself.
 */
package it.jalnorel.piuchevincitori.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.jalnorel.piuchevincitori.R;
import it.jalnorel.piuchevincitori.model.Notification;
import it.jalnorel.piuchevincitori.util.NotificationDialog;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private ArrayList<Notification> notifications = new ArrayList<Notification>();

    /**
     * The list is held by reference, not copied; the row count and every lookup read it directly.
     */
    public NotificationAdapter(Activity act, ArrayList<Notification> not) {
        activity = act;
        notifications = not;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Notification n = notifications.get(position);

        // This cast holds because onCreateViewHolder only ever creates NotificationViewHolder.
        NotificationViewHolder holder = (NotificationViewHolder) viewHolder;

        // The listener stores the position at bind time, and RecyclerView rebinds recycled rows,
        // so a tap reads the notification currently shown.
        holder.layout.setOnClickListener(new NotificationClickListener(position));

        holder.titleView.setText(n.getTitle());
        holder.bodyView.setText(n.getBody());
        // getCreated is shown as returned, with no date formatting here.
        holder.dateView.setText(n.getCreated());

        // Switching on a String compares with equals; a null controller value throws
        // NullPointerException, and any value other than news or event gets the generic
        // notification icon.
        switch (n.getLinkedContentController()) {
            case "news":
                holder.imageView.setImageResource(R.drawable.ic_news_24dp);
                break;
            case "event":
                holder.imageView.setImageResource(R.drawable.ic_event_note_black_24dp);
                break;
            default:
                holder.imageView.setImageResource(R.drawable.ic_icon_notification_24dp);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_centronotifiche, parent, false);

        return new NotificationViewHolder(view);
    }

    private static class NotificationViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView titleView;
        TextView bodyView;
        TextView dateView;
        TextView categoryView;
        ImageView imageView;

        private NotificationViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.centronot_layout);
            titleView = (TextView) view.findViewById(R.id.centronot_titolo);
            bodyView = (TextView) view.findViewById(R.id.centronot_body);
            dateView = (TextView) view.findViewById(R.id.centronot_data);
            categoryView = (TextView) view.findViewById(R.id.centronot_categoria);
            imageView = (ImageView) view.findViewById(R.id.centronot_image);
        }
    }

    private class NotificationClickListener implements View.OnClickListener {
        int position;

        private NotificationClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {

            Notification n = notifications.get(position);

            // Passes the constructor's activity and the tapped notification; what appears is left
            // to NotificationDialog.
            NotificationDialog.showNotification(activity, n);
        }
    }
}
