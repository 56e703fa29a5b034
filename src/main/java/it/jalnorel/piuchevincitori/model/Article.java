/*
 * Carries one news article read-only; with no constructor or setters, its private fields can only
 * be filled by reflection, as Gson does when parsing.
 */
package it.jalnorel.piuchevincitori.model;

/** A news article, as the API's "news" category gives it. */
public class Article {

    private int id;
    private String title;
    private String body;
    private String cover;

    public int getId() {
        return id;
    }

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
