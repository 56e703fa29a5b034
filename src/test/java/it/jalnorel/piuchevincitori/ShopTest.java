package it.jalnorel.piuchevincitori;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import it.jalnorel.piuchevincitori.screen.gallery.GalleryDetailActivity;
import it.jalnorel.piuchevincitori.screen.shop.ShopCategoryDetailsActivity;
import it.jalnorel.piuchevincitori.screen.shop.ShopProductDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static it.jalnorel.piuchevincitori.ApiRule.shown;
import static it.jalnorel.piuchevincitori.ApiRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Rule
    public ApiRule api = new ApiRule();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Activity categoryScreen(Intent intent) {
        Activity activity = Robolectric.buildActivity(ShopCategoryDetailsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return activity;
    }

    @Test
    public void categoryOpensItsProductsAndAProductItsScreen() throws Exception {
        api.put("shop/categories", 1, "{\"id\": 1, \"title\": \"Libri\", \"cover\": \"l.jpg\"}")
                .put("shop/categories", 2, "{\"id\": 2, \"title\": \"Musica\", \"cover\": \"m.jpg\"}")
                .put("shop/products/2", 20, "{\"id\": 20, \"title\": \"CD Lode\", \"price\": 12.5, \"body\": \"<p>Dieci canti</p>\","
                        + " \"cover\": \"cd.jpg\", \"images\": [\"cd1.jpg\", \"cd2.jpg\"], \"url\": \"prodotto/cd-lode\"}")
                .put("shop/products/2", 21, "{\"id\": 21, \"title\": \"Vinile\", \"price\": 30, \"body\": \"\","
                        + " \"cover\": \"v.jpg\", \"images\": [], \"url\": \"prodotto/vinile\"}");
        MainActivity main = ApiRule.openEntry(R.id.nav_shop);
        final RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> (list[0] = main.findViewById(R.id.listView)) != null && list[0].getChildCount() == 2);
        list[0].findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent category = shadowOf(main).getNextStartedActivity();

        final Activity products = categoryScreen(category);
        assertEquals("Musica", ((ShopCategoryDetailsActivity) products).getSupportActionBar().getTitle().toString());
        final GridView grid = products.findViewById(R.id.gridview);
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals("12.5 €", ((TextView) grid.getChildAt(0).findViewById(R.id.title_item_shopcategoryprice)).getText().toString());
        grid.getChildAt(0).findViewById(R.id.image_item_shopcategorydetails).performClick();

        Intent intent = shadowOf(products).getNextStartedActivity();
        Activity product = Robolectric.buildActivity(ShopProductDetailsActivity.class, intent).setup().get();
        assertEquals("CD Lode", text(product, R.id.product_Title));
        assertEquals("12.5 €", text(product, R.id.product_Price));
        assertEquals("2", text(product, R.id.product_ImageNumber));
        assertEquals("<p>Dieci canti</p>",
                shadowOf((WebView) product.findViewById(R.id.product_webView)).getLastLoadDataWithBaseURL().data);

        product.findViewById(R.id.product_Button).performClick();
        Intent buy = shadowOf(product).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals("https://shop.example/prodotto/cd-lode", buy.getDataString());

        product.findViewById(R.id.product_Image).performClick();
        Intent gallery = shadowOf(product).getNextStartedActivity();
        assertEquals(GalleryDetailActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(Arrays.asList("https://media.example/img/cd1.jpg", "https://media.example/img/cd2.jpg"),
                gallery.getStringArrayListExtra("bitmapListURL"));
    }

    @Test
    public void categoryWithoutProductsShowsTheErrorLayout() {
        final Activity products = categoryScreen(new Intent().putExtra("shopCategoryId", 9));
        waitFor(() -> shown(products, R.id.error_layout));
    }

    @Test
    public void answersThatAreNoListShowTheErrorLayout() throws Exception {
        api.answerAll("null");
        final MainActivity main = ApiRule.openEntry(R.id.nav_shop);
        waitFor(() -> shown(main, R.id.error_layout));

        api.answerAll("<html>Errore</html>");
        final Activity products = categoryScreen(new Intent().putExtra("shopCategoryId", 2));
        waitFor(() -> shown(products, R.id.error_layout));
    }

    @Test
    public void whatLoadsWhileAScreenIsAwayShowsOnReturn() throws Exception {
        api.put("shop/products/2", 20, "{\"id\": 20, \"title\": \"CD Lode\", \"price\": 12.5, \"body\": \"\","
                + " \"cover\": \"cd.jpg\", \"images\": [], \"url\": \"prodotto/cd-lode\"}");
        ActivityController<ShopCategoryDetailsActivity> category = Robolectric.buildActivity(
                ShopCategoryDetailsActivity.class, new Intent().putExtra("shopCategoryId", 2)).setup().pause().stop();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        final GridView grid = category.get().findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null);
        category.restart().resume();
        waitFor(() -> grid.getChildCount() == 1);

        ActivityController<ShopProductDetailsActivity> product = Robolectric.buildActivity(
                ShopProductDetailsActivity.class, new Intent().putExtra("productId", 20)).setup().pause().stop();
        waitFor(() -> text(product.get(), R.id.product_Title).equals("CD Lode"));
        product.restart().resume();
        assertEquals("12.5 €", text(product.get(), R.id.product_Price));
    }

    @Test
    public void productAnswerThatIsNoProductClosesWithTheGenericError() throws Exception {
        api.put("shop/products/1", 0, "[\"non un prodotto\"]");
        final Activity product = Robolectric.buildActivity(ShopProductDetailsActivity.class).setup().get();
        waitFor(product::isFinishing);
        assertEquals("Si è verificato un errore", ShadowToast.getTextOfLatestToast());
    }
}
