/*
 * Sends app usage events to ROIQuery analytics: each method builds a small property map and tracks
 * one named event, and most log a line first. Server refresh and connection events carry source,
 * result or error details, while the click and disconnect-dialog methods record button taps. The
 * object keeps no state beyond its log tag, so calls need no order.
 */
package com.galroro.nocardvpn.lite.report

import android.text.TextUtils
import com.galroro.nocardvpn.lite.util.LogUtils
import com.roiquery.analytics.ROIQueryAnalytics

object AppReport {
    private val TAG = AppReport::class.java.simpleName

    //开始拉取server
    fun reportServerRefreshStart(source: String) {
        LogUtils.i(TAG, "reportServerRefreshStart@ source : $source")
        val trackMap: MutableMap<String, Any> = HashMap()
        trackMap["source"] = source

        ROIQueryAnalytics.track("servers_refresh_start", trackMap)
    }

    //server拉取返回
    fun reportServerRefreshFinish(source: String, result: String, errorCode: String? = null, errorMessage: String? = null
    ) {
        LogUtils.i(TAG, "reportServerRefreshFinish@ source: = $source ,result(1:success,0:failed) : $result, errorCode:$errorCode ,errorMessage: $errorMessage"
        )
        // The result is passed on as given, and the log text reads 1 as success and 0 as failure.
        // Error code and message are added only when non-null, so a call like (source, "1") sends
        // just source and result.
        val trackMap: MutableMap<String, Any> = HashMap()
        trackMap["source"] = source
        trackMap["result"] = result
        errorCode?.let {
            trackMap["error_code"] = it
        }
        errorMessage?.let {
            trackMap["error_msg"] = it
        }
        ROIQueryAnalytics.track("servers_refresh_finish", trackMap)
    }

    //开始连接
    fun reportConnectionStart(source: String) {
        // An empty source is logged and dropped, so connection_start is never sent without a
        // source.
        if (TextUtils.isEmpty(source)) {
            LogUtils.i(TAG, "reportConnectionStart@ source is null")
            return
        }
        LogUtils.i(TAG, "reportConnectionStart@ source : $source")

        val trackMap: MutableMap<String, Any> = HashMap()
        trackMap["source"] = source

        ROIQueryAnalytics.track("connection_start", trackMap)
    }

    //连接失败
    fun reportConnectionFail(errorCode: String?, errorMessage: String?) {
        LogUtils.i(TAG, "reportConnectionFail@ errorCode : $errorCode ,errorMessage: $errorMessage")
        val ecEmpty = TextUtils.isEmpty(errorCode)
        val emEmpty = TextUtils.isEmpty(errorMessage)
        // When both values are null or empty, the event goes out bare. Otherwise each non-null
        // value is added, so ("", "timeout") still sends error_code "" beside error_msg "timeout".
        if (ecEmpty && emEmpty) {
            ROIQueryAnalytics.track("connection_fail")
        } else {
            val trackMap: MutableMap<String, Any> = HashMap()
            errorCode?.let {
                trackMap["error_code"] = errorCode
            }
            errorMessage?.let {
                trackMap["error_msg"] = errorMessage
            }
            ROIQueryAnalytics.track("connection_fail", trackMap)
        }
    }

    //点击连接按钮
    fun reportClickConnect(position: String) {
        LogUtils.i(TAG, "reportConnectionStart@ position : $position")
        val trackMap: MutableMap<String, Any> = HashMap()
        trackMap["position"] = position
        ROIQueryAnalytics.track("click_connect", trackMap)
    }

    //点击新增时间按钮
    fun reportClickAddTime(position: String) {
        LogUtils.i(TAG, "reportClickAddTime@ position = $position ")
        val trackMap: MutableMap<String, Any> = HashMap()
        trackMap["position"] = position
        ROIQueryAnalytics.track("click_add_time", trackMap)
    }

    //点击断开连接按钮
    fun reportClickDisconnect() {
        // The disconnect and dialog methods neither log nor attach properties.
        ROIQueryAnalytics.track("click_disconnect")
    }

    //断开链接dialog显示
    fun reportDisconnectDialogShow() {
        ROIQueryAnalytics.track("disconnect_dialog_show")
    }

    //点击dialog确认按钮
    fun reportDisconnectDialogOk() {
        ROIQueryAnalytics.track("disconnect_dialog_ok")
    }

    //点击dialog取消按钮
    fun reportDisconnectDialogCancel() {
        ROIQueryAnalytics.track("disconnect_dialog_cancel")
    }

}
