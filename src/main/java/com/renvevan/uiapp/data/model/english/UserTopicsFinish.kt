package com.renvevan.uiapp.data.model.english

/**
 * Data class equality compares both TopicID and LevelID.
 */
data class UserTopicsFinish(
    val TopicID:Int,
    val LevelID:Int
)
