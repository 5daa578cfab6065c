/*
 * Sends the user to this app's store listing. It tries a market: link first and falls back to the
 * web listing with the same package id when no app handles that link.
 */
package com.galroro.nocardvpn.lite.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object GooglePlayUtils {

    /**
     * Opens this app's page in the store app, or in the browser when no store app is installed.
     */
    @JvmStatic
    fun openPlayStoreDetail(context: Context) {
        val packageName = context.packageName
        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (context !is Activity) {
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(marketIntent)
        } catch (e: ActivityNotFoundException) {
            // Reached only when no installed app answers the market: intent.
            ActivityUtils.safeStartActivityWithIntent(
                context,
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            )
        }
    }
}
