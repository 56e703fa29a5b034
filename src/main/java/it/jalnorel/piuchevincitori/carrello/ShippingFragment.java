/*
 * Shows the fixed fragment_spedizione layout. An index and a title are carried through its
 * arguments using the same keys and steps as PageFragment.
 */
package it.jalnorel.piuchevincitori.carrello;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.jalnorel.piuchevincitori.R;

public class ShippingFragment extends Fragment {

    private int index;
    private String title;

    // Crea il fragment con gli argomenti
    public static ShippingFragment newInstance(int index, String title) {
        ShippingFragment fragment = new ShippingFragment();
        Bundle args = new Bundle();
        // Same keys as PageFragment; they must match the reads in onCreate().
        args.putInt("someInt", index);
        args.putString("someTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the pager adds the returned view to the container itself.
        return inflater.inflate(R.layout.fragment_spedizione,
                container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing someInt gives 0, and a missing someTitle gives null.
        index = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }
}
