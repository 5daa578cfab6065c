/*
 * Lists server zones and connects to the one the user taps once VPN permission is granted.
 * onCreate builds the views and then subscribes to shared LiveData. The zone list fills the
 * adapter, the refreshing flag shows a loading toast, and the geo-restriction flag opens a
 * legal-notice dialog. Refreshes run FetchResponseManager.obtainFromNetwork on the IO dispatcher,
 * either from the button or once at start. Coroutines use the lifecycle scope, so unfinished work
 * is cancelled when the activity is destroyed.
 */
package com.galroro.nocardvpn.lite.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.util.Log
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galroro.nocardvpn.lite.MainApplication
import com.galroro.nocardvpn.lite.R
import com.galroro.nocardvpn.lite.constant.ReportConstants
import com.galroro.nocardvpn.lite.core.manager.CoreServiceManager
import com.galroro.nocardvpn.lite.core.manager.FetchResponseManager
import com.galroro.nocardvpn.lite.core.manager.ServerRegionManager
import com.galroro.nocardvpn.lite.databinding.ActivityServerListBinding
import com.galroro.nocardvpn.lite.ui.adapter.ServerListRecyclerViewAdapter
import com.galroro.nocardvpn.lite.ui.helper.TipDialogHelper
import com.galroro.nocardvpn.lite.util.ToastUtils
import com.sdk.ssmod.api.http.beans.FetchResponse
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ServerListActivity : CommonActivity(), CoroutineScope {

    /**
     * Borrowing lifecycleScope's context ties every launch below to this activity's lifecycle.
     * Launches run on the main thread unless a dispatcher is given.
     */
    override val coroutineContext: CoroutineContext = lifecycleScope.coroutineContext
    private lateinit var bindings: ActivityServerListBinding
    private lateinit var serverListRvAdapter: ServerListRecyclerViewAdapter

    /**
     * Holds a value only while a permission request is pending. The result lambda below forwards
     * the system's answer here, and the answer is dropped while this is null.
     */
    private var requestVpnPermissionCallback: ((Boolean) -> Unit)? = null
    private val requestVpnPermissionContract =
        registerForActivityResult(RequestVpnPermissionContract()) { granted ->
            requestVpnPermissionCallback?.invoke(granted)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindings = ActivityServerListBinding.inflate(layoutInflater)
        setContentView(bindings.root)
        initView()
        initServerZoneList()
        initOnLoading()
        initAutoRefresh()
        FetchResponseManager.isGeoRestricted.observe(this, ::onGeoRestrictionChanged)
    }

    private fun initView() {
        bindings.backBtn.setOnClickListener { onBackPressed() }
        bindings.serversRefreshBtn.setOnClickListener { refreshServerZoneList() }
        initServerListRecyclerView()
    }

    private fun refreshServerZoneList() {
        launch(Dispatchers.IO) {
            try {
                FetchResponseManager.obtainFromNetwork("click refresh")
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    // After a failure, the shared refreshing flag is reset to false so its
                    // observers leave the loading state, and the user is told the network is
                    // unavailable.
                    FetchResponseManager.fetchResponseRefreshingAsLiveData.postValue(false)
                    ToastUtils.showToast(
                        MainApplication.getInstance(),
                        getString(R.string.vs_common_tips_network_unavailable)
                    )
                }
            }
        }
    }

    private fun initServerListRecyclerView() {
        // layout manager
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL

        // item callback
        val itemCallback = object : ServerListRecyclerViewAdapter.IItemCallback {
            override fun onItemClick(serverZone: FetchResponse.ServerZone) {
                launch(Dispatchers.Main) {
                    // 上报连接
                    ReportConstants.reportToStartConnect("server_list")
                    // Suspends until the user answers the system VPN dialog, or yields true at
                    // once when consent is already held. On denial the page stays open and no
                    // start-connect report is sent.
                    val vpnPrepared = requestVpnPermission()
                    if (!vpnPrepared) {
                        return@launch
                    }
                    ReportConstants.reportStartConnect("server_list")
                    // 连接
                    CoreServiceManager.connect(serverZone)
                    // Closes the list once the connect call has been issued.
                    finish()
                }
            }
        }

        // adapter
        serverListRvAdapter = ServerListRecyclerViewAdapter(itemCallback)

        // recycler view
        bindings.serverListRv.adapter = serverListRvAdapter
        bindings.serverListRv.layoutManager = layoutManager
        bindings.serverListRv.itemAnimator = DefaultItemAnimator()
    }

    /**
     * Turns the callback-based result API into a suspend call. The callback is stored before the
     * contract is launched, and it clears itself before resuming so that one answer resumes the
     * continuation only once.
     */
    internal suspend fun requestVpnPermission(): Boolean = suspendCoroutine<Boolean> { continuation ->
        requestVpnPermissionCallback = { granted ->
            // clear the callback
            requestVpnPermissionCallback = null
            // resume coroutine
            continuation.resume(granted)
        }
        requestVpnPermissionContract.launch(Unit)
    }

    private fun initServerZoneList() {
        // Only the list held on entering the page is skipped (one emission); each later one is a
        // refresh and gets the success toast.
        var isFirst = 0
        ServerRegionManager.serverZoneListAsLiveData.observe(this) {
            // A null emission leaves the adapter unchanged but still uses up the entry skip. If
            // the LiveData holds no value when observed, nothing is delivered at once, and the
            // first refresh result is the one skipped.
            if (it != null) {
                serverListRvAdapter.setServerZones(it)
            }

            // 第一次，说明是刚进入页面
            if (isFirst < 1) {
                isFirst++
                return@observe
            }

            // 刷新过页面，有数据，说明刷新成功
            if (it != null) {
                ToastUtils.showToast(
                    MainApplication.getInstance(),
                    getString(R.string.vs_feature_region_refresh_tips_success)
                )
            }
        }
    }

    private fun initOnLoading() {
        FetchResponseManager.fetchResponseRefreshingAsLiveData.observe(this) {
            Log.w("NCAPP", "isRefreshing=$it")
            showLoadingTip(it)
        }
    }

    private fun showLoadingTip(isRefreshing: Boolean) {
        // Only the start of a refresh shows a toast. False, such as the value posted after a
        // failed refresh, is ignored.
        if (!isRefreshing) {
            return
        }
        ToastUtils.showToast(
            MainApplication.getInstance(),
            getString(R.string.vs_feature_region_refresh_tips_loading)
        )
    }

    private fun initAutoRefresh() {
        val autoRefresh = intent.extras?.get("autoRefresh")
        // Only a Boolean true under the autoRefresh key starts a refresh. A missing extra or a
        // value of another type, such as the string "true", is ignored.
        if (autoRefresh is Boolean && autoRefresh) {
            refreshServerZoneList()
        }
    }

    /**
     * LiveData hands a new observer its current value, so the dialog also appears on entering when
     * the flag is already true.
     */
    private fun onGeoRestrictionChanged(geoRestricted: Boolean) {
        if (!geoRestricted) {
            return
        }
        TipDialogHelper.showLegalNoticesDialog(this)
    }

    override fun shouldPostBackEvent(): Boolean {
        return true
    }

    private class RequestVpnPermissionContract : ActivityResultContract<Unit, Boolean>() {

        override fun createIntent(context: Context, input: Unit): Intent {
            // This is reached only when getSynchronousResult returned null, so prepare here yields
            // the consent intent rather than null.
            return VpnService.prepare(context)
        }

        /**
         * Any result code other than RESULT_OK, including the user cancelling, counts as denied.
         */
        override fun parseResult(resultCode: Int, intent: Intent?) = resultCode == Activity.RESULT_OK

        override fun getSynchronousResult(context: Context, input: Unit): SynchronousResult<Boolean>? {
            // A null from prepare means the app already holds VPN consent, so true is returned
            // without showing a dialog.
            return if (VpnService.prepare(context) == null) SynchronousResult(true) else null
        }
    }
}
