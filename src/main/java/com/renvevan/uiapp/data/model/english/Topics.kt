package com.renvevan.uiapp.data.model.english

/**
 * Only levelName and finished can change after construction.
 */
data class Topics(
    val topicID:Int,
    val topicName:String,
    val imageName:String,
    val levelID:Int,
    var levelName:String,
    var finished:Boolean
)
