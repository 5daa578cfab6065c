/*
 * Shows the home screen's idle connect button and drives the first steps of a VPN connection. A
 * tap first passes a network check and a busy check. A coroutine on this fragment's lifecycle
 * scope then asks for VPN consent through an Activity Result contract, suspending until the answer
 * arrives, and hands the chosen server zone to CoreServiceManager. The shared UIConnectingManager
 * state LiveData then moves the button into a progress look and back. Observing starts in
 * onViewCreated, after the binding exists.
 */
package com.galroro.nocardvpn.lite.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.galroro.nocardvpn.lite.MainActivity
import com.galroro.nocardvpn.lite.MainApplication
import com.galroro.nocardvpn.lite.R
import com.galroro.nocardvpn.lite.config.RemoteConfigManager
import com.galroro.nocardvpn.lite.constant.ReportConstants
import com.galroro.nocardvpn.lite.core.manager.CoreServiceManager
import com.galroro.nocardvpn.lite.core.manager.KVManager
import com.galroro.nocardvpn.lite.core.manager.ServerRegionManager
import com.galroro.nocardvpn.lite.core.manager.UIConnectingManager
import com.galroro.nocardvpn.lite.databinding.FragmentHomeDisconnectedBinding
import com.galroro.nocardvpn.lite.network.NetworkManager
import com.galroro.nocardvpn.lite.ui.viewmodel.MainActivityViewModel
import com.galroro.nocardvpn.lite.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.libpag.PAGFile

class DisconnectedHomeFragment : Fragment(), CoroutineScope {

    /**
     * Coroutines started with launch run on the fragment's lifecycleScope, so they are cancelled
     * when the fragment is destroyed.
     */
    override val coroutineContext: CoroutineContext = lifecycleScope.coroutineContext

    private var _binding: FragmentHomeDisconnectedBinding? = null
    /**
     * Throws if read while _binding is null, that is before onCreateView or after onDestroy.
     */
    private val binding get() = _binding!!

    private lateinit var mMainActivityViewModel: MainActivityViewModel

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = FragmentHomeDisconnectedBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mainActivity = activity as MainActivity

        // The ViewModel is scoped to the hosting MainActivity, so it is shared with anything else
        // that requests it from that same activity.
        mMainActivityViewModel =
            ViewModelProvider(mainActivity).get(MainActivityViewModel::class.java)

        initView()
        // Observing with viewLifecycleOwner removes the observer once the view is gone, so state
        // changes never reach a destroyed view.
        initConnecting()
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    private fun initView() {
        // Records that the tap-to-connect hand animation has been shown, as soon as this view is
        // set up.
        KVManager.getInstance(requireContext())
            .encode(false, "tap_to_connect_hand_had_shown", true)

        binding.btnConnect.setOnClickListener { btnConnectClickListener("toggle") }

        binding.tapAnim.apply {
            composition = PAGFile.Load(
                MainApplication.getInstance().assets,
                "tap_to_connect_hand.pag"
            )
            setRepeatCount(0)
            play()
        }
    }

    /**
     * Checks run in order: no network shows an error toast, and an ongoing connection shows the
     * connecting toast. Only otherwise does a coroutine start; from is passed unchanged to both
     * report calls.
     */
    private fun btnConnectClickListener(from: String) {
        val mainActivity = activity as MainActivity
        if (!NetworkManager.isConnected(mainActivity)) {
            ToastUtils.showToast(mainActivity, R.string.vs_tip_error_connection)
            return
        }

        if (UIConnectingManager.getInstance().isWaitingForConnecting() ||
            UIConnectingManager.getInstance().isProgressingAfterConnected()
        ) {
            ToastUtils.showToast(mainActivity, R.string.vs_core_service_state_connecting)
            return
        }

        launch {
            ReportConstants.reportToStartConnect(from)

            // Suspends until the user answers the VPN consent dialog, or returns true at once when
            // consent already exists. A denial ends the attempt after only the first report.
            val granted = requestVpnPermission()
            if (!granted) {
                return@launch
            }

            ReportConstants.reportStartConnect(from)

            ToastUtils.showToast(activity, R.string.start_connecting)
            // Looks up the zone for the id selected in ServerRegionManager; with no selection,
            // selectedZone is null.
            val selectedZone = ServerRegionManager.serverZoneIdSelectedAsLiveData.value?.let {
                ServerRegionManager.obtainServerZoneById(it)
            }
            // When remote config forces smart connection, null is passed even if a zone is
            // selected.
            CoreServiceManager.connect(
                if (RemoteConfigManager.isForceUseSmartConnection) null else selectedZone
            )

            mainActivity.isDisconnectedBtnClicked = true

            // Removes the listener so further taps do nothing until setUiToDisconnect attaches it
            // again.
            binding.btnConnect.setOnClickListener(null)
        }
    }

