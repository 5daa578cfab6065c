/*
 * Shows the post-connection report screen: the remaining uptime countdown, the connected IP, live
 * download and upload rates, the server region, and a native ad. onCreate inflates the bindings,
 * gets the view model and requests the native ad before initView wires the observers and buttons.
 * Both add-time buttons post an event through MainActivityViewModel, and the observer on that
 * event runs addTime. addTime runs the lucky-spin dialog and interstitial ad flow, with
 * isLuckySpinOngoingNow guarding against overlapping runs; after the reward ad closes, the chosen
 * minutes are added to the uptime.
 */
package com.galroro.nocardvpn.lite.ui.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.galroro.nocardvpn.lite.MainApplication
import com.galroro.nocardvpn.lite.R
import com.galroro.nocardvpn.lite.constant.ReportConstants
import com.galroro.nocardvpn.lite.core.helper.UpTimeHelper
import com.galroro.nocardvpn.lite.core.manager.ServerRegionManager
import com.galroro.nocardvpn.lite.core.manager.TransStatsManager
import com.galroro.nocardvpn.lite.databinding.ActivityConnectedReportBinding
import com.galroro.nocardvpn.lite.newads.NCLAdPresenterWrapper
import com.galroro.nocardvpn.lite.newads.constant.AdFormat
import com.galroro.nocardvpn.lite.newads.proxy.AdLoadListener
import com.galroro.nocardvpn.lite.newads.proxy.AdShowListener
import com.galroro.nocardvpn.lite.ui.helper.TipDialogHelper
import com.galroro.nocardvpn.lite.ui.viewmodel.MainActivityViewModel
import com.galroro.nocardvpn.lite.util.ActivityUtils
import com.galroro.nocardvpn.lite.util.RegionUtils
import com.galroro.nocardvpn.lite.util.ThreadUtils
import com.galroro.nocardvpn.lite.util.TimeFormatter
import com.galroro.nocardvpn.lite.util.ToastUtils
import com.sdk.ssmod.IMSDK
import com.sdk.ssmod.beans.TrafficStats
import java.time.Duration

class ConnectedReportActivity : CommonActivity() {
    private lateinit var bindings: ActivityConnectedReportBinding
    private lateinit var mMainActivityViewModel: MainActivityViewModel
    /**
     * True from the start of addTime until one of its callbacks clears it; while set, further
     * add-time events are ignored.
     */
    var isLuckySpinOngoingNow: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindings = ActivityConnectedReportBinding.inflate(
            layoutInflater
        )
        setContentView(bindings.root)

        mMainActivityViewModel = ViewModelProvider(this).get<MainActivityViewModel>(
            MainActivityViewModel::class.java
        )

        // Requested before initView, so the observer that showNativeAd registers can render the ad
        // once the load LiveData reports true.
        NCLAdPresenterWrapper.getInstance().loadNativeAd(null, "connected report")

