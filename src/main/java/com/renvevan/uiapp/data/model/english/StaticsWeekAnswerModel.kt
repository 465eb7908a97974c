package com.renvevan.uiapp.data.model.english

/**
 * numberQuestions is mutable and compared in equals, so counting changes equality with copies.
 */
data class StaticsWeekAnswerModel(
    val monDay: Long,
    val sunDay: Long,
    var numberQuestions: Int)
