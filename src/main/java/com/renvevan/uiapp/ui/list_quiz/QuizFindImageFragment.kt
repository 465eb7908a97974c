/*
 * Runs a multiple-choice quiz in which an image is shown with four text answers, reading its
 * questions from the shared ListQuizModel singleton. onCreate fetches the model, and onViewCreated
 * builds the answer list and progress bar, shows the question at pos and attaches the button
 * listeners. The adapter reports each pick through onSelectAnswer, which unlocks the next button
 * and counts correct answers. Each click on the next button moves pos forward until every question
 * is done, then hands off to the model's onResultFragment.
 */
package com.renvevan.uiapp.ui.list_quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvevan.uiapp.R
import com.renvevan.uiapp.custom.progressbar_answer.ProgressbarAnswer
import com.renvevan.uiapp.data.model.english.ChooseWordsModel
import com.renvevan.uiapp.ui.list_quiz.adapter.AnswerWordAdapter
import com.renvevan.uiapp.utils.ImageUtils
import com.renvevan.uiapp.utils.ext.activeBtnNext
import com.renvevan.uiapp.utils.ext.mediaPlayerAnswer
import com.renvevan.uiapp.utils.ext.textColorApp

class QuizFindImageFragment : Fragment(), AnswerWordAdapter.AnswerWordAdapterListioner {

    /**
     * Set in onCreate; every later use dereferences it with !!, so it must be assigned before the
     * view is built.
     */
    var listQuizModel: ListQuizModel? = null
    var itemQuiz: ChooseWordsModel? = null
    /**
     * Index of the current question in itemsChooseWords; it starts at 0, only the next button's
     * click increments it, and reaching the list size ends the quiz.
     */
    var pos: Int = 0;

    var answerWordAdapter: AnswerWordAdapter? = null
    var btn_type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listQuizModel = ListQuizModel.getInstance()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quiz_find_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // Created before onNextQuizChooseWords runs, because that method loads answers through
            // a safe call and would load nothing if the adapter were still null.
            answerWordAdapter = AnswerWordAdapter(context!!, this)
            requireView().findViewById<RecyclerView>(R.id.rvAnswer).layoutManager =
                LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.rvAnswer).adapter = answerWordAdapter

            // One progress slot per question, so ten questions give ten slots, later marked by
            // setPosAnswer.
            requireView().findViewById<ProgressbarAnswer>(R.id.progressbarAnswer)
                .setView(listQuizModel!!.itemsChooseWords.size)

            onNextQuizChooseWords()
            initButton()
        } catch (e: Exception) {
            // Any failure here, such as a null model or an empty question list, is only printed,
            // leaving the screen partly built.
            e.printStackTrace()
        }
    }

    // Return Answer
    override fun onSelectAnswer(isSuccess: Boolean) {
        try {
            // The next button stays disabled from each question reset until an answer is picked
            // here.
            requireView().findViewById<TextView>(R.id.btnNext).isEnabled = true
            requireView().findViewById<TextView>(R.id.btnNext)
                .setBackgroundResource(R.drawable.selector_turquoise_rd500)
            requireView().findViewById<ProgressbarAnswer>(R.id.progressbarAnswer)
                .setPosAnswer(pos, isSuccess)
            // With this setting "on", the button is hidden at each reset and only shown after an
            // answer.
            if (activeBtnNext() == "on") {
                requireView().findViewById<TextView>(R.id.btnNext).visibility = View.VISIBLE
            }
            requireContext().mediaPlayerAnswer(isSuccess)

            // lastAnswer counts correct picks across the whole quiz in the shared model.
            if (isSuccess) listQuizModel!!.lastAnswer++
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onNextQuizChooseWords() {
        // Throws if pos is outside the list; onViewCreated and the next click catch this and print
        // it.
        itemQuiz = listQuizModel!!.itemsChooseWords[pos]

        // Update Progress Quiz
        if (pos > 0) listQuizModel!!.setProgressQuiz(
            pos,
            requireView().findViewById(R.id.progressbarAnswer)
        )
        // Relabels the button on the last question, so with five questions it reads FINISH when
        // pos is 4.
        if (pos == listQuizModel!!.itemsChooseWords.size - 1) requireView().findViewById<TextView>(R.id.btnNext).text =
            "FINISH"

        // Reset button
        if (activeBtnNext() == "on") requireView().findViewById<TextView>(R.id.btnNext).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.btnNext)
            .setBackgroundResource(R.drawable.shape_brown_rd500)
        requireView().findViewById<TextView>(R.id.btnNext).isEnabled = false

        // Reset Quiz. Hide and show
        requireView().findViewById<LinearLayout>(R.id.viewAnswer).visibility = View.GONE
        // Hiding, scheduling the layout animation, then showing again makes the answer block
        // replay its animation for each question.
        requireView().findViewById<LinearLayout>(R.id.viewAnswer).scheduleLayoutAnimation()
        requireView().findViewById<LinearLayout>(R.id.viewAnswer).visibility = View.VISIBLE

        // Set data quiz
        ImageUtils().setImage(context!!, requireView().findViewById<ImageView>(R.id.imageAnswer), itemQuiz!!.image)
        // The model's answer is 1-based while the adapter takes a 0-based index, so answer 3 marks
        // index 2, which is answer_3.
        answerWordAdapter?.loadData(convertQuiz(itemQuiz!!), itemQuiz!!.answer - 1)
        requireView().findViewById<TextView>(R.id.tvQuiz).setTextColor(textColorApp())
    }

    /**
     * The order of the four answers must match the 1-based answer number, since the adapter's
     * correct index is derived from it.
     */
    private fun convertQuiz(itemQuiz: ChooseWordsModel): ArrayList<String> {
        val arrAnswer = arrayListOf<String>()
        arrAnswer.add(itemQuiz.answer_1)
        arrAnswer.add(itemQuiz.answer_2)
        arrAnswer.add(itemQuiz.answer_3)
        arrAnswer.add(itemQuiz.answer_4)
        return arrAnswer
    }

    fun initButton() {
        requireView().findViewById<ImageView>(R.id.btnSendFeedBack)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Sends the current question's fields as a JSON-like text body through the
                    // model's listener, which must be set or this throws.
                    listQuizModel!!.listener!!.onSendFeedbackListener(
                        "[ERROR]",
                        " {\n" +
                                "        \"English\": \"${itemQuiz!!.english}\",\n" +
                                "        \"German\": \"${itemQuiz!!.german}\",\n" +
                                "        \"Answer_1\": \"${itemQuiz!!.answer_1}\",\n" +
                                "        \"Answer_2\": \"${itemQuiz!!.answer_2}\",\n" +
                                "        \"Answer_3\": \"${itemQuiz!!.answer_3}\",\n" +
                                "        \"Answer_4\": \"${itemQuiz!!.answer_4}\"" +
                                "    }",
                        "explanation"
                    )
                }
            })

        requireView().findViewById<TextView>(R.id.btnNext)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Disabled at once so a second quick tap cannot record the answer twice or
                    // skip a question.
                    requireView().findViewById<TextView>(R.id.btnNext).isEnabled = false
                    try {
                        listQuizModel!!.answerSelect(requireContext())

                        // Incremented before the check, so with five questions the fifth click
                        // makes pos 5, opens the results and returns without loading another
                        // question.
                        pos++
                        if (pos == listQuizModel!!.itemsChooseWords.size) {
                            listQuizModel!!.onResultFragment()
                            return
                        } else {
                            onNextQuizChooseWords()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        // Set to 1 once both click listeners are attached.
        btn_type = 1
    }

}
