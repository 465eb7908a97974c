package com.renvevan.uiapp.data.model.english

/**
 * The three mutable counters feed equals and hashCode, so mutate only outside hashed collections.
 */
data class StaticsMonthAnswerModel(
    val StartDay: Long,
    val EndDay: Long,
    var NumberQuestions: Int,
    var NumberWeek: Int,
    var Heght: Int)