    private fun initConnecting() {
        UIConnectingManager.getInstance().stateLiveData.observe(viewLifecycleOwner) { state ->
            when (state.state) {
                1 -> {
                    setUiToConnecting()
                    updateConnectingProgress(state.progress)
                }

                2 ->
                    updateConnectingProgress(state.progress)

                3 ->
                    updateConnectingProgress(state.progress)

                5 -> setUiToDisconnect()

                else -> Unit
            }
        }

    }

    /**
     * Sizes progressCover to the share of the button width not yet done. With progress 40 and a
     * 600 px button, it becomes (100 - 40) / 100.0 * 600 = 360 px. At 100 or more, the cover is
     * hidden instead.
     */
    private fun updateConnectingProgress(progress: Float) {
        val btnWidth = binding.btnConnect.layoutParams.width
        val progressCoverParams = binding.progressCover.layoutParams
        if (progress < 100f) {
            binding.progressCover.background = context?.let {
                ContextCompat.getDrawable(it, R.drawable.progress_cover_background_normal)
            }
            progressCoverParams.width = ((100 - progress) / 100.0 * btnWidth).toInt()
            binding.progressCover.layoutParams = progressCoverParams

        } else if (progress >= 100f) {
            binding.progressCover.visibility = View.GONE
        }
    }

    /**
     * INVISIBLE keeps the button's layout space, and updateConnectingProgress reads that button's
     * width to size the cover.
     */
    private fun setUiToConnecting() {
        binding.btnConnectTitle.setText(R.string.vs_core_service_state_connecting)
        binding.btnConnect.visibility = View.INVISIBLE
        binding.progressCover.visibility = View.VISIBLE
        binding.progressConnecting.visibility = View.VISIBLE
    }

    /**
     * Restores the idle button and re-attaches the click listener that was removed once a
     * connection started.
     */
    private fun setUiToDisconnect() {
        binding.btnConnect.setText(R.string.vs_core_service_operate_connect)
        binding.btnConnect.visibility = View.VISIBLE
        binding.progressCover.visibility = View.GONE
        binding.progressConnecting.visibility = View.GONE
        binding.btnConnect.setOnClickListener { btnConnectClickListener("toggle") }
    }

    /**
     * Holds the resume callback for the one pending permission request; it is null when no request
     * is waiting.
     */
    private var requestVpnPermissionCallbackRef: ((Boolean) -> Unit)? = null

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created. Each result goes to whatever callback is pending.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private val requestVpnPermissionContract =
        registerForActivityResult(RequestVpnPermissionContract()) {
            requestVpnPermissionCallbackRef?.invoke(it)
        }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private suspend fun requestVpnPermission(): Boolean = suspendCoroutine {
        requestVpnPermissionCallbackRef = { result ->
            requestVpnPermissionCallbackRef = null
            it.resume(result)
        }
        try {
            requestVpnPermissionContract.launch(Unit)
        } catch (e: ActivityNotFoundException) {
            // no activity available to show the VPN consent dialog: counts as a denial
            requestVpnPermissionCallbackRef?.invoke(false)
        }
    }

    /**
     * Maps VPN consent onto the Activity Result API. When VpnService.prepare gives null, consent
     * already exists and getSynchronousResult returns true without launching anything. Otherwise,
     * the Intent from prepare is launched and only RESULT_OK counts as granted.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private class RequestVpnPermissionContract : ActivityResultContract<Unit, Boolean>() {
        override fun createIntent(context: Context, input: Unit): Intent {
            return VpnService.prepare(context)

        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return resultCode == Activity.RESULT_OK
        }

        override fun getSynchronousResult(
            context: Context, input: Unit
        ): SynchronousResult<Boolean>? {
            return if ((VpnService.prepare(context) == null)) SynchronousResult(true) else null
        }
    }

}
