package com.renvevan.uiapp.data.model.english

/**
 * Toggling checked changes equals and hashCode, so hashed collections lose track of it.
 */
data class Subtopics(
    val subtopicID: Int,
    var subtopicName: String,
    var topicID: Int,
    var topicName: String,
    val subtopicImageName: String,
    var levelID: Int,
    var levelName: String,
    var checked: Boolean)
