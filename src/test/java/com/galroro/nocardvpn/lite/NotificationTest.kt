/*
 * Launches the main activity, hands the notification service the start intents the app queued, and
 * applies the posted notification's RemoteViews to read what the shade shows. The first test walks
 * through the disconnected, connecting and connected states by advancing the main-looper clock.
 * The second points the SDK's server URL at a local HTTP server answering 451 and checks that the
 * service stops itself. tearDown closes the activity and the service, and when a server ran it
 * serves the current list back with status 200 so that the shared manager's restricted answer is
 * cleared for later tests.
 */
package com.galroro.nocardvpn.lite

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.galroro.nocardvpn.lite.core.manager.FetchResponseManager
import com.sdk.ssmod.IMSDK
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.time.Duration

/** The persistent notification as the app starts it, and its connect button. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.galroro.nocardvpn.lite.connectiontest"]) // shares ConnectionTest's sandbox only
class NotificationTest {
    /**
     * Set only by serve; tearDown uses it to tell whether a restricted answer must be undone.
     */
    private var server: HttpServer? = null
    /**
     * Incremented for each delivered start, so every startCommand gets a new id, as Android gives.
     */
    private var startId = 0
    private lateinit var controller: ActivityController<MainActivity>

    @After
    fun tearDown() {
        controller.close()
        AppRunner.service.destroy()
        // The app's process-wide list manager keeps a restricted answer: serving its list clears it.
        server?.let {
            status = 200
            body = Gson().toJson(FetchResponseManager.fetchResponseAsLiveData.value)
            runBlocking { FetchResponseManager.obtainFromNetwork("test") }
        }
        server?.stop(0)
        System.clearProperty(IMSDK.SERVERS_URL_PROPERTY)
    }

    private var status = 200
    private var body = ""

    private fun serve(code: Int) {
        status = code
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Reads status and body at request time, so tearDown can change the answer; an empty
            // body is sent with length -1, which HttpExchange takes as no body.
            createContext("/") { ex -> val b = body.toByteArray(); ex.sendResponseHeaders(status, if (b.isEmpty()) -1 else b.size.toLong()); ex.responseBody.use { it.write(b) } }
            start()
        }
        // Port 0 lets the OS pick a free port, which is read back here to build the URL.
        System.setProperty(IMSDK.SERVERS_URL_PROPERTY, "http://127.0.0.1:${server!!.address.port}/servers")
    }

    private fun settle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Hands the service the start commands the app sent, as Android would. */
    private fun deliverServiceStarts() {
        while (true) {
            // Loops until the queue of started services is empty; nextStartedService pops one
            // intent on each call.
            val intent = shadowOf(AppRunner.app).nextStartedService ?: return
            AppRunner.service.withIntent(intent).startCommand(0, ++startId)
        }
    }

    /** The notification's own layout as the shade would show it. */
    private fun shade(): View {
        val nm = AppRunner.app.getSystemService(NotificationManager::class.java)
        // Notification id 1 is the one checked here; its contentView is applied into a fresh
        // FrameLayout to get real views.
        val views = shadowOf(nm).getNotification(1).contentView
        return views.apply(AppRunner.app, FrameLayout(AppRunner.app))
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** Taps the notification's button; returns the action of the activity intent it sent. */
    private fun tapButton(view: View): Intent {
        view.findViewById<View>(R.id.buttonPrimary).performClick()
        return shadowOf(AppRunner.app).nextStartedActivity
    }

    @Test
    fun notificationFollowsConnectionAndItsButtonsCarryMainActions() {
        controller = AppRunner.launchMain()
        val activity = controller.get()
        AppRunner.idle(8)
        deliverServiceStarts()

        val idle = shade()
        assertEquals(activity.getString(R.string.notification_state_disconnected_label), idle.text(R.id.textViewState))
        assertEquals(activity.getString(R.string.notification_button_connect), idle.text(R.id.buttonPrimary))
        val connect = tapButton(idle)
        // The button sends an activity intent with action connect_vpn, which is delivered to the
        // running activity below.
        assertEquals("connect_vpn", connect.action)

        // Passing the intent through pause, newIntent and resume mirrors an activity already on
        // screen receiving it.
        controller.pause().newIntent(connect).resume()
        val request = shadowOf(activity).nextStartedActivityForResult
        // Connecting first asks for VPN consent, and answering RESULT_OK grants it.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        deliverServiceStarts()
        settle(500)
        val connecting = shade()
        assertEquals(activity.getString(R.string.notification_state_connecting_label), connecting.text(R.id.textViewState))
        // The primary button is hidden while connecting.
        assertFalse(connecting.shows(R.id.buttonPrimary))

        // Six seconds of looper time let the connection complete, and the start commands queued
        // meanwhile are then delivered so the notification updates.
        settle(6000)
        deliverServiceStarts()
        assertEquals(IMSDK.VpnState.Connected, IMSDK.vpnState.value)
        val connected = shade()
        assertEquals(activity.getString(R.string.notification_state_connected_label), connected.text(R.id.textViewState))
        val zone = FetchResponseManager.fetchResponseAsLiveData.value!!.serverZones!!.first()
        assertTrue(connected.text(R.id.textViewServerZone).endsWith(" " + zone.country))
        assertTrue(connected.text(R.id.textViewSpeed).contains("/s"))
        assertTrue(connected.text(R.id.textViewRemainingUptime).startsWith("00:29:"))
        // Once connected, the same button carries the lucky spin action instead of connect.
        assertEquals("start_lucky_spin", tapButton(connected).action)
    }

    @Test
    fun geoRestrictedAnswerStopsTheService() {
        // The 451 answer must be in place before launch so that the first list fetch sees it.
        serve(451)
        controller = AppRunner.launchMain()
        AppRunner.idle(4)
        deliverServiceStarts()
        AppRunner.idle(2)

        assertTrue(shadowOf(AppRunner.service.get()).isStoppedBySelf)
    }
}
