/*
 * Builds and shows an AlertDialog for one notification from the given Activity, whose context the
 * builder needs. The open button, when added, starts DetailsActivity with the link's kind and id
 * as extras.
 */
package it.jalnorel.piuchevincitori.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import it.jalnorel.piuchevincitori.DetailsActivity;
import it.jalnorel.piuchevincitori.R;
import it.jalnorel.piuchevincitori.model.Notification;

public class NotificationDialog {

    /**
     * Shows the notification's title and body. A notification that links a news article or an
     * event also offers to open it in DetailsActivity.
     */
    public static void showNotification(final Activity activity, final Notification notification) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(notification.getTitle())
                .setMessage(notification.getBody())
                .setNegativeButton(R.string.notifica_chiudi, null);

        final String controller = notification.getLinkedContentController();
        // equals is called on the literals, so a null controller just gets the close button; any
        // other kind of link gets no open button either.
        if ("news".equals(controller) || "event".equals(controller)) {
            builder.setPositiveButton(R.string.notifica_apri, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(activity, DetailsActivity.class);
                    intent.putExtra("category", controller);
                    // The id travels as a String, e.g. linkedOid 42 becomes "42", and is read at
                    // click time, not when the dialog was built.
                    intent.putExtra("viewId", String.valueOf(notification.getLinkedOid()));
                    activity.startActivity(intent);
                }
            });
        }
        builder.show();
    }
}
