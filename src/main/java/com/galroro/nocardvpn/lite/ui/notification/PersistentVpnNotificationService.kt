/*
 * Keeps a single ongoing VPN status notification (id 1) in step with the SDK's connection state
 * and traffic statistics, through one shared builder. State changes arrive from the observer
 * registered in onCreate, and traffic updates arrive from the SDK through the CustomNotification
 * callbacks. Each display method rebuilds the custom RemoteViews layout on the shared builder, so
 * a later state overwrites the earlier one's subtext and content view. The companion starts the
 * service by binding, waiting for the binder, then calling startForegroundService with an extra
 * that makes onStartCommand call startForeground. The first start command also runs a
 * geo-restriction check that can stop the service.
 */
package com.galroro.nocardvpn.lite.ui.notification

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope

import com.galroro.nocardvpn.lite.IBringForegroundTrick
import com.galroro.nocardvpn.lite.MainActivity
import com.galroro.nocardvpn.lite.MainApplication
import com.galroro.nocardvpn.lite.R
import com.galroro.nocardvpn.lite.config.RemoteConfigManager
import com.galroro.nocardvpn.lite.core.manager.FetchResponseManager
import com.galroro.nocardvpn.lite.core.manager.KVManager
import com.galroro.nocardvpn.lite.util.EmptyServiceConnection
import com.galroro.nocardvpn.lite.util.RegionUtils
import com.sdk.ssmod.IIMSDKApplication
import com.sdk.ssmod.IMSDK

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PersistentVpnNotificationService : LifecycleService(), CoroutineScope, IIMSDKApplication.CustomNotification {

    /**
     * Shared by every state: the display methods only replace subtext, content view and content
     * intent, so the small icon, channel and ongoing flag set here stay for the service's
     * lifetime.
     */
    private val internalBuilder =
        NotificationCompat.Builder(MainApplication.instance, "vpn-core-service")
            .setSmallIcon(R.drawable.ic_notification)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setContentIntent(MainActivity.createPendingIntent(MainApplication.instance))
            .setOngoing(true)

    /**
     * Last profile name from onProfileChange; an empty name yields no country code.
     */
    private var profileName = ""
    /**
     * tsRate and tsTotal cache the last traffic strings so redisplayTrafficStatsNotification can
     * rebuild the connected view without a new SDK update.
     */
    private var tsRate = ""
    private var tsTotal = ""
    private var isFirstTimeRun = true
    private var hasToDismissAfterDisconnectionFlag = false
    private var isLiveSpeedEnabledInternal = false
    private var isUptimeHidden = false

    /**
     * Live speed is held back until elapsedRealtime passes this value, which is set on Connecting
     * and on Connected.
     */
    private var loadAdTimeoutExpiresAtTimestamp = 0L

    override val coroutineContext get() = lifecycleScope.coroutineContext

    override val builder get() = internalBuilder

    override val notificationId get() = 1

    /**
     * Example: if the VPN connects at elapsedRealtime 10000 and LOAD_AD_TIMEOUT_MILLIS is 3000,
     * this stays false until the clock passes 13000, even though the state is Connected.
     */
    override fun isLiveSpeedEnabled() = isLiveSpeedEnabledInternal && SystemClock.elapsedRealtime() > loadAdTimeoutExpiresAtTimestamp

    override val hasToDismissAfterDisconnection
        get() = hasToDismissAfterDisconnectionFlag

    /**
     * Takes the last two characters of the profile name, so "Tokyo JP" gives "JP". A name of two
     * characters or fewer gives null, which the caller turns into an empty string.
     */
    private val countryCode
        get() = profileName.run {
            if (length > 2) {
                substring(length - 2, length)
            } else {
                null
            }
        }

    override fun onCreate() {
        super.onCreate()

        // Published so other code can reach the running instance without keeping it alive;
        // onDestroy clears it.
        weakRef = WeakReference(this)

        // The observer is registered with this service as its lifecycle owner.
        IMSDK.vpnState.observe(this, this::onVpnConnectionStateChanged)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Only the companion's bind-then-start path sets this extra, so plain startService calls
        // never promote the service to the foreground.
        if (intent?.getBooleanExtra(IS_START_FOREGROUND_EXTRA, false) == true) {
            startForeground(notificationId, builder.build())
            IMSDK.onForeground()
        }

        // Reset on every start command: a start without this extra, such as the one from
        // setUptimeVisibility(true), makes the uptime visible again.
        isUptimeHidden = intent?.getBooleanExtra(IS_UPTIME_HIDDEN_EXTRA, false) == true

        // The idle notification and the geo check run once per service instance. Later start
        // commands skip them.
        if (isFirstTimeRun) {
            showIdleNotification()
            launchDetectGeoRestriction()
        }

        isFirstTimeRun = false

        // A restart while already connected shows the cached traffic view right away, instead of
        // waiting for the next stats update.
        if (IMSDK.vpnState.value == IMSDK.VpnState.Connected) {
            redisplayTrafficStatsNotification()
        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)

        // Returning a non-null binder lets onServiceConnected fire, which is what awaitConnected
        // polls for before the foreground start.
        return BringForegroundTrickImpl()
    }

    override fun onDestroy() {
        weakRef.clear()

        super.onDestroy()
    }

    private fun launchDetectGeoRestriction() = launch {
        // The cached flag is checked first, so a previously restricted install stops without
        // waiting for the network.
        if (KVManager.getInstance(applicationContext).decode(false, IS_GEO_RESTRICTED_KEY) == true) {
            stopForeground(true)

            stopSelf()
        }

        // A failed fetch is ignored, and the service keeps running unless the flag below is
        // exactly true. The fetch blocks, so it runs on IO; resuming here afterwards comes after
        // the flag it posted.
        try {
            withContext(Dispatchers.IO) { FetchResponseManager.obtainFromNetwork("notification service") }
        } catch (e: Exception) {
        }

        if (FetchResponseManager.isGeoRestricted.value == true) {
            stopForeground(true)

            stopSelf()
        }
    }

    private fun onVpnConnectionStateChanged(state: IMSDK.VpnState) {
        // Only Connected enables live speed. Any other state turns it off at once, whatever the
        // timeout.
        isLiveSpeedEnabledInternal = state == IMSDK.VpnState.Connected

        when (state) {
            IMSDK.VpnState.Idle -> {
                showIdleNotification()

                // Going back to Idle restores uptime visibility by sending a start command to this
                // same service. Stopping and Stopped leave it unchanged.
                setUptimeVisibility(this, true)
            }

            IMSDK.VpnState.Stopping, IMSDK.VpnState.Stopped -> showIdleNotification()

            IMSDK.VpnState.Connecting -> {
                showConnectingNotification()

                loadAdTimeoutExpiresAtTimestamp = SystemClock.elapsedRealtime() + LOAD_AD_TIMEOUT_MILLIS
            }

            // Connected does not redraw here; the connected view first appears on the next
            // onTrafficStatsUpdate call.
            IMSDK.VpnState.Connected -> loadAdTimeoutExpiresAtTimestamp = SystemClock.elapsedRealtime() + LOAD_AD_TIMEOUT_MILLIS

            else -> { }
        }
    }

    private fun redisplayTrafficStatsNotification() {
        // The -1 value is ignored by onTrafficStatsUpdate, which only reads the two strings. It
        // updates the builder but does not post, hence the explicit notify below.
        onTrafficStatsUpdate(-1, tsRate, tsTotal)

        NotificationManagerCompat.from(this).notify(notificationId, builder.build())
    }

    private fun showIdleNotification() {
        // Placeholder rates shown while no traffic data applies. The connecting view uses the same
        // text.
        builder.setSubText("-- ↑ -- ↓")
        builder.setCustomContentView(createRemoteView {
            it.setTextViewText(R.id.textViewState, getString(R.string.notification_state_disconnected_label))
            it.setImageViewResource(R.id.imageViewState, R.drawable.persistent_vpn_notification_status_icon_idle)
            it.setViewVisibility(R.id.imageViewCountryFlag, View.GONE)
            it.setTextViewText(R.id.textViewServerZone, getString(R.string.unlock_restricted_contents))
            it.setViewVisibility(R.id.textViewSpeed, View.GONE)
            it.setViewVisibility(R.id.textViewRemainingUptime, View.GONE)
            it.setViewVisibility(R.id.buttonPrimary, View.VISIBLE)
            it.setTextViewText(R.id.buttonPrimary, getString(R.string.notification_button_connect))
            it.setInt(R.id.buttonPrimary, "setBackgroundResource", R.drawable.persistent_vpn_notification_button_connect)
            it.setOnClickPendingIntent(R.id.buttonPrimary, MainActivity.createConnectVpnPendingIntent(MainApplication.instance))
        })

        NotificationManagerCompat.from(this).notify(notificationId, builder.build())
    }

    private fun showConnectingNotification() {
        builder.setSubText("-- ↑ -- ↓")
        builder.setCustomContentView(createRemoteView {
            it.setTextViewText(R.id.textViewState, getString(R.string.notification_state_connecting_label))
            it.setImageViewResource(R.id.imageViewState, R.drawable.persistent_vpn_notification_status_icon_connecting)
            it.setViewVisibility(R.id.imageViewCountryFlag, View.GONE)
            it.setViewVisibility(R.id.textViewServerZone, View.GONE)
            it.setViewVisibility(R.id.textViewSpeed, View.GONE)
            it.setViewVisibility(R.id.textViewRemainingUptime, View.GONE)
            it.setViewVisibility(R.id.buttonPrimary, View.GONE)
        })

        NotificationManagerCompat.from(this).notify(notificationId, builder.build())
    }

    override fun onProfileChange(name: String?) {
        profileName = name ?: ""
    }

    override fun onTrafficStatsUpdate(value: Long, liveSpeed: String, totalTransfer: String) {
        tsRate = liveSpeed
        tsTotal = totalTransfer

        builder.setSubText(totalTransfer)
        // The content view is built immediately, so the builder changes made inside this lambda
        // take effect before the method returns.
        builder.setCustomContentView(createRemoteView {
            it.setTextViewText(R.id.textViewState, getString(R.string.notification_state_connected_label))
            it.setImageViewResource(R.id.imageViewState, R.drawable.persistent_vpn_notification_status_icon_connected)
            it.setViewVisibility(R.id.imageViewCountryFlag, View.VISIBLE)
            it.setImageViewResource(R.id.imageViewCountryFlag, RegionUtils.getRegionFlagImageResource(this, countryCode.orEmpty()))
            it.setViewVisibility(R.id.textViewServerZone, View.VISIBLE)
            it.setTextViewText(R.id.textViewServerZone, profileName)
            it.setViewVisibility(R.id.textViewSpeed, View.VISIBLE)
            it.setTextViewText(R.id.textViewSpeed, liveSpeed)

            // With uptime hidden, tapping the notification body does nothing; otherwise it opens
            // the main activity.
            if (isUptimeHidden) {
                builder.setContentIntent(null)
            } else {
                builder.setContentIntent(LAUNCH_MAIN_ACTIVITY_INTENT)
            }

            if (IMSDK.uptimeLimit.ongoing.isRunning && !isUptimeHidden) {
                // Remaining uptime shown as HH:MM:SS
                val remainingSeconds = IMSDK.uptimeLimit.ongoing.remaining / 1000

                val hours = remainingSeconds / 3600

                val hoursText = hours.toString().padStart(2, '0')

                val minutes = remainingSeconds % 3600 / 60

                val minutesText = minutes.toString().padStart(2, '0')

                val seconds = remainingSeconds % 60

                val secondsText = seconds.toString().padStart(2, '0')

                it.setTextViewText(R.id.textViewRemainingUptime, "$hoursText:$minutesText:$secondsText")
                it.setViewVisibility(R.id.textViewRemainingUptime, View.VISIBLE)
                // The add-time button is shown only together with the countdown; both are hidden
                // when no uptime limit is running or uptime is hidden.
                it.setViewVisibility(R.id.buttonPrimary, View.VISIBLE)
            } else {
                it.setViewVisibility(R.id.textViewRemainingUptime, View.GONE)
                it.setViewVisibility(R.id.buttonPrimary, View.GONE)
            }

            it.setInt(R.id.buttonPrimary, "setBackgroundResource", R.drawable.persistent_vpn_notification_button_add_time)

            it.setOnClickPendingIntent(R.id.layoutUptime, MainActivity.createStartLuckySpinPendingIntent(MainApplication.instance))

            it.setOnClickPendingIntent(R.id.buttonPrimary, MainActivity.createStartLuckySpinPendingIntent(MainApplication.instance))
        })
    }


    private class BringForegroundTrickImpl : IBringForegroundTrick.Stub() {
        override fun bringForeground() {

        }
    }

    /**
     * Each call inflates a fresh layout from the application's package. On Android 12 and later
     * the state icon is hidden before the caller's changes run, and callers only set its image, so
     * it stays hidden.
     */
    private fun createRemoteView(function: (RemoteViews) -> Unit) = RemoteViews(MainApplication.instance.applicationId, R.layout.persistent_vpn_notification).apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            setViewVisibility(R.id.imageViewState, View.GONE)
        }

        function(this)
    }

    /**
     * Records the binder from the bind made in startForegroundWithTrick, so the caller can tell
     * when the service is up.
     */
    private class ServiceConnectionImpl : EmptyServiceConnection {
        private var binder: IBinder? = null

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            this.binder = binder
        }

        /**
         * Polls every 200 ms, so the default 5000 ms allows about 25 checks. It returns true as
         * soon as a binder has arrived, or false once the deadline passes.
         */
        suspend fun awaitConnected(timeoutMillis: Int = 5000) = run {
            val deadline = SystemClock.elapsedRealtime() + timeoutMillis

            while (binder == null && SystemClock.elapsedRealtime() < deadline) {
                delay(200)
            }

            binder != null
        }
    }

    companion object {
        /**
         * The setter is private, so only the service's own onCreate and onDestroy change it.
         */
        var weakRef = WeakReference<PersistentVpnNotificationService>(null)
            private set

        private const val IS_START_FOREGROUND_EXTRA = "is_start_foreground"
        private const val IS_UPTIME_HIDDEN_EXTRA = "is_uptime_hidden"

        private const val IS_GEO_RESTRICTED_KEY = "key_is_geo-restricted"

        /**
         * Read once when the companion is initialised and added to elapsedRealtime, so it is
         * treated as milliseconds.
         */
        private val LOAD_AD_TIMEOUT_MILLIS = RemoteConfigManager.fakeConnectionDuration

        private val LAUNCH_MAIN_ACTIVITY_INTENT by lazy {
            MainActivity.createPendingIntent(MainApplication.instance)
        }

        /**
         * The Boolean result from the bind-and-start sequence is discarded.
         */
        suspend fun startService(context: Context) {
            startForegroundWithTrick(context)
        }

        // Binds first so the service is running before it is promoted to the foreground
        private suspend fun startForegroundWithTrick(context: Context): Boolean {
            val intent = Intent(context, PersistentVpnNotificationService::class.java)
            val impl = ServiceConnectionImpl()

            // Returns false with nothing to undo if the bind fails, and unbinds before returning
            // false if no binder arrives in time.
            if (!context.bindService(intent, impl, Context.BIND_AUTO_CREATE)) {
                return false
            }

            if (!impl.awaitConnected()) {
                context.unbindService(impl)
                return false
            }

            intent.putExtra(IS_START_FOREGROUND_EXTRA, true)

            // The unbind in finally runs even if startForegroundService throws, so the connection
            // only lasts across the start call.
            try {
                ContextCompat.startForegroundService(context, intent)
            } finally {
                context.unbindService(impl)
            }

            return true
        }

        fun setUptimeVisibility(context: Context, visible: Boolean) {
            val intent = Intent(context, PersistentVpnNotificationService::class.java)
            // Visibility is sent inverted, as the hidden flag that onStartCommand reads.
            intent.putExtra(IS_UPTIME_HIDDEN_EXTRA, !visible)

            context.startService(intent)
        }
    }
}
