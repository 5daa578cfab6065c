/*
 * Shows the main VPN card and starts a connection from it. Connection state, remaining uptime and
 * traffic rates arrive as LiveData, are observed with the view lifecycle, and are written into the
 * binding. toConnect rejects taps while a connection is pending. It then asks for VPN consent
 * through an activity-result contract, bridged into a coroutine by requestVpnPermissionCallback,
 * and finally calls CoreServiceManager.connect with the chosen server zone. The callback is set
 * before the request is launched and cleared when the result arrives.
 */
package com.galroro.nocardvpn.lite.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.galroro.nocardvpn.lite.MainActivity
import com.galroro.nocardvpn.lite.R
import com.galroro.nocardvpn.lite.config.RemoteConfigManager
import com.galroro.nocardvpn.lite.constant.ReportConstants
import com.galroro.nocardvpn.lite.core.helper.UpTimeHelper
import com.galroro.nocardvpn.lite.core.manager.CoreServiceManager
import com.galroro.nocardvpn.lite.core.manager.ServerRegionManager
import com.galroro.nocardvpn.lite.core.manager.TransStatsManager
import com.galroro.nocardvpn.lite.core.manager.UIConnectingManager
import com.galroro.nocardvpn.lite.core.manager.UIConnectionState
import com.galroro.nocardvpn.lite.databinding.FragmentMainCardBinding
import com.galroro.nocardvpn.lite.ui.helper.TipDialogHelper
import com.galroro.nocardvpn.lite.util.ToastUtils
import com.sdk.ssmod.IMSDK

import java.time.LocalTime
import java.time.format.DateTimeFormatter

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Suppress("unused")
class MainCardFragment : Fragment(), CoroutineScope {

    /**
     * Reusing lifecycleScope's context ties every coroutine launched here to the fragment's
     * lifecycle, so pending connect flows are cancelled when the fragment is destroyed.
     */
    override val coroutineContext: CoroutineContext = lifecycleScope.coroutineContext

    /**
     * The binding is created once, on first access in onCreateView, and the same instance is
     * returned if the view is created again.
     */
    private val binding by lazy { FragmentMainCardBinding.inflate(layoutInflater) }
    /**
     * Set while the state is 1 to 3 and cleared when state 4 arrives.
     */
    private var duringConnecting = false

    /**
     * Single pending permission request: the result callback forwards into it, and
     * requestVpnPermission resumes its coroutine through it.
     */
    private var requestVpnPermissionCallback: ((Boolean) -> Unit)? = null
    /**
     * Activity-result launchers must be registered before the fragment is started, which a
     * property initializer guarantees.
     */
    private val requestVpnPermissionContract =
        registerForActivityResult(RequestVpnPermissionContract()) { granted ->
            requestVpnPermissionCallback?.invoke(granted)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

        initMainStateConnected()

        initUpTime()
        initTrafficStats()
    }

    // uptime
    private fun initUpTime() {
        UpTimeHelper.getUpTimeRemainingTimeAsLiveData().observe(viewLifecycleOwner) {
            refreshRemainTimes(it)
        }
    }

    private fun refreshRemainTimes(remainingSeconds: Long) {
        // LocalTime.ofSecondOfDay accepts 0 to 86399, and this guard also drops 86399 itself. For
        // example, 3725 becomes "01:02:05", giving hour "01", minute "02" and second "05".
        if (remainingSeconds < 0 || remainingSeconds >= 86399) {
            return
        }
        val time = LocalTime.ofSecondOfDay(remainingSeconds).format(DateTimeFormatter.ofPattern("HH:mm:ss"))
        binding.hour.text = time.substring(0, 2)
        binding.minute.text = time.substring(3, 5)
        binding.second.text = time.substring(6, 8)
    }


