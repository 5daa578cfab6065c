/*
 * Shows a vertical navigation menu whose entries come from NavMenuBiz.generateMockData. Tapping an
 * entry hands it to NavMenuBiz.navigate2Destination, and the back button leaves the screen.
 */
package com.galroro.nocardvpn.lite.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galroro.nocardvpn.lite.databinding.ActivityNavMenuBinding
import com.galroro.nocardvpn.lite.ui.adapter.NavMenuAdapter
import com.galroro.nocardvpn.lite.ui.bean.NavInfo
import com.galroro.nocardvpn.lite.ui.biz.NavMenuBiz

class NavMenuActivity : BaseActivity() {

    private lateinit var bindings: ActivityNavMenuBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindings = ActivityNavMenuBinding.inflate(layoutInflater)
        setContentView(bindings.root)
        initView()
    }

    /**
     * Builds the list in order: the layout manager first, then an adapter that already holds its
     * click callback and entries before it is attached to the RecyclerView.
     */
    fun initView() {

        // layout manager
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        bindings.navMenuRecyclerView.layoutManager = layoutManager

        // adapter
        val adapter = NavMenuAdapter(object : NavMenuAdapter.IItemCallback {
            override fun onItemClick(navInfo: NavInfo) {
                // this@NavMenuActivity is needed because a plain this here is the anonymous
                // callback object, not the activity.
                NavMenuBiz.navigate2Destination(this@NavMenuActivity, navInfo)
            }
        })
        adapter.setOptionInfoList(NavMenuBiz.generateMockData(this))
        bindings.navMenuRecyclerView.adapter = adapter

        // item animator
        bindings.navMenuRecyclerView.itemAnimator = DefaultItemAnimator()
        // Turns off the overscroll effect at the ends of the list.
        bindings.navMenuRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER

        bindings.backBtn.setOnClickListener {
            onBackPressed()
        }
    }
}
