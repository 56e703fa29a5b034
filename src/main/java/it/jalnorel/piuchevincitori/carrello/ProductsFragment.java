/*
 * Shows the cart's items in a vertical RecyclerView. newInstance turns the cart into JSON with
 * Gson and stores it under the carrello argument. onCreate parses it back into a new Cart, and
 * onCreateView hands that cart's item list to a ProductAdapter. A tap on a row is logged and shows
 * that item's title in a toast.
 */
package it.jalnorel.piuchevincitori.carrello;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;

import it.jalnorel.piuchevincitori.R;
import it.jalnorel.piuchevincitori.carrello.model.Cart;
import it.jalnorel.piuchevincitori.carrello.model.CartItem;

import java.util.List;

public class ProductsFragment extends Fragment {

   /**
    * A copy rebuilt from JSON, not the activity's Cart object, so changes made here do not reach
    * the activity.
    */
   private Cart cart;
    // Crea il fragment con il carrello serializzato in JSON
    public static ProductsFragment newInstance(Cart cart) {
        ProductsFragment fragment = new ProductsFragment();
        Gson gson = new Gson();
        String cartjson = gson.toJson(cart);

        Bundle args = new Bundle();
        // The "carrello" key must match the one read back in onCreate().
        args.putString("carrello", cartjson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prodotti, container, false);

        // When no JSON arrived, cart stays null and the view is returned with no adapter, so the
        // list is empty.
        if (cart != null) {

            List<CartItem> items = cart.getItems();

            ProductAdapter adapter = new ProductAdapter(view.getContext(), getActivity(), items);
            adapter.setOnProductClickListener(clickListener);

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.listView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // Tells RecyclerView that adapter content changes do not alter its own size, so it can
            // skip a full relayout on updates.
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        }


        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Gson gson = new Gson();
        // The empty default keeps a missing key from yielding null, and the length check then
        // skips parsing, leaving cart null.
        String cartjson = getArguments().getString("carrello", "");
        if (cartjson.length() != 0) {
            cart = gson.fromJson(cartjson, Cart.class);
        }
    }

    /**
     * onItemClick is required by the interface but the adapter never calls it, so its body is
     * empty.
     */
    ProductAdapter.OnProductClickListener clickListener = new ProductAdapter.OnProductClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        }

        @Override
        public void onProductClick(View view, int position) {
            Log.i("NewsFragment", "onItemClick: " + position);

            // position indexes cart directly, which matches the rows because the adapter was given
            // cart.getItems() itself.
            Toast.makeText(getContext(), cart.get(position).getTitle(), Toast.LENGTH_SHORT).show();

        }
    };
}
