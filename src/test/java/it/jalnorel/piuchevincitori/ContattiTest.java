/*
 * Checks the contacts screen: the phone text lists two numbers on separate lines, the address row
 * opens a map view, the phone row opens a dialog whose two buttons start tel: intents, and the
 * mail row wraps a mailto intent in a chooser.
 */
package it.jalnorel.piuchevincitori;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContattiTest {

    @Test
    public void eachRowOpensMapsDialerOrMail() {
        // Robolectric decodes no media: it is given the sound's length, as a device would find it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ContattiActivity activity = Robolectric.buildActivity(ContattiActivity.class).setup().get();
        assertEquals("0212345678\n3331234567",
                ((TextView) activity.findViewById(R.id.textTelefono)).getText().toString());

        activity.findViewById(R.id.layoutVia).performClick();
        // getNextStartedActivity removes the recorded intent, so each click is checked against the
        // intent that it alone started.
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("http://maps.google.com/maps?q=loc:45.4642,9.19 (Centro Cristiano Più che vincitori)",
                map.getDataString());

        activity.findViewById(R.id.layoutTelefono).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.contatti_bt_phone).performClick();
        // Only the data is checked for the landline button; the mobile button is also checked for
        // ACTION_DIAL, which opens the dialler without calling.
        assertEquals("tel:0212345678", shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.contatti_bt_mobile).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:3331234567", dial.getDataString());

        activity.findViewById(R.id.layoutMail).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real intent in EXTRA_INTENT; the subject is percent-encoded in
        // the mailto data, with %20 for each space.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@piuchevincitori.example?subject=Richiesta%20informazioni", mail.getDataString());
    }
}
