package com.galroro.nocardvpn.lite

import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.DialogFragment
import com.galroro.nocardvpn.lite.ui.fragment.LoadingDialogFragment
import com.galroro.nocardvpn.lite.ui.fragment.SplashFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The splash and the loading dialog when Android restores the activity. A class of
 * its own: the process lifecycle, which shows the loading dialog, reaches only a JVM's first app.
 */
@RunWith(RobolectricTestRunner::class)
class RestoredDialogsTest {
    private lateinit var main: ActivityController<MainActivity>

    @After
    fun end() = main.close()

    /** Android 8.1 and older save an activity's state before stopping it, with a shown dialog still in it; the system restores the activity from that state. */
    private fun restore() {
        val state = Bundle()
        main.pause().saveInstanceState(state).stop().destroy()
        main = Robolectric.buildActivity(MainActivity::class.java, main.intent).setup(state)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun up(kind: Class<out DialogFragment>) = AppRunner.dialogUp(main, kind)

    @Test
    fun splashAndLoadingDialogRestoredWithTheirActivityCloseThemselves() {
        main = AppRunner.launchMain()
        shadowOf(Looper.getMainLooper()).idle()
        restore()
        assertTrue("splash restored", up(SplashFragment::class.java))
        AppRunner.idle(6)
        assertTrue("splash closed", !up(SplashFragment::class.java))

        AppRunner.backgroundAndBack(main)
        shadowOf(Looper.getMainLooper()).idle()
        restore()
        assertTrue("loading dialog restored", up(LoadingDialogFragment::class.java))
        AppRunner.idle(3)
        assertTrue("loading dialog closed", !up(LoadingDialogFragment::class.java))
    }
}
