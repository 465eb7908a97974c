package com.renvevan.uiapp.data.model.english

/**
 * Data class equality compares both topicID and levelID.
 */
data class UserTopicsFinish(
    val topicID:Int,
    val levelID:Int
)
