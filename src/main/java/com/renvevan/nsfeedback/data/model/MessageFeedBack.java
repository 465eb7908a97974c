/*
 * Models the conversation answer of the feedback server, which Gson fills from JSON fields named
 * like these fields (id_feedback, timecreate, readed); RealmDB also builds the nested Message for
 * messages stored on the device, always with from set to user.
 */
package com.renvevan.nsfeedback.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation of one report: the report itself (text, time, status) and the messages
 * written on it by the user and by the support side.
 */
public class MessageFeedBack extends ResponeBase {
    String id_feedback;
    String information;
    String status;
    String timecreate;
    /**
     * Starts empty, so an answer without a messages field gives an empty thread rather than null.
     */
    List<Message> messages = new ArrayList<>();

    public String getIdFeedback() {
        return id_feedback;
    }

    public String getInformation() {
        return information;
    }

    public String getStatus() {
        return status;
    }

    public String getTimecreate() {
        return timecreate;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public static class Message {
        String id;
        String id_feedback;
        String content;
        /** "user" or "support". */
        String from;
        String timecreate;
        /**
         * Defaults to "0" when the server sends no readed value; RealmDB passes "1" for messages
         * already sent and "0" for those still waiting.
         */
        String readed = "0";

        public Message() {
        }

        public Message(String id, String id_feedback, String content, String from, String timecreate, String readed) {
            this.id = id;
            this.id_feedback = id_feedback;
            this.content = content;
            this.from = from;
            this.timecreate = timecreate;
            this.readed = readed;
        }

        public String getId() {
            return id;
        }

        public String getIdFeedback() {
            return id_feedback;
        }

        public String getContent() {
            return content;
        }

        public boolean isFromSupport() {
            // Compares case-insensitively with the literal first, so a null from counts as a user
            // message.
            return "support".equalsIgnoreCase(from);
        }

        public String getTimecreate() {
            return timecreate;
        }

        public String getReaded() {
            return readed;
        }

        @Override
        public String toString() {
            return "Message{id=" + id + ", id_feedback=" + id_feedback + ", from=" + from
                    + ", content='" + content + "', timecreate=" + timecreate + "}";
        }
    }
}
