/*
 * Carries one shop product read-only, with price as a double and url as a relative path that
 * AppHelper.buildUrl prefixes with the shop address. Being Serializable, it can travel in an
 * Intent extra, which also needs the images list's runtime type to be serializable.
 */
package it.jalnorel.piuchevincitori.model;

import java.io.Serializable;
import java.util.List;

/** A shop product; images are file names, url the product's path on the shop site. */
public class Product implements Serializable {

    private int id;
    private String title;
    private double price;
    private String body;
    private String cover;
    private List<String> images;
    private String url;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public String getBody() {
        return body;
    }

    public String getCover() {
        return cover;
    }

    public List<String> getImages() {
        return images;
    }

    public String getUrl() {
        return url;
    }
}
