package com.renvevan.nsfeedback.data.rest;

import com.google.gson.JsonObject;
import com.renvevan.nsfeedback.R;
import com.renvevan.nsfeedback.data.model.ListError;
import com.renvevan.nsfeedback.data.model.MessageFeedBack;
import com.renvevan.nsfeedback.data.model.ResponeBase;
import com.renvevan.nsfeedback.data.rest.exception.FeedbackNetworkUtil;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Client of the feedback server. The base URL is the string resource feedback_base_url, read
 * through the context that FeedbackNetworkUtil.init was given.
 */
public interface RestAPI {

    static RestAPI getRestAPIFeedback() {
        synchronized (Holder.class) {
            if (Holder.instance == null) {
                String baseUrl = FeedbackNetworkUtil.getContext().getString(R.string.feedback_base_url);
                Holder.instance = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(RestAPI.class);
            }
            return Holder.instance;
        }
    }

    /** The number of support replies this device has not read yet, in count. */
    @GET("api/feedback/count_read")
    Observable<ResponeBase> getCountRead(@Query("app_key") String appKey,
                                         @Query("android_id") String androidId);

    /** One page of the device's reports with the given status (1 Open, 5 Done). */
    @GET("api/feedback/list")
    Observable<ListError> getListError(@Query("android_id") String androidId,
                                       @Query("status") int status,
                                       @Query("app_key") String appKey,
                                       @Query("index") int index);

    /** Sends a new report with its images; the answer carries the report's id. */
    @Multipart
    @POST("api/feedback/send")
    Observable<ResponeBase> sendError(@Part("app_key") RequestBody appKey,
                                      @Part("android_id") RequestBody androidId,
                                      @Part("information") RequestBody information,
                                      @Part("version_number") RequestBody versionNumber,
                                      @Part("device_name") RequestBody deviceName,
                                      @Part("version_code") RequestBody versionCode,
                                      @Part List<MultipartBody.Part> images);

    /** The messages of one report; the support replies in it count as read afterwards. */
    @GET("api/feedback/conversation")
    Observable<MessageFeedBack> getConversation(@Query("id_feedback") String idFeedback,
                                                @Query("android_id") String androidId,
                                                @Query("app_key") String appKey);

    /** Adds a message of the user to a report. */
    @FormUrlEncoded
    @POST("api/feedback/message")
    Observable<ResponeBase> sendMessage(@Field("id_feedback") String idFeedback,
                                        @Field("android_id") String androidId,
                                        @Field("app_key") String appKey,
                                        @Field("content") String content);

    /** Registers the device's push token. */
    @FormUrlEncoded
    @POST("api/device/token")
    Observable<ResponeBase> sendTokenFirebase(@Field("android_id") String androidId,
                                              @Field("token") String token,
                                              @Field("device_name") String deviceName,
                                              @Field("app_key") String appKey);

    /** {"api_version": N, "update": bool, "urls": [...]}: the newest app version the server knows. */
    @GET("api/app/version")
    Observable<JsonObject> getVersionApp(@Query("app_key") String appKey,
                                         @Query("api_version") int apiVersion);

    final class Holder {
        static RestAPI instance;

        private Holder() {
        }
    }
}