    private fun initMainStateConnected() {

        UIConnectingManager.getInstance().stateLiveData.observe(viewLifecycleOwner) {
            updateCardServerState(it)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun updateCardServerState(uiState: UIConnectionState) {
        // Disconnected states 0 and 5 show the connect group, states 1 to 3 only change text,
        // state 4 shows the connected group, and state 6 shows the error tip.
        when (uiState.state) {
            0,
            5,
            -> {
                binding.mainCardDisconnectGroup.visibility = View.VISIBLE
                binding.mainCardConnectedGroup.visibility = View.GONE
                binding.mainCardDisconnectState.text =
                    resources.getString(R.string.vs_status_disconnected)
                // Reinstalls the tap handler that toConnect removes after it starts a connection.
                binding.mainCardDisconnect.setOnClickListener { toConnect("main_card") }
            }

            1,
            2,
            3,
            -> {
                duringConnecting = true
                binding.mainCardDisconnectState.text =
                    resources.getString(R.string.vs_core_service_state_connecting)
                // Hides any error tip left visible by state 6 when a new attempt begins.
                binding.connErrorTip.visibility = View.GONE
            }

            4 -> {
                binding.mainCardDisconnectGroup.visibility = View.GONE
                binding.mainCardConnectedGroup.visibility = View.VISIBLE
                binding.mainCardConnectedState.setText(R.string.vs_status_connected)
                duringConnecting = false
            }

            6 -> {
                binding.connErrorTip.visibility = View.VISIBLE
            }

            else -> {
            }
        }
    }

    private fun initTrafficStats() {
        IMSDK.getTrafficStats().observe(viewLifecycleOwner) { speed ->
            binding.tvRateDownload.text = TransStatsManager.convertRate(speed.rxRate)
            binding.tvRateUpload.text = TransStatsManager.convertRate(speed.txRate)
            binding.tvUnitDownload.text = TransStatsManager.convertUnit(speed.rxRate)
            binding.tvUnitUpload.text = TransStatsManager.convertUnit(speed.txRate)
        }
    }

    private fun initView() {
        binding.mainCardDisconnect.setOnClickListener { toConnect("main_card") }
        binding.btnDisconnect.setOnClickListener {
            TipDialogHelper.showDisconnectedTipDialog(requireActivity())
        }
    }

    fun toConnect(from: String) {
        // Blocks a second connect while one is already waiting or still finishing after
        // connecting, and only shows a toast.
        if (UIConnectingManager.getInstance().isWaitingForConnecting || UIConnectingManager.getInstance().isProgressingAfterConnected) {
            context?.apply {
                ToastUtils.showToast(this, R.string.vs_core_service_state_connecting)
            }
            return
        }
        this@MainCardFragment.launch {
            ReportConstants.reportToStartConnect(from)
            // A denied or unavailable consent ends the flow after only the first report.
            if (!requestVpnPermission()) {
                return@launch
            }
            ReportConstants.reportStartConnect(from)
            ToastUtils.showToast(activity, R.string.start_connecting)

            val serverId =
                ServerRegionManager.serverZoneIdSelectedAsLiveData.value
            // autoProxy is null when no zone is selected, or when remote config forces smart
            // connection.
            var autoProxy =
                if (serverId == null) null else ServerRegionManager.obtainServerZoneById(
                    serverId
                )

            if (RemoteConfigManager.isForceUseSmartConnection) {
                autoProxy = null
            }
            CoreServiceManager.connect(autoProxy)
            (activity as MainActivity).isDisconnectedBtnClicked = true
            // Removing the listener stops repeated taps from connecting again until state 0 or 5
            // puts it back.
            binding.mainCardDisconnect.setOnClickListener(null)
        }
    }

    /**
     * Suspends until the launcher's result arrives. The callback clears itself before resuming, so
     * the continuation is resumed once per request.
     */
    private suspend fun requestVpnPermission() = suspendCoroutine { continuation ->
        requestVpnPermissionCallback = { granted ->
            requestVpnPermissionCallback = null
            continuation.resume(granted)
        }
        try {
            requestVpnPermissionContract.launch(Unit)
        } catch (e: ActivityNotFoundException) {
            // No activity can show the VPN consent dialog: counts as a denial.
            requestVpnPermissionCallback?.invoke(false)
        }
    }

    private class RequestVpnPermissionContract : ActivityResultContract<Unit, Boolean>() {
        /**
         * This is reached only when getSynchronousResult returned null, so prepare returns the
         * consent intent here.
         */
        override fun createIntent(context: Context, input: Unit): Intent =
            VpnService.prepare(context)

        /**
         * Accepting the system dialog gives RESULT_OK and true; cancelling gives false.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Boolean =
            resultCode == Activity.RESULT_OK

        /**
         * VpnService.prepare returning null means consent was already given, so no dialog is
         * launched and the callback receives true at once.
         */
        override fun getSynchronousResult(
            context: Context,
            input: Unit,
        ): SynchronousResult<Boolean>? = if (VpnService.prepare(context) != null) {
            null // permission not granted yet, ask through the system dialog
        } else {
            SynchronousResult(true) // already granted, skip the request
        }
    }
}
