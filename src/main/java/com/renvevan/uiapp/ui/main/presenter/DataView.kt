package com.renvevan.uiapp.ui.main.presenter

import com.renvevan.nsfeedback.data.model.ResponeBase
import com.renvevan.uiapp.data.model.DataRespone

/**
 * Answers of DataPresenter's requests. onErrorInternet when offline, onError on a failure.
 */
interface DataView {
    fun onRestultFileHtml(dataRespone: DataRespone?)

    fun onRestultVersionApp(dataRespone: DataRespone?)

    fun onRestultFileDataBase(dataRespone: DataRespone?)

    fun onResultSenTokenFirebase(responeBase: ResponeBase?)

    fun onError(msg: String?)

    fun onErrorInternet(msg: String?)
}
