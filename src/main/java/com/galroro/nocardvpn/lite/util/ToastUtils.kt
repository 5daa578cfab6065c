package com.galroro.nocardvpn.lite.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes

object ToastUtils {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Does nothing without a context, e.g. when a fragment has already left its activity.
     */
    @JvmStatic
    fun showToast(context: Context?, @StringRes resId: Int) {
        context ?: return
        showToast(context, context.getString(resId))
    }

    /**
     * Shows a short toast on the main thread; a call from another thread is posted there.
     */
    @JvmStatic
    fun showToast(context: Context, text: String) {
        val appContext = context.applicationContext
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post { Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show() }
        }
    }
}
