/*
 * Binds a list of CartItem to RecyclerView rows. Each row inflates item_prodotti and gets its
 * title and date text. Each row's holder registers itself as the click handler on the prod_view
 * child. It forwards each click, with the row's current adapter position, to the listener set
 * through setOnProductClickListener.
 */
package it.jalnorel.piuchevincitori.carrello;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import it.jalnorel.piuchevincitori.R;
import it.jalnorel.piuchevincitori.carrello.model.CartItem;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CartItem> items = new ArrayList<>();
    private Context context;
    private Activity activity;


    /**
     * Extends OnItemClickListener, so implementers must also supply onItemClick, though this
     * adapter only ever calls onProductClick.
     */
    public interface OnProductClickListener extends AdapterView.OnItemClickListener{
        void onProductClick(View view, int position);
    }

    private OnProductClickListener listener;

    public ProductAdapter(Context context, Activity activity, List<CartItem> items){
        this.context = context;
        this.activity = activity;
        // Keeps a reference to the caller's list rather than a copy, so the row count and bound
        // data follow that list's contents.
        this.items = items;
    }



    @Override
    public int getItemCount(){
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CartItem item = items.get(position);

        // The cast holds because onCreateViewHolder returns ProductViewHolder in every case.
        ProductViewHolder productHolder = ((ProductViewHolder) holder);

        productHolder.titleView.setText(item.getTitle());
        productHolder.dateView.setText(item.getDate());
    }

    public void setOnProductClickListener(OnProductClickListener listener){
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_prodotti, parent, false);
        return new ProductAdapter.ProductViewHolder(itemView);
    }

    private class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        TextView dateView;
        ImageView imageView;

        private ProductViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.post_titolo);
            dateView = (TextView) view.findViewById(R.id.post_data);
            imageView = (ImageView) view.findViewById(R.id.post_image);

            view.findViewById(R.id.prod_view).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (listener != null) {
                // getAdapterPosition gives the row's position at click time, even if items above
                // it have moved. It can be RecyclerView.NO_POSITION while a change is pending. The
                // whole row's itemView is passed, not the clicked child.
                listener.onProductClick(itemView, getAdapterPosition());
            }

        }
    }


}
