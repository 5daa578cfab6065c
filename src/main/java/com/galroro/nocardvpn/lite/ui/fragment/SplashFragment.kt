/*
 * Shows a frameless dialog that plays a start animation, then after three seconds reveals a
 * looping loading animation and a progress bar driven by a countdown. The countdown fills the bar
 * over durationMills and ends early once an interstitial for adPlacement reports loaded, but never
 * before 1.5 seconds of counting. Finishing calls countDownFinishListener when one is set;
 * otherwise the dialog dismisses itself. A config update can also call the listener when the
 * before-connect switch is off and the core service is not connected.
 */
package com.galroro.nocardvpn.lite.ui.fragment

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import com.galroro.nocardvpn.lite.MainApplication
import com.galroro.nocardvpn.lite.R
import com.galroro.nocardvpn.lite.core.manager.CoreServiceManager
import com.galroro.nocardvpn.lite.databinding.SplashFragmentBinding
import com.galroro.nocardvpn.lite.newads.NCLAdPresenterWrapper
import com.galroro.nocardvpn.lite.newads.bean.UserAdConfig
import com.galroro.nocardvpn.lite.newads.constant.AdFormat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.libpag.PAGFile

class SplashFragment() : DialogFragment() {
    private lateinit var bindings: SplashFragmentBinding
    var countDownFinishListener: ICountDownFinishListener? = null
    private var mLoadingCountDownTimer: CountDownTimer? = null
    private var durationMills: Long = 12000L


    /**
     * The placement is picked from the connection state at the moment the fragment is built, and
     * the String constructor overwrites it; a fragment rebuilt through the no-argument constructor
     * picks it again.
     */
    private var adPlacement = if (CoreServiceManager.isCoreServiceConnected())
        "c5_1"
    else
        "c5_0"


    constructor(adPlacement: String) : this() {
        this.adPlacement = adPlacement

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        bindings = SplashFragmentBinding.inflate(inflater, container, false)
        return bindings.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindings.icon.apply {
            composition = PAGFile.Load(MainApplication.getInstance().assets, "app_start.pag")
            repeatCount = 1
            play()
        }

        // The wait runs off the main thread, and the view work is relaunched on Main because views
        // must be changed there; both coroutines belong to lifecycleScope, so they stop if the
        // fragment is destroyed during the wait.
        lifecycleScope.launch(Dispatchers.Default) {
             delay(3 * 1000L)

            lifecycleScope.launch (Dispatchers.Main){
                bindings.progressContainer.visibility = View.VISIBLE
                bindings.cheetah.apply {
                    composition = PAGFile.Load(MainApplication.getInstance().assets, "loading.pag")
                    repeatCount = ValueAnimator.INFINITE
                    play()
                    startAnimation(
                        AnimationUtils.loadAnimation(
                            this.context,
                            R.anim.cheetah_progress
                        )
                    )
                }
                // Cancels any earlier timer so only one countdown drives the bar.
                mLoadingCountDownTimer?.cancel()

                mLoadingCountDownTimer = object : CountDownTimer(durationMills, 100) {
                    override fun onTick(millisUntilFinished: Long) {
                        // With durationMills at 12000 and 3000 ms left, the progress is 9000 * 100
                        // / 12000 = 75.
                        bindings.progressBar.progress = ((durationMills - millisUntilFinished) * 100 / durationMills).toInt()
                        // Show the splash for at least 1.5s before finishing early on a loaded ad
                        if (durationMills - millisUntilFinished < 1500) return
                        if (NCLAdPresenterWrapper.instance.isLoadedExceptNative(AdFormat.INTERSTITIAL, adPlacement)
                        ) {
                            // Cancel before finishing here so the timer does not call onFinish a
                            // second time.
                            cancel()
                            onFinish()
                        }
                    }

                    // A splash the system recreated has no listener and closes itself.
                    override fun onFinish() {
                        countDownFinishListener?.onFinish() ?: dismissAllowingStateLoss()
                    }
                }.start()
                // Observing with viewLifecycleOwner ties the observer to the view, and LiveData
                // delivers an already loaded config right away.
                NCLAdPresenterWrapper.instance.adConfigLoadLiveData.observe(viewLifecycleOwner) { userAdConfig: UserAdConfig ->
                    val switch = userAdConfig.adConfig?.adUnitSetBeforeConnect?.switch == false
                    if (switch && !CoreServiceManager.isCoreServiceConnected()) {
                        countDownFinishListener?.onFinish()
                    }
                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops any further ticks from reaching the bindings or the listener after
        // the fragment is destroyed.
        mLoadingCountDownTimer?.cancel()
    }

    /**
     * As a fun interface, callers can pass a lambda as the listener.
     */
    fun interface ICountDownFinishListener {
        fun onFinish()
    }
}
