package com.renvevan.nsfeedback.data.model;

/**
 * The common part of every answer of the feedback server: an error flag with its message, the
 * unread count (getCountRead), the next page index (list calls) and the id the server gave a new
 * report (sending a report).
 */
public class ResponeBase {
    boolean error;
    String message = "";
    public int count;
    public int index;
    String feedback_id = "";

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getFeedbackId() {
        return feedback_id;
    }

    @Override
    public String toString() {
        return "ResponeBase{error=" + error + ", message='" + message + "', count=" + count
                + ", index=" + index + ", feedback_id='" + feedback_id + "'}";
    }
}
