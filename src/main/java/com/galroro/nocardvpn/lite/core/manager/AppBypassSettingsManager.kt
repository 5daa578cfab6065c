package com.galroro.nocardvpn.lite.core.manager

import com.galroro.nocardvpn.lite.MainApplication
import com.galroro.nocardvpn.lite.ui.bean.AppInfo
import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * The package names of the apps that go around the VPN, kept in KVManager as a JSON array.
 */
object AppBypassSettingsManager {
    private const val KEY_APP_BYPASS_PACKAGE_NAMES = "key_app_bypass_package_names"

    fun obtainAppBypassPackageNameSetFromLocal(): Set<String> {
        val json = KVManager.getInstance(MainApplication.getInstance())
            .decode(false, KEY_APP_BYPASS_PACKAGE_NAMES, "")
        if (json.isEmpty()) {
            return emptySet()
        }
        return try {
            Gson().fromJson(json, Array<String>::class.java)?.toSet() ?: emptySet()
        } catch (e: JsonParseException) {
            emptySet()
        }
    }

    /**
     * Stores the apps marked to bypass. A null list (the screen never loaded it) keeps what is
     * stored.
     */
    fun syncAppBypassPackageNameSetToLocal(appInfoList: List<AppInfo>?) {
        appInfoList ?: return
        val packageNames = appInfoList.filter { it.isAppBypass() }.map { it.getPackageName() }.distinct()
        KVManager.getInstance(MainApplication.getInstance())
            .encode(false, KEY_APP_BYPASS_PACKAGE_NAMES, Gson().toJson(packageNames))
    }
}
