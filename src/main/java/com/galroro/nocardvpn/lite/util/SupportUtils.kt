package com.galroro.nocardvpn.lite.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.galroro.nocardvpn.lite.R
import com.galroro.nocardvpn.lite.core.manager.KVManager
import com.galroro.nocardvpn.lite.ui.dialog.AppRatingDialog
import com.galroro.nocardvpn.lite.ui.helper.TipDialogHelper

object SupportUtils {

    /**
     * Set by AppRatingDialog when it is shown.
     */
    private const val RATING_DIALOG_SHOWN_KEY = "rating_dialog_has_shown_at_least_once"
    private const val HOME_OPEN_COUNT_KEY = "rating_dialog_home_open_count"

    /**
     * The rating prompt comes once, on this opening of the home screen, so a new user is not
     * asked before having used the app.
     */
    private const val HOME_OPENS_BEFORE_RATING = 3

    private const val GEO_RESTRICTED_KEY = "key_is_geo-restricted"

    /**
     * Opens an e-mail app addressed to the feedback address, with a subject naming the app.
     */
    @JvmStatic
    fun sendFeedback(context: Context) {
        val intent = Intent(
            Intent.ACTION_SENDTO,
            Uri.parse("mailto:" + context.getString(R.string.feedback_email_address))
        ).putExtra(
            Intent.EXTRA_SUBJECT,
            context.getString(R.string.feedback_email_subject, context.getString(R.string.app_name))
        )
        ActivityUtils.safeStartActivityWithIntent(context, intent)
    }

    @JvmStatic
    fun showRatingDialog(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        AppRatingDialog(activity).show()
    }

    /**
     * Counts the openings of the home screen until the prompt has been shown once.
     */
    @JvmStatic
    fun checkToShowRatingDialog(activity: Activity) {
        val kv = KVManager.getInstance(activity)
        if (kv.decode(true, RATING_DIALOG_SHOWN_KEY, false)) {
            return
        }
        val homeOpenCount = kv.decode(true, HOME_OPEN_COUNT_KEY, 0) + 1
        kv.encode(true, HOME_OPEN_COUNT_KEY, homeOpenCount)
        if (homeOpenCount >= HOME_OPENS_BEFORE_RATING) {
            showRatingDialog(activity)
        }
    }

    /**
     * Shows the legal notice when an earlier check found this device geo-restricted.
     */
    @JvmStatic
    fun checkToShowLegalNotices(activity: Activity) {
        if (KVManager.getInstance(activity).decode(false, GEO_RESTRICTED_KEY) == true) {
            TipDialogHelper.showLegalNoticesDialog(activity)
        }
    }
}
