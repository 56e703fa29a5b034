/*
 * Builds the contact screen from string resources: it parses the office coordinates and wires the
 * address, phone and mail rows to one shared click listener that dispatches on view id. The
 * address opens a maps URL, the phone row plays a sound and shows a dial dialog, and the mail row
 * opens a chooser for a prefilled mailto. The map loads asynchronously; onMapReady centres on the
 * same coordinates, adds a labelled marker and routes info-window taps back through the address
 * row's handler.
 */
package it.jalnorel.piuchevincitori;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ContattiActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Parsed once in onCreate and read later by both the address URL and onMapReady, so they must
     * be set before the map is requested.
     */
    private double latitude, longitude;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contatti);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(getString(R.string.title_contatti));
        }

        // Double.parseDouble throws NumberFormatException if the resource is not a plain number,
        // which would abort onCreate before any view is wired.
        latitude = Double.parseDouble(getString(R.string.contatti_latitudine));
        longitude = Double.parseDouble(getString(R.string.contatti_longitudine));

        RelativeLayout layoutVia = (RelativeLayout)findViewById(R.id.layoutVia);
        RelativeLayout layoutTel = (RelativeLayout)findViewById(R.id.layoutTelefono);
        RelativeLayout layoutMail = (RelativeLayout)findViewById(R.id.layoutMail);

        // A separate instance per row, but all share one switch on the clicked view's id; a row
        // with any other id would do nothing.
        layoutVia.setOnClickListener(new ContactClickListener());
        layoutTel.setOnClickListener(new ContactClickListener());
        layoutMail.setOnClickListener(new ContactClickListener());

        // Text Contatti
        TextView textTelefono = (TextView)findViewById(R.id.textTelefono);
        // Landline and mobile are shown on two lines; the dial dialog reads the same two
        // resources, so changing one keeps display and dialling consistent.
        textTelefono.setText(getString(R.string.contatti_phone) + "\n" +
                getString(R.string.contatti_mobile));



        // Google Map
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapview);
        // Passes this activity as the callback; onMapReady runs later on the main thread once the
        // map is usable, after the coordinate fields above are set.
        mapFragment.getMapAsync(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The Up arrow behaves like Back, but the call still falls through to super and returns
        // its result.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }




    /**
     * Inner (non-static) class so it can read the coordinate fields and call getString and
     * startActivity on the enclosing activity.
     */
    private class ContactClickListener implements OnClickListener  {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {

                case R.id.layoutVia:
                    // Doubles are appended with Double.toString, so a dot decimal is used
                    // regardless of locale, e.g. 45.5 and 9.25 give "q=loc:45.5,9.25 (name)".
                    String uri = "http://maps.google.com/maps?q=loc:" + latitude + "," + longitude + " (" + getString(R.string.contatti_nome_azienda) + ")";
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(intent);
                    break;

                case R.id.layoutTelefono:
                    showPhoneDialog();
                    break;

                case R.id.layoutMail:
                    // Only the subject goes through Uri.encode, so its spaces and symbols survive
                    // the query string; the address is inserted as is.
                    String uriText = "mailto:" + getString(R.string.contatti_mail) +
                            "?subject=" + Uri.encode(getString(R.string.contatti_oggettomail));

                    Uri uriMail = Uri.parse(uriText);
                    // ACTION_SENDTO with mailto data narrows the targets to mail apps, and the
                    // chooser asks the user to pick one every time.
                    intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(uriMail);
                    startActivity(Intent.createChooser(intent, getString(R.string.contatti_sendmail)));
                    break;
            }

        }

    }

    /**
     * Each dial button opens the dialler with the number prefilled rather than calling, and
     * neither dismisses the dialog; only Annulla closes it.
     */
    private void showPhoneDialog() {

        MediaPlayer mpFigo = MediaPlayer.create(this, R.raw.right_answer);
        // Releases the player once the clip finishes, since nothing else keeps a reference to it.
        mpFigo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mpFigo.start();

        final Dialog dialog = new Dialog(this);
        // Must come before setContentView, as window features cannot be requested once content is
        // set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Transparent window background lets the dialog layout's own shape show without the
        // default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_contatti);

        Button btPhone = (Button)dialog.findViewById(R.id.contatti_bt_phone);
        btPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.contatti_phone)));
                startActivity(intent);
            }
        });

        Button btMobile = (Button)dialog.findViewById(R.id.contatti_bt_mobile);
        btMobile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.contatti_mobile)));
                startActivity(intent);
            }
        });


        Button btAnnulla = (Button)dialog.findViewById(R.id.contatti_bt_annulla);
        btAnnulla.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is declared final so this anonymous listener can capture it.
                dialog.dismiss();

            }
        });

        dialog.show();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Hides the map toolbar shortcuts that would otherwise appear when the marker is tapped.
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        LatLng location = new LatLng(latitude, longitude);
        // Zoom 15 at the stored point, animated over 1500 ms with no completion callback.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(location, 15.0F);
        googleMap.animateCamera(update, 1500, null);

        // showInfoWindow opens the name and address bubble immediately instead of waiting for a
        // marker tap.
        googleMap.addMarker(new MarkerOptions()
                .title(getString(R.string.contatti_nome_azienda))
                .snippet(getString(R.string.contatti_viamap))
                .position(location)).showInfoWindow();

        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
                View v = findViewById(R.id.layoutVia);
                // Passing the address row makes the id match the layoutVia case, so an info-window
                // tap opens the same maps URL as tapping the address row.
                new ContattiActivity.ContactClickListener().onClick(v);
            }
        });
    }
}
