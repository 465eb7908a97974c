package com.renvevan.uiapp.data.model.english

/**
 * imageID is mutable and part of hashCode, so changing it strands entries in hashed collections.
 */
data class StaticsDayAnswerModel(
    val day: Long,
    var imageID : Int)
