/*
 * Carries one photo album read-only, filled only by reflection such as Gson parsing; images holds
 * bare file names that AppHelper.getImageUrl turns into full addresses.
 */
package it.jalnorel.piuchevincitori.model;

import java.util.List;

/** A photo album; images are file names. */
public class Card {

    private int id;
    private String title;
    private String cover;
    private List<String> images;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public List<String> getImages() {
        return images;
    }
}
