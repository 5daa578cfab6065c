/*
 * Robolectric tests for connecting and disconnecting from the home screen, the uptime countdown,
 * and fix network. Each test launches MainActivity through AppRunner, lets startup settle, and
 * from then on records every IMSDK VPN state in vpnStates. Home-view clicks start the VPN consent
 * request, which answerConsent answers. settle then advances only the main looper's clock, with no
 * real sleeping, so SDK timers and countdown ticks run in virtual time. tearDown closes the
 * activity, removes the observer and clears the selected zone.
 */
package com.galroro.nocardvpn.lite

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.galroro.nocardvpn.lite.core.manager.FetchResponseManager
import com.galroro.nocardvpn.lite.core.manager.ServerRegionManager
import com.galroro.nocardvpn.lite.core.manager.UIConnectingManager
import com.galroro.nocardvpn.lite.ui.fragment.ConnectedHomeFragment
import com.galroro.nocardvpn.lite.ui.fragment.DisconnectedHomeFragment
import com.sdk.ssmod.IMSDK
import com.sdk.ssmod.IMSDK.VpnState.Connected
import com.sdk.ssmod.IMSDK.VpnState.Connecting
import com.sdk.ssmod.IMSDK.VpnState.Stopped
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Connect, disconnect, uptime limit and fix network, from the launched app. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.galroro.nocardvpn.lite.connectiontest"]) // a sandbox of its own: app singletons start fresh
class ConnectionTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private val vpnStates = mutableListOf<IMSDK.VpnState>()
    private val recordState = androidx.lifecycle.Observer<IMSDK.VpnState> { vpnStates += it }

    private fun launch(): MainActivity {
        controller = AppRunner.launchMain()
        activity = controller.get()
        AppRunner.idle(8)
        // Observed only after startup, and cleared next, so the list holds only states caused by
        // the test, not the value delivered on subscription.
        IMSDK.vpnState.observeForever(recordState)
        vpnStates.clear()
        return activity
    }

    @After
    fun tearDown() {
        controller.close()
        IMSDK.vpnState.removeObserver(recordState)
        // Tests select the last zone; clearing it keeps smart-connection expectations valid in the
        // next test.
        ServerRegionManager.serverZoneIdSelectedAsLiveData.value = ""
    }

    /** Runs the main looper's clock, where the SDK, the connecting UI and the uptime ticks run. */
    private fun settle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    private fun text(id: Int) = view<TextView>(id).text.toString()
    private fun homeFragment() = activity.supportFragmentManager.findFragmentById(R.id.container_home_fragment)
    private fun toasted(res: Int) = ShadowToast.showedToast(activity.getString(res))

    /** The host answers the VPN consent screen the app started. */
    private fun answerConsent(granted: Boolean) {
        // Throws if no request was started, so callers use this only after a click that asks for
        // consent.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, if (granted) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
    }

    private fun connectFromHome() {
        view<View>(R.id.btnConnect).performClick()
        answerConsent(true)
        // Five seconds of clock are enough to reach Connected; the assert below fails the test
        // otherwise.
        settle(5000)
        assertEquals(Connected, IMSDK.vpnState.value)
    }

    @Test
    fun homeButtonConnectsToSelectedZoneThroughConnectingUi() {
        launch()
        val zone = FetchResponseManager.fetchResponseAsLiveData.value!!.serverZones!!.last()
        ServerRegionManager.serverZoneIdSelectedAsLiveData.value = zone.id
        val ui = mutableListOf<Pair<Int, Float>>()
        UIConnectingManager.getInstance().stateLiveData.observe(activity) { ui += it.state to it.progress }
        // Drops the value delivered on observing, so ui holds only the click's progression.
        ui.clear()

        view<View>(R.id.btnConnect).performClick()
        answerConsent(true)
        assertTrue(toasted(R.string.start_connecting))
        settle(500)
        assertEquals(View.VISIBLE, view<View>(R.id.progressCover).visibility)
        assertEquals(activity.getString(R.string.vs_core_service_state_connecting), text(R.id.main_card_disconnect_state))
        settle(4000)

        assertEquals(listOf(Connecting, Connected), vpnStates)
        assertEquals(zone.id, IMSDK.getConnectedServer().value!!.zoneId)
        val states = ui.map { it.first }
        // Each of states 1 to 4 appears, in order and without going back, while progress never
        // falls and ends at 100.
        assertEquals(listOf(1, 2, 3, 4), states.distinct())
        assertEquals(states.sorted(), states)
        val progress = ui.map { it.second }
        assertEquals(progress.sorted(), progress)
        assertEquals(100f, progress.last())

        assertTrue(homeFragment() is ConnectedHomeFragment)
        assertTrue(view<View>(R.id.main_card_connected_group).isShown)
        assertEquals(activity.getString(R.string.vs_status_connected), text(R.id.main_card_connected_state))
        // Hours and minutes just after connecting, under 30 minutes remaining.
        assertEquals("00:29", text(R.id.hour) + ":" + text(R.id.minute))
        assertTrue(text(R.id.tv_rate_download).isNotBlank() && text(R.id.tv_rate_upload).isNotBlank())
    }

    @Test
    fun mainCardConnectsWithSmartConnectionAfterNoNetworkDeniedConsentAndBusyBranches() {
        launch()
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo
        // With no active network, the click toasts an error and starts no consent request.
        shadowOf(cm).setActiveNetworkInfo(null)
        view<View>(R.id.btnConnect).performClick()
        assertTrue(toasted(R.string.vs_tip_error_connection))
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        shadowOf(cm).setActiveNetworkInfo(network)
        view<View>(R.id.btnConnect).performClick()
        answerConsent(false)
        settle(2000)
        // Denied consent starts no connection, and the home stays disconnected.
        assertEquals(emptyList<IMSDK.VpnState>(), vpnStates)
        assertTrue(homeFragment() is DisconnectedHomeFragment)

        view<View>(R.id.main_card_disconnect).performClick()
        answerConsent(true)
        settle(500)
        // The notification's connect action arrives again, as Android brings it to the resumed activity.
        controller.pause().newIntent(Intent(activity, MainActivity::class.java).setAction("connect_vpn")).resume()
        assertTrue(toasted(R.string.vs_core_service_state_connecting))
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        settle(5000)
        assertEquals(listOf(Connecting, Connected), vpnStates)
        val smartZone = FetchResponseManager.fetchResponseAsLiveData.value!!.serverZones!!.first()
        // With no zone selected, the card connects to the first zone in the fetched list.
        assertEquals(smartZone.id, IMSDK.getConnectedServer().value!!.zoneId)
        assertTrue(homeFragment() is ConnectedHomeFragment)
        assertTrue(view<View>(R.id.main_card_connected_group).isShown)
    }

    @Test
    fun disconnectAsksFirstAndOkStops() {
        launch()
        connectFromHome()
        fun dialogButton(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)

        view<View>(R.id.btn_disconnect).performClick()
        // btn2 dismisses, and the VPN stays connected.
        dialogButton(R.id.btn2).performClick()
        settle(1000)
        assertEquals(Connected, IMSDK.vpnState.value)
        assertTrue(homeFragment() is ConnectedHomeFragment)

        view<View>(R.id.btn_disconnect).performClick()
        // btn1 confirms, and the VPN stops.
        dialogButton(R.id.btn1).performClick()
        settle(1000)
        assertEquals(Stopped, IMSDK.vpnState.value)
        assertTrue(homeFragment() is DisconnectedHomeFragment)
        assertTrue(view<View>(R.id.btnConnect).isShown)
        assertEquals(activity.getString(R.string.vs_status_disconnected), text(R.id.main_card_disconnect_state))
    }

    @Test
    fun uptimeRunsDownAndStopsVpnAtZero() {
        launch()
        connectFromHome()
        val shown = text(R.id.minute) + text(R.id.second)
        settle(2000)
        // Compared as strings, which orders like numbers while both texts keep the same width.
        assertTrue(text(R.id.minute) + text(R.id.second) < shown)

        // Leaves 1.5 s on the clock: still connected, with the display at 00:00:0x.
        settle(IMSDK.uptimeLimit.ongoing.remaining - 1500)
        assertEquals(Connected, IMSDK.vpnState.value)
        assertEquals("00:00:0", text(R.id.hour) + ":" + text(R.id.minute) + ":" + text(R.id.second).take(1))
        // Another 2.5 s passes zero, and the VPN stops by itself.
        settle(2500)
        assertEquals(Stopped, IMSDK.vpnState.value)
        assertTrue(homeFragment() is DisconnectedHomeFragment)
    }

    @Test
    fun fixNetworkReconnectsWithSmartConnection() {
        launch()
        val zones = FetchResponseManager.fetchResponseAsLiveData.value!!.serverZones!!
        ServerRegionManager.serverZoneIdSelectedAsLiveData.value = zones.last().id
        connectFromHome()
        val remaining = IMSDK.uptimeLimit.ongoing.remaining
        vpnStates.clear()

        view<View>(R.id.fix_network_layout).performClick()
        assertTrue(toasted(R.string.start_fixing_network))
        settle(5000)
        assertEquals(listOf(Connecting, Connected), vpnStates)
        // Fix network reconnects to the first zone, not the selected last one.
        assertEquals(zones.first().id, IMSDK.getConnectedServer().value!!.zoneId)
        // Reconnecting adds no time.
        assertTrue(IMSDK.uptimeLimit.ongoing.remaining <= remaining)
        assertTrue(homeFragment() is ConnectedHomeFragment)
    }
}
