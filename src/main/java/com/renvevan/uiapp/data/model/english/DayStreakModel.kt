package com.renvevan.uiapp.data.model.english

/**
 * type is a var, so changing it also changes equals and hashCode.
 */
data class DayStreakModel(
    val dayOfWeek: String,
    var type: Int
)
