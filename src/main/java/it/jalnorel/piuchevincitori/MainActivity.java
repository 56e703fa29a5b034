/*
 * Hosts the navigation drawer and swaps fragments into content_frame. At launch it shows the
 * notifications screen when the intent carries a "centroNotificheItem" JSON, otherwise the home
 * screen. Each drawer item replaces the content fragment and sets a toolbar title from a string
 * resource; the contacts item instead starts a separate activity and keeps the current title.
 * setTitle is overridden to write straight to the toolbar, so the toolbar field must be assigned
 * before the first title is set.
 */
package it.jalnorel.piuchevincitori;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.Gson;

import it.jalnorel.piuchevincitori.carrello.CarrelloActivity;
import it.jalnorel.piuchevincitori.model.Notification;
import it.jalnorel.piuchevincitori.screen.gallery.AlbumFragment;
import it.jalnorel.piuchevincitori.screen.shop.ShopCategoryFragment;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private static String logTag = "MainActivity";

    private int currentIndex = 0;
    private FragmentManager fragmentManager;
    /**
     * Holds the last value passed to the overridden setTitle.
     */
    private CharSequence title;
    private Toolbar toolbar;
    /**
     * Null when the launching intent has no "centroNotificheItem" extra, because Gson returns null
     * for a null string.
     */
    private Notification notificationItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Assigned before any setTitle call, since the override dereferences this field.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_home));
        setSupportActionBar(toolbar);

        notificationItem = new Gson()
                .fromJson(this.getIntent().getStringExtra("centroNotificheItem"),
                        Notification.class);

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        // syncState after attaching the listener makes the drawer icon match the drawer's current
        // open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.nav_home);

        fragmentManager = getFragmentManager();
        // With a notification in the intent, the fragment receives it and can show it; otherwise
        // the home fragment is loaded.
        if (notificationItem != null) {
            // CENTRO NOTIFICHE
            NotificationsFragment fragment = NotificationsFragment.newInstance("notification",
                    notificationItem);
            // replace without addToBackStack, so Back leaves the activity rather than returning to
            // an earlier fragment.
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
            setTitle(getString(R.string.title_centro_notifiche));
        } else {
            HomeFragment fragment = HomeFragment.newInstance();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
            setTitle(getString(R.string.title_home));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cart action opens its own activity; the call still falls through to super.
        if (item.getItemId() == R.id.action_carrello) startActivity(new Intent(this, CarrelloActivity.class));

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every branch that reaches setTitle assigns this; the contacts and fallback branches
        // return early, which Java's definite-assignment rule requires.
        int titleId;

        if (id == R.id.nav_home) {

            HomeFragment fragment = HomeFragment.newInstance();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
            titleId = R.string.title_home;
        } else if (id == R.id.nav_centro) {

            // The centre, pastors, network and music items all reuse PagesFragment and differ only
            // in the id string passed to newInstance.
            PagesFragment fragment = PagesFragment.newInstance("1");
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
            titleId = R.string.title_centro;
        } else if (id == R.id.nav_pastori) {

            PagesFragment fragment = PagesFragment.newInstance("4");
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
            titleId = R.string.title_pastori;
        } else if (id == R.id.nav_reteministeriale) {

            PagesFragment fragment = PagesFragment.newInstance("6");
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
            titleId = R.string.title_reteministeriale;
        } else if (id == R.id.nav_music) {

            PagesFragment fragment = PagesFragment.newInstance("8");
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
            titleId = R.string.title_music;
        } else if (id == R.id.nav_gallery) {

            AlbumFragment fragment = AlbumFragment.newInstance();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
            titleId = R.string.title_galleria;
        } else if (id == R.id.nav_news) {

            NewsFragment fragment = NewsFragment.newInstance("news");
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
            titleId = R.string.title_news;
        } else if (id == R.id.nav_eventi) {

            EventiFragment fragment = EventiFragment.newInstance("event");
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
            titleId = R.string.title_eventi;
        } else if (id == R.id.nav_centro_noti) {

            // Passing null means no notification is handed over, unlike the launch path in
            // onCreate.
            NotificationsFragment fragment = NotificationsFragment.newInstance("notification",
                    null);
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
            titleId = R.string.title_centro_notifiche;
        } else if (id == R.id.nav_shop) {

            ShopCategoryFragment fragment = ShopCategoryFragment.newInstance();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
            titleId = R.string.title_shop;
        } else if (id == R.id.nav_contatti) {
            // Contacts is a separate activity, so the current fragment and title stay as they were
            // behind it.
            Intent intent = new Intent(this, ContattiActivity.class);
            startActivity(intent);

            // Non cambiare Title o fragment
            // Close the navigation drawer
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(Gravity.START);
            return true;
        } else {
            // Close the navigation drawer
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // Unrecognised items only close the drawer, leaving fragment and title unchanged.
            drawer.closeDrawer(Gravity.START);
            return true;
        }

        // Reached only by the fragment-swapping branches above, each of which set titleId.
        setTitle(getString(titleId));

        // Close the navigation drawer
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only a closed drawer lets Back leave the activity.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stores the title and writes it to the toolbar.
        this.title = title;
        toolbar.setTitle(title);
    }

}
