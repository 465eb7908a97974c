/*
 * SQLiteOpenHelper runs onCreate only when the database file does not exist yet. It creates every
 * table there and seeds tblDayStreak with one row per weekday, each with Type 0. Because onUpgrade
 * is empty, changes to these statements reach only databases created afresh.
 */
package com.renvevan.uiapp.data.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The learner's progress database. Columns are in the order DatabaseAccess reads them by
 * position; the finish flags are the text "true"/"false".
 */
class DatabaseUserHelper(
    context: Context
) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE tblUserSubtopics (" +
                    "SubtopicID INTEGER, " +
                    "VocabularyFinish TEXT, " +
                    "ChooseWordsFinish TEXT, " +
                    "FindImageFinish TEXT, " +
                    "FindWordsFinish TEXT, " +
                    "VocabularyRightAnswer INTEGER, " +
                    "ChooseWordsRightAnswer INTEGER, " +
                    "FindImageRightAnswer INTEGER, " +
                    "FindWordsRightAnswer INTEGER, " +
                    "TopicID INTEGER, " +
                    "LevelID INTEGER)"
        )
        db.execSQL("CREATE TABLE tblUserTopicsFinish (TopicID INTEGER, LevelID INTEGER)")
        db.execSQL("CREATE TABLE tblUserLevelsFinish (LevelID INTEGER, LevelsFinish TEXT)")
        db.execSQL("CREATE TABLE tblStatisticsDayAnswer (Day INTEGER, ImageID INTEGER)")
        db.execSQL("CREATE TABLE tblTrackingUnique (TopicID INTEGER)")
        db.execSQL("CREATE TABLE tblDayStreak (DayOfWeek TEXT, Type INTEGER)")
        // DayStreakFragment only updates these seven rows and reads them by index 0 (Monday) to 6.
        for (day in DAYS_OF_WEEK) {
            // Bound as arguments, one row per day in array order.
            db.execSQL("INSERT INTO tblDayStreak (DayOfWeek, Type) VALUES (?, ?)", arrayOf<Any>(day, 0))
        }
    }

    /**
     * Empty, so a raised DATABASE_VERSION would open the existing file with its old tables
     * unchanged.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        private const val DATABASE_NAME = "user_vocabulary.sqlite"
        /**
         * Raising this makes devices that already have the file run onUpgrade, not onCreate.
         */
        private const val DATABASE_VERSION = 1
        private val DAYS_OF_WEEK = arrayOf(
            "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY"
        )
    }
}
