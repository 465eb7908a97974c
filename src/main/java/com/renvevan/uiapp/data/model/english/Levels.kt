package com.renvevan.uiapp.data.model.english

/**
 * Equality and hashCode cover all three fields, not just LevelID.
 */
data class Levels(
    val LevelID : Int,
    val LevelName : String,
    val FunEasyLearnLevel : String)
