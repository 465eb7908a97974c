/*
 * Holds a start and end day with a mutable question count, week number and heght.
 */
package com.renvevan.uiapp.data.model.english

data class StaticsMonthAnswerModel(
    val startDay: Long,
    val endDay: Long,
    var numberQuestions: Int,
    var numberWeek: Int,
    var heght: Int)
