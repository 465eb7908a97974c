/*
 * Models a feedback error list response as an id plus a list of Item records. Each Item is built
 * with its constructors or parsed from a JSON string with Gson. The class extends ResponeBase, so
 * it also carries whatever fields that base class declares.
 */
package com.renvevan.nsfeedback.data.model;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class ListError extends ResponeBase {
    public String id;
    /**
     * Starts as an empty list, so getItem returns null only if setItem was given null.
     */
    List<Item> item = new ArrayList<>();

    public List<Item> getItem() {
        return item;
    }

    public void setItem(List<Item> item) {
        this.item = item;
    }

    public static class Item {
        String id;
        String information;
        String timecreate;
        String status;
        /**
         * Defaults to "0" when the no-argument constructor is used, and stays "0" when parsed JSON
         * omits the field.
         */
        String readed = "0";


        public Item() {

        }

        public Item(String id, String information, String timecreate, String status, String readed) {
            this.id = id;
            this.information = information;
            this.timecreate = timecreate;
            this.status = status;
            this.readed = readed;
        }

        /**
         * A null string yields an empty Item rather than null. Any other input goes to a new Gson
         * instance, which throws on malformed JSON.
         */
        public static Item fromJson(String json) {
            if (json == null) {
                return new Item();
            }
            return new GsonBuilder().create().fromJson(json, Item.class);
        }

        public String getStatus() {
            return status;

        }

        public String getTimecreate() {
            return timecreate;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInformation(String information) {
            this.information = information;
        }

        public String getInformation() {
            return information;
        }

        public String getReaded() {
            return readed;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

}
