/*
 * Sets up the app process: it applies a serif font replacement, opens private preferences, and,
 * when a stored refresh flag is true, fetches the Firebase instance token and passes it to
 * DeviceRegistrar if it is non-null. setFirebaseRefresh writes the same flag through the static
 * preferences that onCreate opens.
 */
package it.jalnorel.piuchevincitori.services;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import it.jalnorel.piuchevincitori.R;
import it.jalnorel.piuchevincitori.util.TypefaceUtils;
import it.jalnorel.piuchevincitori.notification.DeviceRegistrar;

public class MyApplication extends Application {

    /**
     * Assigned only in onCreate, so calling setFirebaseRefresh before that throws a
     * NullPointerException.
     */
    private static SharedPreferences sharedPrefs;

    public static void setFirebaseRefresh(boolean refreshFirebase) {
        sharedPrefs.edit().putBoolean("shared_firebase_refresh", refreshFirebase).apply();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TypefaceUtils.applyFont(this, "SERIF", getString(R.string.fontPath));

        sharedPrefs = getSharedPreferences("shared_myapp", Context.MODE_PRIVATE);
        //controllo se l'utente ha bisogno di un refresh del token di firebase
        boolean refreshFirebase = sharedPrefs.getBoolean("shared_firebase_refresh", true);
        // The flag defaults to true when the key has never been written, so a fresh install
        // attempts registration.
        if(refreshFirebase) {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();

            //Stampa in Log la ricezione del token, senza il suo valore
            Log.d("MyApplication", "Firebase Token: " + (refreshedToken != null ? "received" : "null"));

            // getToken can return null before a token exists; then nothing is sent on this launch.
            if(refreshedToken != null) {
                //Invio del token
                DeviceRegistrar.register(refreshedToken);
            }
        }

    }
}
