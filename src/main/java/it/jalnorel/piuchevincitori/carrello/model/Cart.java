/*
 * Holds cart items in insertion order in one list, with duplicates kept.
 */
package it.jalnorel.piuchevincitori.carrello.model;

import java.util.ArrayList;
import java.util.List;

public class Cart {

    private ArrayList<CartItem> items;

    public Cart(){
       items = new ArrayList<CartItem>();
    }

    public void add(CartItem item){
        items.add(item);
    }

    public CartItem get(int pos){
         // An out-of-range pos throws IndexOutOfBoundsException from the list.
         return items.get(pos);
    }

    public List<CartItem> getItems(){
        // Returns the live list, so callers see and can change the cart's contents.
        return items;
    }


}
