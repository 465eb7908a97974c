/*
 * Keeps a letter sequence and a list of per-letter items, each starting with the blue2 color
 * resource.
 */
package com.renvevan.uiapp.data.model

import com.renvevan.uiapp.R

class FillInWordsAnswerModel(alphabet :String) {
   var alphabeticSequence : String = alphabet
    var itemsAlphabet: ArrayList<Item> = ArrayList()
    class Item(alphabet :String) {
        var alphabet=  ""
        var color= R.color.blue2
        init {
            this.alphabet = alphabet
        }
    }
}
