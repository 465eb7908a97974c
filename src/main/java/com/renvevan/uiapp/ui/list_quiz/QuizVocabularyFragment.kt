/*
 * Steps through the vocabulary items held by the shared ListQuizModel singleton, one word at a
 * time, showing its image and its English and German text and playing the German audio. The index
 * pos selects the current word; the next and previous buttons and the end of the countdown change
 * pos and then call onNextQuizVocabulary to redraw. When pos reaches the list size, onDestroy is
 * called to pause the timer and shut down audio, and onResultFragment is then called. The play
 * button flips isPlayAnswer, and playAnswer then starts or pauses a SimpleCountDownTimer that
 * fills progressBarQuiz and moves to the next word when it finishes.
 */
package com.renvevan.uiapp.ui.list_quiz

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.renvevan.uiapp.R
import com.renvevan.uiapp.custom.SimpleCountDownTimer
import com.renvevan.uiapp.data.database.DatabaseAccess
import com.renvevan.uiapp.data.model.english.Vocabulary
import com.renvevan.uiapp.sevice.firebase.AnalyticsUtils
import com.renvevan.uiapp.utils.ImageUtils
import kotlinx.android.synthetic.main.fragment_quiz_vocabulary.view.*

class QuizVocabularyFragment : Fragment() {
    // Index into itemsVocabulary of the word on screen; a value equal to the list size means the
    // quiz is over.
    var pos : Int = 0
    // Every handler dereferences this with !!, so it must be set in onCreate before any view code
    // runs.
    var listQuizModel: ListQuizModel? = null
    // Set only by onNextQuizVocabulary, so the feedback button and spinner read the word last
    // shown, and it is null before the first redraw.
    var itemQuiz: Vocabulary? = null
    var simpleCountDownTimer: SimpleCountDownTimer? = null
    // When true, auto-advance is off: the play icon is shown and the timer is paused. It starts
    // true, so the quiz only moves on when a button is pressed.
    var isPlayAnswer = true
    // End value of each countdown, set back to 10 for every new word.
    var valueTimer : Int = 10
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listQuizModel = ListQuizModel.getInstance()
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quiz_vocabulary, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If analytics or view setup throws, the error is only printed and the buttons may be left
        // without listeners.
        try {
            AnalyticsUtils.setCurrentScreen(requireContext(), "LEARN_VOCAB")
            AnalyticsUtils.initAnalyticsEventNoParam(requireContext(), "screen_LearnVocab")
            intiView()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun intiView() {
        requireView().progressbarAnswer.setView(listQuizModel!!.itemsVocabulary.size)

        // Builds JSON-like text from the current word, with ImageID left unquoted because it is
        // written as a number.
        requireView().btnSendFeedBack.setOnClickListener(View.OnClickListener {
            listQuizModel!!.listener!!.onSendFeedbackListener(
                "[ERROR]",
                " {\n" +
                        "        \"English\": \"${itemQuiz!!.english}\",\n" +
                        "        \"German\": \"${itemQuiz!!.german}\",\n" +
                        "        \"ImageID\": ${itemQuiz!!.imageID},\n" +
                        "        \"ImageName\": \"${itemQuiz!!.imageName}\"    }",
                "explanation"
            )
        })

        requireView().btnNextQ.setOnClickListener(View.OnClickListener {
            AnalyticsUtils.initAnalyticsEventNoParam(requireContext(), "btn_LearnVocab_Next")
            // With 5 words and pos 4, the increment gives 5 >= 5, so the result screen opens
            // instead of a redraw.
            pos++
            if(pos >= listQuizModel!!.itemsVocabulary.size){
                // onDestroy is called directly here so the timer and audio stop before the result
                // fragment is shown.
                this.onDestroy()
                listQuizModel!!.onResultFragment()
                return@OnClickListener
            }
            loadLayoutAnimation(R.anim.layout_animation_slide_right)
            onNextQuizVocabulary()
        })

        requireView().btnPreviousQ.setOnClickListener(View.OnClickListener {
            // Going from pos 1 to 0 hides the previous button, because there is no earlier word.
            pos--
            if(pos <= 0){
                requireView().btnPreviousQ.visibility = View.GONE
            }
            // Receives the index of the word being left; for example, going from 3 to 2 passes 3.
            requireView().progressbarAnswer.setPosAnswerReverd(pos + 1)

            loadLayoutAnimation(R.anim.layout_animation_slide_left)
            AnalyticsUtils.initAnalyticsEventNoParam(requireContext(), "btn_LearnVocab_Previous")
            if(pos >= listQuizModel!!.itemsVocabulary.size){
                this.onDestroy()
                listQuizModel!!.onResultFragment()
                return@OnClickListener
            }
            onNextQuizVocabulary()
        })
        // The flag is flipped before playAnswer, so the first press sets it false and starts the
        // timer.
        requireView().btnPlayAnswer.setOnClickListener(View.OnClickListener {
            AnalyticsUtils.initAnalyticsEventNoParam(requireContext(), if(isPlayAnswer) "btn_LearnVocab_Slide_On" else "btn_LearnVocab_Slide_Off")
            isPlayAnswer = !isPlayAnswer

            playAnswer()
        })
        onNextQuizVocabulary()
    }

    // Only sets the controller; the animation plays when onNextQuizVocabulary calls
    // scheduleLayoutAnimation for pos other than 0.
    private fun loadLayoutAnimation(idlayout : Int){
        val controller  =  AnimationUtils.loadLayoutAnimation(requireContext(), idlayout);
        requireView().viewPaintImage.setLayoutAnimation(controller);
    }

    // Order matters here: itemQuiz is set before the audio and the statistics call use it, and
    // valueTimer and the progress are reset before playAnswer builds a new timer. The pronounce
    // listener is rebound on each redraw and reads itemQuiz when clicked.
    private fun onNextQuizVocabulary() {
        try {
            // Runs the view updates on the main thread for every caller, including the timer's
            // finish callback.
            requireActivity().runOnUiThread(Runnable {
                requireView().progressbarAnswer?.setPosAnswer(pos, true)
                if(pos > 0){
                    requireView().btnPreviousQ?.visibility = View.VISIBLE
                    listQuizModel!!.setProgressQuiz(pos, requireView().progressbarAnswer)
                }else{
                    requireView().btnPreviousQ?.visibility = View.GONE
                }

                itemQuiz = listQuizModel!!.itemsVocabulary.get(pos)

                listQuizModel!!.playMp3(requireContext(), itemQuiz!!.german)

                // Records a daily statistic by imageID each time a word is shown, including when
                // it is revisited through the previous button.
                DatabaseAccess.getInstance().checkInsertStaticsDayAnswer(itemQuiz!!.imageID)

                // Hide and show again so the slide animation replays for the new item
                if(pos != 0){
                    requireView().viewPaintImage.visibility = View.GONE
                    requireView().viewPaintImage.scheduleLayoutAnimation()
                    requireView().viewPaintImage.visibility = View.VISIBLE
                }

                ImageUtils().setImage(context!!, requireView().imageAnswer, itemQuiz!!.imageName)
                requireView().tvEnglishContent.text = itemQuiz!!.english
                requireView().tvGermanContent.text = itemQuiz!!.german
                valueTimer = 10
                requireView().progressBarQuiz.progress = 0

                playAnswer()

                requireView().btnPlayMp3.setOnClickListener(View.OnClickListener {
                    AnalyticsUtils.initAnalyticsEventNoParam(requireContext(), "btn_LearnVocab_Pronounce")
                    listQuizModel!!.playMp3(requireContext(), itemQuiz!!.german)
                })
            });
        } catch (e: java.lang.Exception) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    // Any existing timer is paused, then a new one counting from 0 to valueTimer in steps of 1 is
    // created and started. isRunning only affects whether the old timer is paused.
    private fun setTimerRun(isRunning: Boolean) {
        try {
            if (simpleCountDownTimer != null || !isRunning) simpleCountDownTimer!!.pause()
            simpleCountDownTimer = SimpleCountDownTimer(0, valueTimer, 1, object : SimpleCountDownTimer.OnCountDownListener{
                override fun onCountDownActive(time: String) {
                    if(null != requireView().progressBarQuiz){
                        // Each tick adds one to the bar, which onNextQuizVocabulary resets to 0
                        // for every new word.
                        requireView().progressBarQuiz.progress = requireView().progressBarQuiz.progress+1
                    }
                }

                // Auto-advance to the next word when the countdown ends
                override fun onCountDownFinished() {
                    // Uses the same end-of-list check as the next button, so an unattended quiz
                    // reaches the result screen by itself.
                    pos++
                    if(pos >= listQuizModel!!.itemsVocabulary.size){
                        this@QuizVocabularyFragment.onDestroy()
                        listQuizModel!!.onResultFragment()
                        return
                    }
                   onNextQuizVocabulary()
                }
            })
            simpleCountDownTimer!!.start(false)
        }catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    // Offers two choices: position 0 writes the English word into tvEnglishContent, and any other
    // position writes the German word into it. performClick opens the dropdown straight away.
    private fun initSpinner(){
        val list: MutableList<String> = ArrayList()
        list.add("English")
        list.add("German")
        val adapter: ArrayAdapter<String> = ArrayAdapter(
            context!!,
            R.layout.view_spinner_percent, list
        )
        adapter.setDropDownViewResource(R.layout.view_dropdow_spinner)
        requireView().snLanguage.setAdapter(adapter)
        requireView().snLanguage.performClick()
        requireView().snLanguage.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                Log.e("onItemSelected", position.toString())
                if(position == 0){
                    requireView().tvEnglishContent.text = itemQuiz!!.english
                }else{
                    requireView().tvEnglishContent.text = itemQuiz!!.german
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                Log.e("onNothingSelected", parent.toString())
            }

        }
    }

    // The icon shows the action the next press will take: when auto-advance is on, a pause icon is
    // shown and the timer runs; otherwise a play icon is shown and the timer is paused.
    internal fun playAnswer() {
        if (!isPlayAnswer) {
            requireView().btnPlayAnswer.setImageDrawable(
                ContextCompat.getDrawable(
                    context!!,
                    R.drawable.ic_pause
                )
            )
            setTimerRun(true)
        } else {
            requireView().btnPlayAnswer.setImageDrawable(
                ContextCompat.getDrawable(
                    context!!,
                    R.drawable.ic_play
                )
            )
            simpleCountDownTimer?.pause()
        }
    }


    // Also called directly from the end-of-list paths, and any error while stopping is only
    // printed.
    override fun onDestroy() {
        super.onDestroy()
        try {
            simpleCountDownTimer?.pause()
            listQuizModel!!.shutdownMp3()
        }catch (ex: java.lang.Exception){
            ex.printStackTrace()
        }

    }
}
