package com.renvevan.uiapp.data.model.english

/**
 * All fields are read-only, and equality compares all fifteen, so two questions match only if
 * every field matches.
 */
data class FindImageModel (
    val QuestionID : Int,
    val Level : String,
    val LevelID : Int,
    val TopicName : String,
    val TopicID : Int,
    val Image : String,
    val SubtopicName : String,
    val SubtopicID : Int,
    val Answer_1 : String,
    val Answer_2 : String,
    val Answer_3 : String,
    val Answer_4 : String,
    val Answer : Int,
    val English : String,
    val German : String)
