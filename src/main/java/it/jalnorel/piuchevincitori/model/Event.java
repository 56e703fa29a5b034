/*
 * Carries one event read-only, filled only by reflection such as Gson parsing; images holds bare
 * file names to be prefixed like the other models' images.
 */
package it.jalnorel.piuchevincitori.model;

import java.util.List;

/** An event, as the API's "event" category gives it; images are file names. */
public class Event {

    private int id;
    private String title;
    private String body;
    private String cover;
    /**
     * Both dates stay as the strings received; nothing here parses them or checks that the end
     * comes after the start.
     */
    private String dateStart;
    private String dateEnd;
    private List<String> images;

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

    public String getDateStart() {
        return dateStart;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public List<String> getImages() {
        return images;
    }
}
