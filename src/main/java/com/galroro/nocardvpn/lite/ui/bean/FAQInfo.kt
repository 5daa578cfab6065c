package com.galroro.nocardvpn.lite.ui.bean

import androidx.annotation.DrawableRes

/**
 * One FAQ question with its ordinal image and the answers shown when it is expanded.
 */
class FAQInfo {
    var id: Int = 0
    var question: String? = null
    @DrawableRes
    var ordinalIvId: Int = 0
    val answerInfos: MutableList<AnswerInfo> = ArrayList()

    fun addAnswerInfo(id: Int, answer: String) {
        answerInfos.add(AnswerInfo(id, answer))
    }

    class AnswerInfo(val id: Int, val answer: String)
}
