/*
 * Runs a quiz step where the correct answer of each ChooseWordsModel item is rebuilt from tapped
 * letter tiles. Items come from the shared ListQuizModel singleton and are indexed by pos.
 * onNextQuizFillInWords builds the tiles and the answer lines for the current item, and
 * onSelectAnswer, called back by FillInWordsQuestionAdapter, passes each tap to
 * LineWordsAnswerAdapter. The Next button moves pos forward until the item list runs out, then
 * opens the result screen, while scores go to lastAnswer and the progress bar.
 */
package com.renvevan.uiapp.ui.list_quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.model.FillInWordsAnswerModel
import com.renvevan.uiapp.data.model.english.ChooseWordsModel
import com.renvevan.uiapp.ui.list_quiz.adapter.FillInWordsQuestionAdapter
import com.renvevan.uiapp.ui.list_quiz.adapter.LineWordsAnswerAdapter
import com.renvevan.uiapp.utils.ImageUtils
import com.renvevan.uiapp.utils.ext.activeBtnNext
import com.renvevan.uiapp.utils.ext.mediaPlayerAnswer

import kotlinx.android.synthetic.main.fragment_write_words.view.*

import java.util.Collections
import java.util.Locale
import java.util.Random

class QuizWriteWordsFragment : Fragment(), FillInWordsQuestionAdapter.FillInWordsAdapterListioner {
    var listQuizModel: ListQuizModel? = null
    var itemQuiz: ChooseWordsModel? = null
    var dataQuestion: ArrayList<String>? = null
    var dataAnswer: ArrayList<FillInWordsAnswerModel>? = null
    /**
     * Index into itemsChooseWords of the item on screen; it is reset to 0 in onDestroy.
     */
    var pos: Int = 0

    var questionAdapterQuestion: FillInWordsQuestionAdapter? = null
    var lineWordsAnswerAdapter: LineWordsAnswerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_write_words, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listQuizModel = ListQuizModel.getInstance()
        dataQuestion = arrayListOf()
        dataAnswer = arrayListOf()
        requireView().progressbarAnswer.setView(listQuizModel!!.itemsChooseWords.size)
        // An empty itemsChooseWords list would throw here, so at least one item is expected.
        itemQuiz = listQuizModel!!.itemsChooseWords[0]

        lineWordsAnswerAdapter = LineWordsAnswerAdapter(requireContext())
        questionAdapterQuestion = FillInWordsQuestionAdapter(context!!, this)

        // Six tiles per vertical row, so the 12 padded tiles fill two rows.
        requireView().rvListQuestion.layoutManager  = StaggeredGridLayoutManager(6, 1)
        requireView().rvListQuestion.adapter = questionAdapterQuestion
        questionAdapterQuestion!!.setQuestion(dataQuestion!!)

