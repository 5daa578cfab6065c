/*
 * Base for the app's screens. On creation it colors the system bars, calls destroyShownNativeAd
 * and shows the legal notice dialog whenever isGeoRestricted emits true. Subclasses toggle a
 * blocking overlay and can opt into posting a back-to-home signal.
 */
package com.galroro.nocardvpn.lite.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.gyf.immersionbar.ImmersionBar
import com.galroro.nocardvpn.lite.R
import com.galroro.nocardvpn.lite.core.manager.FetchResponseManager
import com.galroro.nocardvpn.lite.newads.NCLAdPresenterWrapper
import com.galroro.nocardvpn.lite.ui.helper.TipDialogHelper
import me.jessyan.autosize.internal.CustomAdapt

open class CommonActivity : BaseActivity(), CustomAdapt {
    /**
     * Resolved once, on first use, as the parent of the blockingOverlay view, so the whole
     * container is shown or hidden. It is null when that id is absent, and then both loading
     * methods do nothing.
     */
    private val blockingView: ViewGroup? by lazy {
        val blockingView =
            window.decorView.findViewById<View>(R.id.blockingOverlay)
        blockingView?.parent as ViewGroup?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this, false).statusBarColor(R.color.colorPrimary).navigationBarColor(R.color.colorPrimary).init()
        NCLAdPresenterWrapper.getInstance().destroyShownNativeAd()
        FetchResponseManager.isGeoRestricted.observe(this) {
            if (it) {
                TipDialogHelper.showLegalNoticesDialog(this)
            }
        }
    }

    override fun onBackPressed() {
        if (shouldPostBackEvent()) {
            NCLAdPresenterWrapper.getInstance().backToHomeLiveData.value = true
        }
        super.onBackPressed()
    }

    open fun onLoading() {
        cancelLoading()
        blockingView?.visibility = View.VISIBLE
    }

    open fun cancelLoading() {
        // Leaves the views alone once the activity is destroyed.
        if (isDestroyed) return
        blockingView?.visibility = View.GONE
    }

    override fun getSizeInDp(): Float {
        return 640f
    }

    /**
     * Returning false makes AutoSize scale against a 640 dp design height instead of width.
     */
    override fun isBaseOnWidth(): Boolean {
        return false
    }

    open fun shouldPostBackEvent(): Boolean {
        return false
    }
}
