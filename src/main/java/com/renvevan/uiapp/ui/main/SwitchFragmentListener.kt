/*
 * Declares callbacks for swapping fragments, with or without animation and optionally onto the
 * back stack, plus resume, remove, empty-quiz and network-check hooks.
 */
package com.renvevan.uiapp.ui.main

import androidx.fragment.app.Fragment

interface SwitchFragmentListener {
    fun onSwitchFragmentNoAnimation(fragment: Fragment, tag: String, isBackStack: Boolean)

    fun onSwitchFragment(fragment: Fragment, tag: String, isBackStack: Boolean)

    fun onResumeFragment(title: String?)

    fun onRemoverFragment(tag: String?)

    fun onShowEmptyQuiz(isVocabulary: Boolean)

    fun onCheckNetwork()
}
