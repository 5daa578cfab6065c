/*
 * Builds the navigation menu entries and routes a tapped entry to its screen or action.
 * generateMockData pairs seven icons with seven localized labels by index. navigate2Destination
 * matches an entry's label against the same string resources to decide where to go, so the label
 * text doubles as the routing key. Labels are built from the passed Context, while routing
 * resolves them through MainApplication.getInstance(). Matching therefore relies on both producing
 * identical text.
 */
package com.galroro.nocardvpn.lite.ui.biz

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.content.res.AppCompatResources
import com.galroro.nocardvpn.lite.MainApplication
import com.galroro.nocardvpn.lite.R
import com.galroro.nocardvpn.lite.ui.activity.AppBypassSettingsActivity
import com.galroro.nocardvpn.lite.ui.activity.FAQActivity
import com.galroro.nocardvpn.lite.ui.activity.PrivacyPolicyConfirmActivity
import com.galroro.nocardvpn.lite.ui.activity.ServerListActivity
import com.galroro.nocardvpn.lite.ui.activity.TermsOfServiceActivity
import com.galroro.nocardvpn.lite.ui.bean.NavInfo
import com.galroro.nocardvpn.lite.util.ActivityUtils
import com.galroro.nocardvpn.lite.util.SupportUtils

object NavMenuBiz {

    fun generateMockData(context: Context): List<NavInfo> {
        // ids and names are parallel arrays, so position i in one must describe the same item as
        // position i in the other. If names were shorter, names[index] would throw
        // ArrayIndexOutOfBoundsException, while extra names would be silently ignored.
        val ids = intArrayOf(
            R.drawable.ic_apps_bypass_settings,
            R.drawable.ic_server_list,
            R.drawable.ic_privacy_policy,
            R.drawable.ic_terms_of_service,
            R.drawable.ic_faq,
            R.drawable.ic_feedback,
            R.drawable.ic_rate,
        )
        val names = arrayOf(
            context.getString(R.string.vs_name_nav_item_apps_bypass_settings),
            context.getString(R.string.vs_name_nav_item_sever_list),
            context.getString(R.string.vs_name_nav_item_privacy_policy),
            context.getString(R.string.vs_name_nav_item_terms_of_service),
            context.getString(R.string.vs_name_nav_item_faq),
            context.getString(R.string.vs_name_nav_item_feedback),
            context.getString(R.string.vs_name_nav_item_rate_us),
        )
        return ArrayList<NavInfo>()
            .apply {
                ids.forEachIndexed { index, id ->
                    val navInfo = NavInfo()
                    // AppCompatResources.getDrawable returns a nullable Drawable, so optionIcon
                    // can end up null.
                    navInfo.optionIcon = AppCompatResources.getDrawable(context, id)
                    navInfo.optionName = names[index]
                    add(navInfo)
                }
            }
    }

    /**
     * `when` compares optionName with each resolved string using equals and runs the first branch
     * that matches. A name that matches none, including null, does nothing. Each branch starts its
     * screen through ActivityUtils.safeStartActivityWithIntent and then finishes the calling
     * activity. The feedback branch also finishes it, and the rate-us branch is the only one that
     * does not.
     */
    fun navigate2Destination(activity: Activity, navInfo: NavInfo) {
        val optionName = navInfo.optionName
        when (optionName) {
            MainApplication.getInstance().getString(R.string.vs_name_nav_item_apps_bypass_settings) -> {
                ActivityUtils.safeStartActivityWithIntent(
                    activity,
                    Intent(activity, AppBypassSettingsActivity::class.java),
                )
                activity.finish()
            }

            MainApplication.getInstance().getString(R.string.vs_name_nav_item_sever_list) -> {
                ActivityUtils.safeStartActivityWithIntent(
                    activity,
                    Intent(activity, ServerListActivity::class.java),
                )
                activity.finish()
            }

            MainApplication.getInstance().getString(R.string.vs_name_nav_item_privacy_policy) -> {
                ActivityUtils.safeStartActivityWithIntent(
                    activity,
                    Intent(activity, PrivacyPolicyConfirmActivity::class.java),
                )
                activity.finish()
            }

            MainApplication.getInstance().getString(R.string.vs_name_nav_item_terms_of_service) -> {
                ActivityUtils.safeStartActivityWithIntent(
                    activity,
                    Intent(activity, TermsOfServiceActivity::class.java),
                )
                activity.finish()
            }

            MainApplication.getInstance().getString(R.string.vs_name_nav_item_faq) -> {
                ActivityUtils.safeStartActivityWithIntent(
                    activity,
                    Intent(activity, FAQActivity::class.java),
                )
                activity.finish()
            }

            MainApplication.getInstance().getString(R.string.vs_name_nav_item_feedback) -> {
                // Feedback is not an activity launch here. SupportUtils.sendFeedback receives the
                // activity, and the activity is finished right after that call returns.
                SupportUtils.sendFeedback(activity)
                activity.finish()
            }

            MainApplication.getInstance().getString(R.string.vs_name_nav_item_rate_us) -> {
                // Unlike every other branch, this one leaves the activity open.
                // SupportUtils.showRatingDialog receives this activity.
                SupportUtils.showRatingDialog(activity)
            }
        }
    }
}
