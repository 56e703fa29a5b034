/*
 * Exercises the photo gallery end to end against content written through ApiRule: the album grid,
 * the photo list opened from an album, and the full-screen pager opened from a photo. Touches are
 * sent as raw MotionEvents so the views' own gesture handling decides what happens. Other tests
 * cover an answer that is not a JSON list, an album with no photos, and how far a downward drag
 * must go to close the pager.
 */
package it.jalnorel.piuchevincitori;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import it.jalnorel.piuchevincitori.screen.gallery.GalleryActivity;
import it.jalnorel.piuchevincitori.screen.gallery.GalleryDetailActivity;
import it.jalnorel.piuchevincitori.viewcustom.DotsPageIndicator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static it.jalnorel.piuchevincitori.ApiRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Rule
    public ApiRule api = new ApiRule();

    private static void tap(View view, float x, float y) {
        // Down and up share one point and come 50 ms apart, well inside the long-press delay, so
        // the touch reads as a tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void albumOpensItsPhotosAndAPhotoOpensThePager() throws Exception {
        api.put("photogallery", 1, "{\"id\": 1, \"title\": \"Battesimi\", \"cover\": \"b.jpg\", \"images\": [\"b1.jpg\"]}")
                .put("photogallery", 2, "{\"id\": 2, \"title\": \"Natale\", \"cover\": \"n.jpg\", \"images\": [\"n1.jpg\", \"n2.jpg\", \"n3.jpg\"]}");
        MainActivity main = ApiRule.openEntry(R.id.nav_gallery);
        // The one-element array lets the lambda store the grid it finds, since lambdas can only
        // capture effectively final variables.
        final GridView[] grid = new GridView[1];
        // Waits for both albums to be laid out; the second child is the album with id 2 and three
        // photos.
        waitFor(() -> (grid[0] = main.findViewById(R.id.gridview)) != null && grid[0].getChildCount() == 2);
        assertEquals("Natale", ((TextView) grid[0].getChildAt(1).findViewById(R.id.title_item_album)).getText().toString());
        grid[0].getChildAt(1).findViewById(R.id.image_item_album).performClick();

        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals("Natale", album.getStringExtra("title"));
        ArrayList<String> photos = album.getStringArrayListExtra("listPhoto");
        // The photo list holds full image addresses, each file name prefixed as
        // AppHelper.getImageUrl does.
        assertEquals(Arrays.asList("https://media.example/img/n1.jpg", "https://media.example/img/n2.jpg",
                "https://media.example/img/n3.jpg"), photos);

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, album).setup().get();
        assertEquals("Natale", gallery.getSupportActionBar().getTitle().toString());
        RecyclerView list = gallery.findViewById(R.id.list);
        // Child 2 is the third photo row; tapping 5 px inside its top-left corner lands on it, so
        // the expected position is 2.
        View second = list.getChildAt(2);
        tap(list, second.getX() + 5, second.getY() + 5);

        Intent pager = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GalleryDetailActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(2, pager.getIntExtra("position", -1));
        GalleryDetailActivity detail = Robolectric.buildActivity(GalleryDetailActivity.class, pager).setup().get();
        DotsPageIndicator dots = detail.findViewById(R.id.pageIndicator);
        assertEquals(3, dots.getChildCount());
        // The pager opens on the tapped photo rather than the first.
        assertEquals(2, ((android.support.v4.view.ViewPager) detail.findViewById(R.id.container)).getCurrentItem());
    }

    @Test
    public void answerThatIsNoListShowsTheErrorLayout() throws Exception {
        // Every request now gets HTML, which is not a JSON list, so the gallery is expected to
        // show its error layout.
        api.answerAll("<html>Errore</html>");
        MainActivity main = ApiRule.openEntry(R.id.nav_gallery);
        waitFor(() -> ApiRule.shown(main, R.id.error_layout));
    }

    @Test
    public void albumWithoutPhotosSaysSoAndCloses() {
        // An empty photo list makes the activity show a toast and finish itself during setup.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent().putStringArrayListExtra("listPhoto", new ArrayList<String>())).setup().get();
        assertEquals("Nessun elemento da mostrare", ShadowToast.getTextOfLatestToast());
        assertTrue(gallery.isFinishing());
    }

    private static GalleryDetailActivity pager() {
        // Two image addresses under the bitmapListURL extra are enough for a first page to exist.
        Intent intent = new Intent().putStringArrayListExtra("bitmapListURL",
                new ArrayList<>(Arrays.asList("https://media.example/img/1.jpg", "https://media.example/img/2.jpg")));
        return Robolectric.buildActivity(GalleryDetailActivity.class, intent).setup().get();
    }

    /** Drags the shown photo down a tenth of its height at each move, then lets go. */
    private static GalleryDetailActivity drag(int moves) {
        GalleryDetailActivity activity = pager();
        // android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives its pages,
        // so this finds page 0.
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":0");
        View view = page.getView();
        // The drag is measured in tenths of this height, so the layout must already have run, as
        // the assertion checks.
        int height = view.findViewById(R.id.detail_layout).getHeight();
        assertTrue(height > 0);
        long now = SystemClock.uptimeMillis();
        float y = 50;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= moves; i++) {
            // Each move adds a tenth of the height: with a height of 800 px, four moves cover 320
            // px, past a quarter at 200, and two cover 160.
            y += height / 10f;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * moves + 10, MotionEvent.ACTION_UP, 100, y, 0));
        // Idling a full second lets any closing animation or posted finish run before the caller
        // checks isFinishing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void dragPastAQuarterClosesThePagerAndAShortOneDoesNot() {
        // Each drag call builds a fresh activity, so the two results do not affect each other.
        assertTrue(drag(4).isFinishing());
        assertFalse(drag(2).isFinishing());
    }
}
