/*
 * Feeds an expandable list from a fixed list of FAQInfo: each question is a group row and its
 * answerInfos are the child rows, both read by position on every call. Rows reuse the recycled
 * view when one is given and only inflate otherwise.
 */
package com.galroro.nocardvpn.lite.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.galroro.nocardvpn.lite.R
import com.galroro.nocardvpn.lite.ui.bean.FAQInfo

/**
 * Groups are the questions with their ordinal image; the children of a group are its answers.
 */
class FAQAdapter(private val faqInfos: List<FAQInfo>) : BaseExpandableListAdapter() {

    override fun getGroupCount(): Int = faqInfos.size

    /**
     * A question with no answers still shows, but expands to nothing.
     */
    override fun getChildrenCount(groupPosition: Int): Int = faqInfos[groupPosition].answerInfos.size

    override fun getGroup(groupPosition: Int): FAQInfo = faqInfos[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): FAQInfo.AnswerInfo =
        faqInfos[groupPosition].answerInfos[childPosition]

    /**
     * Group ids come from the question's own id, not its position, so they hold if the list order
     * changes.
     */
    override fun getGroupId(groupPosition: Int): Long = faqInfos[groupPosition].id.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long =
        getChild(groupPosition, childPosition).id.toLong()

    // Question and answer ids are unique (see FAQBiz), so they serve as stable ids.
    override fun hasStableIds(): Boolean = true

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // A recycled row is rebound in place; its views are found by id on every bind, as there is
        // no holder.
        val view = convertView
            ?: LayoutInflater.from(parent.context).inflate(R.layout.item_faq_question, parent, false)
        val faqInfo = getGroup(groupPosition)
        view.findViewById<ImageView>(R.id.iv_faq_ordinal).setImageResource(faqInfo.ordinalIvId)
        view.findViewById<TextView>(R.id.tv_faq_question).text = faqInfo.question
        return view
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val view = convertView
            ?: LayoutInflater.from(parent.context).inflate(R.layout.item_faq_answer, parent, false)
        view.findViewById<TextView>(R.id.tv_faq_answer).text = getChild(groupPosition, childPosition).answer
        return view
    }

    /**
     * Answer rows are not selectable, so clicks on them are not handled as selections.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = false
}
