/*
 * Runs the app's home screen, which swaps a connected or disconnected home fragment as the VPN
 * state reported by IMSDK.vpnState changes, and drives the connecting UI through
 * UIConnectingManager. A process-wide lifecycle observer sets a flag in MainActivityViewModel each
 * time the app comes to the foreground, and the activity's observer of that flag turns it into a
 * splash on the first start or a loading dialog that may show an interstitial later. Notification
 * PendingIntents carry an action that onNewIntent stores and onResume acts on once by clicking a
 * button in the home fragment. onCreate also starts a geo-restriction check, ad SDK setup and the
 * consent flow.
 */
package com.galroro.nocardvpn.lite

import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.galroro.nocardvpn.lite.core.manager.CoreServiceManager
import com.galroro.nocardvpn.lite.core.manager.FetchResponseManager
import com.galroro.nocardvpn.lite.core.manager.KVManager
import com.galroro.nocardvpn.lite.core.manager.UIConnectingManager
import com.galroro.nocardvpn.lite.databinding.ActivityMainBinding
import com.galroro.nocardvpn.lite.newads.NCLAdPresenterWrapper
import com.galroro.nocardvpn.lite.newads.constant.AdFormat
import com.galroro.nocardvpn.lite.newads.proxy.AdLoadListener
import com.galroro.nocardvpn.lite.ui.activity.CommonActivity
import com.galroro.nocardvpn.lite.ui.activity.NavMenuActivity
import com.galroro.nocardvpn.lite.ui.fragment.ConnectedHomeFragment
import com.galroro.nocardvpn.lite.ui.fragment.DisconnectedHomeFragment
import com.galroro.nocardvpn.lite.ui.fragment.LoadingDialogFragment
import com.galroro.nocardvpn.lite.ui.fragment.MainCardFragment
import com.galroro.nocardvpn.lite.ui.fragment.SplashFragment
import com.galroro.nocardvpn.lite.ui.helper.TipDialogHelper
import com.galroro.nocardvpn.lite.ui.notification.PersistentVpnNotificationService
import com.galroro.nocardvpn.lite.ui.viewmodel.MainActivityViewModel
import com.galroro.nocardvpn.lite.util.ActivityUtils
import com.galroro.nocardvpn.lite.util.LogUtils
import com.galroro.nocardvpn.lite.util.SupportUtils
import com.galroro.nocardvpn.lite.util.ToastUtils
import com.sdk.ssmod.IMSDK
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class MainActivity : CommonActivity(), CoroutineScope {

    /**
     * Borrowing lifecycleScope's context means every launch in this class is cancelled when the
     * activity is destroyed, and it runs on the main thread unless a dispatcher is given.
     */
    override val coroutineContext: CoroutineContext = lifecycleScope.coroutineContext

    companion object {
        /**
         * PendingIntent matching compares the intent's action, so each action gets its own
         * PendingIntent even though all share request code 0. A null action gives the plain launch
         * intent, which onResume skips.
         */
        fun createPendingIntent(context: Context, action: String? = null): PendingIntent {
            val intent = Intent(context, MainActivity::class.java)
            intent.action = action
            return PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE
            )
        }

        fun createConnectVpnPendingIntent(context: Context): PendingIntent {
            return createPendingIntent(context, "connect_vpn")
        }

        fun createStartLuckySpinPendingIntent(context: Context): PendingIntent {
            return createPendingIntent(context, "start_lucky_spin")
        }
    }

    private lateinit var bindings: ActivityMainBinding
    private var loadingDialogFragment: LoadingDialogFragment? = null
    private var splashFragment: SplashFragment? = null

    /**
     * Only assigned here; this activity never reads it, so any reader is outside this file.
     */
    var isDisconnectedBtnClicked = false
    internal var progressDialog: ProgressDialog? = null
    /**
     * ON_START from ProcessLifecycleOwner fires when the app as a whole enters the foreground,
     * including the first start, not on each activity switch.
     */
    private val mLifecycleObserver: LifecycleObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_START) {
            mMainActivityViewModel.setShowRestartAd(true)
        }
    }
    /**
     * The flag is reset to false before acting, because LiveData hands its last value to new
     * observers; a recreated activity sharing this ViewModel would otherwise show the restart ad
     * again.
     */
    private val mShowRestartAdObserver = Observer<Boolean> {
        if (it == true) {
            mMainActivityViewModel.setShowRestartAd(false)
            checkToShowRestartAd()
        }
    }
    /**
     * Mirrors TipDialogHelper.showRestartAdLiveData; while true, checkToShowRestartAd skips the
     * loading dialog.
     */
    private var mHomeRestartAdShowing: Boolean = false
    /**
     * Starts true in every new instance, so the first foreground event seen by an instance shows
     * the splash and later ones show the loading dialog.
     */
    private var isAppStart = true

    internal lateinit var mMainActivityViewModel: MainActivityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bindings = ActivityMainBinding.inflate(layoutInflater)
        setContentView(bindings.root)

        mMainActivityViewModel = ViewModelProvider(this)[MainActivityViewModel::class.java]

        // Observers are registered before the process observer is added below; addObserver
        // delivers ON_START at once if the app is already started, so the flag is set in the same
        // onCreate.
        initRestartAd()
        initView()
        // The first fragment comes from whether the core service is connected; later swaps come
        // from vpnStateObserver.
        loadHomeFragment(CoreServiceManager.isCoreServiceConnected)
        initUIStateConnected()
        initSupport()

        if (MainApplication.instance.isNativeLibCompatible.not()) {
            TipDialogHelper.showAbiIncompatibleDialog(this)
        }

        FetchResponseManager.isGeoRestricted.observe(this) {
            setGeoRestricted(it)
        }
        // Reads the stored flag only after the IO check returns; the flag itself is written by the
        // isGeoRestricted observer above.
        launch {
            testGeoRestriction()
            if (isGeoRestricted()) {
                TipDialogHelper.showLegalNoticesDialog(this@MainActivity)
            }
        }

        NCLAdPresenterWrapper.instance.init(NCLInitCallback(NCLAdPresenterWrapper.instance))
        NCLAdPresenterWrapper.instance.backToHomeLiveData.observe(this, BackToHomeObserver(NCLAdPresenterWrapper.instance, this))

        SupportUtils.checkToShowRatingDialog(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(mLifecycleObserver)

        /**
         * 使用Google的UMP SDK管理同意请求
         * @see initCMP
         */
        initCMP()
    }

    private fun initRestartAd() {
        // Bound to the activity lifecycle, yet also removed by hand in onDestroy.
        mMainActivityViewModel.showRestartAdAsLiveData.observe(this, mShowRestartAdObserver)
        TipDialogHelper.showRestartAdLiveData.observe(this) {
            mHomeRestartAdShowing = it
        }
    }

    /**
     * Google UMP SDK(User Messaging Platform) 管理
     */
    private fun initCMP() {
        // Make a newborn Params here
        val params = ConsentRequestParameters.Builder().build()
        // Get information consent
        val consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // The consent form is loaded only from the success callback, so it is never requested
        // before the consent info update finishes; a failed update only shows a toast.
        consentInformation.requestConsentInfoUpdate(this, params, {
            // Next, load and show the consent form if required
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                this
            ) { formError: FormError? ->
                formError?.run {
                    val errorTips =
                        String.format("load or show consent error [%s: %s]", errorCode, message)
                    Toast.makeText(this@MainActivity, errorTips, Toast.LENGTH_LONG).show()
                    return@loadAndShowConsentFormIfRequired
                }
            }
        }, {

            val errorTips = String.format("request consent error [%s: %s]", it.errorCode, it.message)
            Toast.makeText(this, errorTips, Toast.LENGTH_LONG).show()
        })
    }

    internal fun dismissProgressDialog() {
        // Dismissing a dialog while the window is going away can throw, so a finishing or
        // destroyed activity is left alone.
        if (isFinishing || isDestroyed) {
            return
        }
        progressDialog?.dismiss()
    }

    override fun onBackPressed() {
        // Back is blocked only while any of the three connecting phases is active; otherwise the
        // task moves to the background and the activity is not finished.
        if ((CoreServiceManager.isConnecting.not())
            && (UIConnectingManager.getInstance().isWaitingForConnecting.not())
            && (UIConnectingManager.getInstance().isProgressingAfterConnected.not())
        ) {
            moveTaskToBack(false)
        } else {
            ToastUtils.showToast(this, resources.getString(R.string.press_back_tip_when_connecting))
        }
    }

    private fun initView() {
        bindings.breadcrumbButton.setOnClickListener {
            ActivityUtils.safeStartActivityWithIntent(application, Intent(application, NavMenuActivity::class.java))
        }

        // commitAllowingStateLoss lets the transaction go through even after state has been saved,
        // at the cost of it not being restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_card_fragment, MainCardFragment())
            .commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()

        // Intents without an action, such as those from createPendingIntent with no action, end
        // resume handling here.
        if (intent.action == null) {
            return
        }

        when (intent.action) {
            "android.intent.action.MAIN" -> {
                // do nothing
            }
            "connect_vpn" -> {
                // The button is found in the fragment's view at call time, so if the view is not
                // yet created the click is silently skipped.
                val fragment = supportFragmentManager.findFragmentById(R.id.container_home_fragment)

                fragment?.apply {
                    val btnConnect = view?.findViewById<Button>(R.id.btnConnect)
                    btnConnect?.performClick()
                }
            }
            "start_lucky_spin" -> {
                val fragment = supportFragmentManager.findFragmentById(R.id.container_home_fragment)

                fragment?.apply {
                    val btnToLuckySpin = view?.findViewById<Button>(R.id.btn_add_time)
                    btnToLuckySpin?.performClick()
                }
            }
            else -> {
                // Any action outside the three listed here throws during resume.
                throw IllegalStateException("Unknown action ${intent.action}")
            }
        }

        // Clearing the action means a later resume with the same intent does not click the button
        // again.
        intent.action = null

        launch(Dispatchers.Main.immediate) {
            PersistentVpnNotificationService.startService(this@MainActivity)
        }
    }

    override fun onStop() {
        super.onStop()

        loadingDialogFragment?.dismissAllowingStateLoss()
        splashFragment?.dismissAllowingStateLoss()
    }

    /**
     * observeForever registrations are not tied to a lifecycle, so vpnStateObserver must be
     * removed here or it would keep driving a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMainActivityViewModel.showRestartAdAsLiveData.removeObserver(mShowRestartAdObserver)
        ProcessLifecycleOwner.get().lifecycle.removeObserver(mLifecycleObserver)
        IMSDK.vpnState.removeObserver(vpnStateObserver)
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    /**
     * setIntent is what makes the new action visible to onResume, which runs after onNewIntent for
     * a running activity.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent ?: return

        setIntent(intent)
    }

    /**
     * Does nothing if the card container does not hold a MainCardFragment.
     */
    internal fun toConnect(group: String) {
        val fragment = supportFragmentManager.findFragmentById(R.id.container_card_fragment)
        if (fragment is MainCardFragment) {
            fragment.toConnect(group)
        }
    }

    private fun initUIStateConnected() {
        IMSDK.vpnState.observeForever(vpnStateObserver)
    }

    /** Removed in onDestroy, so a recreated activity alone drives the connecting UI. */
    private val vpnStateObserver = Observer<IMSDK.VpnState> { state ->
        run {

            LogUtils.i("UIConnectingManager", "on state change ${state.name}")

            when (state) {
                IMSDK.VpnState.Connecting -> {
                    // Starting only when neither phase is active keeps a repeated Connecting state
                    // from starting the connecting UI twice.
                    val isNotWaitingForConnecting = UIConnectingManager.getInstance().isWaitingForConnecting.not()
                    val isNotProgressingAfterConnected = UIConnectingManager.getInstance().isProgressingAfterConnected.not()
                    if (isNotWaitingForConnecting && isNotProgressingAfterConnected
                    ) {
                        UIConnectingManager.getInstance().start(ConnectingStartCallback(this))
                    }
                }
                IMSDK.VpnState.Stopped -> {
                    // A stop always ends the connecting UI and shows the disconnected home screen.
                    UIConnectingManager.getInstance().notifyFinish()
                    loadHomeFragment(false)
                }
                IMSDK.VpnState.Connected -> {
                    if (UIConnectingManager.getInstance().isWaitingForConnecting) {
                        UIConnectingManager.getInstance().notifyVPNConnected()
                    }
                    NCLAdPresenterWrapper.instance.loadNativeAd(null, "vpn connected")
                    NCLAdPresenterWrapper.instance.loadAdExceptNative(AdFormat.INTERSTITIAL, "c1", object : AdLoadListener {
                        override fun onAdLoaded() {
                            // Once the interstitial loads, the connecting UI is finished if still
                            // in either phase; a failed load is ignored, so finishing then depends
                            // on other code.
                            if (UIConnectingManager.getInstance().isWaitingForConnecting
                                || UIConnectingManager.getInstance().isProgressingAfterConnected
                            ) {
                                UIConnectingManager.getInstance().notifyFinish()
                            }
                        }

                        override fun onFailure(errorCode: Int, errorMessage: String) {
                        }
                    }, "vpn connected")
                }
                else -> {
                    // do nothing
                }
            }
        }
    }

    internal fun loadHomeFragment(isConnect: Boolean) {
        // Guards against transactions on a torn-down fragment manager, which would throw.
        if ((!supportFragmentManager.isDestroyed)
            && !isFinishing && !isDestroyed
        ) {
            updateMainBackground(isConnect)
            // Each call creates a new fragment and replaces the current one, even if the same kind
            // is already shown.
            if (isConnect) {
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.container_home_fragment,
                        ConnectedHomeFragment(mMainActivityViewModel),
                        "connected_home_fragment"
                    )
                    .commitAllowingStateLoss()
            } else {
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.container_home_fragment,
                        DisconnectedHomeFragment(),
                        "disconnected_home_fragment"
                    )
                    .commitAllowingStateLoss()
            }
        }
    }

    private fun updateMainBackground(isConnect: Boolean) {
        if (isConnect) {
            bindings.mainParent?.setBackgroundResource(R.drawable.main_connected_background)
        } else {
            bindings.mainParent?.setBackgroundResource(R.drawable.main_background)
        }
    }

    private fun initSupport() {
        SupportUtils.checkToShowLegalNotices(this)
    }

    /**
     * Example: first foreground shows the splash and sets isAppStart false; on the next
     * foreground, if the restart ad is not showing, onLoading runs.
     */
    private fun checkToShowRestartAd() {
        if (isAppStart) {
            showSplash()
            isAppStart = false
            return
        }

        if (mHomeRestartAdShowing) {
            return
        }

        //显示加载弹框
        onLoading()
    }

    private fun isGeoRestricted(): Boolean {
        // A missing value counts as not restricted.
        return KVManager.getInstance(MainApplication.instance).decode(false, "key_is_geo-restricted") ?: false
    }

    private fun setGeoRestricted(geoRestricted: Boolean) {
        // Only true is stored, so once recorded the flag stays set across launches.
        if (!geoRestricted) {
            return
        }

        KVManager.getInstance(MainApplication.instance).encode(false, "key_is_geo-restricted", geoRestricted)
    }

    private suspend fun testGeoRestriction() {
        withContext(Dispatchers.IO) {
            IMSDK.geoRestrictionCheck()
        }
    }

    /**
     * Connected uses placement c3_1. When not connected it uses c3_0 and gives up only if the
     * config exists and its before-connect switch is false; a config not yet loaded still
     * proceeds.
     */
    override fun onLoading() {
        val placement: String
        if (CoreServiceManager.isCoreServiceConnected) {
            placement = "c3_1"
        } else {
            val adConfig = NCLAdPresenterWrapper.instance.adConfigLoadLiveData.value?.adConfig
            if (adConfig?.adUnitSetBeforeConnect?.switch == false) {
                return
            }
            placement = "c3_0"
        }

        //先加载
        NCLAdPresenterWrapper.instance.loadAdExceptNative(AdFormat.INTERSTITIAL, placement, null, "home_restart")
        // Any previous dialog is dismissed before it is replaced, so at most one is tracked.
        loadingDialogFragment?.dismissAllowingStateLoss()
        loadingDialogFragment = LoadingDialogFragment(adPlacement = placement).apply {
            setCancelable(false)
        }
        //倒计时结束后判断是否加载好
        loadingDialogFragment?.countDownFinishListener = object : LoadingDialogFragment.ICountDownFinishListener {
            override fun onFinish() {
                loadingDialogFragment?.dismissAllowingStateLoss()
                NCLAdPresenterWrapper.instance.logToShow(AdFormat.INTERSTITIAL, placement)
                // If the ad is not loaded when the countdown ends, the dialog closes and nothing
                // is shown.
                if (NCLAdPresenterWrapper.instance.isLoadedExceptNative(AdFormat.INTERSTITIAL, placement)) {
                    NCLAdPresenterWrapper.instance.showAdExceptNative(AdFormat.INTERSTITIAL, placement, this@MainActivity, AdShowCallback(this@MainActivity))
                }
            }
        }
        loadingDialogFragment?.show(supportFragmentManager, "")
    }

    /**
     * Follows the same load-wait-show pattern as onLoading, using placement c5_1 when connected
     * and c5_0 otherwise. It has no config switch check, and on completion it uses
     * SplashAdShowCallback.
     */
    private fun showSplash() {
        val placement: String
        if (CoreServiceManager.isCoreServiceConnected) {
            placement = "c5_1"
        } else {
            placement = "c5_0"
        }

        splashFragment?.dismissAllowingStateLoss()
        splashFragment = SplashFragment(placement).apply {
            setCancelable(false)
        }

        splashFragment?.countDownFinishListener = object : SplashFragment.ICountDownFinishListener {
            override fun onFinish() {
                splashFragment?.dismissAllowingStateLoss()
                NCLAdPresenterWrapper.instance.logToShow(AdFormat.INTERSTITIAL, placement)
                if (NCLAdPresenterWrapper.instance.isLoadedExceptNative(AdFormat.INTERSTITIAL, placement)) {
                    NCLAdPresenterWrapper.instance.showAdExceptNative(AdFormat.INTERSTITIAL, placement, this@MainActivity, SplashAdShowCallback(this@MainActivity))
                }
            }
        }
        splashFragment?.show(supportFragmentManager, "")
    }
}
