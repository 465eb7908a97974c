/*
 * Drives one quiz session as a shared singleton: it loads exercise items for the chosen quiz type
 * from the database, asks the listener to show the matching quiz fragment, and keeps progress-bar
 * data and counters. It also decides whether the result screen opens through a full-screen ad.
 * Callers go through initializeInstance or getInstance, which create the instance or rerun
 * initView on the existing one with the new type. A listener must be set before initView for the
 * fragment calls to succeed. playMp3 reads text aloud with TextToSpeech, and onDestroy clears the
 * session's lists and the subtopic held in DataLayer.
 */
package com.renvevan.uiapp.ui.list_quiz

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.util.Log
import com.renvevan.uiapp.custom.progressbar_answer.DataProgressbar
import com.renvevan.uiapp.custom.progressbar_answer.ProgressbarAnswer
import com.renvevan.uiapp.data.DataLayer
import com.renvevan.uiapp.data.database.DatabaseAccess
import com.renvevan.uiapp.data.model.english.ChooseWordsModel
import com.renvevan.uiapp.data.model.english.FindImageModel
import com.renvevan.uiapp.data.model.english.Subtopics
import com.renvevan.uiapp.data.model.english.Vocabulary
import com.renvevan.uiapp.sevice.firebase.AnalyticsUtils
import com.renvevan.uiapp.ui.list_quiz.interface_quiz.ExerciseModelListener
import com.renvevan.uiapp.utils.ext.resetDataProgressbarAnswer
import com.renvevan.uiapp.utils.ext.toJson
import com.renvevan.uiapp.utils.ext.isActivatePurchase
import com.renvevan.uiapp.utils.ext.activeAdsFullScreen
import com.socks.library.KLog
import java.util.Calendar
import java.util.Locale
import java.util.Timer

class ListQuizModel {
    companion object {
        /**
         * The one instance shared by all callers, created lazily under the companion's lock.
         */
        var sInstance: ListQuizModel? = null

        @Synchronized
        fun initializeInstance() {
            if (sInstance == null) {
                sInstance = ListQuizModel()
            }
        }

        @Synchronized
        fun initializeInstance(context: Context, typeViewShow: Int) {
            if (typeViewShow != 0) AnalyticsUtils.setCurrentScreen(context, "PRACTICE")

            if (typeViewShow != 0)
                AnalyticsUtils.initAnalyticsEventNoParam(context, "screen_Practice")

            type = typeViewShow
            if (sInstance == null) sInstance = ListQuizModel(typeViewShow)
            else {
                // An existing instance is reused: its type is replaced and its data and fragment
                // reloaded through initView.
                sInstance!!.typeViewShow = type
                sInstance!!.initView()
            }
        }

        @Synchronized
        fun getInstance(): ListQuizModel {
            // A fresh instance is built with the last stored type, so its constructor also runs
            // initView.
            if (sInstance == null) sInstance = ListQuizModel(type)

            return sInstance!!
        }

        var type: Int = 0
        var pos: Int = 0
        var id: Int = 0
    }

    var quizCurrent = 0
    /**
     * Starts at 1 and rises on each resetAnswer, so after two retries it reads 3.
     */
    var retryCount = 1
    var title = ""
    /**
     * Set when initView succeeds and measured against in checkShowAdsFullScreen.
     */
    var timeStart: Long = 0
    var isShowRatingApp: Boolean = false
    var isShowCommendFragmentFirst: Boolean = false
    var lastAnswer = 0
    var position = 0
    var isOpenQuiz = false
    var isCheckStartQuiz = false
    var typeViewShow = 0
    var isStartQuiz = false
    var dataProgressbarLesson = ArrayList<DataProgressbar>()
    var dataProgressbarMixed = ArrayList<DataProgressbar>()
    var countScreenShowAds = 0
    var idTopicTracking = 0
    var isSendEventScreen = false
    var timerShowBanner: Timer? = null

    var itemsVocabulary = ArrayList<Vocabulary>()
    var itemsChooseWords = ArrayList<ChooseWordsModel>()
    var itemsFindImage = ArrayList<FindImageModel>()
    var subtopics: Subtopics? = null
    var listener: ExerciseModelListener? = null
    var context: Context? = null
    var tagFragment = ""
    var textToSpeech: TextToSpeech? = null
    var audio: AudioManager? = null
    fun setListener1(listener: ExerciseModelListener) {
        this.listener = listener
    }

