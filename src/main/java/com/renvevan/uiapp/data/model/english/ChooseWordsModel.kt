package com.renvevan.uiapp.data.model.english

/**
 * As a data class, equals and hashCode compare all fifteen fields, not only QuestionID.
 */
data class ChooseWordsModel(
    val QuestionID: Int,
    val Image: String,
    val Level: String,
    val LevelID: Int,
    val TopicName: String,
    val TopicID: Int,
    val SubtopicName: String,
    val SubtopicID: Int,
    val English: String,
    val Answer_1: String,
    val Answer_2: String,
    val Answer_3: String,
    val Answer_4: String,
    val Answer: Int,
    val German: String
)
