package com.renvevan.uiapp.data.model.english

/**
 * Only LevelName and Finished can change after construction.
 */
data class Topics(
    val TopicID:Int,
    val TopicName:String,
    val ImageName:String,
    val LevelID:Int,
    var LevelName:String,
    var Finished:Boolean
)
