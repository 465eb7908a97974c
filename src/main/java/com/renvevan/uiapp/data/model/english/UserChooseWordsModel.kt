package com.renvevan.uiapp.data.model.english

/**
 * One finished flag and one right-answer count per exercise type.
 */
data class UserChooseWordsModel(
    var SubtopicID:Int,
    var VocabularyFinish:Boolean,
    var ChooseWordsFinish:Boolean,
    var FindImageFinish:Boolean,
    var FindWordsFinish:Boolean,
    var VocabularyRightAnswer:Int,
    var ChooseWordsRightAnswer:Int,
    var FindImageRightAnswer:Int,
    var FindWordsRightAnswer:Int,
    var TopicID:Int
)
