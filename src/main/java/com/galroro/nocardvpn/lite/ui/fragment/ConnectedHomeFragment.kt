/*
 * Shows the home screen for a connected tunnel: a fix-network button, two add-time buttons and a
 * small native ad. The add-time buttons only set a request pair on the shared view model. This
 * fragment observes that pair, runs the lucky-spin flow and resets the pair. The spin flow
 * preloads an interstitial and opens a spin dialog. On a win, it loads and shows a second
 * interstitial behind a progress dialog, and adds uptime only once that ad is closed. One boolean
 * blocks a new spin while one is running; each step that ends a spin clears it.
 */
package com.galroro.nocardvpn.lite.ui.fragment

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.galroro.nocardvpn.lite.MainApplication
import com.galroro.nocardvpn.lite.R
import com.galroro.nocardvpn.lite.constant.ReportConstants
import com.galroro.nocardvpn.lite.core.helper.UpTimeHelper
import com.galroro.nocardvpn.lite.core.manager.CoreServiceManager
import com.galroro.nocardvpn.lite.databinding.FragmentHomeConnectedBinding
import com.galroro.nocardvpn.lite.newads.NCLAdPresenterWrapper
import com.galroro.nocardvpn.lite.newads.constant.AdFormat
import com.galroro.nocardvpn.lite.newads.proxy.AdLoadListener
import com.galroro.nocardvpn.lite.newads.proxy.AdShowListener
import com.galroro.nocardvpn.lite.ui.helper.TipDialogHelper
import com.galroro.nocardvpn.lite.ui.viewmodel.MainActivityViewModel
import com.galroro.nocardvpn.lite.util.ThreadUtils
import com.galroro.nocardvpn.lite.util.ToastUtils
import java.time.Duration

/**
 * Has two constructors. When the no-argument one is used, the view model stays null, so every
 * view-model call below is skipped through safe calls.
 */
class ConnectedHomeFragment : Fragment {

    private var _binding: FragmentHomeConnectedBinding? = null
    /**
     * Throws if it is read before onCreateView or after onDestroy has set _binding to null.
     */
    private val binding get() = _binding!!
    /**
     * Set when addTime starts and cleared when a spin ends. While it is true, new add-time
     * requests are ignored.
     */
    private var isLuckySpinOngoingNow = false

    private var mMainActivityViewModel: MainActivityViewModel? = null
    /**
     * Only a true pair starts a spin. The pair is then set back to (false, "") so the same request
     * is not run again. For example, tapping add time posts (true, "c4_1"), which runs
     * addTime("c4_1"). The reset then delivers (false, ""), which this observer ignores.
     */
    private val mAddTimeObserver = Observer<Pair<Boolean,String>> { pair ->
        if(pair.first){
            addTime(pair.second)
            mMainActivityViewModel?.setAddTime(false, "")
        }
    }

    constructor(): super()

    constructor(mMainActivityViewModel: MainActivityViewModel?): super(){
        this.mMainActivityViewModel = mMainActivityViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered against the fragment's lifecycle rather than the view's, so it stays active
        // while the view is recreated. It is removed in onDestroy.
        mMainActivityViewModel?.addTimeAsLiveData?.observe(this, mAddTimeObserver)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentHomeConnectedBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The binding and the add-time observer are released together when the fragment itself is
        // destroyed.
        _binding = null
        mMainActivityViewModel?.addTimeAsLiveData?.removeObserver(mAddTimeObserver)
    }

    private fun initView() {
        setActions()
    }

    private fun setActions() {
        setupButtons()
        setupNativeAd()
    }

    private fun setupButtons() {
        binding.fixNetworkLayout.setOnClickListener {
            ToastUtils.showToast(
                requireContext(),
                R.string.start_fixing_network
            )
            // The start of the connect attempt is reported both before and after connect is
            // called, each time with the "fix_network" source.
            ReportConstants.reportToStartConnect("fix_network")
            CoreServiceManager.connect(null)
            ReportConstants.reportStartConnect("fix_network")
        }
        binding.btnAddTime.setOnClickListener{
            // The string becomes the ad placement passed to addTime; the other button sends
            // "c4_2".
            mMainActivityViewModel?.setAddTime(true,"c4_1")
        }
        binding.btnAddRandomly.setOnClickListener{
            mMainActivityViewModel?.setAddTime(true,"c4_2")
        }
    }

    private fun setupNativeAd() {
        // Observed with the view's lifecycle, so updates stop when the view is destroyed. The ad
        // is placed only when the LiveData reports true, the wrapper also reports a loaded native
        // ad, and the core service is connected.
        NCLAdPresenterWrapper.getInstance().getNativeAdLoadLiveData().observe(
            viewLifecycleOwner
        ) { loaded: Boolean ->
            if (!loaded) return@observe
            if (!NCLAdPresenterWrapper.getInstance().isNativeAdLoaded
                || !CoreServiceManager.isCoreServiceConnected
            ) {
                return@observe
            }
            val nativeContainer = binding.nativeAdContainer
            // Old content is removed first so repeated load events never stack ads. If the wrapper
            // returns no view, the container stays empty.
            nativeContainer.removeAllViews()
            val nativeAdSmallView =
                NCLAdPresenterWrapper.getInstance()
                    .getNativeAdSmallView("native_connect", nativeContainer, null)
            if (nativeAdSmallView != null) {
                nativeContainer.addView(nativeAdSmallView)
            }
        }
    }

