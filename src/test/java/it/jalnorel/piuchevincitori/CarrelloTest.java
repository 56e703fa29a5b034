/*
 * Walks the cart flow: the toolbar's cart action starts CarrelloActivity, which is then built from
 * that very intent and checked for its three tabs, its five item rows and a toast on tapping a
 * row. Selecting the last tab then checks the label on the paged content.
 */
package it.jalnorel.piuchevincitori;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import it.jalnorel.piuchevincitori.carrello.CarrelloActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarrelloTest {

    @Test
    public void menuOpensTheCartWithItsTabsAndItems() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_carrello);
        // Robolectric only records started activities, so the cart is built separately from the
        // captured intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CarrelloActivity.class.getName(), intent.getComponent().getClassName());

        CarrelloActivity cart = Robolectric.buildActivity(CarrelloActivity.class, intent).setup().get();
        TabLayout tabs = cart.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Prodotti", tabs.getTabAt(0).getText().toString());
        assertEquals("Spedizione", tabs.getTabAt(1).getText().toString());
        assertEquals("Pagamento", tabs.getTabAt(2).getText().toString());

        RecyclerView list = cart.findViewById(R.id.listView);
        assertEquals(5, list.getAdapter().getItemCount());
        // getChildCount counts only the rows laid out on screen, so this loop checks those rows,
        // not all five adapter items.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.post_titolo);
            assertEquals("Titolo " + (i + 1), title.getText().toString());
        }
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.prod_view).performClick();
        assertEquals("Titolo 4", ShadowToast.getTextOfLatestToast());

        // The looper is idled so any work posted by the tab switch runs before the label is read;
        // the expected text pairs index 2 with page number 3.
        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        TextView label = cart.findViewById(R.id.tvLabel);
        assertEquals("2 -- Page # 3", label.getText().toString());
    }
}
