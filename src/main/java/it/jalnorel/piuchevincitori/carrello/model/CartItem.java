/*
 * Holds one cart line's values, all set once by the constructor and never changed afterwards,
 * since there are no setters. Only the title and the creation date, through getDate, can be read
 * from outside.
 */
package it.jalnorel.piuchevincitori.carrello.model;

/** One line of the cart. */
public class CartItem {

    private int id;
    private int price;
    private int total;
    private String title;
    private String image;
    private int quantity;
    private String created;
    private String updated;
    private int productId;
    private int cartId;

    /**
     * Argument order matters: several ints and Strings sit side by side, so swapping price with
     * total or created with updated compiles without complaint.
     */
    public CartItem(int id, int price, int total, String title, String image, int quantity,
                    String created, String updated, int productId, int cartId) {
        this.id = id;
        this.price = price;
        this.total = total;
        this.title = title;
        this.image = image;
        this.quantity = quantity;
        this.created = created;
        this.updated = updated;
        this.productId = productId;
        this.cartId = cartId;
    }

    public String getTitle() {
        return title;
    }

    /** The date shown for the item: when it was added. */
    public String getDate() {
        return created;
    }
}
