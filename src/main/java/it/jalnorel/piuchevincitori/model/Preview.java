/*
 * Carries one shop category's id, title and cover read-only; fields are filled only by reflection.
 */
package it.jalnorel.piuchevincitori.model;

/** A shop category. */
public class Preview {

    private int id;
    private String title;
    private String cover;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
