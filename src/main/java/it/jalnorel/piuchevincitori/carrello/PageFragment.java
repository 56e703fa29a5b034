/*
 * Shows one label built from an index and a title passed through fragment arguments. newInstance
 * stores them, onCreate reads them back, and onCreateView writes them into tvLabel.
 */
package it.jalnorel.piuchevincitori.carrello;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.jalnorel.piuchevincitori.R;

public class PageFragment extends Fragment {

    private int index;
    private String title;


    /**
     * Passing values as arguments rather than through a constructor lets them survive when the
     * system recreates the fragment.
     */
    public static PageFragment newInstance(int index, String title) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate().
        args.putInt("someInt", index);
        args.putString("someTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carrello,
                container, false);
        TextView tvLabel = (TextView) view.findViewById(R.id.tvLabel);
        // For example, index 2 and title "Page # 3" display as "2 -- Page # 3".
        tvLabel.setText(index + " -- " + title);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the fields are set before the label is filled. A
        // missing someInt falls back to 0.
        index = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }
}
