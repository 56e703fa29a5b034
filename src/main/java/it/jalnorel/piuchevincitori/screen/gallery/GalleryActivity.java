/*
 * Shows a list of photo URLs, received in the "listPhoto" extra with a "title" extra, as a
 * three-column RecyclerView grid. Tapping a cell opens GalleryDetailActivity with the tapped
 * position and the whole URL list under "bitmapListURL", so the detail pager can page through the
 * same photos. A missing or empty list shows a toast and finishes the activity, and the Up button
 * also finishes it.
 */
package it.jalnorel.piuchevincitori.screen.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import it.jalnorel.piuchevincitori.R;
import it.jalnorel.piuchevincitori.RecyclerItemClickListener;
import it.jalnorel.piuchevincitori.adapter.GalleryAdapter;

import java.util.ArrayList;

public class GalleryActivity extends AppCompatActivity {

    private ArrayList<String> photoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        photoList = getIntent().getStringArrayListExtra("listPhoto");

        // A null extra (the key was never sent) and an empty list are handled the same way.
        if (photoList == null || photoList.size() == 0) {
            Toast.makeText(GalleryActivity.this, getString(R.string.errore_nessun_elemento), Toast.LENGTH_SHORT).show();
            finish();
        }

        String title = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(title);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        // The second argument is the span count, so the photos are laid out three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new GalleryAdapter(this, photoList));

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The position indexes the same photoList passed along, so the detail pager opens
                // on the tapped photo.
                Intent intent = new Intent(GalleryActivity.this, GalleryDetailActivity.class);
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("bitmapListURL", photoList);

                startActivity(intent);
            }
        }));

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up from the action bar closes this screen instead of navigating to a parent activity.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
