/*
 * Collects stateless static helpers that turn API values into what the UI uses: image and shop
 * addresses built by prefixing fixed bases, view intents for the social network pages, HTML
 * loading into a WebView, the device language and lenient JSON list parsing.
 */
package it.jalnorel.piuchevincitori.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import it.jalnorel.piuchevincitori.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class AppHelper {

    private static final String IMAGE_URL = "https://media.example/img/";
    private static final String SHOP_URL = "https://shop.example/";

    /** Each network with the string resource that holds its page's address. */
    public enum SocialNetwork {
        facebook(R.string.social_facebook),
        twitter(R.string.social_twitter),
        youtube(R.string.social_youtube),
        instagram(R.string.social_instagram);

        /**
         * Holds a string resource id, not the address itself, so socialIntent resolves it against
         * the given Context each time.
         */
        private final int urlResId;

        SocialNetwork(int urlResId) {
            this.urlResId = urlResId;
        }
    }

    public static Intent socialIntent(Context context, SocialNetwork network) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(network.urlResId)));
    }

    public static void loadHtmlContent(Context context, WebView webView, String html) {
        // The HTML is loaded as UTF-8 text/html with no base URL given, so relative addresses
        // inside it have no page of their own to resolve against.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    public static String getImageUrl(String cover) {
        return IMAGE_URL + cover;
    }

    /**
     * Prefixes each file name in turn into a new list, so two names in give two full addresses out
     * in the same order.
     */
    public static ArrayList<String> getImageUrls(List<String> images) {
        ArrayList<String> urls = new ArrayList<>();
        for (String image : images) {
            urls.add(getImageUrl(image));
        }
        return urls;
    }

    /** The address of a product's page on the shop site. */
    public static String buildUrl(String url) {
        return SHOP_URL + url;
    }

    public static String getLanguage() {
        // Returns the default locale's language code, such as "it" for an Italian locale.
        return Locale.getDefault().getLanguage();
    }

    /**
     * Parses a JSON array of the given collection type. A body that is not a JSON array counts,
     * like JSON null or an empty body, as no items.
     */
    public static <T> Collection<T> parseList(Gson gson, String json, Type type) {
        try {
            // Gson gives null for null input, so a null from a failed ApiClient call also ends as
            // the new empty list below; callers never receive null.
            Collection<T> items = gson.fromJson(json, type);
            if (items != null) return items;
        } catch (JsonParseException e) {
            // Falls through to the empty list.
        }
        return new ArrayList<>();
    }
}
