/*
 * Each public method first checks connectivity, then runs one RestAPI call on the io scheduler and
 * handles its result on the Android main thread, passing it to the view only while one is
 * attached. Reports and messages fail in different ways. A report that cannot be sent goes to
 * RealmDB and the view hears onChangeError with error true. A message that cannot be sent goes to
 * RealmDB and the view hears onError. A server answer with its error flag set goes to onError and
 * is not queued. Reports and messages that do reach the server also post the string
 * "user_send_msg" on the default EventBus.
 */
package com.renvevan.nsfeedback.ui.presenter;

import android.text.TextUtils;

import com.renvevan.nsfeedback.data.model.ResponeBase;
import com.renvevan.nsfeedback.data.rest.RealmDB;
import com.renvevan.nsfeedback.data.rest.RestAPI;
import com.renvevan.nsfeedback.data.rest.exception.FeedbackNetworkUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Talks to the feedback server for the feedback screens and the resend service, and reports the
 * results to the attached DialogView on the main thread. A report or message that cannot be sent
 * is kept in RealmDB, from where DataFeedbackService sends it on its next start.
 */
public class DialogPresenter {
    /**
     * Shown when offline, and used by messageOf when a failure carries no message.
     */
    private static final String NO_CONNECTION = "No internet connection";
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private DialogView view;

    public void attachView(DialogView view) {
        this.view = view;
    }

    /**
     * Requests already under way are not cancelled; because every callback checks view for null,
     * their results are dropped after this, while queueing to RealmDB and the EventBus post still
     * happen.
     */
    public void detachView() {
        this.view = null;
    }

    private static String messageOf(Throwable throwable) {
        // TextUtils.isEmpty is true for null too, so a throwable with a null or empty message is
        // reported as no connection.
        return TextUtils.isEmpty(throwable.getMessage()) ? NO_CONNECTION : throwable.getMessage();
    }

    public void getListError(String androidId, int status, String appKey, int index) {
        // When offline the request is not made and nothing is queued; the view only hears onError.
        if (!FeedbackNetworkUtil.isOnline()) {
            if (view != null) view.onError(NO_CONNECTION);
            return;
        }
        RestAPI.getRestAPIFeedback().getListError(androidId, status, appKey, index)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listError -> {
                    if (view == null) return;
                    if (listError.isError()) {
                        view.onError(listError.getMessage());
                    } else {
                        view.onListError(listError);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (view != null) view.onError(messageOf(throwable));
                });
    }

    public void getChangeError(ArrayList<String> images, String androidId, String information,
                               String versionNumber, String deviceName, int versionCode, String appKey) {
        if (!FeedbackNetworkUtil.isOnline()) {
            // Offline, the report is queued at once without any request, and the view hears
            // onChangeError with error true.
            queueReport(images, androidId, information, versionNumber, deviceName, versionCode, appKey, NO_CONNECTION);
            return;
        }
        List<MultipartBody.Part> parts = new ArrayList<>();
        if (images != null) {
            for (String path : images) {
                // Empty paths and paths that are not regular files are skipped instead of failing
                // the upload, so a list of only missing files sends the report without images.
                if (TextUtils.isEmpty(path)) continue;
                File file = new File(path);
                if (!file.isFile()) continue;
                // Every image goes under the same form field name "img[]", with the file's own
                // name.
                parts.add(MultipartBody.Part.createFormData("img[]", file.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file)));
            }
        }
        RestAPI.getRestAPIFeedback().sendError(text(appKey), text(androidId), text(information),
                text(versionNumber), text(deviceName), text(String.valueOf(versionCode)), parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // A report refused by the server is not queued; only a failed request, below,
                    // falls back to queueReport.
                    if (res.isError()) {
                        if (view != null) view.onError(res.getMessage());
                        return;
                    }
                    if (view != null) view.onChangeError(res.getMessage(), false, res.getFeedbackId());
                    // Posted even when no view is attached.
                    EventBus.getDefault().post("user_send_msg");
                }, throwable -> {
                    throwable.printStackTrace();
                    queueReport(images, androidId, information, versionNumber, deviceName, versionCode, appKey,
                            messageOf(throwable));
                });
    }

    private void queueReport(ArrayList<String> images, String androidId, String information, String versionNumber,
                             String deviceName, int versionCode, String appKey, String message) {
        // A null image list is stored as an empty one.
        RealmDB.getInstance().addDataRepost(images == null ? new ArrayList<>() : images, androidId, information,
                versionNumber, deviceName, versionCode, appKey);
        // The feedback id is empty because the server has not assigned one.
        if (view != null) view.onChangeError(message, true, "");
    }

    private static RequestBody text(String value) {
        // Null fields are sent as empty text parts instead of being left out of the multipart
        // request.
        return RequestBody.create(TEXT, value == null ? "" : value);
    }

    public void getConversation(String idFeedback, String androidId, String appKey) {
        if (!FeedbackNetworkUtil.isOnline()) {
            if (view != null) view.onError(NO_CONNECTION);
            return;
        }
        RestAPI.getRestAPIFeedback().getConversation(idFeedback, androidId, appKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (view == null) return;
                    if (res.isError()) {
                        view.onError(res.getMessage());
                    } else {
                        view.onResultConversation(res);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (view != null) view.onError(messageOf(throwable));
                });
    }

    /** Sends a message on a report; when it cannot be sent it is kept and sent on the next start. */
    public void sendMessage(String idFeedback, String androidId, String appKey, String content) {
        if (!FeedbackNetworkUtil.isOnline()) {
            // Queued before the error is reported, so the message is kept even though the view
            // sees a failure.
            RealmDB.getInstance().addMessage(idFeedback, androidId, appKey, content);
            if (view != null) view.onError(NO_CONNECTION);
            return;
        }
        RestAPI.getRestAPIFeedback().sendMessage(idFeedback, androidId, appKey, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.isError()) {
                        if (view != null) view.onError(res.getMessage());
                        return;
                    }
                    if (view != null) view.onSendMsgSuccess();
                    EventBus.getDefault().post("user_send_msg");
                }, throwable -> {
                    throwable.printStackTrace();
                    // A failed request queues the message too, but a server answer with the error
                    // flag does not.
                    RealmDB.getInstance().addMessage(idFeedback, androidId, appKey, content);
                    if (view != null) view.onError(messageOf(throwable));
                });
    }

    public void sendTokenFirebase(String androidId, String token, String deviceName, String appKey) {
        if (!FeedbackNetworkUtil.isOnline()) {
            // Offline, the token is not sent and the view is not told.
            return;
        }
        RestAPI.getRestAPIFeedback().sendTokenFirebase(androidId, token, deviceName, appKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ResponeBase res) -> {
                    if (view != null) view.onResultSenTokenFirebase(res);
                }, Throwable::printStackTrace);
    }
}
