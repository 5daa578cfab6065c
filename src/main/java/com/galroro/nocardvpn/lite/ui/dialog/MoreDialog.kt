/*
 * A non-cancelable dialog offers the user more time, showing the remaining time in its title and a
 * small native ad when one is loaded. Two LiveData sources drive it, both observed with the host
 * activity as lifecycle owner: the uptime countdown rewrites the title, and the ad-load flag fills
 * the ad container. The confirm and double buttons forward to a caller-set listener, while close
 * only dismisses. Dismissing detaches the ad observer.
 */
package com.galroro.nocardvpn.lite.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.galroro.nocardvpn.lite.R
import com.galroro.nocardvpn.lite.core.helper.UpTimeHelper
import com.galroro.nocardvpn.lite.databinding.LayoutDialogAddMoreTimeBinding
import com.galroro.nocardvpn.lite.newads.NCLAdPresenterWrapper
import java.time.LocalTime
import java.time.format.DateTimeFormatter

class MoreDialog(private val mActivity: AppCompatActivity) :
    Dialog(mActivity, R.style.TranslucentDialog) {
    private lateinit var binding: LayoutDialogAddMoreTimeBinding

    private var onButtonClickListener: OnButtonClickListener? = null

    /**
     * Runs only when the flag is true and the wrapper reports a native ad; clearing the container
     * first keeps repeated emissions from stacking ad views.
     */
    private val observer = Observer<Boolean> { isLoaded: Boolean ->
        if (isLoaded) {
            if (NCLAdPresenterWrapper.getInstance().isNativeAdLoaded) {
                val nativeAdContainer = binding.nativeAdContainer
                nativeAdContainer.removeAllViews()
                val nativeAdView = NCLAdPresenterWrapper.getInstance()
                    .getNativeAdSmallView("native_connect", nativeAdContainer, null)
                if (nativeAdView != null) {
                    nativeAdContainer.addView(nativeAdView)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LayoutDialogAddMoreTimeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initView()
        //对话框不可取消
        setCancelable(false)
        // Registered after setContentView because LiveData may deliver its current value at once,
        // and the observer reads binding.
        NCLAdPresenterWrapper.getInstance().nativeAdLoadLiveData.observe(mActivity, observer)
    }

    private fun initView() {
        binding.btnConfirm.setOnClickListener {
            // With no listener set, a click does nothing; the dialog is passed so the caller can
            // dismiss it.
            onButtonClickListener?.onClickConfirm(this)
        }

        binding.btnDouble.setOnClickListener {
            onButtonClickListener?.onClickMore(this)
        }
        binding.close.setOnClickListener { this.dismiss() }
        UpTimeHelper.upTimeRemainingTimeAsLiveData.observe(mActivity) { second ->
            if (second < 0)return@observe
            // LocalTime.ofSecondOfDay accepts 0 to 86399, and values from 86399 up are skipped.
            // For example, 3725 seconds formats as "01:02:05".
            if (second >= 86399) return@observe
            val time = LocalTime.ofSecondOfDay(second).format(DateTimeFormatter.ofPattern("HH:mm:ss"))
            val text = context.getString(R.string.add_time_title, time)
            val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#43B18C"))
            val styleSpan = StyleSpan(Typeface.BOLD)
            val spannable = SpannableStringBuilder(text)
            // The color and bold spans cover the first occurrence of the formatted time within the
            // localized title.
            val index = text.indexOf(time)
            spannable.setSpan(
                foregroundColorSpan,
                index,
                index + time.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                styleSpan,
                index,
                index + time.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.title.text = spannable
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Stops later ad loads from touching the views of a dismissed dialog.
        NCLAdPresenterWrapper.getInstance().nativeAdLoadLiveData.removeObserver(observer)
    }

    fun setOnButtonClickListener(onButtonClickListener: OnButtonClickListener?) {
        this.onButtonClickListener = onButtonClickListener
    }

    interface OnButtonClickListener {
        fun onClickConfirm(dialog: Dialog)

        fun onClickMore(dialog: Dialog)
    }
}
