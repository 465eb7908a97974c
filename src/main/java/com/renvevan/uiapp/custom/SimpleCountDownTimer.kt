package com.renvevan.uiapp.custom

import android.os.Handler
import android.os.Looper
import java.util.Locale

/**
 * Counts down from fromMinutes:fromSeconds in steps of delaySeconds on the main thread. Each step
 * reports the time left as "mm:ss" through onCountDownActive; the step that reaches zero is
 * followed by onCountDownFinished.
 */
class SimpleCountDownTimer(
    fromMinutes: Int,
    fromSeconds: Int,
    private val delaySeconds: Int,
    private val listener: OnCountDownListener
) {

    interface OnCountDownListener {
        fun onCountDownActive(time: String)

        fun onCountDownFinished()
    }

    private val totalSeconds = fromMinutes * 60 + fromSeconds
    private var secondsLeft = totalSeconds
    private val handler = Handler(Looper.getMainLooper())

    private val tick = object : Runnable {
        override fun run() {
            secondsLeft -= delaySeconds
            if (secondsLeft < 0) secondsLeft = 0
            listener.onCountDownActive(format(secondsLeft))
            if (secondsLeft == 0) {
                listener.onCountDownFinished()
            } else {
                handler.postDelayed(this, delaySeconds * 1000L)
            }
        }
    }

    /**
     * With resume true the count goes on from where pause() left it; otherwise it starts again
     * from the full time.
     */
    fun start(resume: Boolean) {
        handler.removeCallbacks(tick)
        if (!resume || secondsLeft <= 0) {
            secondsLeft = totalSeconds
        }
        handler.postDelayed(tick, delaySeconds * 1000L)
    }

    fun pause() {
        handler.removeCallbacks(tick)
    }

    private fun format(seconds: Int): String {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
