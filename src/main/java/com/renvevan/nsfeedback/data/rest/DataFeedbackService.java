/*
 * Background service that uploads locally stored feedback items through DialogPresenter and
 * refreshes stored messages from RealmDB. start() keeps the application context and passes the app
 * key as an intent extra, and onStartCommand then runs startService. startService gathers device
 * details, attaches the service as the presenter's view, and begins two independent chains. The
 * first chain sends pending items one request at a time, and each successful onChangeError removes
 * the sent item and sends the next one. The second chain updates records one by one, advancing
 * only from each success callback.
 */
package com.renvevan.nsfeedback.data.rest;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.renvevan.nsfeedback.data.model.ItemError;
import com.renvevan.nsfeedback.data.model.ListError;
import com.renvevan.nsfeedback.data.model.MessageFeedBack;
import com.renvevan.nsfeedback.data.model.ResponeBase;
import com.renvevan.nsfeedback.data.rest.exception.FeedbackNetworkUtil;
import com.renvevan.nsfeedback.ui.presenter.DialogPresenter;
import com.renvevan.nsfeedback.ui.presenter.DialogView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DataFeedbackService extends Service implements DialogView {
    /**
     * Set by start() to the application context, so no Activity is kept alive by it.
     */
    public static Context mContext;
    /**
     * Sends go through this presenter, and results return through the DialogView callbacks below,
     * of which only onChangeError acts.
     */
    private DialogPresenter presenter = new DialogPresenter();
    private String app_key;
    private String android_id;
    private String device_name;
    private String version_number;
    private List<ItemError> itemErrors = new ArrayList<>();
    /**
     * Index into itemAllError for the message-update chain; it advances only on success, so a
     * failure leaves it where it stopped.
     */
    private int posMesOld = 0;
    /**
     * Index into itemIdFeedback for the senDataMesNewRepost chain.
     */
    private int posMesNewRepost = 0;
    private int index = 0;
    private int sizeSendDataRepost = 0;
    /**
     * Incremented on the main thread once per successful onChangeError.
     */
    private int sizeSendDataRepostRespone = 0;
    private List<ItemError> itemAllError = new ArrayList<>();
    private List<String> itemIdFeedback = new ArrayList<>();

    /**
     * Id of the item whose request is in flight; onChangeError removes every pending entry whose
     * id matches it, ignoring case.
     */
    private String idSend;

    /**
     * Keeps only the application context in mContext and hands the token to onStartCommand as the
     * "app_key" extra.
     */
    public static void start(Context context, String token) {
        mContext = context.getApplicationContext();
        Intent intent = new Intent(context, DataFeedbackService.class);
        intent.putExtra("app_key", token);
        context.startService(intent);
    }


    public static void stop(Context context) {
        Intent intent = new Intent(context, DataFeedbackService.class);
        context.stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent leaves app_key unchanged, which is null on a fresh instance.
        if (intent != null) {
            app_key = intent.getStringExtra("app_key");
        }
        // Exceptions from startService are printed, so onStartCommand still returns Service's
        // default start mode.
        try {
            startService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Caches the device fields that every later send uses, and attaches the view before any
     * request so that callbacks arrive.
     */
    private void startService() {
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        device_name = Build.MANUFACTURER + " " + Build.MODEL;
        version_number = Build.VERSION.RELEASE;
        presenter.attachView(this);
        itemErrors = RealmDB.getInstance().getDataUpdate();
        sizeSendDataRepost = itemErrors.size();
        if (itemErrors.size() > 0) {
            sendDataRepost(itemErrors.get(0));
        }

        Log.e("inserSendDataRepost", " " + RealmDB.getInstance().getAllDataMessage().toString());

        itemAllError = RealmDB.getInstance().getAllDataRepost();
        if (itemAllError.size() > 0) {
            senDataMesOld(itemAllError.get(posMesOld));
        }

    }

    private void sendDataRepost(ItemError itemError) {
        // getImg holds a list rendered like "[a, b]", and trimming the brackets and splitting on
        // ", " gives ["a", "b"]. "[]" gives one empty string, and fewer than two characters
        // throws.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(itemError.getImg().substring(1, itemError.getImg().length() - 1).split(", ")));
        idSend = itemError.getId();
        Log.e("sendData", " " + itemError.getId() + " " + itemError.getInformation() + " " + itemError.getReaded() + " " + itemError.getStatus() + " " + list.toString());
        // When offline, no request and no callback follow, so the chain halts until the service is
        // started again.
        if (!FeedbackNetworkUtil.isOnline()) {
            return;
        }
        // Stays 0 if the package lookup fails.
        int version_code = 0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version_code = pInfo.versionCode; //version code

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        presenter.getChangeError(list, android_id,
                itemError.getInformation(),
                version_number, device_name, version_code,
                app_key);
    }


    /**
     * Updates one record; the next call starts only from onSuccess, so records go strictly in
     * order, and offline or onFailure ends the chain.
     */
    private void senDataMesOld(ItemError itemError) {
        if (!FeedbackNetworkUtil.isOnline()) {
            return;
        }
        RealmDB.getInstance().getDataMesageUpdate(itemError.getId(), new RealmDB.IcallBackSendMesseage() {
            @Override
            public void onSuccess() {
                posMesOld++;
                if (posMesOld < itemAllError.size()) {
                    senDataMesOld(itemAllError.get(posMesOld));
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Walks stored feedback ids one at a time, advancing posMesNewRepost on each success and
     * stopping when it reaches itemAllError's size or on failure.
     */
    private void senDataMesNewRepost(String id) {
        RealmDB.getInstance().getDataMesageUpdate(id, new RealmDB.IcallBackSendMesseage() {
            @Override
            public void onSuccess() {
                posMesNewRepost++;
                if (posMesNewRepost < itemAllError.size()) {
                    senDataMesNewRepost(itemIdFeedback.get(posMesNewRepost));
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the view so later presenter responses no longer reach this service.
        presenter.detachView();
        System.gc();
    }

    @Override
    public void onSendMsgSuccess() {

    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onListError(ListError listError) {

    }

    @Override
    public void onResultConversation(MessageFeedBack messageFeedBack) {

    }

    @Override
    public void onResultSenTokenFirebase(ResponeBase responeBase) {

    }

    @Override
    public void onChangeError(String message, boolean error, String feedbackId) {
        // On error the item stays in itemErrors and nothing more is sent for this run.
        if (error) return;
        try {
            // Posting to the main looper keeps list edits and the next send on one thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    sizeSendDataRepostRespone++;
                    itemIdFeedback.add(feedbackId);
                    // Stores the returned feedbackId against the head of the pending list.
                    RealmDB.getInstance().updateItem(itemErrors.get(0), feedbackId);
                    Iterator<ItemError> iterator = itemErrors.iterator();
                    while (iterator.hasNext()) {
                        ItemError itemError = iterator.next();
                        if (itemError.getId().equalsIgnoreCase(idSend)) {
                            iterator.remove();
                        }
                    }
                    // For example, with A and B pending and A answered, A is removed and B is
                    // sent; the chain ends when the list is empty.
                    if (itemErrors.size() > 0) {
                        sendDataRepost(itemErrors.get(0));
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
