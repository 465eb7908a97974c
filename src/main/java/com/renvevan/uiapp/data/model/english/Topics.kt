package com.renvevan.uiapp.data.model.english

/**
 * Only LevelName and Finished can change after construction.
 */
data class Topics(
    val topicID:Int,
    val topicName:String,
    val imageName:String,
    val levelID:Int,
    var levelName:String,
    var finished:Boolean
)
