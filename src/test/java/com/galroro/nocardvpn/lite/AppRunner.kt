package com.galroro.nocardvpn.lite

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.startup.InitializationProvider
import com.galroro.nocardvpn.lite.ui.notification.PersistentVpnNotificationService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Starts the app as Android does; Robolectric already made MainApplication from the manifest. */
object AppRunner {
    val app get() = RuntimeEnvironment.getApplication()
    lateinit var service: ServiceController<PersistentVpnNotificationService>

    /** Startup provider (ProcessLifecycleOwner), the notification service answering binds, then the launcher activity. */
    fun launchMain(): ActivityController<MainActivity> {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        service = Robolectric.buildService(PersistentVpnNotificationService::class.java).create()
        val component = ComponentName(app, PersistentVpnNotificationService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.get().onBind(Intent().setComponent(component)))
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        check(launch.component!!.className == MainActivity::class.java.name) { "launcher is ${launch.component}" }
        return Robolectric.buildActivity(MainActivity::class.java, launch).setup()
    }

    /** Runs the main looper over [seconds] of clock, in step with real time (Dispatchers.Default delays run on it). */
    fun idle(seconds: Long) = repeat((seconds * 20).toInt()) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** Sends the app to the background and back, as ProcessLifecycleOwner sees it (ON_STOP comes 700 ms after). */
    fun backgroundAndBack(main: ActivityController<MainActivity>) {
        main.pause().stop()
        idle(1)
        main.restart().resume()
    }

    /** Whether a dialog fragment of [kind] is showing over [main]. */
    fun dialogUp(main: ActivityController<MainActivity>, kind: Class<out DialogFragment>) =
        main.get().supportFragmentManager.fragments.any { kind.isInstance(it) && (it as DialogFragment).dialog?.isShowing == true }

    /** Root views on screen: the activity's, then each showing dialog's. */
    fun windows(activity: MainActivity): List<View> =
        listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }

    /** Texts of the shown TextViews under [view]. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
