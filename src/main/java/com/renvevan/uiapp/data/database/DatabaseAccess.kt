/*
 * Gives the app a single shared entry point to two SQLite stores: a content database of levels,
 * topics, subtopics and exercise items reached through openHelper, and a user database of subtopic
 * progress, topic and level completion, tracking, day streak and answer statistics reached through
 * openUserHelper. Callers create the singleton once with initializeInstance and then fetch it with
 * getInstance. Most public methods open a connection, walk a cursor through one of the private
 * positional row mappers into model objects, and then close the cursor and the connection, so no
 * connection stays open between calls. Progress writers record per-subtopic finish flags, roll
 * them up into topic and level finish rows and send analytics events on completion. The statistics
 * readers group the per-day answer rows into the last ten days, weeks or months.
 */
package com.renvevan.uiapp.data.database

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.renvevan.uiapp.constant.Constant
import com.renvevan.uiapp.data.model.english.ChooseWordsModel
import com.renvevan.uiapp.data.model.english.DayStreakModel
import com.renvevan.uiapp.data.model.english.FindImageModel
import com.renvevan.uiapp.data.model.english.Levels
import com.renvevan.uiapp.data.model.english.StaticsDayAnswerModel
import com.renvevan.uiapp.data.model.english.StaticsMonthAnswerModel
import com.renvevan.uiapp.data.model.english.Subtopics
import com.renvevan.uiapp.data.model.english.Topics
import com.renvevan.uiapp.data.model.english.UserChooseWordsModel
import com.renvevan.uiapp.data.model.english.UserTopicsFinish
import com.renvevan.uiapp.data.model.english.Vocabulary
import com.renvevan.uiapp.sevice.firebase.AnalyticsUtils
import com.renvevan.uiapp.utils.GsonUtil
import com.renvevan.uiapp.utils.SharePreferencesManager
import com.renvevan.uiapp.utils.UtilDate
import com.renvevan.uiapp.utils.ext.activeLevelFinish
import com.socks.library.KLog
import java.io.FileOutputStream
import java.io.IOException

/**
 * Each instance holds one connection field per store. openDb and openDbUser overwrite database and
 * databaseUser on every call, and because the two fields are separate, a method that holds the
 * content connection can still call a user-table reader, as getSubTopicsByTopics does with
 * getUserTopicsFinish.
 */
@Suppress("NAME_SHADOWING")
class DatabaseAccess(context: Context) {

    var context: Context? = context
    /**
     * resetDatabase sets this to null on the instance it discards. openDb dereferences it with !!,
     * so content reads on that old instance throw NullPointerException.
     */
    var openHelper: SQLiteOpenHelper? = DatabaseOpenHelper(context)
    var openUserHelper = DatabaseUserHelper(context)
    var dataUserSaveDayFile: SQLiteDatabase? = null
    /**
     * Content connection, written by both openDb and openDatabase and closed by closeDb. It is
     * only valid between a method's open and close calls.
     */
    var database: SQLiteDatabase? = null
    var databaseFile: SQLiteDatabase? = null
    var databaseUser: SQLiteDatabase? = null

    companion object {
        /**
         * Process-wide instance. It stays null until initializeInstance runs, and resetDatabase
         * replaces it wholesale.
         */
        var sInstance: DatabaseAccess? = null

        /**
         * The levels, topics, subtopics, vocabulary, find-image and choose-words tables are read
         * through the content connection. The day streak, tracking, progress, topic-finish,
         * level-finish and statistics tables are read and written through the user connection.
         */
        private var TABLE_NAME_LEVEL = "tblLevels"
        private var TABLE_NAME_TOPICS = "tblTopics"
        private var TABLE_NAME_SUBTOPICS = "tblSubtopics"
        private var TABLE_NAME_VOCABULARY = "tblVocabulary"
        private var TABLE_NAME_FIND_IMAGE = "tblFindImage"
        private var TABLE_NAME_CHOOSE_WORDS = "tblChooseWords"
        private const val TABLE_NAME_FILE = "tblDowloadFile"
        private var TABLE_DAY_STREAK = "tblDayStreak"
        private var TABLE_TRACKING_UNIQUE = "tblTrackingUnique"

        private var TABLE_USER_CHOOSE_WORDS = "tblUserSubtopics"
        private var TABLE_USER_TOPIC_FINISH = "tblUserTopicsFinish"
        private var TABLE_USER_LEVEL_FINISH = "tblUserLevelsFinish"
        private var TABLE_STATICS_DAY_ANSWER = "tblStatisticsDayAnswer"


        /**
         * Only the first call builds the instance, and later calls keep it even if they pass
         * another context. A null context on that first call fails at the !! with
         * NullPointerException.
         */
        @Synchronized
        fun initializeInstance(context: Context?) {
            if (null == sInstance) {
                sInstance = DatabaseAccess(context!!)
            }
        }

        @Synchronized
        fun getInstance(): DatabaseAccess {
            if (null == sInstance) {
                throw IllegalStateException(
                    DatabaseAccess::class.java.simpleName
                            + " is not initialized, call initializeInstance(..) method first."
                )
            }

            return sInstance!!
        }
    }

    /**
     * Replaces the singleton with a fresh instance, with new helpers, built from the given
     * context. The nulling of openHelper and database acts on the current object, not the new one,
     * so any caller still holding this reference must call getInstance again.
     */
    fun resetDatabase(context: Context?) {
        sInstance = null
        openHelper = null
        database = null
        sInstance = DatabaseAccess(context!!)
    }

