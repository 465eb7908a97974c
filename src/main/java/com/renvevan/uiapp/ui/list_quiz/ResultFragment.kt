/*
 * Shows the end-of-session screen for a vocabulary or practice run whose state lives in the shared
 * ListQuizModel singleton. When the view is created, it logs analytics events, including a
 * per-topic "unique" counter kept in shared preferences. It then builds a two-column word table
 * from the item list for the current mode, computes the score, saves the outcome through
 * DatabaseAccess, and wires buttons that return control through SwitchFragmentListener. Setup in
 * onViewCreated runs inside one try block, so an exception skips every later step and is only
 * logged.
 */
package com.renvevan.uiapp.ui.list_quiz

import android.content.Context
import android.os.Bundle
import android.util.Log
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
import com.renvevan.uiapp.constant.Constant
import com.renvevan.uiapp.custom.Mylog
import com.renvevan.uiapp.data.DataLayer
import com.renvevan.uiapp.data.database.DatabaseAccess
import com.renvevan.uiapp.sevice.firebase.AnalyticsUtils
import com.renvevan.uiapp.ui.base.ICallBackDismissDialogModeSelect
import com.renvevan.uiapp.ui.list_quiz.adapter.TableResultsAdapter
import com.renvevan.uiapp.ui.main.SwitchFragmentListener
import com.renvevan.uiapp.utils.SharePreferencesManager
import com.renvevan.uiapp.utils.ext.dialogSelectMode
import com.renvevan.uiapp.utils.ext.onRating

