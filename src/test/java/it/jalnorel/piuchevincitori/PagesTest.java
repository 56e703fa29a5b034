package it.jalnorel.piuchevincitori;

import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static it.jalnorel.piuchevincitori.ApiRule.snackbarText;
import static it.jalnorel.piuchevincitori.ApiRule.openEntry;
import static it.jalnorel.piuchevincitori.ApiRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Rule
    public ApiRule api = new ApiRule();

    private static ShadowWebView.LoadDataWithBaseURL page(MainActivity activity) {
        WebView webView = activity.findViewById(R.id.pages_webView);
        return webView == null ? null : shadowOf(webView).getLastLoadDataWithBaseURL();
    }

    @Test
    public void entryShowsTheServersPageAndMusicTakesItsTitle() throws Exception {
        api.put("pages", 4, "{\"title\": \"Pastori\", \"body\": \"<p>I nostri pastori</p>\", \"cover\": \"pastori.jpg\"}")
                .put("pages", 8, "{\"title\": \"Lode e adorazione\", \"body\": \"<p>Il coro</p>\", \"cover\": \"\"}");
        final MainActivity pastori = openEntry(R.id.nav_pastori);
        waitFor(() -> page(pastori) != null);
        assertEquals("<p>I nostri pastori</p>", page(pastori).data);
        assertTrue(ApiRule.shown(pastori, R.id.pages_image));
        assertEquals("I Pastori", ((Toolbar) pastori.findViewById(R.id.toolbar)).getTitle().toString());

        final MainActivity music = openEntry(R.id.nav_music);
        waitFor(() -> page(music) != null);
        assertEquals("<p>Il coro</p>", page(music).data);
        assertEquals("Lode e adorazione", ((Toolbar) music.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void withTheServerStoppedCentroShowsItsBuiltInText() {
        api.stop();
        final MainActivity activity = openEntry(R.id.nav_centro);
        waitFor(() -> page(activity) != null);
        assertEquals(activity.getString(R.string.chisiamo_centro), page(activity).data);
        assertEquals("Errore di connessione", snackbarText(activity));
    }
}
