/*
 * Holds one subtopic's progress record for a topic: a finished flag and a right-answer count for
 * each of four exercises, all mutable.
 */
package com.renvevan.uiapp.data.model.english

data class UserChooseWordsModel(
    var subtopicID:Int,
    var vocabularyFinish:Boolean,
    var chooseWordsFinish:Boolean,
    var findImageFinish:Boolean,
    var findWordsFinish:Boolean,
    var vocabularyRightAnswer:Int,
    var chooseWordsRightAnswer:Int,
    var findImageRightAnswer:Int,
    var findWordsRightAnswer:Int,
    var topicID:Int
)
