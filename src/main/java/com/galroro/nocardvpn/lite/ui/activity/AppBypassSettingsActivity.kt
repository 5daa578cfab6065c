/*
 * Lists apps so the user can choose which ones to bypass. The view model's app info LiveData fills
 * the recycler adapter and hides the loading overlay. Each row click goes through
 * AppInfoItemCallback to the view model's setIsAppBypass. On destroy, the current list is handed
 * to AppBypassSettingsManager in a coroutine.
 */
package com.galroro.nocardvpn.lite.ui.activity

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galroro.nocardvpn.lite.core.manager.AppBypassSettingsManager
import com.galroro.nocardvpn.lite.databinding.ActivityAppBypassSettingsBinding
import com.galroro.nocardvpn.lite.ui.adapter.AppInfoRecyclerViewAdapter
import com.galroro.nocardvpn.lite.ui.viewmodel.AppBypassSettingsActivityViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AppBypassSettingsActivity : CommonActivity() {
    private lateinit var binding: ActivityAppBypassSettingsBinding
    private lateinit var viewModel: AppBypassSettingsActivityViewModel
    private lateinit var appInfoRecyclerViewAdapter: AppInfoRecyclerViewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppBypassSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // These must run in this order: the view model must exist before initView builds the click
        // callback from it, and the adapter must exist before the observer in initAppInfoList
        // calls it.
        initViewModel()
        initView()
        initAppInfoList()
    }

    override fun onDestroy() {
        // Because this runs in GlobalScope, the save keeps going after the activity is gone. It
        // sends whatever list the LiveData holds when the coroutine runs.
        GlobalScope.launch {
            AppBypassSettingsManager.syncAppBypassPackageNameSetToLocal(viewModel.appInfoListAsLiveData.value)
        }
        super.onDestroy()
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this)[AppBypassSettingsActivityViewModel::class.java]
    }

    private fun initView() {
        // The overlay stays visible until the first list emission calls cancelLoading.
        onLoading()
        binding.backBtn.setOnClickListener {
            onBackPressed()
        }
        initAppBypassSettingsRecyclerView()
    }

    private fun initAppInfoList() {
        viewModel.appInfoListAsLiveData.observe(this) {
            appInfoRecyclerViewAdapter.setAppInfoList(it)
            cancelLoading()
        }
    }

    private fun initAppBypassSettingsRecyclerView() {
        val appInfoRecyclerViewLayoutManager = LinearLayoutManager(this)
        appInfoRecyclerViewLayoutManager.orientation = RecyclerView.VERTICAL
        val appInfoItemCallback = AppInfoItemCallback(viewModel)
        appInfoRecyclerViewAdapter = AppInfoRecyclerViewAdapter(appInfoItemCallback)
        binding.appInfoRecyclerView.layoutManager = appInfoRecyclerViewLayoutManager
        binding.appInfoRecyclerView.itemAnimator = DefaultItemAnimator()
        binding.appInfoRecyclerView.itemAnimator = null
        binding.appInfoRecyclerView.itemAnimator?.changeDuration = 0
        binding.appInfoRecyclerView.adapter = appInfoRecyclerViewAdapter
    }

    /**
     * Returning true makes CommonActivity.onBackPressed post backToHomeLiveData, both for the back
     * key and for backBtn.
     */
    override fun shouldPostBackEvent() = true
}
