package it.jalnorel.piuchevincitori.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import it.jalnorel.piuchevincitori.MainActivity;
import it.jalnorel.piuchevincitori.R;
import it.jalnorel.piuchevincitori.model.Notification;

import java.util.Map;

/**
 * Turns FCM data messages into a status-bar notification that opens MainActivity with the message
 * attached as JSON.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Mostra la notifica come viene ricevuto e la pone nella barra.
     */
    private void sendNotification(Notification dataNotification) {

        Intent intent = new Intent(this, MainActivity.class);

        Gson gson = new Gson();
        String notifjson = gson.toJson(dataNotification);
        // The whole notification travels as a JSON string under this extra key.
        intent.putExtra("centroNotificheItem", notifjson);
        // If MainActivity is already in the task, the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent whose extras are replaced by the newest. Tapping an older notification
        // therefore opens the latest payload.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_icon_logo_notify_lollipop);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                .setSmallIcon(R.drawable.ic_icon_logo_notify)
                .setLargeIcon(icon)
                .setContentTitle(dataNotification.getTitle())
                .setContentText(dataNotification.getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the one already shown.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Maps the linked content code to the controller name.
     *
     * @param controller linked content code.
     * @return controller name, or the given value if the code is not known.
     */
    private String mapLinkedContent(String controller) {
        // A missing code stays null. Unknown codes pass through unchanged, e.g. "3" stays "3".
        if (controller == null) return null;
        switch (controller) {
            case "1":
                controller = "news";
                break;
            case "2":
                controller = "event";
                break;
        }
        return controller;
    }

    /**
     * Chiamato quando viene ricevuto un messaggio. Se il messaggio contiene dati,
     * mostra una notifica tramite NotificationManager.
     *
     * @param remoteMessage Obbietto rappresentante il messaggio ricevuto da FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Verifica se il messaggio contiene información data payload.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            Log.d(TAG, "Message data payload: " + data);
            Notification dataNotification = new Notification();
            // Title and body are null when their keys are absent.
            dataNotification.setTitle(data.get("title"));
            dataNotification.setBody(data.get("body"));
            dataNotification.setLinkedContentController(mapLinkedContent(data.get("linkedContentController")));
            // A missing or non-numeric linkedOid leaves the id at 0.
            try {
                dataNotification.setLinkedOid(Integer.parseInt(data.get("linkedOid")));
            } catch (NumberFormatException e) {
            }
            sendNotification(dataNotification);
        }

        // Verifica se il messaggio contiene informazione notification payload.
        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            String notificationTitle = notification.getTitle();
            String notificationBody = notification.getBody();
            Log.d(TAG, "Message Notification Title: " + notificationTitle);
            Log.d(TAG, "Message Notification Body: " + notificationBody);
        }

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Null or empty tokens are not registered.
        if (!TextUtils.isEmpty(token)) {
            DeviceRegistrar.register(token);
        }
    }

    private static final String TAG = "FirebaseMessaging";

}