    /**
     * Leaves typeViewShow at 0 and loads nothing until initView is called.
     */
    constructor()

    constructor(typeViewShow: Int) {
        this.typeViewShow = typeViewShow
        initView()
    }

    /**
     * Resets the open and start flags, reads the current subtopic from DataLayer and loads its
     * items. On an empty quiz it returns early, with no fragment switch and no start time. Any
     * exception, such as a null listener or subtopic, is printed and the remaining steps are
     * skipped.
     */
    fun initView() {
        try {
            Log.e("listQuizModel", " " + typeViewShow)
            isOpenQuiz = false
            isCheckStartQuiz = false
            this.subtopics = DataLayer.getInstance().subtopics
            if (getDataAnswer()) return
            onNextQuiz()

            listener!!.onResumeFragment(subtopics!!.subtopicName)
            val date = Calendar.getInstance()
            timeStart = date.timeInMillis
            DataLayer.getInstance().islistQuizModel = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Loads the items for the current quiz type; returns true and notifies the listener when there are none
    fun getDataAnswer(): Boolean {
        var isEmptyQuiz = false
        // Type 0 loads vocabulary, 1 loads find-image items, and 2 and 3 both load choose-words
        // items. Any other value loads nothing and counts as not empty.
        when (typeViewShow) {
            0 -> {
                itemsVocabulary =
                    DatabaseAccess.getInstance().getVocabularyBySubtopic(subtopics!!.subtopicID, subtopics!!.levelID)
                if (itemsVocabulary.size == 0) {
                    isEmptyQuiz = true
                }
            }
            1 -> {
                itemsFindImage =
                    DatabaseAccess.getInstance().getFindImageBySubTopicId(subtopics!!.subtopicID, subtopics!!.levelID)
                if (itemsFindImage.size == 0) {
                    isEmptyQuiz = true
                }
            }
            2 -> {
                itemsChooseWords =
                    DatabaseAccess.getInstance()
                        .getChooseWorksBySubTopicId(subtopics!!.subtopicID, subtopics!!.levelID)
                if (itemsChooseWords.size == 0) {
                    isEmptyQuiz = true
                }
                KLog.json(toJson(itemsChooseWords))
            }
            3 -> {
                itemsChooseWords =
                    DatabaseAccess.getInstance()
                        .getChooseWorksBySubTopicId(subtopics!!.subtopicID, subtopics!!.levelID)
                if (itemsChooseWords.size == 0) {
                    isEmptyQuiz = true
                }
            }
        }
        if (isEmptyQuiz) {
            // The flag passed is true only for the vocabulary type.
            listener!!.onShowEmptyQuiz(typeViewShow == 0)
            return true
        }
        return false
    }

    fun answerSelect(context: Context) {
        AnalyticsUtils.initAnalyticsEventNoParam(context, "btn_Answer_Select")
    }

    /**
     * Clears progress data and flags before leaving the quiz. Purchasers go straight to the result
     * screen without the ad check, so their ad counter never advances.
     */
    fun onResultFragment() {
        try {
            isStartQuiz = false
            dataProgressbarLesson.clear()
            dataProgressbarMixed.clear()

            isOpenQuiz = false
            isCheckStartQuiz = false
            resetDataProgressbarAnswer()
            if (isActivatePurchase()) {
                listener!!.onRemoverFragment(tagFragment)
                listener!!.onSwitchFragmentNoAnimation(ResultFragment(), "ResultFragment", true)
                return
            }
            val check = checkShowAdsFullScreen()
            if (check) {
                // On the ad path the result fragment is handed to the listener to show after the
                // ad, and tagFragment is not removed here.
                listener?.onShowInterAdsExerciseModel(ResultFragment(), "ResultFragment", true)
            } else {
                listener!!.onRemoverFragment(tagFragment)
                listener!!.onSwitchFragmentNoAnimation(ResultFragment(), "ResultFragment", true)
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    fun checkShowAdsFullScreen():Boolean{
        countScreenShowAds ++
        val check = if (countScreenShowAds != 0 && countScreenShowAds %5 == 0) true else false
        val date = Calendar.getInstance()
        val elapsed = date.timeInMillis - timeStart
        // 120000 ms is two minutes since timeStart was last set by initView.
        val time = elapsed >= 120000//2 minute
        var isStreakDays = DataLayer.getInstance().isStreakDay
        // Any single condition shows the ad. For example, count 3, 90 seconds elapsed, a streak
        // day and activeAdsFullScreen false give false.
        return activeAdsFullScreen()||check || time || !isStreakDays

    }
    private fun onNextQuiz() {
        // Type 1 opens QuizChooseWordFragment and type 2 opens QuizFindImageFragment under the tag
        // QuizFindImageForWordsFragment. Other values switch nothing.
        when (typeViewShow) {
            0 -> listener!!.onSwitchFragment(QuizVocabularyFragment(), "QuizVocabularyFragment", true)
            1 -> listener!!.onSwitchFragment(QuizChooseWordFragment(), "QuizChooseWordFragment", true)
            2 -> listener!!.onSwitchFragment(QuizFindImageFragment(), "QuizFindImageForWordsFragment", true)
            3 -> listener!!.onSwitchFragment(QuizWriteWordsFragment(), "QuizWriteWordsFragment", true)
        }
    }

    /**
     * Takes both lists from the progress bar into this model, then hands them back with the
     * current position.
     */
    fun setProgressQuiz(pos: Int, progressbarAnswer: ProgressbarAnswer) {
        try {
            dataProgressbarLesson = progressbarAnswer.item
            dataProgressbarMixed = progressbarAnswer.itemMixed
            progressbarAnswer.setData(dataProgressbarLesson, dataProgressbarMixed, pos)
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace();
        }

    }

    /**
     * Restarts the same quiz type with the items already loaded, counting one more retry.
     */
    fun resetAnswer() {
        isShowCommendFragmentFirst = false
        quizCurrent = 0
        retryCount++
        isShowRatingApp = false
        lastAnswer = 0
        onNextQuiz()
    }


    fun playMp3(context: Context, data: String) {
        try {
            audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager


            // The previous engine is shut down before a new one is created, so this model holds
            // one engine at a time.
            textToSpeech?.shutdown()
            // Speech starts only inside the init callback, after the Google TTS engine reports its
            // status.
            textToSpeech = TextToSpeech(context, TextToSpeech.OnInitListener { status ->
                if (status == TextToSpeech.SUCCESS) {
                    // German is requested. If its data is missing or unsupported, the text is not
                    // spoken.
                    val result = textToSpeech!!.setLanguage(Locale.GERMANY)
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "The Language is not supported!")
                    } else {
                        Log.i("TTS", "Language Supported.")
                        // The music stream's current volume index is passed as a float under the
                        // "volume" parameter.
                        val volumeLevelFloat = audio!!.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat()
                        val params = Bundle()
                        params.putFloat("volume", volumeLevelFloat)
                        // QUEUE_FLUSH drops anything still queued on this engine before speaking.
                        textToSpeech!!.speak(data, TextToSpeech.QUEUE_FLUSH, params, null)
                    }
                    Log.i("TTS", "Initialization success.")
                } else
                    Log.e("textToSpeech", "TTS Initialization failed!")
            }, "com.google.android.tts")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun shutdownMp3() {
        // Does nothing when no engine has been created.
        textToSpeech?.run {
            stop()
            shutdown()
        }
    }

    /**
     * Cancels the banner timer and empties item and progress lists, while retryCount,
     * countScreenShowAds and timeStart keep their values. Exceptions are ignored.
     */
    fun onDestroy() {
        try {
            isSendEventScreen = false
            timerShowBanner?.cancel()
            itemsVocabulary .clear()
            itemsChooseWords.clear()
            itemsFindImage.clear()
            dataProgressbarLesson.clear()
            dataProgressbarMixed.clear()
            lastAnswer = 0

            isOpenQuiz = false
            isCheckStartQuiz = false
            // initView reads the subtopic from DataLayer, so a new one must be stored there before
            // the next session starts.
            DataLayer.getInstance().subtopics = null
        } catch (e: java.lang.Exception) {
        }

    }

}