    /**
     * Returns at once if a spin is already running, so repeated taps cannot open several dialogs
     * or ad loads.
     */
    private fun addTime(target: String){
        if(isLuckySpinOngoingNow)return
        isLuckySpinOngoingNow = true

        // Preloads the interstitial for this placement so the spin dialog's first callback may
        // find it ready.
        NCLAdPresenterWrapper.getInstance().loadAdExceptNative(
            AdFormat.INTERSTITIAL,
            target,
            null,target
        )
        // The dialog takes three callbacks. The first shows the placement interstitial without
        // touching the guard. The second receives the number of minutes won. The third only clears
        // the guard.
        TipDialogHelper.showLuckySpinDialog(
            requireActivity(),
            viewLifecycleOwner,
            {
                // Stops here once the fragment has no activity, because requireActivity would
                // throw.
                if (getActivity() == null) {
                    return@showLuckySpinDialog
                }
                NCLAdPresenterWrapper.getInstance()
                    .logToShow(AdFormat.INTERSTITIAL, target)
                NCLAdPresenterWrapper.getInstance().showAdExceptNative(
                    AdFormat.INTERSTITIAL, target,
                    requireActivity(),
                    object : AdShowListener {
                        override fun onAdShown() {
                            TipDialogHelper.showRestartAdLiveData.setValue(true)
                        }

                        override fun onAdClicked() {
                        }

                        override fun onAdClosed() {
                            TipDialogHelper.showRestartAdLiveData.setValue(false)
                        }

                        override fun onAdFailToShow(errorCode: Int, errorMessage: String) {
                        }
                    })
            },
            { lowAddTime ->
                var progressDialog: ProgressDialog?
                try {
                    // If the loading dialog cannot be shown, the guard is cleared and the win is
                    // dropped without loading the second ad.
                    progressDialog = ProgressDialog.show(
                        activity,
                        MainApplication.getInstance().getString(R.string.vs_common_tips_loading),
                        MainApplication.getInstance()
                            .getString(R.string.vs_common_tips_loading_wait)
                    )
                } catch (exception: Exception) {
                    isLuckySpinOngoingNow = false
                    return@showLuckySpinDialog
                }
                // After 15 seconds, the loading dialog is dismissed and the guard is freed if the
                // dialog is still up. This lets the user try again when the ad never arrives.
                ThreadUtils.delayRunOnMainThread(
                    {
                        // The dialog's own activity is checked, so it is dismissed even after this
                        // fragment has left its activity.
                        if (progressDialog != null && progressDialog.isShowing
                            && progressDialog.ownerActivity?.let { !it.isDestroyed && !it.isFinishing } == true
                        ) {
                            progressDialog.dismiss()
                            isLuckySpinOngoingNow = false
                        }
                    }, 15000L
                )
                NCLAdPresenterWrapper.getInstance()
                    .logToShow(AdFormat.INTERSTITIAL, "c7")
                // Loads a second interstitial under placement "c7". What happens next depends on
                // whether the 15-second timeout has already closed the loading dialog.
                NCLAdPresenterWrapper.getInstance().loadAdExceptNative(
                    AdFormat.INTERSTITIAL,
                    "c7",
                    object : AdLoadListener {
                        override fun onAdLoaded() {
                            if (activity != null && !requireActivity().isFinishing
                                && !requireActivity().isDestroyed
                            ) {
                                // The ad is shown only while the loading dialog is still showing.
                                // If the timeout has already dismissed it, the guard is cleared
                                // and the late ad is not shown.
                                if (progressDialog == null ||
                                    progressDialog.isShowing
                                ) {
                                    if (progressDialog != null && progressDialog.isShowing) {
                                        progressDialog.dismiss()
                                    }
                                    NCLAdPresenterWrapper.getInstance().showAdExceptNative(
                                        AdFormat.INTERSTITIAL, "c7",
                                        requireActivity(),
                                        object : AdShowListener {
                                            override fun onAdShown() {
                                                TipDialogHelper.showRestartAdLiveData.setValue(true)
                                            }

                                            override fun onAdClicked() {
                                            }

                                            // Uptime is added only after the user closes the ad.
                                            // For example, lowAddTime 30 adds
                                            // Duration.ofMinutes(30) and shows the success toast
                                            // with 30.
                                            override fun onAdClosed() {
                                                TipDialogHelper.showRestartAdLiveData.setValue(false)
                                                //add uptime
                                                UpTimeHelper.addUpTime(
                                                    Duration.ofMinutes(lowAddTime.toLong())
                                                )
                                                ToastUtils.showToast(
                                                    MainApplication.getInstance()
                                                        .getApplicationContext(),
                                                    resources.getString(
                                                        R.string.vs_add_time_succeed,
                                                        lowAddTime
                                                    )
                                                )
                                                isLuckySpinOngoingNow = false
                                            }

                                            override fun onAdFailToShow(errorCode: Int, errorMessage: String) {
                                                // A failed show ends the spin without adding time.
                                                isLuckySpinOngoingNow = false
                                            }
                                        })
                                } else {
                                    isLuckySpinOngoingNow = false
                                }
                            } else {
                                isLuckySpinOngoingNow = false
                            }
                        }

                        override fun onFailure(errorCode: Int, errorMessage: String) {
                            // The guard is cleared first so a failed load never blocks later
                            // spins, whatever happens to the dialog.
                            isLuckySpinOngoingNow = false
                            // The dialog is dismissed when the fragment is detached, or when its
                            // activity is not finishing and not destroyed. While the activity is
                            // finishing, the dialog is left as it is.
                            if (activity == null
                                || !requireActivity().isFinishing
                            ) {
                                if (activity != null
                                    && requireActivity().isDestroyed
                                ) {
                                    return
                                }
                                if (progressDialog != null && progressDialog.isShowing) {
                                    progressDialog.dismiss()
                                }
                            }
                        }
                    }, "add double time"
                )
            },{
                // Third callback: clears the guard so the next add-time request can start a spin.
                isLuckySpinOngoingNow = false
            })
    }
}
