package com.galroro.nocardvpn.lite.ui.helper

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.galroro.nocardvpn.lite.R
import com.galroro.nocardvpn.lite.core.manager.CoreServiceManager
import com.galroro.nocardvpn.lite.databinding.LayoutDialogCongratulationsBinding
import com.galroro.nocardvpn.lite.report.AppReport
import com.galroro.nocardvpn.lite.ui.view.LuckySpin2
import java.lang.ref.WeakReference

/**
 * The app's tip dialogs. The two-button ones use layout_dialog_congratulations: btn1 is the
 * confirming action, btn2 cancels (hidden when a dialog has only one action).
 */
object TipDialogHelper {

    /**
     * True while an interstitial (lucky spin, restart, back-to-home or splash ad) is on screen;
     * MainActivity reads it so that no restart ad is shown over it.
     */
    val showRestartAdLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * After luckyEnd the wheel slows by 0.25 degrees per 50 ms frame from its top speed of 20, so
     * it stands still after 80 frames (4 s); the rest is a margin for late frames.
     */
    private const val SPIN_STOP_DELAY_MS = 4500L

    private const val SPIN_STATE_SPINNING = 0
    private const val SPIN_STATE_STOPPING = 1
    private const val SPIN_STATE_STOPPED = 2

    /**
     * Screens observe the geo restriction each on their own, so the notice is shown at most once
     * per activity at a time.
     */
    private var legalNoticesDialogRef: WeakReference<Dialog>? = null

    fun showAbiIncompatibleDialog(activity: Activity) {
        showTwoButtonDialog(
            activity,
            R.string.ui_tip_abi_incompatible_title,
            R.string.ui_tip_abi_incompatible_message,
            R.string.ui_common_ok,
        )
    }

    fun showLegalNoticesDialog(activity: Activity) {
        val shownDialog = legalNoticesDialogRef?.get()
        if (shownDialog != null && shownDialog.isShowing && shownDialog.ownerActivity === activity) {
            return
        }
        val dialog = showTwoButtonDialog(
            activity,
            R.string.ui_tip_legal_notice_title,
            R.string.ui_tip_legal_notice_message,
            R.string.ui_common_ok,
        )
        legalNoticesDialogRef = dialog?.let { WeakReference(it) }
    }

    /**
     * Confirms a disconnect: OK disconnects, Cancel (or back) keeps the connection.
     */
    fun showDisconnectedTipDialog(activity: Activity) {
        AppReport.reportClickDisconnect()
        val dialog = showTwoButtonDialog(
            activity,
            R.string.ui_tip_disconnect_title,
            R.string.ui_tip_disconnect_message,
            R.string.ui_tip_disconnect_confirm,
            {
                AppReport.reportDisconnectDialogOk()
                CoreServiceManager.disconnect()
            },
            R.string.ui_common_cancel,
        ) {
            AppReport.reportDisconnectDialogCancel()
        }
        if (dialog != null) {
            AppReport.reportDisconnectDialogShow()
        }
    }

    /**
     * The wheel spins as soon as it is on screen. Stop calls onShowAd (the ad preloaded by the
     * caller) and lets the wheel slow down; once it stands still, Claim closes the dialog and
     * onResult gets the minutes the wheel reports. Closing in any other way calls onDismiss.
     */
    fun showLuckySpinDialog(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        onShowAd: () -> Unit,
        onResult: (Long) -> Unit,
        onDismiss: () -> Unit,
    ) {
        if (activity.isFinishing || activity.isDestroyed) {
            onDismiss()
            return
        }
        val view = activity.layoutInflater.inflate(R.layout.layout_dialog_lucky_spin, null)
        val luckySpin = view.findViewById<LuckySpin2>(R.id.lucky_spin)
        val tip = view.findViewById<TextView>(R.id.tv_lucky_spin_tip)
        val actionBtn = view.findViewById<Button>(R.id.btn_lucky_spin_action)
        val dialog = Dialog(activity, R.style.TranslucentDialog)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)

        var state = SPIN_STATE_SPINNING
        var claimed = false
        val handler = Handler(Looper.getMainLooper())
        val onWheelStopped = Runnable {
            state = SPIN_STATE_STOPPED
            tip.setText(R.string.ui_lucky_spin_tip_stopped)
            actionBtn.setText(R.string.ui_lucky_spin_claim)
            actionBtn.isEnabled = true
        }
        // The wheel only turns while its screen is shown (an ad on top stops its drawing), so the
        // wait for it to stand still starts over on every return.
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> handler.removeCallbacks(onWheelStopped)
                Lifecycle.Event.ON_RESUME -> if (state == SPIN_STATE_STOPPING) {
                    handler.postDelayed(onWheelStopped, SPIN_STOP_DELAY_MS)
                }
                Lifecycle.Event.ON_DESTROY -> dialog.dismiss()
                else -> {}
            }
        }

        actionBtn.setOnClickListener {
            when (state) {
                SPIN_STATE_SPINNING -> {
                    state = SPIN_STATE_STOPPING
                    luckySpin.luckyEnd()
                    actionBtn.isEnabled = false
                    tip.setText(R.string.ui_lucky_spin_tip_stopping)
                    handler.postDelayed(onWheelStopped, SPIN_STOP_DELAY_MS)
                    onShowAd()
                }

                SPIN_STATE_STOPPED -> {
                    claimed = true
                    dialog.dismiss()
                }
            }
        }
        view.findViewById<View>(R.id.btn_lucky_spin_close).setOnClickListener { dialog.dismiss() }
        dialog.setOnDismissListener {
            handler.removeCallbacks(onWheelStopped)
            lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
            // Closing the window has destroyed the wheel's surface, so the wheel now reads its
            // result from where it stands; it answers -1 while it is still drawing.
            val minutes = if (claimed) luckySpin.getAddTimeResult() else -1
            if (minutes > 0) {
                onResult(minutes.toLong())
            } else {
                onDismiss()
            }
        }
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        dialog.show()
    }

    /**
     * Shows a dialog on layout_dialog_congratulations; returns null when the activity can no
     * longer show one. A null btn2Text hides btn2. btn2 and back both cancel, which calls onBtn2.
     */
    private fun showTwoButtonDialog(
        activity: Activity,
        @StringRes title: Int,
        @StringRes message: Int,
        @StringRes btn1Text: Int,
        onBtn1: () -> Unit = {},
        @StringRes btn2Text: Int? = null,
        onBtn2: () -> Unit = {},
    ): Dialog? {
        if (activity.isFinishing || activity.isDestroyed) {
            return null
        }
        val binding = LayoutDialogCongratulationsBinding.inflate(activity.layoutInflater)
        val dialog = Dialog(activity, R.style.TranslucentDialog)
        dialog.setOwnerActivity(activity)
        dialog.setContentView(binding.root)
        dialog.setCanceledOnTouchOutside(false)
        binding.tvTitle.setText(title)
        binding.tvMessage.setText(message)
        binding.btn1.setText(btn1Text)
        binding.btn1.setOnClickListener {
            dialog.dismiss()
            onBtn1()
        }
        if (btn2Text == null) {
            binding.btn2.visibility = View.GONE
        } else {
            binding.btn2.setText(btn2Text)
            binding.btn2.setOnClickListener { dialog.cancel() }
        }
        dialog.setOnCancelListener { onBtn2() }
        dialog.show()
        return dialog
    }
}
