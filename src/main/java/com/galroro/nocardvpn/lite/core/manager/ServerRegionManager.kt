/*
 * Keeps the server zone list and the selected zone id as LiveData for the UI. The list follows
 * FetchResponseManager's fetch response: each non-null response gets a built-in automatic zone
 * with an empty id put first, is posted, and is stored locally. The selected id is saved encrypted
 * with LibImc and Base64 in KVManager, and is read back once when the object initializes. Lookups
 * by id rebuild the list from the latest fetch response, so an empty id resolves to the automatic
 * entry.
 */
package com.galroro.nocardvpn.lite.core.manager

import android.util.Base64

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.galroro.nocardvpn.lite.MainApplication
import com.galroro.nocardvpn.lite.R
import com.galroro.nocardvpn.lite.util.RegionUtils
import com.sdk.ssmod.api.http.beans.FetchResponse

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.ArrayList

import jni.libimc.LibImc

object ServerRegionManager {

    val serverZoneIdSelectedAsLiveData: MutableLiveData<String> = MutableLiveData()
    val serverZoneListAsLiveData: MediatorLiveData<List<FetchResponse.ServerZone>> = MediatorLiveData()

    /**
     * The source is attached before the saved selection is posted, so later fetch responses
     * refresh the list as long as this object lives.
     */
    init {
        //监听fetch response
        serverZoneListAsLiveData.addSource(FetchResponseManager.fetchResponseAsLiveData){
            onFetchResponse(it)
        }

        //从本地读取选中项
        serverZoneIdSelectedAsLiveData.postValue(obtainIdSelectedFromLocal())
    }

    private fun serverZoneList(): List<FetchResponse.ServerZone>? {
        return refactorServerZoneList(FetchResponseManager.fetchResponseAsLiveData.value?.serverZones)
    }

    private fun onFetchResponse(response: FetchResponse?) {
        // A null response is ignored, so the previously posted list stays in place.
        response ?: return

        // 将内置的region放到第0位
        val serverZones = refactorServerZoneList(response.serverZones)!!
        serverZoneListAsLiveData.postValue(serverZones)

        //存本地
        FetchResponseManager.storeToLocal(response)
    }

    private fun refactorServerZoneList(list: List<FetchResponse.ServerZone>?): List<FetchResponse.ServerZone>? {
        if (list == null) return null

        // This entry has an empty id, so an empty selection matches it, and its country and city
        // are the same default region codes that obtainServerZoneNameById falls back to.
        val serverZoneAuto = FetchResponse.ServerZone()
        serverZoneAuto.id = ""
        serverZoneAuto.country = "REGION_CODE_DEFAULT"
        serverZoneAuto.city = "REGION_CODE_DEFAULT_DESC"

        val newList = ArrayList<FetchResponse.ServerZone>()
        newList.add(0, serverZoneAuto)
        newList.addAll(list)
        return newList
    }

    /**
     * A null id is ignored. The id is encrypted with LibImc using the key from createIV, then
     * Base64-encoded with NO_WRAP so it is stored as a single-line string.
     */
    fun storeIdSelectedToLocal(id: String?){
        id ?: return
        val st = ByteArrayOutputStream()
        val libImc = LibImc(MainApplication.instance)
        val key = FetchResponseManager.createIV("LOCAL_STORE_KEY_PLACEHOLDER")
        val bt = id.toByteArray()
        libImc.encrypt(key, ByteArrayInputStream(bt), st)

        val idEncrypted = Base64.encodeToString(st.toByteArray(), Base64.NO_WRAP)
        KVManager.getInstance(MainApplication.instance)
            .encode(true, "key_id_selected_as_store_data", idEncrypted)
    }

    private fun obtainIdSelectedFromLocal(): String{
        val idEncrypted = KVManager.getInstance(MainApplication.instance)
            .decode(true, "key_id_selected_as_store_data", "")
        // An empty stored value means nothing was saved; the empty string returned matches the
        // automatic zone's id.
        if (idEncrypted == "") return ""

        val st = ByteArrayOutputStream()
        val enc = Base64.decode(idEncrypted, Base64.NO_WRAP)
        val libImc = LibImc(MainApplication.instance)
        val key = FetchResponseManager.createIV("LOCAL_STORE_KEY_PLACEHOLDER")
        libImc.decrypt(key, ByteArrayInputStream(enc), st)
        return st.toString()
    }

    /**
     * This scans the rebuilt list in order. It returns null before any fetch response exists or
     * when no zone has this id.
     */
    fun obtainServerZoneById(serverZoneId: String): FetchResponse.ServerZone? {
        serverZoneList() ?: return null
        for (serverZone in serverZoneList()!!) {
            if (serverZoneId == serverZone.id) {
                return serverZone
            }
        }
        return null
    }

    /**
     * An unknown id uses the default codes. When the country resolves to the unknown-region
     * string, it is returned alone without a city; otherwise the result is the country and city
     * joined by a space.
     */
    fun obtainServerZoneNameById(serverZoneId: String): String {
        val serverZone = obtainServerZoneById(serverZoneId)

        val country = RegionUtils.getRegionName(MainApplication.instance, serverZone?.country?: "REGION_CODE_DEFAULT")
        val city = RegionUtils.getRegionDesc(MainApplication.instance, serverZone?.city?: "REGION_CODE_DEFAULT_DESC")

        return if (country == MainApplication.instance.getString(R.string.region_code_unknown)){
            country
        }else {
            "$country $city"
        }
    }
}
