/*
 * Builds request paths for the content and shop endpoints and sends them all through the one
 * private request method over HttpURLConnection. Every public call is a blocking network round
 * trip, so on Android it has to run off the main thread. Paths are appended straight to the base
 * address, which therefore must end with a slash; for example fetchIndex("news") asks for the base
 * followed by news/index.
 */
package it.jalnorel.piuchevincitori.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the app's content and shop web service. Every call returns the response body, or null
 * when the request fails. The base address is the system property BASE_URL_PROPERTY, so that runs
 * and tests can point it at another server.
 */
public class ApiClient {

    private static final String TAG = "ApiClient";
    public static final String BASE_URL_PROPERTY = "piuchevincitori.api.url";
    private static final String DEFAULT_BASE_URL = "https://api.example/";

    /** All the items of a category, as a JSON array. */
    public static String fetchIndex(String category) {
        return request(category + "/index", null);
    }

    /** The one item of a category with the given id, as a JSON object. */
    public static String fetchView(String category, String viewId) {
        return request(category + "/view/" + viewId, null);
    }

    /** Posts the device's push token and language; the answer is the stored record. */
    public static String registerDevice(String path, String token, String language) {
        // URLEncoder.encode declares UnsupportedEncodingException, an IOException, which this
        // catch handles; each value is form-encoded, so a token "a b" is sent as token=a+b.
        try {
            return request(path, "token=" + URLEncoder.encode(token, "UTF-8")
                    + "&language=" + URLEncoder.encode(language, "UTF-8"));
        } catch (IOException e) {
            return null;
        }
    }

    public static class ProductApi {

        public static String getCategories() {
            return request("shop/categories/index", null);
        }

        public static String getProductIndex(int categoryId) {
            // The category id sits in the middle of the path, e.g. category 3 gives
            // shop/products/3/index.
            return request("shop/products/" + categoryId + "/index", null);
        }

        public static String getProductView(int productId) {
            return request("shop/products/view/" + productId, null);
        }
    }

    /** A GET, or a form POST when form is given. */
    private static String request(String path, String form) {
        HttpURLConnection connection = null;
        try {
            // The base is read on every call, so a changed system property takes effect at the
            // next request; a malformed address raises MalformedURLException, an IOException, and
            // yields null.
            URL url = new URL(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL) + path);
            connection = (HttpURLConnection) url.openConnection();
            // Both waits are capped at ten seconds, so an unresponsive server ends in a
            // SocketTimeoutException and a null result rather than a hang.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The form must be fully written and its stream closed before getResponseCode,
                // which completes the request and reads the reply.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            // Only 200 counts as success; any other status, including other 2xx codes, is logged
            // and returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, url + ": HTTP " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The bytes are decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } catch (IOException e) {
            Log.w(TAG, path + ": " + e);
            return null;
        } finally {
            // Disconnecting in finally releases the connection on every path, including the early
            // null returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
