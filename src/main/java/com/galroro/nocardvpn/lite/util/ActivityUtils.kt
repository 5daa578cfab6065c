package com.galroro.nocardvpn.lite.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

object ActivityUtils {

    /**
     * Starts the activity, or logs when nothing handles the intent. A context that is not an
     * activity needs a new task to start one.
     */
    @JvmStatic
    fun safeStartActivityWithIntent(context: Context, intent: Intent) {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtils.logException(e)
        }
    }
}
