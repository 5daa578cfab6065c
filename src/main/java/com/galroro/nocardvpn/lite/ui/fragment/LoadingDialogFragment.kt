/*
 * Shows a frameless loading dialog whose progress bar fills over durationMills while a looping PAG
 * animation plays. A CountDownTimer ticking every 200 ms updates the bar. After the first 2.5
 * seconds, it finishes early once an interstitial ad for adPlacement is loaded. Finishing calls
 * countDownFinishListener or, without one, dismisses the dialog, and onDestroy cancels the timer.
 */
package com.galroro.nocardvpn.lite.ui.fragment

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.galroro.nocardvpn.lite.MainApplication
import com.galroro.nocardvpn.lite.databinding.LoadingDialogBinding
import com.galroro.nocardvpn.lite.newads.NCLAdPresenterWrapper
import com.galroro.nocardvpn.lite.newads.constant.AdFormat
import org.libpag.PAGFile

/**
 * durationMills must be above zero because progress divides by it. A dialog the system recreates
 * (through the no-argument constructor) has no listener, so it closes itself when its time is up.
 */
class LoadingDialogFragment(
    private var durationMills: Long = 12000L,
    private var adPlacement: String = ""
) : DialogFragment() {

    private lateinit var bindings: LoadingDialogBinding
    private var mLoadingCountDownTimer: CountDownTimer? = null
    var countDownFinishListener: ICountDownFinishListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        bindings = LoadingDialogBinding.inflate(inflater, container, false)
        return bindings.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cancels any timer left from an earlier view of this fragment, so only one timer drives
        // the bar.
        mLoadingCountDownTimer?.cancel()
        mLoadingCountDownTimer = object : CountDownTimer(durationMills, 200L) {
            override fun onTick(millisUntilFinished: Long) {
                // Gives the percentage of elapsed time: with durationMills 12000 and 9000 ms left,
                // (12000 - 9000) * 100 / 12000 = 25.
                bindings.progressBar.progress =
                    ((durationMills - millisUntilFinished) * 100 / durationMills).toInt()

                // For the first 2500 ms only the bar moves, and ad readiness is not checked.
                if ((durationMills - millisUntilFinished) < 2500) {
                    return
                }

                if (NCLAdPresenterWrapper.getInstance().isLoadedExceptNative(AdFormat.INTERSTITIAL, adPlacement)) {
                    // Cancelling keeps CountDownTimer from calling onFinish a second time, so the
                    // listener fires once.
                    cancel()
                    onFinish()
                }
            }

            override fun onFinish() {
                // The dialog dismisses itself only when no listener is set; when a listener is
                // set, closing the dialog is left to it.
                countDownFinishListener?.onFinish() ?: dismissAllowingStateLoss()
            }
        }.start()

        val icon = bindings.icon
        icon.composition = PAGFile.Load(
            MainApplication.getInstance().assets,
            "loading.pag"
        )
        icon.setRepeatCount(ValueAnimator.INFINITE)
        icon.play()
    }

    override fun onDestroy() {
        super.onDestroy()
        mLoadingCountDownTimer?.cancel()
    }

    interface ICountDownFinishListener {
        fun onFinish()
    }
}
