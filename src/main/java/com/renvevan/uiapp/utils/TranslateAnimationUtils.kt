/*
 * Slides views with TranslateAnimation, using pixel offsets from the view's current position.
 * Every animation sets fillAfter, so the view stays drawn at its end offset while its layout
 * position stays the same.
 */
package com.renvevan.uiapp.utils

import android.view.View
import android.view.animation.TranslateAnimation

class TranslateAnimationUtils {

    /**
     * Slides horizontally from 0 to toX over 200 ms; for example, toX 150 leaves the view drawn
     * 150 px to the right.
     */
    fun toRight(view: View, toX: Int) {
        val animation = TranslateAnimation(
            0f,
            toX * 1f,
            0f,
            0f
        )
        animation.duration = 200
        animation.fillAfter = true
        view.startAnimation(animation)
    }

    fun downToCenter(view: View, fromY: Int) {
        // Made visible before the slide so the movement can be seen from fromY back to the view's
        // own place.
        view.visibility = View.VISIBLE
        val animation = TranslateAnimation(
            0f,
            0f,
            fromY * 1f,
            0f
        )

        animation.duration = 200
        animation.fillAfter = true
        view.startAnimation(animation)
    }


    fun centerToDown(view: View, fromY: Int, duration: Long) {
        // Slides downward from the view's place by fromY over the given duration in milliseconds.
        val animation = TranslateAnimation(
            0f,
            0f,
            0f,
            fromY * 1f
        )

        animation.duration = duration
        animation.fillAfter = true
        view.startAnimation(animation)
        view.visibility = View.GONE
    }


}
