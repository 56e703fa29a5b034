package it.jalnorel.piuchevincitori;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import it.jalnorel.piuchevincitori.notification.MyFirebaseMessagingService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.util.Locale;

import static it.jalnorel.piuchevincitori.ApiRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Rule
    public ApiRule api = new ApiRule();

    private static String notification(int id, String title, String controller, int oid) {
        return "{\"id\": " + id + ", \"title\": \"" + title + "\", \"body\": \"Corpo " + id + "\", \"created\": \"2026-12-0"
                + id + "\", \"linkedContentController\": \"" + controller + "\", \"linkedOid\": " + oid + "}";
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void centreListsNotificationsWithTheirIconsAndOpensTheLinkedNews() throws Exception {
        api.put("notification", 1, notification(1, "Nuovo articolo", "news", 5))
                .put("notification", 2, notification(2, "Nuovo evento", "event", 6))
                .put("notification", 3, notification(3, "Avviso", "other", 0));
        MainActivity activity = ApiRule.openEntry(R.id.nav_centro_noti);
        final RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> (list[0] = activity.findViewById(R.id.listView)) != null && list[0].getChildCount() == 3);

        int[] icons = {R.drawable.ic_news_24dp, R.drawable.ic_event_note_black_24dp, R.drawable.ic_icon_notification_24dp};
        for (int i = 0; i < 3; i++) {
            ImageView icon = list[0].findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.centronot_image);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertEquals("2026-12-01", ((TextView) list[0].getChildAt(0).findViewById(R.id.centronot_data)).getText().toString());

        list[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Corpo 1", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("news", details.getStringExtra("category"));
        assertEquals("5", details.getStringExtra("viewId"));

        list[0].findViewHolderForAdapterPosition(2).itemView.performClick();
        assertFalse(dialog().getButton(AlertDialog.BUTTON_POSITIVE).isShown());
    }

    @Test
    public void emptyAnswerShowsTheErrorLayoutAndNoAnswerTellsSo() throws Exception {
        api.answerAll("");
        MainActivity empty = ApiRule.openEntry(R.id.nav_centro_noti);
        waitFor(() -> ApiRule.shown(empty, R.id.error_layout));

        api.stop();
        MainActivity none = ApiRule.openEntry(R.id.nav_centro_noti);
        waitFor(() -> ApiRule.snackbarText(none) != null);
        assertEquals("Errore di connessione", ApiRule.snackbarText(none));
    }

    @Test
    public void pushMessageOpensTheCentreOnItsNotification() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender").addData("title", "Culto speciale")
                .addData("body", "Domenica alle 10").addData("linkedContentController", "2")
                .addData("linkedOid", "12").build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification posted = shadowOf(manager).getNotification(0);
        assertEquals("Culto speciale", shadowOf(posted).getContentTitle().toString());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals("Centro notifiche", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof NotificationsFragment);
        assertEquals("Domenica alle 10", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("event", details.getStringExtra("category"));
        assertEquals("12", details.getStringExtra("viewId"));
    }

    @Test
    public void pushWithoutLinkedContentStillNotifies() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("sender").addData("title", "Avviso").addData("body", "Riunione alle 21").build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertEquals("Riunione alle 21", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(dialog().getButton(AlertDialog.BUTTON_POSITIVE).isShown());
    }

    @Test
    public void newTokenIsRegisteredWithTheLanguageAndClearsTheFlag() throws Exception {
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("shared_myapp", Context.MODE_PRIVATE);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("");
        ShadowLooper.idleMainLooper();
        assertFalse(Files.exists(api.folder.resolve("device")));
        assertFalse(preferences.contains("shared_firebase_refresh"));

        service.onNewToken("token-abc");
        waitFor(() -> preferences.contains("shared_firebase_refresh"));
        assertFalse(preferences.getBoolean("shared_firebase_refresh", true));
        String stored = new String(Files.readAllBytes(api.folder.resolve("device/1.json")), "UTF-8");
        assertEquals("{\"id\": 1, \"token\": \"token-abc\", \"language\": \"" + Locale.getDefault().getLanguage() + "\"}", stored);
    }

    @Test
    public void failedRegistrationKeepsTheRefreshFlag() {
        api.stop();
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("shared_myapp", Context.MODE_PRIVATE);
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-abc");
        waitFor(() -> preferences.contains("shared_firebase_refresh"));
        assertTrue(preferences.getBoolean("shared_firebase_refresh", false));
    }
}
