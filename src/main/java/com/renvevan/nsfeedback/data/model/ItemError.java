package com.renvevan.nsfeedback.data.model;

/**
 * A report kept on the device (RealmDB): either one still waiting to be sent (its id is a local
 * one until the server gives it its own) or one fetched from the server. The attached images are
 * kept as list text, e.g. "[a.png, b.png]".
 */
public class ItemError {
    private String id;
    private String information;
    private String timecreate;
    private String status = "1";
    private String readed = "0";
    private String img = "[]";
    private boolean sent;

    public ItemError(String id, String information, String timecreate, String status, String readed, String img, boolean sent) {
        this.id = id;
        this.information = information;
        this.timecreate = timecreate;
        this.status = status;
        this.readed = readed;
        this.img = img;
        this.sent = sent;
    }

    public String getId() {
        return id;
    }

    public String getInformation() {
        return information;
    }

    public String getTimecreate() {
        return timecreate;
    }

    public String getStatus() {
        return status;
    }

    public String getReaded() {
        return readed;
    }

    public String getImg() {
        return img;
    }

    @Override
    public String toString() {
        return "ItemError{id=" + id + ", information='" + information + "', status=" + status
                + ", readed=" + readed + ", img=" + img + ", sent=" + sent + "}";
    }
}
