package it.jalnorel.piuchevincitori.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import it.jalnorel.piuchevincitori.R;

import java.util.ArrayList;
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

        private final int urlResId;

        SocialNetwork(int urlResId) {
            this.urlResId = urlResId;
        }
    }

    public static Intent socialIntent(Context context, SocialNetwork network) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(network.urlResId)));
    }

    public static void loadHtmlContent(Context context, WebView webView, String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    public static String getImageUrl(String cover) {
        return IMAGE_URL + cover;
    }

    public static List<String> getImageUrls(List<String> images) {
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
        return Locale.getDefault().getLanguage();
    }
}
