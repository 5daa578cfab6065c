/*
 * Keeps one server list (FetchResponse) in memory and publishes it through LiveData. On first
 * access it loads the list from encrypted key-value storage, or else from gzip-compressed JSON
 * that LibImc supplies, shuffles the zones and posts the list. After initNetworkObserver is
 * called, each connected signal runs obtainFromNetwork. That method replaces the list with an SDK
 * refresh, reports the outcome and elapsed time, and updates the geo-restriction flag.
 * storeToLocal writes the encrypted JSON that obtainFromLocal reads back, but nothing in this
 * object calls it.
 */
package com.galroro.nocardvpn.lite.core.manager

import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.google.gson.Gson
import com.galroro.nocardvpn.lite.MainApplication
import com.galroro.nocardvpn.lite.bean.UserInfo
import com.galroro.nocardvpn.lite.constant.ReportConstants
import com.galroro.nocardvpn.lite.network.NetworkManager
import com.galroro.nocardvpn.lite.user.UserManager
import com.galroro.nocardvpn.lite.util.LogUtils
import com.galroro.nocardvpn.lite.util.UidUtils
import com.sdk.ssmod.IMSDK
import com.sdk.ssmod.IServers
import com.sdk.ssmod.api.http.beans.FetchResponse
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import jni.libimc.LibImc
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object FetchResponseManager {
    private val TAG = FetchResponseManager::class.java.name

    /**
     * Posted from background threads, so observers receive the startup list and each successful
     * refresh asynchronously.
     */
    val fetchResponseAsLiveData = MutableLiveData<FetchResponse>()

    /**
     * Set to true when a network refresh starts and to false once it ends, whether it succeeded or
     * threw.
     */
    val fetchResponseRefreshingAsLiveData = MutableLiveData<Boolean>()

    private val isGeoRestrictedMutable = MutableLiveData<Boolean>()

    /**
     * Because of distinctUntilChanged, observers are notified only when the flag changes, not on
     * every refresh that posts the same value.
     */
    val isGeoRestricted: LiveData<Boolean> = Transformations.distinctUntilChanged(isGeoRestrictedMutable)

    /**
     * Holds the last non-null list; a failed or empty refresh never clears it.
     */
    private var fetchResponse: FetchResponse? = null

    /**
     * Any failure is swallowed so the object still initializes, leaving the field null and nothing
     * posted.
     */
    init {
        try {
            obtainFetchResponseFromLocalOrLib()
        } catch (e: Exception) {

        }
    }

    /**
     * The observer is never removed, so each call adds one more observer, and each true emission
     * then starts that many refreshes.
     */
    fun initNetworkObserver() {
        NetworkManager.getInstance(MainApplication.getInstance()).connectedAsLiveData.observeForever(Observer { connected ->      //关于网络状态的观察
            if (connected) {
                // The refresh runs on IO outside any lifecycle, and exceptions are dropped so a
                // failed refresh cannot crash the app.
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        obtainFromNetwork("network valid")
                    } catch (e: Exception) {

                    }
                }
            }
        })
    }

    /**
     * Each source is tried only while the field is still null, local storage before bundled data,
     * and a throwing source counts as null.
     */
    private fun obtainFetchResponseFromLocalOrLib() {
        if (fetchResponse == null) { // 从 local 获取
            fetchResponse = try {
                obtainFromLocal()
            } catch (e: Exception) {
                null
            }
        }

        if (fetchResponse == null) { // 从 lib 获取
            fetchResponse = try {
                obtainFromLib()
            } catch (e: Exception) {
                null
            }
        }

        fetchResponse?.apply {
            serverZones?.apply {
                shuffle()
            }

            fetchResponseAsLiveData.postValue(this)
        }
    }

    private fun obtainFromLocal(): FetchResponse? {
        // The empty default means a missing key returns null before any decoding.
        val kv = KVManager.getInstance(MainApplication.getInstance()).decode(true, "key_fetch_response_as_store_data", "")
        if (kv == "") {
            return null
        }

        // The stored Base64 text is decrypted with the same IV that storeToLocal uses, and the
        // plaintext is read with the platform default charset.
        return ByteArrayOutputStream().use { decrypted ->
            val encrypted = Base64.decode(kv, Base64.NO_WRAP)
            LibImc(MainApplication.getInstance()).decrypt(
                createIV("FJAKLJFKLDJFfdsfasfs4555Dfjdifj312"),
                ByteArrayInputStream(encrypted),
                decrypted
            )
            val json = decrypted.toString()
            if (json == "") {
                null
            } else {
                Gson().fromJson<FetchResponse?>(json, FetchResponse::class.java)
            }
        }
    }

    @Throws(IOException::class)
    private fun obtainFromLib(): FetchResponse? {
        // The !! throws when LibImc has no bundled data, and the caller turns that exception into
        // null.
        val defaultData = LibImc(MainApplication.getInstance()).bootstrapServers!!

        val ungzipData = GZIPInputStream(ByteArrayInputStream(defaultData)).readBytes()
        val defaultJson = String(ungzipData)
        // This also assigns the field directly, so it is set before the caller assigns it again.
        fetchResponse = Gson().fromJson<FetchResponse?>(defaultJson, FetchResponse::class.java)
                ?.apply {
                    serverZones?.apply {
                        shuffle()
                    }
                }
        return fetchResponse
    }

    suspend fun obtainFromNetwork(reason: String) {
        LogUtils.i(TAG, "obtainFromNetwork")

        fetchResponseRefreshingAsLiveData.postValue(true)

        // 从网络获取数据
        val deviceId = UidUtils.getAndroidID(MainApplication.getInstance())
        // Every report below measures its elapsed time from this timestamp.
        val refreshStart = System.currentTimeMillis()
        ReportConstants.reportServerRequestStart(reason)               // 埋点
        var refreshed: FetchResponse? = null
        try {
            // Only a completed, non-null refresh replaces the field. A thrown or empty refresh
            // leaves the earlier value in place, and only a new list is reported and posted.
            refreshed = IMSDK.getServers().refresh(deviceId)
                    ?.apply {
                        serverZones?.apply {
                            shuffle()
                        }
                    }
            fetchResponse = refreshed ?: fetchResponse
            // This is cleared after any call that returns, even one that returns null.
            isGeoRestrictedMutable.postValue(false)
        } catch (e: IServers.GeoRestrictedException) {                     // 被封杀的情况
            isGeoRestrictedMutable.postValue(true)
            ReportConstants.reportServersRefreshFinish(
                reason,
                false,
                -1,
                e.toString(),
                System.currentTimeMillis() - refreshStart,
                0
            )     // 埋点
        } catch (e: Exception) {
            LogUtils.logException(e)
            ReportConstants.reportServersRefreshFinish(
                reason,
                false,
                -2,
                e.toString(),
                System.currentTimeMillis() - refreshStart,
                0
            )     // 埋点
        }
        fetchResponseRefreshingAsLiveData.postValue(false)


        // Refreshed is also null after either exception, so a geo-restricted refresh reports code
        // -1 and then -3, and any other failure reports -2 and then -3.
        if (refreshed == null) {
            ReportConstants.reportServersRefreshFinish(
                reason,
                false,
                -3,
                "fetchResponse is null",
                System.currentTimeMillis() - refreshStart,
                0
            )     // 埋点
        }

        // Only a non-null refresh posts the list, reports its zone count, and posts UserInfo when
        // isNewUser() gives a non-null value.
        refreshed?.apply {
            // 埋点
            ReportConstants.reportServersRefreshFinish(
                reason,
                true,
                0,
                "",
                System.currentTimeMillis() - refreshStart,
                this.serverZones?.size ?: 0
            )

            fetchResponseAsLiveData.postValue(this)

            isNewUser()?.also { isNewUser ->
                UserManager.userInfoAsLiveData.postValue(UserInfo(isNewUser))
            }
        }
    }

    /**
     * Runs the reverse of obtainFromLocal: JSON is encrypted and stored as Base64 under the same
     * key. It leaves the field and the LiveData unchanged.
     */
    fun storeToLocal(fetchResponse: FetchResponse) {
        val json = Gson().toJson(fetchResponse)
        ByteArrayOutputStream().use {
            LibImc(MainApplication.getInstance()).encrypt(
                createIV("FJAKLJFKLDJFfdsfasfs4555Dfjdifj312"),
                ByteArrayInputStream(json.toByteArray()),
                it
            )
            val encrypted = Base64.encodeToString(it.toByteArray(), Base64.NO_WRAP)
            KVManager.getInstance(MainApplication.getInstance()).encode(true, "key_fetch_response_as_store_data", encrypted)
        }
    }

    // IV is the first 16 bytes of the UTF-8 encoded string
    fun createIV(ivStr: String): ByteArray {
        // Bytes after the sixteenth are dropped, and an input shorter than 16 bytes makes
        // copyOfRange throw IndexOutOfBoundsException.
        val iv_origin = ivStr.toByteArray()
        return iv_origin.copyOfRange(0, 16)
    }
}
