/*
 * Swaps a font into Android's private map of system font families by reflection, so text that
 * names that family picks up the asset font instead.
 */
package it.jalnorel.piuchevincitori.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

public class TypefaceUtils {

    /**
     * Replaces the system font family named defaultFontName (e.g. "SERIF") with the font at
     * assetPath, so that every text asking for that family (android:fontFamily) shows it.
     */
    @SuppressWarnings("unchecked")
    public static void applyFont(Context context, String defaultFontName, String assetPath) {
        // createFromAsset runs before the try, so a missing asset is not caught by the handler
        // below.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
        try {
            // The map is a private static field, read with get(null) after setAccessible; if a
            // platform lacks it, the NoSuchFieldException is logged and fonts stay unchanged. Keys
            // are lowercased with Locale.ROOT, so "SERIF" becomes "serif" under any device locale.
            Field field = Typeface.class.getDeclaredField("sSystemFontMap");
            field.setAccessible(true);
            ((Map<String, Typeface>) field.get(null))
                    .put(defaultFontName.toLowerCase(Locale.ROOT), typeface);
        } catch (ReflectiveOperationException e) {
            Log.e("TypefaceUtils", "Font " + assetPath + " not applied", e);
        }
    }
}
