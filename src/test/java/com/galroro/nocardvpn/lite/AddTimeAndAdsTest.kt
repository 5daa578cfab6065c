/*
 * Robolectric tests that drive the launched app through AppRunner. They check the connected report
 * screen, the lucky-spin add-time flow, and when full-screen ads appear. Each test gets a new
 * NCLAdPresenterWrapper and records every value of TipDialogHelper.showRestartAdLiveData in shown,
 * so ad order is asserted as true/false pairs. The helpers build on each other: launch starts
 * MainActivity, connect clicks the home button and grants VPN consent, openReport follows the
 * started ConnectedReportActivity, and spin plays the wheel and reads the granted minutes from the
 * toast. Later tests swap the wrapper's ad unit sets by reflection, or build NCLAdPresenter
 * directly, to check failed loads, the retry and caching.
 */
package com.galroro.nocardvpn.lite

import android.app.Activity
import android.app.ProgressDialog
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.galroro.nocardvpn.lite.core.manager.ServerRegionManager
import com.galroro.nocardvpn.lite.newads.NCLAdPresenterWrapper
import com.galroro.nocardvpn.lite.newads.bean.UserAdConfig
import com.galroro.nocardvpn.lite.newads.constant.AdFormat
import com.galroro.nocardvpn.lite.newads.presenter.NCLAdPresenter
import com.galroro.nocardvpn.lite.newads.proxy.AdLoadListener
import com.galroro.nocardvpn.lite.ui.activity.AppBypassSettingsActivity
import com.galroro.nocardvpn.lite.ui.activity.ConnectedReportActivity
import com.galroro.nocardvpn.lite.ui.fragment.LoadingDialogFragment
import com.galroro.nocardvpn.lite.ui.helper.TipDialogHelper
import com.galroro.nocardvpn.lite.util.RegionUtils
import com.sdk.ssmod.IMSDK
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddTimeAndAdsTest {
    private val app get() = AppRunner.app
    /** Full-screen ads over the app's screens: true when one shows, false when it closes. */
    private val shown = mutableListOf<Boolean>()
    /**
     * observeForever has no lifecycle to end it, so end must remove this observer, or it keeps
     * appending to an old test's list.
     */
    private val recorder = Observer<Boolean> { shown += it }

    /** Each test is a fresh process: the ad wrapper reads the shipped config anew. */
    @Before
    fun start() {
        // A new singleton drops any config, presenters or loaded ads that an earlier test left.
        NCLAdPresenterWrapper.instance = NCLAdPresenterWrapper()
        // Set to false before observing, so the value delivered at once on observeForever is a
        // known false, which the clear just below discards.
        TipDialogHelper.showRestartAdLiveData.value = false
        TipDialogHelper.showRestartAdLiveData.observeForever(recorder)
        shown.clear()
    }

    /** Ends the test's process: its main activity goes, and with it its observers of the SDK's state. */
    @After
    fun end() {
        // main stays null in tests that never launch the activity, hence the safe call.
        main?.close()
        TipDialogHelper.showRestartAdLiveData.removeObserver(recorder)
        // Reset again so a later test class does not inherit this test's presenters.
        NCLAdPresenterWrapper.instance = NCLAdPresenterWrapper()
    }

    private var main: ActivityController<MainActivity>? = null
    /**
     * Stores the controller for end to close, then runs 5 s of clock so splash and startup ad work
     * finish.
     */
    private fun launch(): ActivityController<MainActivity> = AppRunner.launchMain().also { main = it; AppRunner.idle(5) }

    /** Connects from the home button, granting the VPN consent the button asks for. */
    private fun connect(main: ActivityController<MainActivity> = launch()): ActivityController<MainActivity> {
        main.get().findViewById<View>(R.id.btnConnect).performClick()
        // Gives the click time to start the consent request before the test looks for it.
        AppRunner.idle(1)
        // When no activity was started for a result, nothing is answered and connecting must still
        // succeed.
        shadowOf(main.get()).nextStartedActivityForResult?.let {
            shadowOf(main.get()).receiveResult(it.intent, Activity.RESULT_OK, null)
        }
        AppRunner.idle(4)
        // Fails here if the connection did not complete within those five seconds.
        assertEquals(IMSDK.VpnState.Connected, IMSDK.vpnState.value)
        // Drops ads shown while connecting, so callers assert only what their own steps cause.
        shown.clear()
        return main
    }

    /** Opens the report the connection started over the main activity (stopped first: the stand-in's ads come at once). */
    private fun openReport(main: ActivityController<MainActivity>): ConnectedReportActivity {
        val started = shadowOf(main.get()).nextStartedActivity
        // The connection itself started the report; the test builds the activity from that very
        // intent, so the report sees the same extras.
        assertEquals(ConnectedReportActivity::class.java.name, started.component!!.className)
        main.pause().stop()
        return Robolectric.buildActivity(ConnectedReportActivity::class.java, started).setup().get()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Milliseconds: the tests divide it by 1000 for seconds and compare it with minutes * 60_000.
     */
    private fun remaining() = IMSDK.getUptimeLimit().ongoing.remaining
    /**
     * Counts only dialogs still showing that hold the wheel view, so a dismissed spin dialog drops
     * out.
     */
    private fun spinDialogs() = ShadowDialog.getShownDialogs().filter { it.isShowing && it.findViewById<View>(R.id.lucky_spin) != null }

    /** Taps [button] twice (the second during the spin), stops the wheel and claims; returns the toast's minutes. */
    private fun spin(button: View): Long {
        // Clears earlier toasts so the latest toast read below belongs to this spin.
        ShadowToast.reset()
        button.performClick()
        AppRunner.idle(1)
        // The second tap, made while the wheel is up, must not open another wheel; single() fails
        // on two.
        button.performClick()
        val action = spinDialogs().single().findViewById<Button>(R.id.btn_lucky_spin_action)
        // The first press stops the wheel; after 5 s the same button must read as claim.
        action.performClick()
        AppRunner.idle(5)
        assertEquals(app.getString(R.string.ui_lucky_spin_claim), action.text.toString())
        action.performClick()
        AppRunner.idle(1)
        assertTrue(spinDialogs().isEmpty())
        // No toast means nothing was granted, so 0 minutes, which assertGrows treats as no growth.
        val toast = ShadowToast.getTextOfLatestToast() ?: return 0
        // Takes the first number in the toast (a toast naming 60 gives 60), then checks the whole
        // text is exactly the formatted success string.
        val minutes = Regex("\\d+").find(toast)!!.value.toLong()
        assertEquals(app.getString(R.string.vs_add_time_succeed, minutes), toast)
        return minutes
    }

    /** Remaining time after [action]: what it was, less the time gone, plus [minutes] (one tick of slack). */
    private fun assertGrows(action: () -> Long) {
        val before = remaining()
        val t0 = SystemClock.elapsedRealtime()
        val minutes = action()
        // Example: 1,750,000 ms before, 60 minutes granted and 3,000 ms spent give 1,750,000 +
        // 3,600,000 - 3,000 = 5,347,000 ms.
        val expected = before + minutes * 60_000 - (SystemClock.elapsedRealtime() - t0)
        assertEquals(expected.toDouble(), remaining().toDouble(), 1100.0)
    }

    @Test
    fun connectedReportShowsTheConnection() {
        val main = connect()
        // The home screen's native ad container must show text once connected.
        assertTrue("home native ad", "Test ad" in AppRunner.texts(main.get().findViewById(R.id.native_ad_container)))
        val report = openReport(main)
        AppRunner.idle(2)
        val root = report.window.decorView
        val left = remaining() / 1000
        // Between 1700 and 1799 s, that is, just under 30 minutes, with the seconds the test took
        // already gone.
        assertTrue(left in 1700..1799)
        // The title zero-pads every field and shows hours as 00; for example, left = 1750 gives
        // 00:29:10.
        assertEquals("00:%02d:%02d".format(left / 60, left % 60), root.text(R.id.title2))

        val to = IMSDK.getConnectedServer().value!!
        assertTrue(to.host.host.isNotEmpty())
        assertEquals(to.host.host, root.text(R.id.ip_address))

        val country = ServerRegionManager.obtainServerZoneById(to.zoneId)!!.country
        assertTrue(root.text(R.id.region_name).startsWith(RegionUtils.getRegionName(app, country)))
        // The resource id the report's flag drawable was made from.
        val flag = shadowOf(report.findViewById<ImageView>(R.id.region_icon).drawable).createdFromResId
        assertEquals(RegionUtils.getRegionFlagImageResource(app, country), flag)
        // An empty country code gives the unknown flag, so this proves the report did not fall
        // back to it.
        assertNotEquals(RegionUtils.getRegionFlagImageResource(app, ""), flag)

        val stats = IMSDK.getTrafficStats().value!!
        // Bytes per second over 1024, cut to four characters, with a trailing dot removed: 1536
        // gives 1.5KB/s, and 102400 gives 100.0, cut to 100., shown as 100KB/s.
        assertEquals((stats.rxRate / 1024.0).toString().take(4).removeSuffix(".") + "KB/s", root.text(R.id.download_count))
        assertEquals((stats.txRate / 1024.0).toString().take(4).removeSuffix(".") + "KB/s", root.text(R.id.upload_count))
        assertTrue("report native ad", "Test ad" in AppRunner.texts(report.findViewById(R.id.native_ad_container)))

        report.findViewById<View>(R.id.btn_set_proxy).performClick()
        // The proxy button leads to the bypass settings screen.
        assertEquals(AppBypassSettingsActivity::class.java.name, shadowOf(report).nextStartedActivity.component!!.className)
    }

    @Test
    fun addTimeFromHomeAndNotificationGrantsTheSpinMinutesOnceTheC7AdCloses() {
        val main = connect()
        val home = main.get().findViewById<View>(R.id.container_home_fragment)
        assertGrows { spin(home.findViewById(R.id.btn_add_time)) }
        // The c4_1 ad opens and closes, then the c7 ad does; the spin's minutes are already
        // counted inside assertGrows.
        assertEquals("c4_1 ad, then c7 ad", listOf(true, false, true, false), shown)

        home.findViewById<View>(R.id.btn_add_randomly).performClick()
        // Closing from the wheel's own close button must leave no wheel showing.
        spinDialogs().single().findViewById<View>(R.id.btn_lucky_spin_close).performClick()
        AppRunner.idle(1)
        assertTrue(spinDialogs().isEmpty())

        // The lucky-spin PendingIntent's saved intent, delivered as a new intent, must open
        // exactly one wheel.
        main.pause().newIntent(shadowOf(MainActivity.createStartLuckySpinPendingIntent(app)).savedIntent).resume()
        assertEquals(1, spinDialogs().size)
    }

    @Test
    fun addTimeFromReportGrowsItsRemainingTime() {
        val report = openReport(connect())
        val title = report.findViewById<TextView>(R.id.title2)
        // Turns the shown H:M:S title back into seconds; 00:29:10 gives 1750.
        fun shownSeconds() = title.text.split(":").map { it.toLong() }.let { (h, m, s) -> h * 3600 + m * 60 + s }
        val before = shownSeconds()
        val t0 = SystemClock.elapsedRealtime()
        val minutes = spin(report.findViewById(R.id.btn_add_one_hour))
        AppRunner.idle(1)
        // Expected: shown seconds before, plus the granted minutes, less the wall time spent; 2 s
        // of slack allows a tick either side.
        assertEquals(before + minutes * 60 - (SystemClock.elapsedRealtime() - t0) / 1000.0, shownSeconds().toDouble(), 2.0)
        assertEquals(listOf(true, false, true, false), shown)
        report.findViewById<View>(R.id.btn_add_randomly).performClick()
        assertEquals(1, spinDialogs().size)
    }

    /** Makes the wrapper hold [set] as init would after reading a config with it there. */
    private fun useUnitSet(afterConnect: Boolean, set: UserAdConfig.AdUnitSet) {
        // Both the config object and the private presenter field must change, or loads keep using
        // the old set. The field is looked up by name, so renaming it in NCLAdPresenterWrapper
        // breaks these tests.
        val wrapper = NCLAdPresenterWrapper.instance
        val config = wrapper.adConfigLoadLiveData.value!!.adConfig!!
        if (afterConnect) config.adUnitSetAfterConnect = set else config.adUnitSetBeforeConnect = set
        NCLAdPresenterWrapper::class.java.getDeclaredField(if (afterConnect) "presenterAfterConnect" else "presenterBeforeConnect")
            .apply { isAccessible = true }.set(wrapper, NCLAdPresenter(set, app))
    }

    /**
     * One interstitial unit on ad platform "0"; the tests pass an empty id where a load must fail.
     */
    private fun unitSet(on: Boolean, id: String) = UserAdConfig.AdUnitSet().apply {
        switch = on
        interstitial = listOf(UserAdConfig.AdUnit().apply { this.id = id; adPlatform = "0" })
    }

    /** The home fragment leaves the activity between the spin's claim and the c7 ad's load answer. */
    @Test
    fun homeLeftWhileTheC7AdLoadsDropsThatAd() {
        val main = connect()
        val fragments = main.get().supportFragmentManager
        val home = fragments.findFragmentById(R.id.container_home_fragment)!!
        // This walks spin by hand rather than calling spin, so it can stop between the claim and
        // the c7 load's answer.
        home.requireView().findViewById<View>(R.id.btn_add_time).performClick()
        AppRunner.idle(1)
        val action = spinDialogs().single().findViewById<Button>(R.id.btn_lucky_spin_action)
        action.performClick()
        AppRunner.idle(5)
        action.performClick()
        // Runs main-looper tasks one at a time until the ProgressDialog is up, so the fragment
        // goes away while the c7 load is still pending.
        while (ShadowDialog.getLatestDialog() !is ProgressDialog) shadowOf(Looper.getMainLooper()).runOneTask()
        // commitNow removes the fragment at once, before the load can answer.
        fragments.beginTransaction().remove(home).commitNow()
        AppRunner.idle(1)
        assertEquals("c4_1 ad only", listOf(true, false), shown)
    }

    @Test
    fun failedC7LoadAddsNothingAndFreesTheNextSpin() {
        val main = connect()
        // An empty unit id on the after-connect set makes the c7 load fail.
        useUnitSet(true, unitSet(true, ""))
        val home = main.get().findViewById<View>(R.id.container_home_fragment)
        // The extra 2 s lets the failed load finish; with no toast, spin gives 0 and remaining
        // must only run down.
        assertGrows { spin(home.findViewById(R.id.btn_add_time)).also { AppRunner.idle(2) } }
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        assertEquals(listOf<Boolean>(), shown)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        // A click that opens a wheel again shows the failed flow released the add-time button.
        home.findViewById<View>(R.id.btn_add_time).performClick()
        assertEquals(1, spinDialogs().size)
    }

    private fun loadingDialogUp(main: ActivityController<MainActivity>) = AppRunner.dialogUp(main, LoadingDialogFragment::class.java)

    @Test
    fun shippedConfigGivesSplashRestartAndBackToHomeAds() {
        // Before launch, the new wrapper has read no config.
        assertEquals(null, NCLAdPresenterWrapper.instance.adConfigLoadLiveData.value)
        val main = launch()
        val config = NCLAdPresenterWrapper.instance.adConfigLoadLiveData.value!!.adConfig!!
        // Both shipped sets must be switched on, with non-empty interstitial and native unit ids.
        for (set in listOf(config.adUnitSetBeforeConnect!!, config.adUnitSetAfterConnect!!)) {
            assertEquals(true, set.switch)
            assertTrue(set.interstitial!![0].id.isNotEmpty() && set.native!![0].id.isNotEmpty())
        }
        assertEquals("splash ad", listOf(true, false), shown)

        AppRunner.backgroundAndBack(main)
        assertTrue("loading dialog", loadingDialogUp(main))
        AppRunner.idle(3)
        // Only the activity's window is left, so the loading dialog has gone after its ad.
        assertEquals(1, AppRunner.windows(main.get()).size)
        assertEquals("restart ad", listOf(true, false, true, false), shown)

        // Follows Android's order for opening and leaving another activity: main pauses, bypass
        // starts, main stops, and on back, bypass pauses, main restarts and resumes, then bypass
        // stops and is destroyed.
        main.pause()
        val bypass = Robolectric.buildActivity(AppBypassSettingsActivity::class.java).setup()
        main.stop()
        bypass.get().onBackPressed()
        bypass.pause()
        main.restart().resume()
        bypass.stop().destroy()
        AppRunner.idle(1)
        assertEquals("back-to-home ad", listOf(true, false, true, false, true, false), shown)
        // The back-to-home signal is set back to false once its ad has run.
        assertEquals(false, NCLAdPresenterWrapper.instance.backToHomeLiveData.value)
    }

    @Test
    fun beforeConnectSwitchOffSkipsLoadingDialogAndItsAds() {
        // Skips launch's 5 s idle, so the switched-off set is in place before startup time runs.
        val main = AppRunner.launchMain().also { this.main = it }
        useUnitSet(false, unitSet(false, UNIT))
        AppRunner.idle(5)
        AppRunner.backgroundAndBack(main)
        assertTrue("no loading dialog", !loadingDialogUp(main))
        AppRunner.idle(1)
        assertEquals(listOf<Boolean>(), shown)
        connect(main)
        // The after-connect set is untouched, so its c1 interstitial still loads.
        assertTrue("after-connect set on", NCLAdPresenterWrapper.instance.isLoadedExceptNative(AdFormat.INTERSTITIAL, "c1"))
    }

    @Test
    fun interstitialLoadFailureIsRetriedOnceAfterTwoSecondsAndSwitchOffLoadsNothing() {
        val events = mutableListOf<String>()
        fun load(set: UserAdConfig.AdUnitSet) = NCLAdPresenter(set, app).also {
            it.loadAdExceptNative(AdFormat.INTERSTITIAL, "c7", object : AdLoadListener {
                override fun onAdLoaded() { events += "loaded" }
                override fun onFailure(errorCode: Int, errorMessage: String) { events += "failed" }
            }, "t")
        }
        // A valid unit with the switch off.
        val off = load(unitSet(false, UNIT))
        // Switch on with an empty unit id, so loading fails.
        load(unitSet(true, ""))
        AppRunner.idle(1)
        // Nothing is reported within the first second.
        assertEquals(listOf<String>(), events)
        AppRunner.idle(2)
        AppRunner.idle(3)
        // Six seconds in, only one failure is reported: the switched-off presenter reports
        // nothing, and the empty-id presenter reports once despite its retry.
        assertEquals(listOf("failed"), events)
        // Two load-end analytics events tagged with from "t": the first attempt and the retry.
        assertEquals(2, ShadowLog.getLogsForTag("ROIQuery").count { "ad_load_end" in it.msg && "\"from\":\"t\"" in it.msg })
        assertTrue(!off.isLoadedExceptNative(AdFormat.INTERSTITIAL, "c7"))
        val on = load(unitSet(true, UNIT))
        AppRunner.idle(1)
        assertEquals(listOf("failed", "loaded"), events)
        // The same valid unit with the switch on loads and reports loaded.
        assertTrue(on.isLoadedExceptNative(AdFormat.INTERSTITIAL, "c7"))
    }

    @Test
    fun cachedRewardedAdIsReportedToEachNewCaller() {
        val events = mutableListOf<String>()
        // The rewarded list reuses the interstitial units, so one valid unit serves the rewarded
        // format.
        val rewarded = NCLAdPresenter(unitSet(true, UNIT).apply { rewarded = interstitial }, app)
        for (caller in listOf("first", "second")) {
            rewarded.loadAdExceptNative(AdFormat.REWARDED, "r", object : AdLoadListener {
                override fun onAdLoaded() { events += caller }
                override fun onFailure(errorCode: Int, errorMessage: String) { events += "$caller failed" }
            }, "t")
            AppRunner.idle(1)
        }
        // The second caller is told loaded too, although the ad was already cached by the first
        // load.
        assertEquals(listOf("first", "second"), events)
    }

    private companion object {
        /**
         * An ad unit id that these tests expect to load.
         */
        const val UNIT = "ca-app-pub-3940256099942544/1033173712"
    }
}
