package com.renvevan.uiapp.data.model.english

/**
 * Toggling Checked changes equals and hashCode, so hashed collections lose track of it.
 */
data class Subtopics(
    val SubtopicID: Int,
    var SubtopicName: String,
    var TopicID: Int,
    var TopicName: String,
    val SubtopicImageName: String,
    var LevelID: Int,
    var LevelName: String,
    var Checked: Boolean)
