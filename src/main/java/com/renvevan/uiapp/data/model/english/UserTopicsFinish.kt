package com.renvevan.uiapp.data.model.english

/**
 * Data class equality compares both TopicID and LevelID.
 */
data class UserTopicsFinish(
    val topicID:Int,
    val levelID:Int
)
