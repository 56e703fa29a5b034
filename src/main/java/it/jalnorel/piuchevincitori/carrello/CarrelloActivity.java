/*
 * Hosts the cart screen. onCreate builds a Cart with five items, then connects a swipeable
 * CustomViewPager to a three-page adapter and links a TabLayout to the pager, so each page gets a
 * tab. The adapter passes the cart to the products page, whose factory serializes it into fragment
 * arguments. The other two pages receive only an index and a label. The up arrow in the action bar
 * closes the activity.
 */
package it.jalnorel.piuchevincitori.carrello;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import it.jalnorel.piuchevincitori.R;
import it.jalnorel.piuchevincitori.carrello.model.Cart;
import it.jalnorel.piuchevincitori.carrello.model.CartItem;

public class CarrelloActivity extends AppCompatActivity {


    private Context activity;
    private FragmentPagerAdapter pagerAdapter;
    private Cart cart;

    /**
     * Three fixed pages. getItem and getPageTitle must agree on positions, so adding a page means
     * raising pageCount and adding a case to both switches.
     */
    private class CarrelloPagerAdapter extends FragmentPagerAdapter {

        private int pageCount = 3;

        private CarrelloPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0..2 returns null. ViewPager only asks for positions below
            // getCount, so pageCount keeps these calls in range.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // Reads the cart field when the page is first built, so cart must already be
                    // filled in onCreate before the adapter is attached.
                    fragment = ProductsFragment.newInstance(cart);
                    break;
                case 1:
                    fragment = ShippingFragment.newInstance(1, "Page # 2");
                    break;
                case 2:
                    fragment = PageFragment.newInstance(2, "Page # 3");
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An unknown position gets an empty title rather than null.
            String title = "";

            switch (position) {
                case 0:
                    title = "Prodotti";
                    break;
                case 1:
                    title = "Spedizione";
                    break;
                case 2:
                    title = "Pagamento";
                    break;
            }

            return title;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carrello);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the up arrow. Its press arrives as android.R.id.home in onOptionsItemSelected.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            actionBar.setTitle(getString(R.string.title_carrello));
        }

        activity = this;


        /** inizializzazione del Carrello */
        cart = new Cart();
        // The five items share every constructor value except the title, so in the product list
        // they differ only in their title text.
        CartItem item1 = new CartItem(1, 10, 10, "Titolo 1", "immagine", 1, "created", "updated",1,1);
        CartItem item2 = new CartItem(1, 10, 10, "Titolo 2", "immagine", 1, "created", "updated",1,1);
        CartItem item3 = new CartItem(1, 10, 10, "Titolo 3", "immagine", 1, "created", "updated",1,1);
        CartItem item4 = new CartItem(1, 10, 10, "Titolo 4", "immagine", 1, "created", "updated",1,1);
        CartItem item5 = new CartItem(1, 10, 10, "Titolo 5", "immagine", 1, "created", "updated",1,1);

        // Items must be added before the pager is set up. The products page serializes the cart
        // when it is created, and later changes to this object do not reach it.
        cart.add(item1);
        cart.add(item2);
        cart.add(item3);
        cart.add(item4);
        cart.add(item5);


        CustomViewPager pager = (CustomViewPager) findViewById(R.id.vpPager);
        pagerAdapter = new CarrelloPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // With all, CustomViewPager passes every swipe through to ViewPager in both directions.
        pager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.all);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // Builds one tab per adapter page, taking each label from getPageTitle.
        tabLayout.setupWithViewPager(pager);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up only finishes this activity; nothing else is started.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
