package com.renvevan.uiapp.data.model

/**
 * The app server's version answer: {"api_version": N, "update": bool, "urls": [ {..} ]}.
 */
class DataRespone {
    var api_version: Int = 0
    var update: Boolean = false
    var urls: ArrayList<Urls> = ArrayList()

    class Urls {
        var isDataBase: Boolean = false
    }
}
