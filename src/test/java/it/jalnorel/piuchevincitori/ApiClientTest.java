/*
 * Checks that ApiClient returns the body of a served item and null both for an unserved path and
 * once the server is stopped.
 */
package it.jalnorel.piuchevincitori;

import it.jalnorel.piuchevincitori.util.ApiClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void missingItemOrStoppedServerGivesNull() throws Exception {
        // The item is written under the category shop/products/3 with id 30, and the assertion
        // expects getProductView(30) to get it back; id 31 and any news item were never written.
        api.put("shop/products/3", 30, "{\"id\": 30}");
        assertEquals("{\"id\": 30}", ApiClient.ProductApi.getProductView(30));
        assertNull(ApiClient.ProductApi.getProductView(31));
        assertNull(ApiClient.fetchView("news", "1"));

        // After stop nothing listens on the port, so both the GET and the form POST fail with an
        // IOException and come back null.
        api.stop();
        assertNull(ApiClient.ProductApi.getProductIndex(3));
        assertNull(ApiClient.registerDevice("device/insert", "token", "it"));
    }
}
