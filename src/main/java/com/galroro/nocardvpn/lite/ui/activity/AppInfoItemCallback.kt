/*
 * Links the adapter's row-click interface to the view model. Each click passes its package name
 * and bypass flag to setIsAppBypass.
 */
package com.galroro.nocardvpn.lite.ui.activity

import com.galroro.nocardvpn.lite.ui.adapter.AppInfoRecyclerViewAdapter
import com.galroro.nocardvpn.lite.ui.viewmodel.AppBypassSettingsActivityViewModel

class AppInfoItemCallback(private val viewModel: AppBypassSettingsActivityViewModel) :
    AppInfoRecyclerViewAdapter.AppInfoItemCallback {
    override fun onItemClick(packageName: String, isBypass: Boolean) {
        viewModel.setIsAppBypass(packageName, isBypass)
    }
}
