/*
 * Runs a quiz where each item's German text is shown and played as audio, and the user picks one
 * of four image answers. onViewCreated takes the shared ListQuizModel singleton, sets up a
 * two-column answer grid and the progress bar, then shows the first item. The adapter reports each
 * pick to onSelectAnswer, which unlocks the next button, marks the progress bar and counts correct
 * answers in the model. Pressing next records the answer, moves pos forward, and either loads the
 * next item or opens the model's result screen.
 */
package com.renvevan.uiapp.ui.list_quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.model.english.FindImageModel
import com.renvevan.uiapp.ui.list_quiz.adapter.AnswerImageAdapter
import com.renvevan.uiapp.utils.UtilString
import com.renvevan.uiapp.utils.ext.mediaPlayerAnswer
import com.renvevan.uiapp.utils.ext.activeBtnNext
import com.renvevan.uiapp.utils.ext.activeTextHtmlKey
import com.renvevan.uiapp.utils.ext.textColorApp
import kotlinx.android.synthetic.main.fragment_quiz_choose_word.*

class QuizChooseWordFragment : Fragment(), AnswerImageAdapter.AnswerImageAdapterListioner {

    var answerImageAdapter: AnswerImageAdapter? = null
    var listQuizModel : ListQuizModel?=null
    // Index into itemsFindImage of the item on screen; it equals the list size only after the last
    // next press.
    var pos: Int = 0
    var btn_type : Int =0
    var itemQuiz : FindImageModel?= null

    override fun onSelectAnswer(isSuccess: Boolean) {
        try {
            btnNext.isEnabled = true
            btnNext.setBackgroundResource(R.drawable.selector_turquoise_rd500)
            if (activeBtnNext()== "on")
                btnNext.visibility = View.VISIBLE
            // The mark goes into the slot for the current pos, so pos must not move before an
            // answer is picked.
            progressbarAnswer!!.setPosAnswer(pos, isSuccess )
            if (isSuccess)
            // lastAnswer in the shared model is increased only for correct picks, giving the score
            // the result screen can read.
            listQuizModel!!.lastAnswer ++

            requireContext().mediaPlayerAnswer(isSuccess)
        } catch (e: Exception) {
            e.printStackTrace() }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quiz_choose_word, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listQuizModel = ListQuizModel.getInstance()
        try {
            // Passing this fragment as listener routes every pick back to onSelectAnswer.
            answerImageAdapter = AnswerImageAdapter(context!!, this)
            rvAnswer.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            rvAnswer.adapter = answerImageAdapter
            // The bar gets one slot per quiz item, e.g. 10 items give 10 slots.
            progressbarAnswer!!.setView(listQuizModel!!.itemsFindImage.size)
            onNextQuizChooseImage()
            initButton()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initButton(){

        btnSendFeedBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The report holds the fields of itemQuiz, the item currently shown, because
                // onNextQuizChooseImage sets itemQuiz.
                listQuizModel!!.listener!!.onSendFeedbackListener("[ERROR]"," {\n" +
                            "        \"English\": \"${ itemQuiz!!.english}\",\n" +
                            "        \"German\": \"${itemQuiz!!.german}\",\n" +
                            "        \"Answer_1\": \"${itemQuiz!!.answer_1}\",\n" +
                            "        \"Answer_2\": \"${itemQuiz!!.answer_2}\",\n" +
                            "        \"Answer_3\": \"${itemQuiz!!.answer_3}\",\n" +
                            "        \"Answer_4\": \"${itemQuiz!!.answer_4}\"" +
                            "    }","explanation")
            }
            })
        btnNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {


                listQuizModel!!.answerSelect(requireContext())
                // Stays disabled until onSelectAnswer runs again, so each item takes one answer.
                btnNext.isEnabled = false

                // With 5 items, the fifth press makes pos 5, which equals the size, so the result
                // screen opens instead of another item.
                pos ++
                if (pos== listQuizModel!!.itemsFindImage.size)
                    listQuizModel!!.onResultFragment()
                else
                    onNextQuizChooseImage()
            }
        })
        btn_type =1
    }


    private fun onNextQuizChooseImage() {
        if (pos == listQuizModel!!.itemsFindImage.size)
            return


        // The first item needs no progress step, because setView already prepared the bar.
        if (pos > 0)
            listQuizModel!!.setProgressQuiz(pos, progressbarAnswer)

        itemQuiz= null
        itemQuiz=listQuizModel!!.itemsFindImage[pos]
        listQuizModel!!.playMp3(requireContext(),itemQuiz!!.german)
        viewAnswer.visibility= View.GONE
        // Hiding the view, scheduling the animation and showing it again replays the answer
        // block's entry animation for each new item.
        viewAnswer.scheduleLayoutAnimation()
        viewAnswer.visibility= View.VISIBLE
        // Setting Button Next

        if (pos == listQuizModel!!.itemsFindImage.size -1)
            // pos only grows, so once the last item is reached the label stays FINISH.
            btnNext.text = "FINISH"
        if (activeBtnNext()== "on")
            // When the setting is on, next stays hidden until onSelectAnswer shows it after a
            // pick.
            btnNext.visibility = View.GONE
        btnNext.setBackgroundResource(R.drawable.shape_brown_rd500)
        if (answerImageAdapter != null) {
            // answer is 1-based, so answer 3 becomes index 2, which is answer_3 in the list from
            // convertQuiz.
            answerImageAdapter!!.loadData(convertQuiz(itemQuiz!!),itemQuiz!!.answer -1)
        }
        tvQuizContent!!.setTextColor(textColorApp())
        UtilString().setTextHtml(tvQuizContent!!,itemQuiz!!.german,activeTextHtmlKey())
        tvQuiz.setTextColor(textColorApp())
    }

    // The order answer_1 to answer_4 must stay fixed, because the correct index passed to loadData
    // depends on it.
    private fun convertQuiz(item : FindImageModel): ArrayList<String> {
        val list = arrayListOf<String>()
            list.add(item.answer_1);
            list.add(item.answer_2);
            list.add(item.answer_3);
            list.add(item.answer_4);
        return list
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the model's audio when the fragment is destroyed.
        listQuizModel!!.shutdownMp3()
    }


}