        initView()
    }

    private fun initView() {
        // Reformats the countdown title on every emission of the remaining uptime value.
        UpTimeHelper.upTimeRemainingTimeAsLiveData.observe(
            this
        ) { remaining: Long ->
            val formattedRemaining = TimeFormatter.formatCountdownTime(remaining)
            bindings.title2.text = formattedRemaining
        }

        bindings.btnBack.setOnClickListener(View.OnClickListener { v: View? -> finish() })
        bindings.btnSetProxy.setOnClickListener(View.OnClickListener { view: View? ->
            ActivityUtils.safeStartActivityWithIntent(
                this,
                Intent(
                    this,
                    AppBypassSettingsActivity::class.java
                )
            )
        })

        val ipAddress = ReportConstants.getConnectedIp()
        // A null IP is shown as empty text rather than the string "null".
        bindings.ipAddress.setText(if (ipAddress == null) "" else ipAddress)

        // Each rate is shown as the number from convertRate followed by the unit from convertUnit;
        // the !! assumes the SDK never emits a null stats object.
        IMSDK.getTrafficStats().observe(this) { trafficStats: TrafficStats? ->
            bindings.downloadCount.setText(
                TransStatsManager.convertRate(trafficStats!!.getRxRate())
                        + TransStatsManager.convertUnit(trafficStats.getRxRate())
            )
            bindings.uploadCount.setText(
                TransStatsManager.convertRate(trafficStats.getTxRate())
                        + TransStatsManager.convertUnit(trafficStats.getTxRate())
            )
        }

        // Read once rather than observed, so the region views reflect only the server known when
        // the screen is built.
        val connectedServer = IMSDK.getConnectedServer().getValue()
        // Region name and flag are set only when a connected server with a zone id exists;
        // otherwise the layout defaults stay.
        if (connectedServer != null && connectedServer.getZoneId() != null) {
            val zoneId = connectedServer.getZoneId()
            bindings.regionName.setText(ServerRegionManager.obtainServerZoneNameById(zoneId))
            // If the zone id has no matching zone, an empty country code is passed to the flag
            // lookup.
            val regionIcon = RegionUtils.getRegionFlagImageResource(
                MainApplication.getInstance(), 
                ServerRegionManager.obtainServerZoneById(zoneId)?.getCountry() ?: ""
            )
            bindings.regionIcon.setImageResource(regionIcon)
        }

        showNativeAd()

        // When the ongoing uptime's remaining value is below 5000, five seconds are added first;
        // then an add-time event with place id "c6_1" is posted for the observer below.
        bindings.btnAddOneHour.setOnClickListener(View.OnClickListener { v: View? ->
            if (IMSDK.getUptimeLimit().getOngoing().getRemaining() < 5000) {
                UpTimeHelper.addUpTime(Duration.ofSeconds(5))
            }
            mMainActivityViewModel.setAddTime(true, "c6_1")
        })
        bindings.btnAddRandomly.setOnClickListener(View.OnClickListener { v: View? ->
            if (IMSDK.getUptimeLimit().getOngoing().getRemaining() < 5000) {
                UpTimeHelper.addUpTime(Duration.ofSeconds(5))
            }
            mMainActivityViewModel.setAddTime(true, "c6_2")
        })

        // Resetting the event to (false, "") after handling it stops LiveData from re-delivering
        // the old true value to a later observer and starting the flow again.
        mMainActivityViewModel.addTimeAsLiveData.observe(
            this
        ) { addTimeEvent: Pair<Boolean, String?> ->
            if (addTimeEvent.first) {
                addTime(addTimeEvent.second)
                mMainActivityViewModel.setAddTime(false, "")
            }
        }
    }

    /**
     * The place id is used both to preload the interstitial and to show it from the dialog's first
     * callback; the second callback uses the fixed id "c7" for the reward ad.
     */
    private fun addTime(loadAdPlaceId: String?) {
        if (this.isLuckySpinOngoingNow) {
            return
        }

        // Set before any dialog or ad work, so repeated taps during loading reach the early return
        // above.
        isLuckySpinOngoingNow = true

        // 并行：加载插屏广告
        NCLAdPresenterWrapper.getInstance().loadAdExceptNative(
            AdFormat.INTERSTITIAL,
            loadAdPlaceId,
            null,
            loadAdPlaceId
        )

        // 展示 Lucky-Spin 对话框
        TipDialogHelper.showLuckySpinDialog(
            this, this,
            {
                val adFormat = AdFormat.INTERSTITIAL
                NCLAdPresenterWrapper.getInstance()
                    .logToShow(adFormat, loadAdPlaceId)

                NCLAdPresenterWrapper.getInstance().showAdExceptNative(
                    adFormat,
                    loadAdPlaceId,
                    this,
                    object : AdShowListener {
                        override fun onAdShown() {
                            // Set to true while the interstitial is on screen and back to false in
                            // onAdClosed.
                            TipDialogHelper.showRestartAdLiveData.setValue(true)
                        }

                        override fun onAdFailToShow(
                            errorCode: Int,
                            errorMessage: String
                        ) {
                        }

                        override fun onAdClicked() {
                        }

                        override fun onAdClosed() {
                            TipDialogHelper.showRestartAdLiveData.setValue(false)
                        }
                    }
                )
            },
            { choice: Long ->
                var progressDialog: ProgressDialog?
                try {
                    // If the loading dialog cannot be shown, the flag is cleared and the callback
                    // returns, so the spin can be tried again.
                    progressDialog = ProgressDialog.show(
                        this,
                        MainApplication.getInstance()
                            .getString(R.string.vs_common_tips_loading),
                        MainApplication.getInstance()
                            .getString(R.string.vs_common_tips_loading_wait)
                    )
                } catch (e: Exception) {
                    isLuckySpinOngoingNow = false
                    return@showLuckySpinDialog
                }
                // 15 s 超时后关闭加载框
                ThreadUtils.delayRunOnMainThread({
                    // The timeout clears the flag only if the loading dialog is still up; if the
                    // ad loaded first, the dialog is already gone and the ad callbacks own the
                    // flag.
                    if (!this.isDestroyed() && !this.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss()
                        isLuckySpinOngoingNow = false
                    }
                }, 15000)

                val adFormat = AdFormat.INTERSTITIAL
                NCLAdPresenterWrapper.getInstance()
                    .logToShow(adFormat, "c7")

                // The "add double time" argument is passed along with the "c7" load request and
                // its listener.
                NCLAdPresenterWrapper.getInstance().loadAdExceptNative(
                    adFormat,
                    "c7",
                    object : AdLoadListener {
                        override fun onAdLoaded() {
                            // A late load, for example after the 15 s timeout has already
                            // dismissed the dialog, is dropped without showing the ad, and the
                            // flag is cleared.
                            if (this@ConnectedReportActivity.isFinishing()
                                || this@ConnectedReportActivity.isDestroyed()
                                || (progressDialog != null && !progressDialog.isShowing())
                            ) {
                                isLuckySpinOngoingNow = false
                                return
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss()
                            }
                            NCLAdPresenterWrapper.getInstance().showAdExceptNative(
                                AdFormat.INTERSTITIAL,
                                "c7",
                                this@ConnectedReportActivity,
                                object : AdShowListener {
                                    override fun onAdShown() {
                                        TipDialogHelper.showRestartAdLiveData.setValue(true)
                                    }

                                    override fun onAdFailToShow(
                                        errorCode: Int,
                                        errorMessage: String
                                    ) {
                                        // A failed show only clears the flag; no time is added.
                                        isLuckySpinOngoingNow = false
                                    }

                                    override fun onAdClicked() {
                                    }

                                    override fun onAdClosed() {
                                        TipDialogHelper.showRestartAdLiveData.setValue(false)
                                        // The reward is granted only on close; for example, choice
                                        // 30 gives Duration.ofMinutes(30), and 30 is formatted
                                        // into the success toast.
                                        UpTimeHelper.addUpTime(Duration.ofMinutes(choice))
                                        ToastUtils.showToast(
                                            MainApplication.getInstance()
                                                .getApplicationContext(),
                                            this@ConnectedReportActivity.getResources()
                                                .getString(R.string.vs_add_time_succeed, choice)
                                        )
                                        isLuckySpinOngoingNow = false
                                    }
                                }
                            )
                        }

                        override fun onFailure(errorCode: Int, errorMessage: String) {
                            // Cleared before the liveness check, so a failure that arrives after
                            // the activity is finishing still unblocks future runs.
                            isLuckySpinOngoingNow = false
                            if (this@ConnectedReportActivity.isFinishing()
                                || this@ConnectedReportActivity.isDestroyed()
                            ) {
                                return
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss()
                            }
                        }
                    },
                    "add double time"
                )
            },
            {
                // Third dialog callback; it only releases the guard flag so the flow can start
                // again.
                isLuckySpinOngoingNow = false
            }
        )
    }

    private fun showNativeAd() {
        // Native ad rendering is driven by the load LiveData rather than done once, so an ad that
        // finishes loading after the screen opens still appears.
        NCLAdPresenterWrapper.getInstance().getNativeAdLoadLiveData().observe(this) { loaded: Boolean? ->
            if (loaded!!) {
                // A true emission is checked again against isNativeAdLoaded before any view is
                // built.
                if (NCLAdPresenterWrapper.getInstance().isNativeAdLoaded()) {
                    val nativeAdContainer = bindings.nativeAdContainer
                    // Cleared first so repeated true emissions replace the ad view instead of
                    // stacking copies; if no view is returned, the container stays empty.
                    nativeAdContainer.removeAllViews()
                    val mediumNativeAdView =
                        NCLAdPresenterWrapper.getInstance().getNativeAdMediumView(
                            "native_connect_report",
                            nativeAdContainer, null
                        )
                    if (mediumNativeAdView != null) {
                        nativeAdContainer.addView(mediumNativeAdView)
                    }
                }
            }
        }
    }
}
