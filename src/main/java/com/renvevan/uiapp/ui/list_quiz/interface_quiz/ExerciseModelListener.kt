/*
 * Extends SwitchFragmentListener with callbacks for removing the quiz fragment, sending feedback,
 * and creating and showing ads.
 */
package com.renvevan.uiapp.ui.list_quiz.interface_quiz

import androidx.fragment.app.Fragment

import com.renvevan.uiapp.ui.main.SwitchFragmentListener

interface ExerciseModelListener : SwitchFragmentListener {

    fun onQuizFragmentRemover()

    fun onSendFeedbackListener(subject: String, content: String, action: String)

    //ads
    fun onCreatNativeAd()

    fun onCreateInterAdsExerciseModel()

    /**
     * Takes the same fragment, tag and back-stack arguments as the inherited switch callbacks.
     */
    fun onShowInterAdsExerciseModel(fragment: Fragment, tag: String, isBackStack: Boolean)
}
