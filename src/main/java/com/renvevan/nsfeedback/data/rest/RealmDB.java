/*
 * Stores the feedback module's data in two SQLite tables and sends queued messages. In item_error,
 * sent is 0 for a queued report under a local- id and 1 for a report the server knows; the message
 * table keeps messages in insertion order. Public reads and writes are synchronized on the single
 * instance. getDataMesageUpdate reads its batch under that lock, then sends one message at a time
 * over RestAPI and marks each one sent before starting the next.
 */
package com.renvevan.nsfeedback.data.rest;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvevan.nsfeedback.data.model.ItemError;
import com.renvevan.nsfeedback.data.model.ListError;
import com.renvevan.nsfeedback.data.model.MessageFeedBack;
import com.renvevan.nsfeedback.data.rest.exception.FeedbackNetworkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The feedback module's own storage (an SQLite database on the context FeedbackNetworkUtil holds):
 * reports waiting to be sent, reports fetched from the server, and messages waiting to be sent.
 */
public class RealmDB extends SQLiteOpenHelper {
    private static final String DB_NAME = "ns_feedback.db";
    private static final int DB_VERSION = 1;
    /**
     * Built on the first getInstance call from the context FeedbackNetworkUtil holds, so
     * FeedbackNetworkUtil.init must have run before any database call.
     */
    private static RealmDB instance;

    public interface IcallBackSendMesseage {
        void onSuccess();

        void onFailure();
    }

    public static synchronized RealmDB getInstance() {
        if (instance == null) {
            instance = new RealmDB(FeedbackNetworkUtil.getContext());
        }
        return instance;
    }

