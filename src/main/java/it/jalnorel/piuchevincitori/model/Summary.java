/*
 * Carries one content page's title, body and cover read-only; fields are filled only by
 * reflection.
 */
package it.jalnorel.piuchevincitori.model;

/** A content page. */
public class Summary {

    private String title;
    private String body;
    private String cover;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCover() {
        return cover;
    }
}
