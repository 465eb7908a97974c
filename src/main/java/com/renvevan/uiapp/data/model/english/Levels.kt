package com.renvevan.uiapp.data.model.english

/**
 * Equality and hashCode cover all three fields, not just LevelID.
 */
data class Levels(
    val levelID : Int,
    val levelName : String,
    val funEasyLearnLevel : String)