    private RealmDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so a report id can appear only once; only queued reports fill
        // app_key and the device columns.
        db.execSQL("CREATE TABLE item_error (id TEXT PRIMARY KEY, information TEXT, timecreate TEXT,"
                + " status TEXT, readed TEXT, img TEXT, app_key TEXT, android_id TEXT,"
                + " version_number TEXT, device_name TEXT, version_code INTEGER, sent INTEGER)");
        // The autoincrement _id records the order in which messages were added, which is also the
        // order they are sent in.
        db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_feedback TEXT,"
                + " android_id TEXT, app_key TEXT, content TEXT, timecreate TEXT, sent INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String now() {
        // Local time as yyyy-MM-dd HH:mm:ss with US digits; in this fixed-width form, sorting the
        // values as text also sorts them by time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private List<ItemError> queryItems(String selection, String[] args) {
        List<ItemError> list = new ArrayList<>();
        // The projection order fixes the cursor indexes read below, and rows come back sorted by
        // timecreate as text.
        Cursor c = getReadableDatabase().query("item_error",
                new String[]{"id", "information", "timecreate", "status", "readed", "img", "sent"},
                selection, args, null, null, "timecreate");
        try {
            while (c.moveToNext()) {
                // sent is stored as 0 or 1 and read back as a boolean.
                list.add(new ItemError(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getInt(6) == 1));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Reports waiting to be sent, oldest first. */
    public synchronized List<ItemError> getDataUpdate() {
        return queryItems("sent = ?", new String[]{"0"});
    }

    /** Reports the server knows (fetched from it, or sent from here). */
    public synchronized List<ItemError> getAllDataRepost() {
        return queryItems("sent = ?", new String[]{"1"});
    }

    /** Messages kept on the device, sent or not. */
    public synchronized List<MessageFeedBack.Message> getAllDataMessage() {
        return queryMessages(null, null);
    }

    private List<MessageFeedBack.Message> queryMessages(String selection, String[] args) {
        List<MessageFeedBack.Message> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("message",
                new String[]{"_id", "id_feedback", "content", "timecreate", "sent", "android_id", "app_key"},
                selection, args, null, null, "_id");
        try {
            while (c.moveToNext()) {
                // Only the user's own messages are kept here, so from is always user, and readed
                // mirrors sent: a sent row gives "1" and a queued one "0".
                list.add(new MessageFeedBack.Message(c.getString(0), c.getString(1), c.getString(2), "user",
                        c.getString(3), c.getInt(4) == 1 ? "1" : "0"));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Stores the reports a list call returned, replacing what was kept under the same ids. */
    public synchronized void inserResponeDataRepost(List<ListError.Item> items) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction makes the whole list land together or not at all.
        db.beginTransaction();
        try {
            for (ListError.Item item : items) {
                ContentValues values = new ContentValues();
                values.put("id", item.getId());
                values.put("information", item.getInformation());
                values.put("timecreate", item.getTimecreate());
                values.put("status", item.getStatus());
                values.put("readed", item.getReaded());
                values.put("sent", 1);
                // The row is updated first and inserted only when no row has that id; img is
                // written only on insert, so an update keeps the images stored for a report sent
                // from here.
                if (db.update("item_error", values, "id = ?", new String[]{item.getId()}) == 0) {
                    values.put("img", "[]");
                    db.insert("item_error", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Queues a report that could not be sent. A report with the same text and images already
     * waiting is not queued twice (a resend that fails again lands here too).
     */
    public synchronized void addDataRepost(List<String> images, String androidId, String information,
                                           String versionNumber, String deviceName, int versionCode, String appKey) {
        // An ArrayList prints as "[a.png, b.png]", the same text that is compared below; null
        // images give "[]".
        String img = images == null ? "[]" : images.toString();
        SQLiteDatabase db = getWritableDatabase();
        // The match uses the text form of the images, so the same paths in another order count as
        // a different report; a null app key is compared as the empty string.
        Cursor c = db.query("item_error", new String[]{"id"},
                "sent = ? AND information = ? AND img = ? AND app_key = ?",
                new String[]{"0", information, img, appKey == null ? "" : appKey}, null, null, null);
        try {
            if (c.moveToFirst()) {
                return;
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        // The local- prefix with a random UUID keeps queued ids apart until updateItem swaps in
        // the server's id.
        values.put("id", "local-" + UUID.randomUUID());
        values.put("information", information);
        values.put("timecreate", now());
        values.put("status", "1");
        // Status "1" is Open, and the report is stored as already read.
        values.put("readed", "1");
        values.put("img", img);
        values.put("app_key", appKey == null ? "" : appKey);
        values.put("android_id", androidId);
        values.put("version_number", versionNumber);
        values.put("device_name", deviceName);
        values.put("version_code", versionCode);
        values.put("sent", 0);
        db.insert("item_error", null, values);
    }

    /** Marks a queued report as sent, under the id the server gave it. */
    public synchronized void updateItem(ItemError itemError, String feedbackId) {
        ContentValues values = new ContentValues();
        values.put("sent", 1);
        if (feedbackId != null && !feedbackId.isEmpty()) {
            // id is the primary key: if the server id is already stored (say, fetched by a list
            // call as 42), renaming local-abc to 42 would clash, so the sent copy under 42 is
            // dropped first; then local-abc becomes 42 with sent 1.
            getWritableDatabase().delete("item_error", "id = ? AND sent = ?", new String[]{feedbackId, "1"});
            values.put("id", feedbackId);
        }
        // With no server id, the row keeps its local id but is still marked sent, so it drops out
        // of getDataUpdate's list.
        getWritableDatabase().update("item_error", values, "id = ?", new String[]{itemError.getId()});
    }

    /** Queues a message on a report that could not be sent. */
    public synchronized void addMessage(String idFeedback, String androidId, String appKey, String content) {
        ContentValues values = new ContentValues();
        values.put("id_feedback", idFeedback);
        values.put("android_id", androidId);
        values.put("app_key", appKey);
        values.put("content", content);
        values.put("timecreate", now());
        values.put("sent", 0);
        getWritableDatabase().insert("message", null, values);
    }

    private synchronized void markMessageSent(String rowId) {
        ContentValues values = new ContentValues();
        values.put("sent", 1);
        getWritableDatabase().update("message", values, "_id = ?", new String[]{rowId});
    }

    /**
     * Sends, in order, the messages kept for report id that have not reached the server, then calls
     * onSuccess (at once when there are none). The first failure stops and calls onFailure.
     */
    public void getDataMesageUpdate(String id, IcallBackSendMesseage callBack) {
        List<MessageFeedBack.Message> pending;
        List<String[]> owners = new ArrayList<>();
        synchronized (this) {
            // The batch and its owners are read under the lock; the network calls that follow run
            // outside it.
            pending = queryMessages("id_feedback = ? AND sent = ?", new String[]{id, "0"});
            for (MessageFeedBack.Message m : pending) {
                // Message does not carry android_id or app_key, so they are read per row by _id,
                // and a row that is gone gives empty strings; owners stays index-aligned with
                // pending.
                Cursor c = getReadableDatabase().query("message", new String[]{"android_id", "app_key"},
                        "_id = ?", new String[]{m.getId()}, null, null, null);
                try {
                    owners.add(c.moveToFirst() ? new String[]{c.getString(0), c.getString(1)} : new String[]{"", ""});
                } finally {
                    c.close();
                }
            }
        }
        sendMessages(pending, owners, 0, callBack);
    }

    private void sendMessages(List<MessageFeedBack.Message> pending, List<String[]> owners, int pos,
                              IcallBackSendMesseage callBack) {
        // Past the last message, or with an empty batch, the sequence ends in success.
        if (pos >= pending.size()) {
            callBack.onSuccess();
            return;
        }
        MessageFeedBack.Message m = pending.get(pos);
        String[] owner = owners.get(pos);
        // The request runs on the io scheduler and its answer is handled on the main thread, so
        // callBack is called on the main thread.
        RestAPI.getRestAPIFeedback().sendMessage(m.getIdFeedback(), owner[0], owner[1], m.getContent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.isError()) {
                        callBack.onFailure();
                        return;
                    }
                    // Each message is marked sent before the next one starts: with three pending
                    // and the second failing, only the first is marked, and a later call sends the
                    // second and third.
                    markMessageSent(m.getId());
                    sendMessages(pending, owners, pos + 1, callBack);
                }, throwable -> {
                    throwable.printStackTrace();
                    callBack.onFailure();
                });
    }
}
