/*
 * Holds one quiz question: its level, topic and subtopic, an image string, four answer texts, an
 * integer answer, and English and German texts.
 */
package com.renvevan.uiapp.data.model.english

/**
 * As a data class, equality compares all fifteen fields.
 */
data class FindImageModel (
    val questionID : Int,
    val level : String,
    val levelID : Int,
    val topicName : String,
    val topicID : Int,
    val image : String,
    val subtopicName : String,
    val subtopicID : Int,
    val answer_1 : String,
    val answer_2 : String,
    val answer_3 : String,
    val answer_4 : String,
    val answer : Int,
    val english : String,
    val german : String)
