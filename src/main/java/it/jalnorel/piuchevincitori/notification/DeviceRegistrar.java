/*
 * Sends a device id and the current language to the server's device/insert endpoint on a
 * background AsyncTask. Afterwards it tells MyApplication.setFirebaseRefresh whether the reply
 * came back empty.
 */
package it.jalnorel.piuchevincitori.notification;

import android.os.AsyncTask;
import android.util.Log;

import it.jalnorel.piuchevincitori.services.MyApplication;
import it.jalnorel.piuchevincitori.util.ApiClient;
import it.jalnorel.piuchevincitori.util.AppHelper;

public class DeviceRegistrar {

    public static void register(String id) {
        // The language is read on the calling thread before the task starts. params[0] is the id
        // and params[1] is the language.
        new RegistrationTask().execute(id, AppHelper.getLanguage());
    }

    private static class RegistrationTask extends AsyncTask<String, Object, String> {

        @Override
        protected String doInBackground(String... params) {
            Log.d(TAG, "doInBackground");
            return ApiClient.registerDevice("device/insert", params[0], params[1]);
        }

        @Override
        protected void onPreExecute() {
            Log.d(TAG, "onPreExecute");
        }

        protected void onPostExecute(String result) {
            Log.d(TAG, "onPostExecute: " + result);
            // Passes true when the result is null or empty, and false otherwise. onPostExecute
            // runs on the main thread.
            MyApplication.setFirebaseRefresh(result == null || result.length() == 0);
        }

        protected void onCancelled() {
            Log.d(TAG, "onCancelled");

        }
    }

    private static final String TAG = "MyFirebaseInstanceID";
}
