package it.jalnorel.piuchevincitori;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import it.jalnorel.piuchevincitori.screen.gallery.GalleryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

import static it.jalnorel.piuchevincitori.ApiRule.shown;
import static it.jalnorel.piuchevincitori.ApiRule.snackbarText;
import static it.jalnorel.piuchevincitori.ApiRule.openEntry;
import static it.jalnorel.piuchevincitori.ApiRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsEventsTest {

    @Rule
    public ApiRule api = new ApiRule();

    static String item(int id, String title) {
        return "{\"id\": " + id + ", \"title\": \"" + title + "\", \"body\": \"<p>Testo di " + title
                + "</p>\", \"cover\": \"c" + id + ".jpg\", \"dateStart\": \"01/05/2026 18:00\","
                + " \"dateEnd\": \"01/05/2026 20:00\", \"images\": [\"a" + id + ".jpg\", \"b" + id + ".jpg\"]}";
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.listView);
    }

    private static int rows(Activity activity) {
        RecyclerView list = list(activity);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static String webBody(Activity activity) {
        ShadowWebView.LoadDataWithBaseURL page =
                shadowOf((WebView) activity.findViewById(R.id.details_webView)).getLastLoadDataWithBaseURL();
        return page == null ? null : page.data;
    }

    static String barTitle(Activity activity) {
        return ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString();
    }

    @Test
    public void newsListShowsTheServersArticlesAndOpensOne() throws Exception {
        api.put("news", 1, item(1, "Culto di Pasqua")).put("news", 2, item(2, "Campo giovani"));
        final MainActivity activity = openEntry(R.id.nav_news);
        waitFor(() -> rows(activity) == 2 && list(activity).getChildCount() == 2);
        View row = list(activity).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Campo giovani", ((TextView) row.findViewById(R.id.item_news_titolo)).getText().toString());
        row.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        assertEquals("Campo giovani", barTitle(details));
        assertEquals("<p>Testo di Campo giovani</p>", webBody(details));
        assertFalse(shown(details, R.id.details_orariLayout));
    }

    @Test
    public void emptyListShowsTheErrorLayout() {
        final MainActivity activity = openEntry(R.id.nav_news);
        waitFor(() -> rows(activity) == 0);
        assertTrue(shown(activity, R.id.error_layout));
    }

    @Test
    public void answerThatIsNoListShowsTheErrorLayout() throws Exception {
        api.answerAll("null");
        final MainActivity news = openEntry(R.id.nav_news);
        waitFor(() -> rows(news) == 0);
        assertTrue(shown(news, R.id.error_layout));

        api.answerAll("<html>Errore</html>");
        final MainActivity events = openEntry(R.id.nav_eventi);
        waitFor(() -> rows(events) == 0);
        assertTrue(shown(events, R.id.error_layout));
    }

    @Test
    public void failedFetchKeepsTheCachedListAndTellsSo() throws Exception {
        api.put("event", 1, item(1, "Concerto")).put("event", 2, item(2, "Conferenza"));
        final MainActivity first = openEntry(R.id.nav_eventi);
        waitFor(() -> rows(first) == 2);
        api.stop();

        final MainActivity activity = openEntry(R.id.nav_eventi);
        waitFor(() -> snackbarText(activity) != null);
        assertEquals("Errore di connessione", snackbarText(activity));
        assertEquals(2, rows(activity));
        assertFalse(shown(activity, R.id.error_layout));
    }

    @Test
    public void eventShowsItsDatesAndOpensItsGallery() throws Exception {
        api.put("event", 7, item(7, "Concerto"));
        Intent intent = new Intent().putExtra("category", "event").putExtra("viewId", "7");
        final Activity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        waitFor(() -> webBody(details) != null);
        assertEquals("Concerto", barTitle(details));
        assertEquals("01/05/2026 18:00", ((TextView) details.findViewById(R.id.details_orari_inizio)).getText().toString());
        assertEquals("01/05/2026 20:00", ((TextView) details.findViewById(R.id.details_orari_fine)).getText().toString());

        assertTrue(shadowOf(details).clickMenuItem(R.id.action_gallery));
        Intent gallery = shadowOf(details).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(Arrays.asList("https://media.example/img/a7.jpg", "https://media.example/img/b7.jpg"),
                gallery.getStringArrayListExtra("listPhoto"));
        assertEquals("Concerto", gallery.getStringExtra("title"));
    }

    @Test
    public void detailsWithTheServerStoppedShowsItsErrorLayout() {
        api.stop();
        Intent intent = new Intent().putExtra("category", "news").putExtra("viewId", "3");
        final Activity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        waitFor(() -> shown(details, R.id.error_layout));
        assertFalse(shown(details, R.id.details_progressBar));
    }
}