    /**
     * Close FileDb
     */
    private fun closeFileDb() {
        databaseFile!!.close()
    }

    /**
     * Open the database connection.
     */
    private fun openDb() {
        // Takes the helper's writable database each time, so every content method reopens it after
        // the previous method closed it.
        this.database = this.openHelper!!.writableDatabase
    }

    fun openDatabase() {
        // Opens the named file under the app's database directory directly, not through
        // openHelper. It returns early when the shared database field already holds an open
        // connection, so repeated calls reuse that connection.
        val path = context!!.getDatabasePath("DBVocabulary.sqlite").path
        if (database != null && database!!.isOpen) {
            return
        }
        database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE)
    }

    /**
     * Close the database connection.
     */
    private fun closeDb() {
        this.database!!.close()
    }

    /**
     * Open the database user connection.
     */
    private fun openDbUser() {
        // Same open-per-call pattern as openDb, used for the progress and statistics tables.
        this.databaseUser = this.openUserHelper.writableDatabase
    }

    /**
     * Close the database user connection.
     */
    private fun closeDbUser() {
        this.databaseUser!!.close()
    }

    /**
     * Close the database user save day connection.
     */
    private fun closeDbUserSaveDay() {
        this.dataUserSaveDayFile!!.close()
    }

    /**
     * Streams the bundled asset to a fixed file path in 1024-byte chunks. An IOException from
     * opening, reading or writing propagates to the caller.
     */
    @Throws(IOException::class)
    fun copyDataBase() {
        val myInput = context!!.assets.open("databases/vocabulary.db")
        val outFileName = "/data/data/com.obnelor.learnvocabulary/databases/DBVocabulary"

        val myOutput = FileOutputStream(outFileName)

        val buffer = ByteArray(1024)
        var length = myInput.read(buffer)
        // InputStream.read returns -1 at the end of the stream, which ends the loop. When each
        // read fills the buffer, a 2500-byte asset is written as 1024, 1024 and 452 bytes.
        while ((length) > 0) {
            myOutput.write(buffer, 0, length)
            length = myInput.read(buffer)
        }

        myOutput.flush()
        myOutput.close()
        myInput.close()
    }

    /**
     * Build a topic from the current cursor row.
     */
    @SuppressLint("Range")
    private fun queryTopic(cursor: Cursor): Topics {
        // Columns are read by position, so this mapping depends on the table's column order.
        // levelName and finished start as empty and false, and getTopicsByLevel fills them in.
        return Topics(
            cursor.getInt(0),
            cursor.getString(1),
            cursor.getString(2),
            cursor.getInt(3),
            "",
            false
        )
    }

    @SuppressLint("Range")
    private fun queryVocabulary(cursor: Cursor): Vocabulary {
        // All ten values come from fixed column positions, the first five as Int and the rest as
        // String, in the order the Vocabulary constructor takes them.
        return Vocabulary(
            cursor.getInt(0),
            cursor.getInt(1),
            cursor.getInt(2),
            cursor.getInt(3),
            cursor.getInt(4),
            cursor.getString(5),
            cursor.getString(6),
            cursor.getString(7),
            cursor.getString(8),
            cursor.getString(9)
        )
    }

    @SuppressLint("Range")
    private fun querySubtopics(cursor: Cursor): Subtopics {
        // Only four columns come from the row. The remaining slots start as empty strings, zero
        // and false, and getSubTopicsByTopics fills them from the parent topic and the progress
        // table.
        return Subtopics(
            cursor.getInt(0),
            cursor.getString(1),
            cursor.getInt(2),
            "",
            cursor.getString(3),
            0,
            "",
            false
        )
    }

    @SuppressLint("Range")
    private fun queryDayStreak(cursor: Cursor): DayStreakModel {
        // Reads column 0 as text and column 1 as an Int. checkStartDayStreakofDay reads that same
        // column 1 directly.
        return DayStreakModel(cursor.getString(0), cursor.getInt(1)
        )
    }

    @SuppressLint("Range")
    private fun queryUserTopicsFinish(cursor: Cursor): UserTopicsFinish {
        return UserTopicsFinish(
            cursor.getInt(0),
            cursor.getInt(1)
        )
    }

    @SuppressLint("Range")
    private fun queryStaticsAnswer(cursor: Cursor): StaticsDayAnswerModel {
        // Reads column 0 as a Long and column 1 as an Int. The statistics methods use the
        // resulting day and imageID fields to match buckets and to pick the row to delete.
        return StaticsDayAnswerModel(
            cursor.getLong(0),
            cursor.getInt(1),
        )
    }

    @SuppressLint("Range")
    private fun queryUserChooseWords(cursor: Cursor): UserChooseWordsModel {
        // The four finish flags are stored as text. Kotlin's toBoolean gives true only for "true"
        // in any letter case, so "false" or any other text reads as false, and a null in those
        // columns throws at the !!. Columns 5 to 9 are read as Int.
        return UserChooseWordsModel(
            cursor.getInt(0),
            cursor.getString(1)!!.toBoolean(),
            cursor.getString(2)!!.toBoolean(),
            cursor.getString(3)!!.toBoolean(),
            cursor.getString(4)!!.toBoolean(),
            cursor.getInt(5),
            cursor.getInt(6),
            cursor.getInt(7),
            cursor.getInt(8),
            cursor.getInt(9)
        )
    }

    @SuppressLint("Range")
    private fun queryFindImage(cursor: Cursor): FindImageModel {
        // Maps fifteen positional columns, mixing Int and String. Adding or reordering a column in
        // the table shifts every later field.
        return FindImageModel(
            cursor.getInt(0),
            cursor.getString(1),
            cursor.getInt(2),
            cursor.getString(3),
            cursor.getInt(4),
            cursor.getString(5),
            cursor.getString(6),
            cursor.getInt(7),
            cursor.getString(8),
            cursor.getString(9),
            cursor.getString(10),
            cursor.getString(11),
            cursor.getInt(12),
            cursor.getString(13),
            cursor.getString(14)
        )
    }

    @SuppressLint("Range")
    private fun queryChooseWords(cursor: Cursor): ChooseWordsModel {
        // Uses the same positional scheme as queryFindImage, with fifteen columns in constructor
        // order.
        return ChooseWordsModel(
            cursor.getInt(0),
            cursor.getString(1),
            cursor.getString(2),
            cursor.getInt(3),
            cursor.getString(4),
            cursor.getInt(5),
            cursor.getString(6),
            cursor.getInt(7),
            cursor.getString(8),
            cursor.getString(9),
            cursor.getString(10),
            cursor.getString(11),
            cursor.getString(12),
            cursor.getInt(13),
            cursor.getString(14)
        )
    }

    /**
     * Counts rows of the topics table whose LevelID matches, not rows of the levels table. An
     * unknown level yields 0, because count(*) still returns one row holding 0.
     */
    fun getCountLevelByLevelId(levelID: Int): Int {
        openDb()
        val cursor = database!!.rawQuery(
            "SELECT count(*) from " + TABLE_NAME_TOPICS + "  where LevelID =" + levelID,
            null
        )
        var count = 0
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0)
        }
        cursor.close()
        closeDb()
        return count
    }

    /**
     * Read all levels from the database.
     *
     * @return a List of levels
     */
    fun getLevel(): ArrayList<Levels> {
        // Each row becomes a Levels built from columns 0 to 2. An empty table gives an empty list.
        var list: ArrayList<Levels>
        val cursor: Cursor
        openDb()
        cursor = database!!.rawQuery("select * from $TABLE_NAME_LEVEL", null)
        list = arrayListOf()
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                list.add(Levels(cursor.getInt(0), cursor.getString(1), cursor.getString(2)))
                cursor.moveToNext()
            }
        }
        cursor.close()
        closeDb()
        return list
    }

    /**
     * The id is bound as a query argument. Returns column 1 of the first match, or an empty string
     * when no level has that id.
     */
    fun getLevelName(levelId: String): String {
        val cursor: Cursor
        openDb()
        cursor = database!!.rawQuery(
            "select * from $TABLE_NAME_LEVEL where LevelID=?",
            arrayOf(levelId)
        )
        var levelName = ""
        if (cursor.moveToFirst()) {
            levelName = cursor.getString(1)
        }
        cursor.close()
        closeDb()
        return levelName
    }

    /**
     * Read all topics of a level from the database.
     *
     * @return a List of topics
     */
    fun getTopicsByLevel(id_level: Int, levelName: String): ArrayList<Topics> {
        // Needs both connections open at once. Each topic row triggers a lookup in the user
        // topic-finish table, and any matching row marks that topic finished.
        val list: ArrayList<Topics>
        val cursor: Cursor
        openDb()
        openDbUser()
        cursor = database!!.rawQuery("select * from $TABLE_NAME_TOPICS where LevelID = $id_level", null)
        list = ArrayList()
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val topics = queryTopic(cursor)
                topics.levelName = levelName
                // The inner cursor is closed on every pass, so the loop does not leave one cursor
                // open per topic.
                val cursorUserTopicsFinish = databaseUser!!.rawQuery(
                    "SELECT * from " + TABLE_USER_TOPIC_FINISH + " WHERE TopicID=" + topics.topicID,
                    null
                )
                if (cursorUserTopicsFinish.moveToFirst()) {
                    topics.finished = true
                }
                cursorUserTopicsFinish.close()
                list.add(topics)
                cursor.moveToNext()
            }
        }
        cursor.close()
        closeDbUser()
        closeDb()
        return list
    }

    /**
     * Get all subtopics of a topic from the database.
     * @param topics
     */
    fun getSubTopicsByTopics(topics: Topics): ArrayList<Subtopics> {
        // Filters by both TopicID and LevelID of the given topic. It then copies the topic's level
        // and names onto each subtopic before checking progress.
        val list: ArrayList<Subtopics>
        val cursor: Cursor
        openDb()
        cursor = database!!.rawQuery(
            "select * from $TABLE_NAME_SUBTOPICS where TopicID = " + topics.topicID + " and LevelID=" + topics.levelID,
            null
        )
        list = ArrayList()
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val subtopic = querySubtopics(cursor)
                subtopic.levelID = topics.levelID
                subtopic.levelName = topics.levelName
                subtopic.topicName = topics.topicName
                // Only the subtopic with subtopicID 3 in topic 1 of level 2 has its name replaced,
                // whatever the table stores for it.
                if (subtopic.subtopicID == 3 && subtopic.topicID == 1 && subtopic.levelID == 2) {
                    subtopic.subtopicName = "Describing Objects"
                }
                // Opens and closes the user connection once per subtopic while the content
                // connection stays open. This works because the two connections live in separate
                // fields.
                val userTopicFinish =
                    getUserTopicsFinish(subtopic.subtopicID, subtopic.levelID)
                // A subtopic is checked only when a progress row exists and all four finish flags
                // are true. With no row, or with three of four steps done, it stays unchecked.
                if (userTopicFinish != null) {
                    if (userTopicFinish.vocabularyFinish
                        && userTopicFinish.chooseWordsFinish
                        && userTopicFinish.findImageFinish
                        && userTopicFinish.findWordsFinish
                    ) {
                        subtopic.checked = true
                    }
                }
                list.add(subtopic)
                cursor.moveToNext()
            }
        }
        cursor.close()
        closeDb()
        return list
    }

    /**
     * Read total subtopics by topic id.
     */
    fun getCountSubTopicByTopicId(id_topic: Int): Int {
        // Returns 0 for a topic with no subtopics, since count(*) still yields one row.
        openDb()
        val cursor = database!!.rawQuery(
            "SELECT count(*) from " + TABLE_NAME_SUBTOPICS + "  where TopicID =" + id_topic,
            null
        )
        var count = 0
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0)
        }
        cursor.close()
        closeDb()
        return count
    }

    fun getVocabularyBySubtopic(idSubtopic: Int, levelID: Int): ArrayList<Vocabulary> {
        val cursor: Cursor
        val list = ArrayList<Vocabulary>()
        openDb()
        cursor =
            database!!.rawQuery(
                "SELECT * FROM $TABLE_NAME_VOCABULARY WHERE SubtopicID=" + idSubtopic + " AND LevelID=" + levelID,
                null
            )
        // The result of moveToFirst is ignored here. On an empty cursor it leaves the position
        // past the end, so isAfterLast is true, the loop is skipped and the method returns an
        // empty list.
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            list.add(queryVocabulary(cursor))
            cursor.moveToNext()
        }
        cursor.close()
        closeDb()
        return list
    }

    /**
     * Items are matched on both SubtopicID and LevelID, as the vocabulary and find-image readers
     * do.
     */
    fun getChooseWorksBySubTopicId(idSubtopic: Int, levelID: Int): ArrayList<ChooseWordsModel> {
        val list: ArrayList<ChooseWordsModel>
        openDb()
        val cursor =
            database!!.rawQuery(
                "select * from $TABLE_NAME_CHOOSE_WORDS where SubtopicID = " + idSubtopic + " and LevelID=" + levelID,
                null
            )
        list = ArrayList()
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val chooseWords = queryChooseWords(cursor)
                list.add(chooseWords)
                cursor.moveToNext()
            }
        }
        cursor.close()
        closeDb()
        return list
    }

    /**
     * Read all find-image items of a subtopic and level from the database.
     *
     * @return a List of find-image items
     */
    fun getFindImageBySubTopicId(idSubtopic: Int, levelID: Int): ArrayList<FindImageModel> {
        // Same query shape as getChooseWorksBySubTopicId, with each row mapped through
        // queryFindImage.
        openDb()
        val cursor = database!!.rawQuery(
            "select * from $TABLE_NAME_FIND_IMAGE where SubtopicID = " + idSubtopic + " AND LevelID=" + levelID,
            null
        )
        val list = ArrayList<FindImageModel>()
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val findImage = queryFindImage(cursor)
                list.add(findImage)
                cursor.moveToNext()
            }
        }
        cursor.close()
        closeDb()
        return list
    }

    /**
     * Step vocabularyFinish = 0;
     * Step ChooseWordsFinish = 1;
     * Step FindImageFinish = 2;
     * Step FindWordsFinish = 3;
     */
    fun setUserChooseAnswer(
        context: Context, subtopics: Subtopics, typeWords: Int,
        rightAnswer: Int, isFinishAnswer: Boolean
    ) {
        // The existing row is found by SubtopicID and LevelID, as getUserTopicsFinish reads it.
        openDbUser()
        val cursor = databaseUser!!.rawQuery(
            "SELECT * from $TABLE_USER_CHOOSE_WORDS where SubtopicID = ? AND LevelID = ?",
            arrayOf(subtopics.subtopicID.toString(), subtopics.levelID.toString())
        )
        // Becomes true only when a finished answer for a known step changes the row. While it
        // stays false, the existing row is left untouched.
        var isUpdate = false
        if (cursor.moveToFirst()) {
            val user = queryUserChooseWords(cursor)
            // typeWords picks the step as listed above, and any value outside 0 to 3 changes
            // nothing on an existing row. A call with isFinishAnswer false also changes nothing,
            // so a later failed attempt never clears a finished flag or overwrites the stored
            // right-answer count.
            when (typeWords) {
                0 -> {
                    if (isFinishAnswer) {
                        user.vocabularyFinish = isFinishAnswer
                        user.vocabularyRightAnswer = rightAnswer
                        isUpdate = true
                    }
                }
                1 -> {
                    if (isFinishAnswer) {
                        user.chooseWordsFinish = isFinishAnswer
                        user.chooseWordsRightAnswer = rightAnswer
                        isUpdate = true
                    }
                }
                2 -> {
                    if (isFinishAnswer) {
                        user.findImageFinish = isFinishAnswer
                        user.findImageRightAnswer = rightAnswer
                        isUpdate = true
                    }
                }
                3 -> {
                    if (isFinishAnswer) {
                        user.findWordsFinish = isFinishAnswer
                        user.findWordsRightAnswer = rightAnswer
                        isUpdate = true
                    }
                }
            }

            if (isUpdate) {
                // Fires the two subtopic-complete events whenever an update leaves all four flags
                // true. That includes finishing a step again on a subtopic that is already
                // complete.
                if (user.vocabularyFinish && user.chooseWordsFinish && user.findImageFinish && user.findWordsFinish) {
                    AnalyticsUtils.initAnalyticsEventNoParam(
                        context,
                        "log_Subtopic_" + subtopics.subtopicName + "_complete"
                    )
                    AnalyticsUtils.initAnalyticsEventNoParam(context, "log_Subtopic_complete")
                }
                // The whole row is rewritten from the merged model, so the fields of the other
                // steps keep the values just read.
                val values = ContentValues()
                values.put("SubtopicID", subtopics.subtopicID)
                values.put("TopicID", subtopics.topicID)
                values.put("LevelID", subtopics.levelID)
                values.put("VocabularyFinish", user.vocabularyFinish.toString())
                values.put("ChooseWordsFinish", user.chooseWordsFinish.toString())
                values.put("FindImageFinish", user.findImageFinish.toString())
                values.put("FindWordsFinish", user.findWordsFinish.toString())
                values.put("VocabularyRightAnswer", user.vocabularyRightAnswer)
                values.put("ChooseWordsRightAnswer", user.chooseWordsRightAnswer)
                values.put("FindImageRightAnswer", user.findImageRightAnswer)
                values.put("FindWordsRightAnswer", user.findWordsRightAnswer)
                databaseUser!!.update(
                    TABLE_USER_CHOOSE_WORDS,
                    values,
                    "SubtopicID=? AND LevelID=?",
                    arrayOf(subtopics.subtopicID.toString(), subtopics.levelID.toString())
                )
            }
        } else {
            // With no row yet, one is inserted even for an unfinished attempt, marking only the
            // chosen step and keeping only its right-answer count. Example: typeWords 2,
            // rightAnswer 5 and isFinishAnswer false store FindImageFinish "false" and
            // FindImageRightAnswer 5, with the other flags "false" and counts 0. Since at most one
            // flag can be true here, no completion event fires on insert.
            val values = ContentValues()
            values.put("SubtopicID", subtopics.subtopicID)
            values.put("TopicID", subtopics.topicID)
            values.put("LevelID", subtopics.levelID)
            values.put("VocabularyFinish", (typeWords == 0 && isFinishAnswer).toString())
            values.put("ChooseWordsFinish", (typeWords == 1 && isFinishAnswer).toString())
            values.put("FindImageFinish", (typeWords == 2 && isFinishAnswer).toString())
            values.put("FindWordsFinish", (typeWords == 3 && isFinishAnswer).toString())
            values.put("VocabularyRightAnswer", if (typeWords == 0) rightAnswer else 0)
            values.put("ChooseWordsRightAnswer", if (typeWords == 1) rightAnswer else 0)
            values.put("FindImageRightAnswer", if (typeWords == 2) rightAnswer else 0)
            values.put("FindWordsRightAnswer", if (typeWords == 3) rightAnswer else 0)

            databaseUser!!.insert(TABLE_USER_CHOOSE_WORDS, null, values)
        }
        cursor.close()
        closeDbUser()
    }

    /**
     * Inserts a row with all four steps finished and zero counts, without looking for an existing
     * row. Calling it for a subtopic that already has a row adds a second one, and
     * getUserTopicsFinish then returns whichever row the query yields first.
     */
    fun setUserChooseAnswerTest(item: Subtopics) {
        openDbUser()
        val values = ContentValues()
        values.put("SubtopicID", item.subtopicID)
        values.put("TopicID", item.topicID)
        values.put("LevelID", item.levelID)
        values.put("VocabularyFinish", "true")
        values.put("ChooseWordsFinish", "true")
        values.put("FindImageFinish", "true")
        values.put("FindWordsFinish", "true")
        values.put("VocabularyRightAnswer", 0)
        values.put("ChooseWordsRightAnswer", 0)
        values.put("FindImageRightAnswer", 0)
        values.put("FindWordsRightAnswer", 0)
        databaseUser!!.insert(TABLE_USER_CHOOSE_WORDS, null, values)
        closeDbUser()
    }

    /**
     * Returns the first progress row for the subtopic and level, or null when the user has none
     * yet.
     */
    fun getUserTopicsFinish(subtopicID: Int, levelID: Int): UserChooseWordsModel? {
        val cursor: Cursor
        var user: UserChooseWordsModel? = null
        openDbUser()
        cursor = databaseUser!!.rawQuery(
            "SELECT * from " + TABLE_USER_CHOOSE_WORDS + " WHERE SubtopicID=" + subtopicID + " AND LevelID=" + levelID,
            null
        )
        if (cursor.moveToFirst()) {
            user = queryUserChooseWords(cursor)
            cursor.moveToNext()
        }
        cursor.close()
        closeDbUser()
        return user
    }

    /**
     * Save user topic finish into database.
     */
    fun checkInsertUserTopicsFinish(
        context: Context,
        countSubTopic: Int,
        topics: Topics
    ) {
        val cursor: Cursor
        openDbUser()
        // Counts completed subtopics by TopicID alone. A subtopic counts only when all four of its
        // finish flags are true.
        cursor = databaseUser!!.rawQuery(
            "SELECT * from " + TABLE_USER_CHOOSE_WORDS + " WHERE TopicID=" + topics.topicID,
            null
        )
        var countSubTopicDone = 0
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val user = queryUserChooseWords(cursor)
                if (user.vocabularyFinish && user.chooseWordsFinish && user.findImageFinish && user.findWordsFinish) {
                    countSubTopicDone++
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        val cursorUser = databaseUser!!.rawQuery(
            "SELECT * from " + TABLE_USER_TOPIC_FINISH + " WHERE TopicID=" + topics.topicID,
            null
        )

        // The topic-finish row is inserted at most once, so the topic analytics events fire only
        // on the first completion.
        if (!cursorUser.moveToFirst()) {
            // Example: countSubTopic 4 with four fully finished rows inserts the row, while three
            // finished rows do not. With countSubTopic 0 the test passes even when no subtopic is
            // done.
            if (countSubTopicDone >= countSubTopic) {
                Log.e("insertUserTopicsFinish", "TABLE_USER_TOPIC_FINISH")
                val values = ContentValues()
                values.put("TopicID", topics.topicID)
                values.put("LevelID", topics.levelID)
                databaseUser!!.insert(TABLE_USER_TOPIC_FINISH, null, values)
                AnalyticsUtils.initAnalyticsEventNoParam(
                    context,
                    "log_" + topics.levelName + "_Topic_" + topics.topicName + "_complete"
                )
                AnalyticsUtils.initAnalyticsEventNoParam(context, "log_Topic_complete")
            }
        } else {
            Log.e("insertUserTopicsFinish", "TABLE_USER_TOPIC_FINISH done")
        }
        cursorUser.close()
        closeDbUser()
    }

    /**
     * Inserts the topic-finish row if it is missing, with no completion count and no analytics
     * events.
     */
    fun checkInsertUserTopicsFinish(levelID: Int, topicID: Int) {
        openDbUser()
        val cursorUser = databaseUser!!.rawQuery(
            "SELECT * from " + TABLE_USER_TOPIC_FINISH + " WHERE TopicID=" + topicID,
            null
        )

        if (!cursorUser.moveToFirst()) {
            val values = ContentValues()
            values.put("TopicID", topicID)
            values.put("LevelID", levelID)
            databaseUser!!.insert(TABLE_USER_TOPIC_FINISH, null, values)

        }
        cursorUser.close()
        closeDbUser()
    }

    /**
     * Save user level finish into database.
     */
    fun checkInsertUserLevelFinish(countTopic: Int, levelID: Int) {
        val cursor: Cursor
        var countTopicDone = 0
        var idLevel = 0
        openDbUser()
        // Counts the topic-finish rows of this level, and idLevel ends as column 1 of the last row
        // read. Example: three rows for level 1 and two for level 2, with countTopic 2 and
        // levelID 2, give a count of 2 and idLevel 2, so level 2 is marked.
        cursor = databaseUser!!.rawQuery(
            "SELECT * from $TABLE_USER_TOPIC_FINISH WHERE LevelID=?",
            arrayOf(levelID.toString())
        )
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                countTopicDone++
                idLevel = cursor.getInt(1)
                cursor.moveToNext()
            }
        }
        cursor.close()
        Log.e("checkUserLevelFinish", " $levelID $idLevel $countTopic $countTopicDone")
        // idLevel stays 0 when no row matched, so a level with no finished topics is never marked,
        // even when countTopic is 0. The level-finish row, with LevelsFinish "true", is inserted
        // at most once.
        if (idLevel == levelID && countTopicDone >= countTopic) {
            val cursor = databaseUser!!.rawQuery(
                "SELECT * from " + TABLE_USER_LEVEL_FINISH + " WHERE LevelID=" + levelID,
                null
            )
            if (!cursor.moveToFirst()) {
                Log.e("checkUserLevelFinish", "insert")
                val values = ContentValues()
                values.put("LevelID", levelID)
                values.put("LevelsFinish", "true")
                databaseUser!!.insert(TABLE_USER_LEVEL_FINISH, null, values)
            }
            cursor.close()
        }
        closeDbUser()
    }

    /**
     * Record the topic in the tracking table.
     * @param topicID
     * @return true if the topic was not tracked yet
     */
    fun checkInsertTrackingUniqueByTopicID(topicID: Int): Boolean {
        // Returns true only on the first call for a topic, and that call also records it. Every
        // later call for the same topic returns false.
        var result = false
        openDbUser()
        val cursorUser = databaseUser!!.rawQuery(
            "SELECT * from " + TABLE_TRACKING_UNIQUE + " WHERE TopicID=" + topicID,
            null
        )
        if (!cursorUser.moveToFirst()) {
            result = true
            val values = ContentValues()
            values.put("TopicID", topicID)
            databaseUser!!.insert(TABLE_TRACKING_UNIQUE, null, values)
        }
        cursorUser.close()
        closeDbUser()
        return result
    }

    fun checkInsertStaticsDayAnswer(imageID: Int) {
        // Statistics rows are keyed by the start of the current day, which UtilDate derives from
        // the current date string.
        val timeLongString = UtilDate().getDateNow()
        val startOfDaySDK = UtilDate()
        val timeLongStartOfDay = startOfDaySDK.convertTime(timeLongString!!)
        openDbUser()
        var cursor = databaseUser!!.rawQuery(
            "SELECT * from " + TABLE_STATICS_DAY_ANSWER,
            null
        )
        val list = ArrayList<StaticsDayAnswerModel>()
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                list.add(queryStaticsAnswer(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        // Once the table holds more than 365 - 55 rows, the first row the query returned is
        // deleted before the insert, matching on both ImageID and Day. Example: with 311 rows, one
        // is removed and one is added, so the table stays at 311.
        if (list.size > 365 - 55) {
            Log.e("StaticsDayAnswer", "delete")
            databaseUser!!.delete(
                TABLE_STATICS_DAY_ANSWER,
                "ImageID=? and Day=?",
                arrayOf("${list[0].imageID}", "${list[0].day}")
            )
        }
        cursor = databaseUser!!.rawQuery(
            "SELECT * from " + TABLE_STATICS_DAY_ANSWER + " WHERE Day=" + timeLongStartOfDay + " AND ImageID=" + imageID,
            null
        )

        // An image is recorded at most once per day, so repeat answers on the same day add no
        // rows.
        if (!cursor.moveToFirst()) {
            val values = ContentValues()
            values.put("Day", timeLongStartOfDay)
            values.put("ImageID", imageID)
            databaseUser!!.insert(TABLE_STATICS_DAY_ANSWER, null, values)
        }
        cursor.close()
        closeDbUser()
    }

    /**
     * Builds ten one-day buckets ending today. Each bucket counts the statistics rows whose Day
     * equals its start exactly, which, given the once-per-day insert rule, is the number of
     * distinct images answered that day.
     */
    fun getStaticsAnswer10Day(): ArrayList<StaticsMonthAnswerModel> {
        var cursor: Cursor
        openDbUser()
        val timeLongString = UtilDate().getDateNow()
        val startOfDaySDK = UtilDate()
        val timeLongStartOfDay = startOfDaySDK.convertTime(timeLongString!!)
        cursor = databaseUser!!.rawQuery(
            "select * from $TABLE_STATICS_DAY_ANSWER", null
        )
        val listAnswer = ArrayList<StaticsDayAnswerModel>()
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                listAnswer.add(queryStaticsAnswer(cursor))
                cursor.moveToNext()
            }
        }


        val listResult = ArrayList<StaticsMonthAnswerModel>()
        // Bucket i starts i steps of Constant.IIME_24H before today's start, so i = 0 is today and
        // i = 9 is the earliest.
        for (i in 0..9) {
            listResult.add(
                StaticsMonthAnswerModel(
                    timeLongStartOfDay - i * Constant.IIME_24H,
                    0,
                    0,
                    0,
                    0
                )
            )
        }

        // Each bucket is updated in place through its index in listResult. numberQuestions starts
        // at 0 and gains one for each matching row.
        for (day in listResult) {
            for (answer in listAnswer) {
                if (day.startDay == answer.day) {
                    listResult[listResult.indexOf(day)].numberQuestions = day.numberQuestions + 1
                }
            }
        }
        // Reversed so the list runs from the earliest bucket to today.
        listResult.reverse()
        KLog.json(GsonUtil.toJson(listResult))
        cursor.close()
        closeDbUser()
        return listResult
    }

    /**
     * Builds ten week buckets counted back from the current week. Each bucket counts the
     * statistics rows whose Day falls in its inclusive range.
     */
    fun getStaticsAnswer10Week(): ArrayList<StaticsMonthAnswerModel> {
        var cursor: Cursor
        openDbUser()
        cursor = databaseUser!!.rawQuery(
            "select * from $TABLE_STATICS_DAY_ANSWER", null
        )

        val listAnswer = ArrayList<StaticsDayAnswerModel>()
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                listAnswer.add(queryStaticsAnswer(cursor))
                cursor.moveToNext()
            }
        }
        val timeLongString = UtilDate().getDateNow()
        val startOfDaySDK = UtilDate()
        val timeLongStartOfDay = startOfDaySDK.convertTime(timeLongString!!)
        // getMonDayOfWeek is subtracted from today's start, and the difference is divided by
        // Constant.IIME_24H. The quotient is the step count that places the latest bucket.
        val firstMonDayResult = timeLongStartOfDay - UtilDate().getMonDayOfWeek()
        val countDayToMonday = (firstMonDayResult / Constant.IIME_24H)
        val listResult = ArrayList<StaticsMonthAnswerModel>()
        UtilDate().getTimeMonth(countDayToMonday)!!
        val sinceDayOfCurrentWeek = 6
        for (i in 0..9) {
            // Each bucket starts countDayToMonday + 7 * i steps before today's start and ends six
            // steps later. Buckets are therefore seven steps apart, with i = 0 the latest.
            val startOfWeek = timeLongStartOfDay - (countDayToMonday + 7 * i) * Constant.IIME_24H
            UtilDate().getTimeStamp(startOfWeek)
            val endOfWeek =
                startOfWeek + sinceDayOfCurrentWeek * Constant.IIME_24H
            listResult.add(
                StaticsMonthAnswerModel(
                    startOfWeek,
                    endOfWeek,
                    0,
                    0,
                    0
                )
            )
        }
        // Both bounds are inclusive, and a row is counted in every bucket whose range contains its
        // Day.
        for (time in listAnswer) {
            for (value in listResult) {
                if (time.day >= value.startDay && time.day <= value.endDay) {
                    listResult[listResult.indexOf(value)].numberQuestions =
                        value.numberQuestions + 1
                }
            }
        }
        // Reversed so the oldest week comes first.
        listResult.reverse()
        cursor.close()
        closeDbUser()
        return listResult
    }

    /**
     * Builds ten month buckets ending with the current month. Each bucket counts the statistics
     * rows whose Day falls inside it.
     */
    fun getStaticsAnswer10Month(): ArrayList<StaticsMonthAnswerModel> {
        var cursor: Cursor
        openDbUser()
        cursor = databaseUser!!.rawQuery(
            "select * from $TABLE_STATICS_DAY_ANSWER", null
        )
        val listAnswer = ArrayList<StaticsDayAnswerModel>()
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                listAnswer.add(queryStaticsAnswer(cursor))
                cursor.moveToNext()
            }
        }
        val timeLongString = UtilDate().getDateNow()
        val startOfDaySDK = UtilDate()
        val timeLongStartOfDay = startOfDaySDK.convertTime(timeLongString!!)
        var endOfMonth: Long = 0
        val listResult = ArrayList<StaticsMonthAnswerModel>()
        for (i in 0..9) {
            // The first bucket is anchored on today, and each later one on the endOfMonth left by
            // the previous pass, so the loop walks back one month per iteration.
            val startOfMonth = UtilDate().getFirstDateOfCurrentMonth(if (i == 0) {
                timeLongStartOfDay
            } else {
                endOfMonth
            })
            // This result goes in the slot where the weekly code passes endOfWeek. The counting
            // loop below compares against that slot as the bucket's endDay.
            val noOfDayEndsInAMonth = if (i == 0) {
                UtilDate().getNoOfDayEndsInAMonth(timeLongStartOfDay)
            } else {
                UtilDate().getNoOfDayEndsInAMonth(endOfMonth)
            }
            // last day of the previous month, used for the next iteration
            endOfMonth = startOfMonth - Constant.IIME_24H

            listResult.add(StaticsMonthAnswerModel(startOfMonth, noOfDayEndsInAMonth, 0, 0, 0))
        }
        // Uses the same inclusive range test as the weekly count. The results are then reversed so
        // the oldest month comes first.
        for (time in listAnswer) {
            for (value in listResult) {
                if (time.day >= value.startDay && time.day <= value.endDay) {
                    listResult[listResult.indexOf(value)].numberQuestions =
                        value.numberQuestions + 1
                }
            }
        }
        listResult.reverse()
        cursor.close()
        closeDbUser()
        return listResult
    }

    /**
     * Decides whether a level counts as finished. It returns true when activeLevelFinish() is
     * true, and otherwise when the stored LevelsFinish flag or the isNextLevel preference is true.
     */
    fun checkInsertUserLevelFinish(levelID: Int): Boolean {
        var cursor: Cursor
        openDbUser()
        var check = false
        cursor = databaseUser!!.rawQuery(
            "SELECT * from " + TABLE_USER_LEVEL_FINISH + " WHERE LevelID=" + levelID,
            null
        )
        if (cursor.moveToFirst()) {
            val levels = cursor.getInt(0)
            val levelFinish = cursor.getString(1)
            Log.e("", "$levels $levelFinish ")
            // Column 1 holds the text "true" written by checkInsertUserLevelFinish. A missing row
            // leaves check false.
            check = cursor.getString(1)!!.toBoolean()
        }
        cursor.close()
        closeDbUser()
        return if (activeLevelFinish()) {
            true
        } else {
            val checkNextLevel =
                SharePreferencesManager.getInstance().getValueBool("isNextLevel")
            // Returns true when the preference is set and the stored flag is not. In every other
            // case the stored flag is the result, so the two combine as a logical OR.
            if (checkNextLevel && !check) {
                return checkNextLevel
            }
            check
        }
    }

    /**
     * Returns every day-streak row in query order, with no filtering.
     */
    fun getDayStreakofDay(): ArrayList<DayStreakModel> {
        val list = ArrayList<DayStreakModel>()
        var cursor: Cursor
        openDbUser()
        cursor = databaseUser!!.rawQuery(
            "SELECT * FROM  $TABLE_DAY_STREAK", null
        )
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                list.add(queryDayStreak(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        closeDbUser()
        return list
    }

    /**
     * True when any day-streak row has a nonzero value in column 1. An empty table, or one with
     * only zeros, gives false.
     */
    fun checkStartDayStreakofDay(): Boolean {
        var cursor: Cursor
        openDbUser()
        val listCheck = ArrayList<Int>()
        cursor = databaseUser!!.rawQuery(
            "SELECT * FROM  $TABLE_DAY_STREAK", null
        )
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val value = cursor.getInt(1)
                if (value != 0) {
                    listCheck.add(value)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        closeDbUser()
        return listCheck.size > 0
    }

    /**
     * Writes only the Type column of rows whose DayOfWeek matches. If no row matches, nothing
     * changes and nothing is inserted.
     */
    fun updateDayStreakofDay(dayStreakModel: DayStreakModel) {
        openDbUser()
        val values = ContentValues()
        values.put("Type", dayStreakModel.type)
        databaseUser!!.update(
            TABLE_DAY_STREAK, values, "DayOfWeek=?",
            arrayOf(dayStreakModel.dayOfWeek)
        )
        closeDbUser()
    }
}