class ResultFragment : Fragment(){
    var listener: SwitchFragmentListener? = null
    var listQuizModel: ListQuizModel? = null
    var position = 0
    /**
     * Copied from the model in onViewCreated; 0 is logged as vocabulary learning (LearnVocabEnd)
     * and every other value as practice (PracticeEnd).
     */
    var typeViewShow = 0
    var level = ""
    /**
     * Number of items in the session; while it is 0, the percent and correct/incorrect texts are
     * left unchanged.
     */
    var sizeAnswer = 0
    var idMixed = 0
    /**
     * Each row is "english////german" and the first row is a fixed header, so the table has data
     * only when its size exceeds 1.
     */
    var dataTable = arrayListOf<String>()
    /**
     * Only acts once the answer count is at least 6 and the stored rating choice is still
     * LATER_RATING_APP. The "right_answer" counter is reset to 0 and the rating prompt opens when
     * the counter reads 0 or 600 or more, and then the counter is stored plus one. The first
     * qualifying call prompts and stores 1, calls 2 to 600 only count, and call 601 reads 600 and
     * prompts again, so there is one prompt per 600 qualifying calls.
     */
    fun showDialogRate(countAnswer: Int) {
        var rightAnswerCount = SharePreferencesManager.getInstance().getValue("right_answer", 0)
        val showRate = SharePreferencesManager.getInstance().getValue("show_rating_app", Constant.LATER_RATING_APP)
        if (countAnswer >= 6 && showRate == Constant.LATER_RATING_APP) {
            if (rightAnswerCount >= 600 || rightAnswerCount == 0) {
                SharePreferencesManager.getInstance().setValue("right_answer", 0)
                rightAnswerCount = 0
                requireActivity().onRating()
            }
            rightAnswerCount++
            SharePreferencesManager.getInstance().setValue("right_answer", rightAnswerCount)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_result, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            DataLayer.getInstance().islistQuizModel = false
          val adapter = TableResultsAdapter(context!!)

            val rvTableCheck = view.findViewById<RecyclerView>(R.id.rvTableCheck)
            rvTableCheck.layoutManager = LinearLayoutManager(context)
            rvTableCheck.adapter = adapter
            dataTable.add("English////Deutsch")
            listQuizModel = ListQuizModel.getInstance()
            val subtopics = listQuizModel!!.subtopics

            if (listQuizModel!!.typeViewShow == 0) {
                AnalyticsUtils.setCurrentScreen(requireContext(), "LEARN_VOCAB_END")
                AnalyticsUtils.initAnalyticsEventNoParam(requireContext(), "log_LearnVocabEnd")
            }else{
                AnalyticsUtils.setCurrentScreen(requireContext(), "PRACTICE_END")
                AnalyticsUtils.initAnalyticsEventNoParam(requireContext(), "log_PracticeEnd")
            }
            //== unique
            if (listQuizModel!!.idTopicTracking != subtopics!!.topicID) {
                // Reached only when the finished topic differs from idTopicTracking, which is then
                // set to it, so finishing the same topic again logs nothing here. The stored count
                // is raised and appended to the event name: a third distinct practice finish logs
                // "log_PracticeEnd_unique_3".
                if (listQuizModel!!.typeViewShow == 0) {
                    AnalyticsUtils.initAnalyticsEventNoParam(requireContext(), "log_LearnVocabEnd"+"_unique")
                    listQuizModel!!.idTopicTracking = subtopics.topicID
                    var count = SharePreferencesManager.getInstance().getValue("LearnVocabEnd"+"_unique", 0)
                    count++
                    SharePreferencesManager.getInstance().setValue("LearnVocabEnd"+"_unique", count)
                    AnalyticsUtils.initAnalyticsEventNoParam(requireContext(), "log_LearnVocabEnd_unique"+"_"+count)
                }else{
                    AnalyticsUtils.initAnalyticsEventNoParam(requireContext(), "log_PracticeEnd"+"_unique")
                    var count = SharePreferencesManager.getInstance().getValue("PracticeEnd"+"_unique", 0)
                    listQuizModel!!.idTopicTracking = subtopics.topicID
                    count++
                    SharePreferencesManager.getInstance().setValue("PracticeEnd"+"_unique", count)
                    AnalyticsUtils.initAnalyticsEventNoParam(requireContext(), "log_PracticeEnd"+"_unique_"+count)
                }
            }

            // Stays 0 in mode 0, where no score is computed.
            var percent = 0F
            val lastAnswer = listQuizModel!!.lastAnswer
            typeViewShow = listQuizModel!!.typeViewShow
            when (typeViewShow) {
                0 -> {
                    view.findViewById<LinearLayout>(R.id.viewReultsAnswer).visibility = View.GONE
                    for (i in listQuizModel!!.itemsVocabulary) {
                        dataTable.add("${i.english}////${i.german}")
                    }
                    sizeAnswer = listQuizModel!!.itemsVocabulary.size
                }
                1 -> {
                    for (i in listQuizModel!!.itemsFindImage) {
                        dataTable.add("${i.english}////${i.german}")
                    }
                    sizeAnswer = listQuizModel!!.itemsFindImage.size
                    // toFloat avoids integer division: 7 right out of 10 gives 100 * 0.7 = 70.0.
                    percent = 100 * (lastAnswer.toFloat() / sizeAnswer)
                }
                2 -> {
                    for (i in listQuizModel!!.itemsChooseWords) {
                        dataTable.add("${i.english}////${i.german}")
                    }
                    sizeAnswer = listQuizModel!!.itemsChooseWords.size
                    percent = 100 * (lastAnswer.toFloat() / sizeAnswer)
                }
                // Mode 3 reads the same itemsChooseWords list as mode 2.
                3 -> {
                    for (i in listQuizModel!!.itemsChooseWords) {
                        dataTable.add("${i.english}////${i.german}")
                    }
                    sizeAnswer = listQuizModel!!.itemsChooseWords.size
                    percent = 100 * (lastAnswer.toFloat() / sizeAnswer)
                }
            }
            if (dataTable.size > 1) {
                // The header row alone is not passed to the adapter.
                adapter.loadData(dataTable)
            }
            if (sizeAnswer > 0) {
                // toInt truncates, so 2 right out of 3 (66.67) shows "66 %".
                view.findViewById<TextView>(R.id.textView5).text = "${percent.toInt()} %"
                view.findViewById<TextView>(R.id.tvCorrect).text = "Correct : ${lastAnswer}"
                view.findViewById<TextView>(R.id.textView7).text = "Incorrect : ${sizeAnswer - lastAnswer}"
            }
            Log.e("typeViewShow","${listQuizModel!!.typeViewShow} ${sizeAnswer} ${lastAnswer}")
            // Mode 0 saves the item count as the score with the flag true. Other modes save
            // lastAnswer, with the flag true only when at most two answers are wrong: 8 out of 10
            // gives 8 >= 8 (true), and 7 gives false.
            DatabaseAccess.getInstance().setUserChooseAnswer(requireContext(),
                subtopics,
                listQuizModel!!.typeViewShow,
                if (listQuizModel!!.typeViewShow == 0)
                    sizeAnswer
                else lastAnswer,
                (listQuizModel!!.typeViewShow == 0 || lastAnswer >= sizeAnswer - 2))

            view.findViewById<TextView>(R.id.btnContinue).setOnClickListener {
                // The model is cleared with onDestroy before the fragment is removed, whereas
                // "again" keeps the model and only resets its answers.
                listQuizModel!!.onDestroy()
                listener!!.onRemoverFragment("ResultFragment")
            }
            view.findViewById<TextView>(R.id.btnAgain).setOnClickListener {
                listener!!.onRemoverFragment("ResultFragment")
                listQuizModel!!.resetAnswer()
            }
            view.findViewById<TextView>(R.id.btnPractice).setOnClickListener {
                // Uses the subtopics held by DataLayer, not the model's copy.
                DataLayer.getInstance().subtopics!!.let {
                    requireActivity().dialogSelectMode(it,object : ICallBackDismissDialogModeSelect{
                        // pos is the mode picked in the dialog; it becomes the model's
                        // typeViewShow before the data is reloaded with getDataAnswer and the
                        // answers are reset.
                        override fun onDismiss(pos: Int) {
                            listener!!.onRemoverFragment("ResultFragment")
                            listQuizModel!!.typeViewShow = pos
                            listQuizModel!!.getDataAnswer()
                            listQuizModel!!.resetAnswer()
                        }
                    })
                }
            }

            // Modes 0 and 3 show the finish image and hide the score panel, and modes 1 and 2 show
            // the score panel, which overrides the earlier hiding done in the mode 0 branch.
            if ((typeViewShow == 0
                        || typeViewShow == 3)
            ) {
                view.findViewById<ImageView>(R.id.imageFinish).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.viewReultsAnswer).visibility = View.GONE
            } else {
                view.findViewById<ImageView>(R.id.imageFinish).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.viewReultsAnswer).visibility = View.VISIBLE
            }
        }catch (e: Exception){
            // Logs only the message under the tag "onCheckAnswer", then prints the stack trace;
            // the screen stays with whatever was set up before the failure.
            Mylog.log("onCheckAnswer",e.message)
            e.printStackTrace()
        }
    }

    /**
     * The listener is set only when the host context implements SwitchFragmentListener; otherwise
     * it stays null, and the button handlers dereference it with !!.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SwitchFragmentListener) {
            listener = context
        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
