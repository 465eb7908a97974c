package com.renvevan.uiapp.data.model.english

/**
 * As a data class, equals and hashCode compare all fifteen fields, not only questionID.
 */
data class ChooseWordsModel(
    val questionID: Int,
    val image: String,
    val level: String,
    val levelID: Int,
    val topicName: String,
    val topicID: Int,
    val subtopicName: String,
    val subtopicID: Int,
    val english: String,
    val answer_1: String,
    val answer_2: String,
    val answer_3: String,
    val answer_4: String,
    val answer: Int,
    val german: String
)
