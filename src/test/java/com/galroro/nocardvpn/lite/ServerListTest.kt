/*
 * Checks the server list screen against the bundled zones, a local HTTP list server and the
 * encrypted cache in KVManager. Tests run in name order, t1 to t5, in one sandbox, so objects and
 * stored values left by one test are seen by the next. serve points the SDK at a local server that
 * answers after a fixed delay, and list builds the JSON body from "id country city" strings. rows
 * renders each laid-out row as name|description|flag id for comparison. Cached data is checked
 * twice: the stored Base64 must not contain the plain id, while the app's private reader, called
 * by reflection, must return it.
 */
package com.galroro.nocardvpn.lite

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galroro.nocardvpn.lite.core.manager.CoreServiceManager
import com.galroro.nocardvpn.lite.core.manager.FetchResponseManager
import com.galroro.nocardvpn.lite.core.manager.KVManager
import com.galroro.nocardvpn.lite.core.manager.ServerRegionManager
import com.galroro.nocardvpn.lite.ui.activity.ServerListActivity
import com.sdk.ssmod.IMSDK
import com.sdk.ssmod.api.http.beans.FetchResponse
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

/**
 * Server list and its cache. The Kotlin objects live as long as the sandbox, so this class
 * keys a sandbox of its own (the package names no classes): t1 is the first start of a fresh process,
 * and the lists and restricted flag left here reach no other test class. Tests run in name order.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(instrumentedPackages = ["com.galroro.nocardvpn.lite.serverlisttest"])
class ServerListTest {
    private val app get() = AppRunner.app
    private var server: HttpServer? = null

    @After
    fun stopServer() {
        // Cleared after every test so no later test reaches a server that has been stopped.
        System.clearProperty("imsdk.servers.url")
        server?.stop(0)
    }

    /** The SDK's list URL points at a local server answering [status] with [body], a little later. */
    private fun serve(status: Int, body: String = "") {
        // Stops the previous server first, so each call replaces both the answer and the port in
        // the URL.
        server?.stop(0)
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/servers") { ex ->
                Thread.sleep(300) // a network's latency
                val bytes = body.toByteArray()
                // A zero-length body is sent with length -1, which HttpExchange takes as no body.
                ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
        System.setProperty("imsdk.servers.url", "http://127.0.0.1:${server!!.address.port}/servers")
    }

    private fun list(vararg zones: String) = zones.joinToString(",", "{\"serverZones\":[", "]}") {
        // Each zone string is "id COUNTRY CITY" split on spaces, e.g. "jp-7 JP JP_TOKYO" gives id
        // jp-7, country JP and city JP_TOKYO with one server on port 443; a string with fewer than
        // three parts throws.
        val (id, country, city) = it.split(' ')
        """{"id":"$id","country":"$country","city":"$city","servers":[{"host":"203.0.113.9","port":443}]}"""
    }

    private fun openList(autoRefresh: Boolean = false): ServerListActivity {
        val intent = Intent(app, ServerListActivity::class.java)
        // The extra is added only when asked for; t3's last step uses it to make the opened screen
        // fetch on its own.
        if (autoRefresh) intent.putExtra("autoRefresh", true)
        return Robolectric.buildActivity(ServerListActivity::class.java, intent).setup().get().also { AppRunner.idle(1) }
    }

    /**
     * Only laid-out children are read, so zones beyond the visible area would not appear.
     */
    private fun rowViews(activity: Activity) = activity.findViewById<RecyclerView>(R.id.serverListRv).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** Each row as "name|description|flag drawable id". */
    private fun rows(activity: Activity) = rowViews(activity).map {
        val flag = it.findViewById<ImageView>(R.id.iv_region_flag).drawable
        "${it.findViewById<TextView>(R.id.tv_region_name).text}|${it.findViewById<TextView>(R.id.tv_region_desc).text}|" +
            shadowOf(flag).createdFromResId
    }

    /**
     * Builds the expected row from resources in the same name|description|flag form that rows
     * produces.
     */
    private fun row(name: Int, desc: Int, flag: Int) = "${app.getString(name)}|${app.getString(desc)}|$flag"
    /**
     * The auto entry, which t1 and t3 expect as the first row.
     */
    private val auto get() = row(R.string.region_code_default, R.string.region_code_default_desc, R.drawable.flag_default)
    private val jp get() = row(R.string.region_code_jp, R.string.region_code_jp_tokyo, R.drawable.flag_jp)
    private val sg get() = row(R.string.region_code_sg, R.string.region_code_sg_singapore, R.drawable.flag_sg)

    /** What the next start reads: the app's own private readers, through the real cipher. */
    private fun nextStartReads(method: String, owner: Any): Any? =
        owner.javaClass.getDeclaredMethod(method).apply { isAccessible = true }.invoke(owner)

    /**
     * Null while no server is connected.
     */
    private fun connectedZone() = IMSDK.getConnectedServer().value?.zoneId

    private fun clickHomeConnect(main: MainActivity) {
        ShadowVpnService.setPrepareResult(null) // consent given
        main.findViewById<Button>(R.id.btnConnect).performClick()
        AppRunner.idle(2)
    }

    @Test
    fun t1_firstStartListsBundledZonesAfterAutoEntry() {
        AppRunner.launchMain()
        AppRunner.idle(1)
        // The list is opened before any fetch, so it shows the bundled zones that a fresh process
        // starts with.
        val rows = rows(openList())
        assertEquals(auto, rows.first())
        assertEquals(
            setOf(
                row(R.string.region_code_us, R.string.region_code_us_los_angeles, R.drawable.flag_us), jp,
                row(R.string.region_code_de, R.string.region_code_de_frankfurt, R.drawable.flag_de),
                row(R.string.region_code_gb, R.string.region_code_gb_london, R.drawable.flag_gb), sg,
            ),
            rows.drop(1).toSet(),
        )
        // Six rows are auto plus five zones; set equality alone would miss a duplicate row.
        assertEquals(6, rows.size)
    }

    @Test
    fun t2_pickedZoneConnectsClosesAndStaysSelectedForHomeConnect() {
        val main = AppRunner.launchMain().get()
        AppRunner.idle(1)
        ShadowVpnService.setPrepareResult(null)
        val screen = openList()
        // The last zone, never the one smart connection takes first.
        val picked = rowViews(screen).last()
        val name = picked.findViewById<TextView>(R.id.tv_region_name).text.toString()
        // With consent preset, the tap connects to that zone and closes the list.
        picked.performClick()
        AppRunner.idle(2)
        assertTrue(screen.isFinishing)
        val id = connectedZone()!!
        // The zone's display name starts with the tapped row's name, which ties the connected id
        // back to that row.
        assertTrue(ServerRegionManager.obtainServerZoneNameById(id).startsWith(name))
        assertEquals(id, ServerRegionManager.serverZoneIdSelectedAsLiveData.value)

        // The stored selection is Base64 of cipher text: the decoded bytes must not contain the id
        // in plain, yet the app's own reader returns it.
        val stored = KVManager.getInstance(app).decode(true, "key_id_selected_as_store_data", "")
        assertFalse(String(Base64.decode(stored, Base64.NO_WRAP)).contains(id))
        assertEquals(id, nextStartReads("obtainIdSelectedFromLocal", ServerRegionManager))

        // After disconnecting, home connect must reuse the stored selection rather than pick
        // another zone.
        CoreServiceManager.disconnect()
        AppRunner.idle(1)
        clickHomeConnect(main)
        assertEquals(id, connectedZone())
    }

    @Test
    fun t3_listArrivesOverHttpAndIsCachedEncrypted_refreshFailureKeepsIt() {
        AppRunner.launchMain()
        AppRunner.idle(1)
        serve(200, list("jp-7 JP JP_TOKYO"))
        // The network drops and comes back: network valid again, a refresh.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).networkCallbacks.forEach { it.onLost(cm.activeNetwork!!) }
        AppRunner.idle(1)
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        AppRunner.idle(1)
        val screen = openList()
        // Only the fetched jp-7 zone follows auto, because the fetched list replaces the bundled
        // one.
        assertEquals(listOf(auto, jp), rows(screen))
        val stored = KVManager.getInstance(app).decode(true, "key_fetch_response_as_store_data", "")
        assertFalse(String(Base64.decode(stored, Base64.NO_WRAP)).contains("jp-7"))
        val cached = nextStartReads("obtainFromLocal", FetchResponseManager) as FetchResponse
        assertEquals(listOf("jp-7"), cached.serverZones!!.map { it.id })

        // A new answer on a new port; the refresh button must fetch it and report the result by
        // toast.
        serve(200, list("sg-7 SG SG_SINGAPORE"))
        ShadowToast.reset()
        screen.findViewById<View>(R.id.serversRefreshBtn).performClick()
        AppRunner.idle(1)
        assertEquals(listOf(auto, sg), rows(screen))
        // showedToast checks every toast since the reset, because the success tip shown last has
        // replaced the loading tip.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.vs_feature_region_refresh_tips_loading)))
        assertEquals(app.getString(R.string.vs_feature_region_refresh_tips_success), ShadowToast.getTextOfLatestToast())

        // A 500 answer leaves the sg list on screen, and the refreshing flag must be false once
        // the attempt is done.
        serve(500)
        screen.findViewById<View>(R.id.serversRefreshBtn).performClick()
        AppRunner.idle(1)
        assertEquals(listOf(auto, sg), rows(screen))
        assertEquals(false, FetchResponseManager.fetchResponseRefreshingAsLiveData.value)

        serve(200, list("jp-7 JP JP_TOKYO"))
        // autoRefresh makes the opened screen fetch on its own, so it shows jp again without a
        // button press.
        assertEquals(listOf(auto, jp), rows(openList(autoRefresh = true)))
    }

    @Test
    fun t4_deniedPickStaysSelected_vanishedZoneConnectsSmartly() {
        val main = AppRunner.launchMain().get()
        AppRunner.idle(1)
        val screen = openList()
        rowViews(screen).last().performClick() // consent asked, then refused
        AppRunner.idle(1)
        val consent = shadowOf(screen).nextStartedActivityForResult
        // RESULT_CANCELED refuses consent: the screen stays open and nothing connects, but the
        // tapped zone is still stored as selected.
        shadowOf(screen).receiveResult(consent.intent, Activity.RESULT_CANCELED, null)
        AppRunner.idle(1)
        assertFalse(screen.isFinishing)
        assertEquals(null, connectedZone())
        val id = ServerRegionManager.serverZoneIdSelectedAsLiveData.value!!

        // A new list without the selected zone: its id is unknown, home connects smartly.
        serve(200, list("sg-8 SG SG_SINGAPORE"))
        screen.findViewById<View>(R.id.serversRefreshBtn).performClick()
        AppRunner.idle(1)
        // obtainServerZoneById returns null for an id that is missing from the current list.
        assertEquals(null, ServerRegionManager.obtainServerZoneById(id))
        clickHomeConnect(main)
        // With the selection unknown, home connect picks from the new list, whose only zone is
        // sg-8.
        assertEquals("sg-8", connectedZone())
    }

    @Test
    fun t5_restrictedAnswerStoresFlagShowsNoticeAndStopsNotificationService() {
        AppRunner.launchMain()
        AppRunner.idle(1)
        // The service start that the launch queued, kept so it can be delivered after the
        // restricted answer.
        val start = shadowOf(app).nextStartedService!!
        val screen = openList()
        serve(451)
        screen.findViewById<View>(R.id.serversRefreshBtn).performClick()
        AppRunner.idle(1)
        assertEquals(true, KVManager.getInstance(app).decode(false, "key_is_geo-restricted"))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(AppRunner.texts(dialog.window!!.decorView).contains(app.getString(R.string.ui_tip_legal_notice_title)))
        // The notice is owned by the list screen that made the request.
        assertEquals(screen, dialog.ownerActivity)

        // The start command is delivered only after the flag is stored, and the service then stops
        // itself.
        AppRunner.service.withIntent(start).startCommand(0, 1)
        AppRunner.idle(1)
        assertTrue(shadowOf(AppRunner.service.get()).isStoppedBySelf)
    }
}
