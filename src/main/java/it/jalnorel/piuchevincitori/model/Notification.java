/*
 * Carries one notification. Unlike the other models it has setters for title, body and link, so
 * code can build or rewrite one, while id and created stay read-only. NotificationDialog shows the
 * title and body and uses the link pair to decide whether an open button appears.
 */
package it.jalnorel.piuchevincitori.model;

/**
 * An entry of the notification centre. linkedContentController names the kind of content it links
 * ("news", "event"), linkedOid that content's id.
 */
public class Notification {

    private int id;
    private String title;
    private String body;
    private String created;
    private String linkedContentController;
    /**
     * Stays 0 when never set or absent from parsed data.
     */
    private int linkedOid;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCreated() {
        return created;
    }

    public String getLinkedContentController() {
        return linkedContentController;
    }

    public void setLinkedContentController(String linkedContentController) {
        this.linkedContentController = linkedContentController;
    }

    public int getLinkedOid() {
        return linkedOid;
    }

    public void setLinkedOid(int linkedOid) {
        this.linkedOid = linkedOid;
    }
}
