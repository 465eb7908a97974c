package com.renvevan.uiapp.custom.progressbar_answer

/**
 * One numbered answer dot: its label and its answer code (0 = not answered).
 */
data class DataProgressbar(val name: String, var answerCode: Int)
