/*
 * Schedules work on the main looper through one lazily created Handler, so callers on any thread
 * can queue delayed UI work.
 */
package com.galroro.nocardvpn.lite.util

import android.os.Handler
import android.os.Looper

object ThreadUtils {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun delayRunOnMainThread(runnable: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(runnable, delayMillis)
    }
}
