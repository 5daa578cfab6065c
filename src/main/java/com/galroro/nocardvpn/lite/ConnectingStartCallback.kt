package com.galroro.nocardvpn.lite

import android.content.Intent
import com.galroro.nocardvpn.lite.core.manager.ProgressListener
import com.galroro.nocardvpn.lite.ui.activity.ConnectedReportActivity
import com.galroro.nocardvpn.lite.util.ActivityUtils

/**
 * Ends a connection attempt on the home screen. The fragments follow the progress itself through
 * UIConnectingManager's state LiveData, so the progress callbacks have nothing to do here.
 */
class ConnectingStartCallback(private val mainActivity: MainActivity) : ProgressListener {

    override fun onStart() = Unit

    override fun onWaitingForConnecting(progress: Float) = Unit

    override fun onProgressAfterConnected(progress: Float) = Unit

    override fun onSuccess() {
        mainActivity.dismissProgressDialog()
        mainActivity.loadHomeFragment(true)
        // The connected report is shown once the connection is up.
        if (!mainActivity.isFinishing && !mainActivity.isDestroyed) {
            ActivityUtils.safeStartActivityWithIntent(
                mainActivity,
                Intent(mainActivity, ConnectedReportActivity::class.java)
            )
        }
    }

    override fun onDisconnected() {
        mainActivity.dismissProgressDialog()
        mainActivity.loadHomeFragment(false)
    }
}
