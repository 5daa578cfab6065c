/*
 * Builds a fixed list of seven FAQ entries from string and drawable resources. Each entry carries
 * one question, one ordinal icon and one answer, in display order. Every call creates a fresh
 * list, and the text is resolved through the passed Context, so it follows that context's
 * resources and locale.
 */
package com.galroro.nocardvpn.lite.ui.biz

import android.content.Context
import com.galroro.nocardvpn.lite.R
import com.galroro.nocardvpn.lite.ui.bean.FAQInfo

object FAQBiz {

    /**
     * Returns a new ArrayList typed as a read-only List, holding entries with ids 1 to 7 in
     * ascending order.
     */
    fun generateMockData(context: Context): List<FAQInfo> {
        return ArrayList<FAQInfo>()
            .apply {
                add(
                    FAQInfo().apply {
                        // The id matches the numeric suffix of the resource names, so a new entry
                        // needs a matching vs_faq_question, vs_faq_answer and ic_faq_oridinal
                        // resource.
                        id = 1
                        question = context.getString(R.string.vs_faq_question_1)
                        ordinalIvId = R.drawable.ic_faq_oridinal_1
                        // Answer ids follow the pattern question id times ten plus one: question 1
                        // gets 11 and question 7 gets 71. Across these seven entries this keeps
                        // every answer id apart from the question ids and from the other answer
                        // ids.
                        addAnswerInfo(11, context.getString(R.string.vs_faq_answer_1))
                    },
                )
                add(
                    FAQInfo().apply {
                        id = 2
                        question = context.getString(R.string.vs_faq_question_2)
                        ordinalIvId = R.drawable.ic_faq_oridinal_2
                        addAnswerInfo(21, context.getString(R.string.vs_faq_answer_2))
                    },
                )
                add(
                    FAQInfo().apply {
                        id = 3
                        question = context.getString(R.string.vs_faq_question_3)
                        ordinalIvId = R.drawable.ic_faq_oridinal_3
                        addAnswerInfo(31, context.getString(R.string.vs_faq_answer_3))
                    },
                )
                add(
                    FAQInfo().apply {
                        id = 4
                        question = context.getString(R.string.vs_faq_question_4)
                        ordinalIvId = R.drawable.ic_faq_oridinal_4
                        addAnswerInfo(41, context.getString(R.string.vs_faq_answer_4))
                    },
                )
                add(
                    FAQInfo().apply {
                        id = 5
                        question = context.getString(R.string.vs_faq_question_5)
                        ordinalIvId = R.drawable.ic_faq_oridinal_5
                        addAnswerInfo(51, context.getString(R.string.vs_faq_answer_5))
                    },
                )
                add(
                    FAQInfo().apply {
                        id = 6
                        question = context.getString(R.string.vs_faq_question_6)
                        ordinalIvId = R.drawable.ic_faq_oridinal_6
                        addAnswerInfo(61, context.getString(R.string.vs_faq_answer_6))
                    },
                )
                add(
                    FAQInfo().apply {
                        id = 7
                        question = context.getString(R.string.vs_faq_question_7)
                        ordinalIvId = R.drawable.ic_faq_oridinal_7
                        addAnswerInfo(71, context.getString(R.string.vs_faq_answer_7))
                    },
                )
            }
    }
}
