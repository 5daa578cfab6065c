/*
 * Launches the main activity through AppRunner and lets it settle. It then checks that exactly one
 * window remains and that the home screen shows the connect button and the disconnected status
 * text from its string resource.
 */
package com.galroro.nocardvpn.lite

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun startsThroughManifestIntoDisconnectedHome() {
        val activity = AppRunner.launchMain().get()
        AppRunner.idle(8)
        // One window is the activity's own, so any splash or dialog window still open would raise
        // the count above 1.
        assertEquals("splash gone, no dialog left", 1, AppRunner.windows(activity).size)

        assertTrue(activity.findViewById<android.view.View>(R.id.btnConnect).isShown)
        val state = activity.findViewById<TextView>(R.id.main_card_disconnect_state)
        assertTrue(state.isShown)
        assertEquals(activity.getString(R.string.vs_status_disconnected), state.text.toString())
    }
}
