package com.renvevan.uiapp.data.database

import com.obnelor.vocabulary.AppTest
import com.renvevan.uiapp.data.model.english.DayStreakModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The rules of the app's DatabaseAccess (content database from the assets, progress database from
 * DatabaseUserHelper) that the quiz, result, home, day streak and profile jobs rest on.
 */
class DatabaseAccessTest : AppTest() {
    private val db get() = DatabaseAccess.getInstance()

    private fun userRows(sql: String): List<String> =
        db.openUserHelper.readableDatabase.rawQuery(sql, null).use { c ->
            generateSequence { if (c.moveToNext()) (0 until c.columnCount).joinToString(",") { c.getString(it) } else null }.toList()
        }

    private fun food() = db.getTopicsByLevel(1, "Beginner").first { it.topicName == "Food" }

    @Test
    fun stepFlagsOfASubtopic() {
        val (fruit, drinks) = db.getSubTopicsByTopics(food())
        // First answer of a subtopic inserts its row, even unfinished, with that step's count.
        db.setUserChooseAnswer(app, fruit, 2, 7, false)
        var row = db.getUserTopicsFinish(fruit.subtopicID, 1)!!
        assertEquals(listOf(false, false, false, false), listOf(row.vocabularyFinish, row.chooseWordsFinish, row.findImageFinish, row.findWordsFinish))
        assertEquals(7, row.findImageRightAnswer)
        // On an existing row only a finishing answer of a step 0..3 writes; it overwrites the count.
        db.setUserChooseAnswer(app, fruit, 1, 3, false)
        db.setUserChooseAnswer(app, fruit, 4, 9, true)
        assertEquals(row, db.getUserTopicsFinish(fruit.subtopicID, 1))
        db.setUserChooseAnswer(app, fruit, 1, 4, true)
        db.setUserChooseAnswer(app, fruit, 1, 2, true)
        row = db.getUserTopicsFinish(fruit.subtopicID, 1)!!
        assertTrue(row.chooseWordsFinish)
        assertEquals(listOf(0, 2, 7, 0), listOf(row.vocabularyRightAnswer, row.chooseWordsRightAnswer, row.findImageRightAnswer, row.findWordsRightAnswer))
        assertEquals(1, row.topicID)
        assertNull(db.getUserTopicsFinish(fruit.subtopicID, 2))
        // The subtopic is checked only once all four steps are finished.
        db.setUserChooseAnswer(app, fruit, 0, 10, true)
        db.setUserChooseAnswer(app, fruit, 3, 8, true)
        assertEquals(listOf(false, false), db.getSubTopicsByTopics(food()).map { it.checked })
        db.setUserChooseAnswer(app, fruit, 2, 6, true)
        assertEquals(listOf(true, false), db.getSubTopicsByTopics(food()).map { it.checked })
        assertEquals(drinks.subtopicName, db.getSubTopicsByTopics(food())[1].subtopicName)
        // The same subtopic ID in another level keeps a row of its own.
        db.setUserChooseAnswer(app, fruit.copy(levelID = 2), 1, 5, true)
        assertEquals(5, db.getUserTopicsFinish(fruit.subtopicID, 2)!!.chooseWordsRightAnswer)
        assertEquals(2, db.getUserTopicsFinish(fruit.subtopicID, 1)!!.chooseWordsRightAnswer)
    }

    @Test
    fun levelFinishCountsFinishedTopicsOfItsLevel() {
        // Level finish counts only the finished topics of its own level.
        db.checkInsertUserTopicsFinish(1, 1)
        db.checkInsertUserLevelFinish(2, 1)
        assertEquals(emptyList<String>(), userRows("select * from tblUserLevelsFinish"))
        db.checkInsertUserTopicsFinish(2, 3)
        db.checkInsertUserLevelFinish(2, 1)
        assertEquals(emptyList<String>(), userRows("select * from tblUserLevelsFinish"))
        db.checkInsertUserLevelFinish(2, 2)
        assertEquals(emptyList<String>(), userRows("select * from tblUserLevelsFinish"))
        db.checkInsertUserTopicsFinish(1, 2)
        db.checkInsertUserLevelFinish(2, 1)
        db.checkInsertUserLevelFinish(2, 1)
        assertEquals(listOf("1,true"), userRows("select * from tblUserLevelsFinish"))
        assertEquals(listOf(true, true), db.getTopicsByLevel(1, "Beginner").map { it.finished })
        // With level finishing always active, every level reads as finished.
        assertTrue(db.checkInsertUserLevelFinish(1) && db.checkInsertUserLevelFinish(3))
    }

    @Test
    fun statisticsTableKeepsAtMost311Rows() {
        for (image in 1..311) db.checkInsertStaticsDayAnswer(image)
        assertEquals(311, db.getStaticsAnswer10Day().last().numberQuestions)
        // Over 310 rows, each recording first drops the oldest row.
        db.checkInsertStaticsDayAnswer(500)
        assertEquals(311, db.getStaticsAnswer10Day().last().numberQuestions)
        db.checkInsertStaticsDayAnswer(500)
        assertEquals(310, db.getStaticsAnswer10Day().last().numberQuestions)
        assertEquals(listOf("3", "4"), userRows("select ImageID from tblStatisticsDayAnswer limit 2"))
        assertTrue(userRows("select ImageID from tblStatisticsDayAnswer").contains("500"))
    }

    @Test
    fun dayStreakTypes() {
        val week = listOf("MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY")
        assertEquals(week.map { DayStreakModel(it, 0) }, db.getDayStreakofDay())
        assertFalse(db.checkStartDayStreakofDay())
        db.updateDayStreakofDay(DayStreakModel("WEDNESDAY", 2))
        assertTrue(db.checkStartDayStreakofDay())
        db.updateDayStreakofDay(DayStreakModel("FRIDAY", 1))
        db.updateDayStreakofDay(DayStreakModel("someday", 1))
        assertEquals(listOf(0, 0, 2, 0, 1, 0, 0), db.getDayStreakofDay().map { it.type })
        db.getDayStreakofDay().forEach { it.type = 0; db.updateDayStreakofDay(it) }
        assertFalse(db.checkStartDayStreakofDay())
    }
}