        onNextQuizFillInWords()
        initButton()
    }

    fun initButton(){
        requireView().btnSendFeedBack.setOnClickListener {
            val listener = listQuizModel!!.listener!!
            listener.onSendFeedbackListener("[ERROR]"," {\n" +
                    "        \"English\": \"${itemQuiz!!.english}\",\n" +
                    "        \"German\": \"${itemQuiz!!.german}\",\n" +
                    "        \"Answer_1\": \"${itemQuiz!!.answer_1}\",\n" +
                    "        \"Answer_2\": \"${itemQuiz!!.answer_2}\",\n" +
                    "        \"Answer_3\": \"${itemQuiz!!.answer_3}\",\n" +
                    "        \"Answer_4\": \"${itemQuiz!!.answer_4}\"" +
                    "    }","explanation")
        }
        requireView().btnNext.setOnClickListener {
            // Disabling it first stops a double tap from advancing twice. It is enabled again only
            // by onSelectAnswer once every letter has been placed.
            requireView().btnNext.isEnabled = false
            try {
                listQuizModel!!.answerSelect(requireContext())
                pos += 1
                // With 5 items, the fifth Next makes pos 5 and opens the result screen instead of
                // reading index 5, which would be out of range.
                if (pos == listQuizModel!!.itemsChooseWords.size){
                    listQuizModel!!.onResultFragment()
                    return@setOnClickListener
                }
                if (pos > 0) listQuizModel!!.setProgressQuiz(pos,requireView().progressbarAnswer)
                onNextQuizFillInWords()
            }catch (e:Exception){e.printStackTrace()}
        }
    }

    private fun onNextQuizFillInWords(){
        requireView().scrollView.post(Runnable {
            requireView().scrollView.fullScroll(View.FOCUS_UP)
        })
        itemQuiz = listQuizModel!!.itemsChooseWords[pos]
        dataQuestion!!.clear()
        if (activeBtnNext() == "on")
            requireView().btnNext.visibility = View.GONE
        else {
            requireView().btnNext.setBackgroundResource(R.drawable.shape_brown_rd500)
            requireView().btnNext.isEnabled = false
        }

        // For items after the first, toggling visibility around scheduleLayoutAnimation replays
        // the image animation.
        if (pos != 0){
            requireView().viewPaintImage.visibility = View.GONE
            requireView().viewPaintImage.scheduleLayoutAnimation()
            requireView().viewPaintImage.visibility = View.VISIBLE
        }
        ImageUtils().setImage(context!!,requireView().imageAnswer,itemQuiz!!.image)

        dataAnswer!!.clear()
        val answer = getAnswerWord()
        // Collects distinct uppercase letters and skips spaces, so "Das Haus" gives D, A, S, H, U,
        // with A and S added once each.
        for (index:Int in answer.indices){
            val char = answer.substring(index,index+1).toUpperCase(Locale.ROOT)
            if (char == " ") continue
            if (!dataQuestion!!.contains(char)) dataQuestion!!.add(char)
        }

        // Makes one answer line per space-separated word, so "Das Haus" gives two lines.
        answer.split(" ").forEach {  value->
            dataAnswer!!.add(FillInWordsAnswerModel(value))
        }

        // Padding comes before the shuffle so that filler letters are mixed in with the real ones.
        dataQuestionAlphabet()
        Collections.shuffle(dataQuestion!!)
        requireView().rvListAnswer.layoutManager  = LinearLayoutManager(requireContext())
        requireView().rvListAnswer.adapter = lineWordsAnswerAdapter
        lineWordsAnswerAdapter!!.setItems(dataAnswer!!)
        questionAdapterQuestion?.setQuestion(dataQuestion!!)
    }

    private fun getAnswerWord():String{
        // The answer field picks which of the four options is correct. Any value outside 1 to 4
        // yields an empty string, which gives no answer letters and a single empty word entry.
        return when (itemQuiz!!.answer){
            1 -> itemQuiz!!.answer_1
            2 -> itemQuiz!!.answer_2
            3 -> itemQuiz!!.answer_3
            4 -> itemQuiz!!.answer_4
            else -> ""
        }
    }

    override fun onSelectAnswer(answer: String) {
        lineWordsAnswerAdapter?.apply {
            val wordCurrent = fillWord(answer)
            requireContext().mediaPlayerAnswer(wordCurrent)

            // The result is judged only once the answer is complete. The value fillWord returned
            // for the final tap decides whether lastAnswer goes up and how setPosAnswer marks pos.
            if (anwserLength == questionAnswerSize){
                if (wordCurrent) listQuizModel!!.lastAnswer += 1

                questionAdapterQuestion?.let {
                    // Turns off isClick on the tile adapter and redraws every tile once the answer
                    // is complete.
                    it.isClick = false
                    it.notifyDataSetChanged()
                }

                requireView().btnNext.isEnabled = true
                requireView().btnNext.setBackgroundResource(R.drawable.selector_turquoise_rd500)
                if (activeBtnNext() == "on") requireView().btnNext.visibility = View.VISIBLE
                requireView().progressbarAnswer!!.setPosAnswer(pos,wordCurrent)

                requireView().scrollView.post(Runnable {
                    requireView().scrollView.fullScroll(View.FOCUS_DOWN)
                })
            }
        }
    }

    // Pads the letter choices with random distinct letters until there are 12
    private fun dataQuestionAlphabet(){
        // Each call adds at most one letter and recurses until the list reaches 12. A random
        // duplicate simply leads to another try. If the answer already has 12 or more distinct
        // letters, nothing is added.
        if (dataQuestion!!.size < 12){
            val alphabet = getRamDomAlphabet()
            if (!dataQuestion!!.contains(alphabet)) dataQuestion!!.add(alphabet)
            dataQuestionAlphabet()
        }
    }

    private fun getRamDomAlphabet():String{
        val allowedCharacters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray()
        val random: Random = Random()
        return allowedCharacters[random.nextInt(allowedCharacters.size)].toString()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Resets the item index when the fragment is destroyed.
        pos = 0
    }

}
