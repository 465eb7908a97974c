/*
 * Holds a button's title and checked state, both copied from the constructor arguments.
 */
package com.renvevan.uiapp.data.model

class BtnChooseModeExeModel(title:String,isChecked:Boolean) {
    var title = ""
    var isChecked = false
    init {
        this.title = title
        this.isChecked = isChecked

    }
}
