package it.jalnorel.piuchevincitori.services;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

/**
 * Robolectric uses this class instead of MyApplication (found by its name). It does the host's
 * part that Robolectric leaves out: FirebaseInitProvider, which on a device initialises
 * FirebaseApp before Application.onCreate.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, getPackageName() + ".firebaseinitprovider");
        super.onCreate();
    }
}
