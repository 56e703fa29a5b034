/*
 * Checks MainActivity's shell: it starts on Home, the four social icons open their networks'
 * pages, drawer entries swap the section fragment and toolbar title or start a separate activity,
 * and back closes an open drawer before anything else.
 */
package it.jalnorel.piuchevincitori;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity start() {
        // The launcher intent mimics a start from the home screen; idling afterwards runs work
        // posted during setup before any check.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String title(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void startsOnHomeAndEachIconOpensItsNetwork() {
        MainActivity activity = start();
        assertEquals("Home", title(activity));
        int[] icons = {R.id.imageFb, R.id.imageTw, R.id.imageYt, R.id.imageIn};
        String[] hosts = {"www.facebook.com", "twitter.com", "www.youtube.com", "www.instagram.com"};
        for (int i = 0; i < icons.length; i++) {
            // performClick returns true only when a click listener ran, so this also proves each
            // icon has one.
            assertTrue(activity.findViewById(icons[i]).performClick());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // Icons and hosts are paired by index, so their order in both arrays must match.
            assertEquals(hosts[i], intent.getData().getHost());
        }
    }

    @Test
    public void drawerEntriesSwapSectionAndTitle() {
        MainActivity activity = start();
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_eventi, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("Eventi", title(activity));
        // The sections are looked up in the framework fragment manager, not the support one, under
        // content_frame.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof EventiFragment);

        navigation.getMenu().performIdentifierAction(R.id.nav_pastori, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("I Pastori", title(activity));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof PagesFragment);

        // Contacts opens as its own activity instead of a section, so the title stays on the
        // previous section.
        navigation.getMenu().performIdentifierAction(R.id.nav_contatti, 0);
        assertEquals(ContattiActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("I Pastori", title(activity));
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so it is fully open at once.
        drawer.openDrawer(Gravity.START, false);
        ShadowLooper.idleMainLooper();
        activity.onBackPressed();
        // Fifty rounds of 20 ms give the close slide a second; computeScroll advances it each
        // round in place of drawing.
        for (int frame = 0; frame < 50; frame++) { // the slide runs on draws, which nothing makes here
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        // Back must close the drawer and not the activity.
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());
    }
}
