/*
 * Thin wrappers over android.util.Log; every logged exception shares one fixed tag and carries its
 * stack trace.
 */
package com.galroro.nocardvpn.lite.util

import android.util.Log

object LogUtils {

    private const val EXCEPTION_TAG = "NCAPP"

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun logException(e: Throwable) {
        Log.e(EXCEPTION_TAG, e.toString(), e)
    }
}
