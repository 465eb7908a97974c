package com.renvevan.uiapp.data.model.english

/**
 * Equality and hashCode cover all three fields, not just levelID.
 */
data class Levels(
    val levelID : Int,
    val levelName : String,
    val funEasyLearnLevel : String)
