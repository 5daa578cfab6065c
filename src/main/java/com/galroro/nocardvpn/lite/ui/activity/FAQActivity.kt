/*
 * Shows an expandable FAQ list. onCreate sets the layout, then initView builds FAQInfo entries
 * with FAQBiz, wraps them in FAQAdapter and binds that adapter to the expandable list view.
 */
package com.galroro.nocardvpn.lite.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import com.galroro.nocardvpn.lite.R
import com.galroro.nocardvpn.lite.ui.adapter.FAQAdapter
import com.galroro.nocardvpn.lite.ui.bean.FAQInfo
import com.galroro.nocardvpn.lite.ui.biz.FAQBiz

class FAQActivity : CommonActivity() {
    private lateinit var mFAQExpandableListView: ExpandableListView
    private lateinit var mFAQAdapter: BaseExpandableListAdapter
    private lateinit var faqInfos: List<FAQInfo>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)
        initView()
    }

    fun initView() {
        mFAQExpandableListView = findViewById<ExpandableListView>(R.id.expandable_list_view_faq)
        faqInfos = FAQBiz.generateMockData(this)
        mFAQAdapter = FAQAdapter(faqInfos)
        mFAQExpandableListView.setAdapter(mFAQAdapter)

        //back
        findViewById<View>(R.id.backBtn).setOnClickListener { v: View? -> onBackPressed() }
    }

    override fun shouldPostBackEvent(): Boolean {
        return true
    }
}
