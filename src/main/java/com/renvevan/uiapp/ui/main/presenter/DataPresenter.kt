/*
 * Sends two requests to the feedback module's RestAPI. Each is checked for connectivity first,
 * runs on the io scheduler and delivers its answer on the main thread. Every subscription is kept
 * so detachView can cancel what is still in flight. Because the view is nullable, an answer that
 * arrives after detaching is dropped.
 */
package com.renvevan.uiapp.ui.main.presenter

import android.content.Context
import com.google.gson.Gson
import com.renvevan.nsfeedback.data.rest.RestAPI
import com.renvevan.nsfeedback.data.rest.exception.FeedbackNetworkUtil
import com.renvevan.uiapp.data.DataLayer
import com.renvevan.uiapp.data.model.DataRespone
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Requests to the app's REST server through the feedback module's RestAPI client; answers reach
 * the attached DataView on the main thread.
 */
class DataPresenter {

    private var view: DataView? = null
    /**
     * detachView clears it rather than unsubscribing it, so the presenter can be attached and used
     * again.
     */
    private val subscriptions = CompositeSubscription()

    fun attachView(view: DataView) {
        this.view = view
    }

    fun detachView() {
        view = null
        // Clearing unsubscribes pending requests so their callbacks no longer run.
        subscriptions.clear()
    }

    /**
     * Asks the server for the app's current version; the answer goes to onRestultVersionApp.
     */
    fun getHtml(apiVersion: Int, context: Context) {
        // When offline no request is made, and onErrorInternet is the only answer.
        if (!FeedbackNetworkUtil.isOnline()) {
            view?.onErrorInternet("No internet connection")
            return
        }
        subscriptions.add(
            RestAPI.getRestAPIFeedback()
                .getVersionApp(DataLayer.getInstance().APP_KEY_FEEDBACK, apiVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ jsonObject ->
                    view?.onRestultVersionApp(Gson().fromJson(jsonObject, DataRespone::class.java))
                }) { throwable ->
                    throwable.printStackTrace()
                    // The throwable's message may be null, which DataView.onError accepts.
                    view?.onError(throwable.message)
                }
        )
    }

    /**
     * Registers this device's push token with the server; the answer goes to
     * onResultSenTokenFirebase.
     */
    fun SendTokenFirebase(androidId: String?, token: String?, deviceName: String?) {
        if (!FeedbackNetworkUtil.isOnline()) {
            view?.onErrorInternet("No internet connection")
            return
        }
        subscriptions.add(
            RestAPI.getRestAPIFeedback()
                .sendTokenFirebase(androidId, token, deviceName, DataLayer.getInstance().APP_KEY_FEEDBACK)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ responeBase ->
                    view?.onResultSenTokenFirebase(responeBase)
                }) { throwable ->
                    throwable.printStackTrace()
                    // Same failure path as getHtml: stack trace printed, message passed to the
                    // view.
                    view?.onError(throwable.message)
                }
        )
    }
}
