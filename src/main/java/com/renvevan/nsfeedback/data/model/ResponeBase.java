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

    public ResponeBase() {
    }

    public ResponeBase(boolean error, String message) {
        this.error = error;
        this.message = message;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFeedbackId() {
        return feedback_id;
    }

    public void setFeedbackId(String feedback_id) {
        this.feedback_id = feedback_id;
    }

    @Override
    public String toString() {
        return "ResponeBase{error=" + error + ", message='" + message + "', count=" + count
                + ", index=" + index + ", feedback_id='" + feedback_id + "'}";
    }
}
