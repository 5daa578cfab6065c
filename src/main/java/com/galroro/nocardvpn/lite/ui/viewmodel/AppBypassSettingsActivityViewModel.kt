/*
 * Loads the launcher apps once, when the view model is created, with their labels, icons and saved
 * bypass flags, and publishes the list through appInfoListAsLiveData. setIsAppBypass later flips
 * flags on those same AppInfo objects.
 */
package com.galroro.nocardvpn.lite.ui.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.galroro.nocardvpn.lite.MainApplication
import com.galroro.nocardvpn.lite.core.manager.AppBypassSettingsManager
import com.galroro.nocardvpn.lite.ui.bean.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppBypassSettingsActivityViewModel(application: Application) : AndroidViewModel(application) {
    val appInfoListAsLiveData: MutableLiveData<List<AppInfo>> = MutableLiveData()

    init {
        // The coroutine runs off the main thread, so the list is published with postValue rather
        // than by setting value.
        GlobalScope.launch {
            appInfoListAsLiveData.postValue(obtainAppInfoList())
        }
    }

    private suspend fun obtainAppInfoList(): List<AppInfo> {
        return withContext(Dispatchers.Default) {
            val packageManager = MainApplication.getInstance().packageManager
            // Only apps that show up in the launcher
            val resolveInfoList = packageManager.queryIntentActivities(
                Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER),
                0
            )
            val appInfoList = ArrayList<AppInfo>()

            // Each launcher activity yields one entry, so a package with two launcher activities
            // appears twice.
            for (info in resolveInfoList) {
                val appInfo = AppInfo(info.activityInfo.packageName).apply {
                    setLabel(info.loadLabel(packageManager).toString())
                    val icon = info.loadIcon(packageManager)
                    setIcon(icon)
                }
                appInfoList.add(appInfo)
            }
            val obtainedAppBypassPackageNameSet =
                AppBypassSettingsManager.obtainAppBypassPackageNameSetFromLocal()
            // Every entry whose package matches a saved name is marked, and saved names with no
            // launcher entry are ignored.
            for (iBypassPackageName in obtainedAppBypassPackageNameSet) {
                for (info in appInfoList) {
                    if (info.getPackageName() == iBypassPackageName) {
                        info.setAppBypass(true)
                    }
                }
            }
            appInfoList
        }
    }

    /**
     * Edits the listed objects in place without setting a new value, so observers are not
     * notified. Before loading finishes, the value is null and the call does nothing.
     */
    fun setIsAppBypass(packageName: String, isAppBypass: Boolean) {
        appInfoListAsLiveData.value?.run {
            for (value in this) {
                if (value.getPackageName() == packageName) {
                    value.setAppBypass(isAppBypass)
                }
            }
        }
    }
}
