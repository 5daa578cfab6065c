/*
 * Shows the privacy policy layout; its back button takes the same path as the system back key, and
 * the screen answers true to shouldPostBackEvent.
 */
package com.galroro.nocardvpn.lite.ui.activity

import android.os.Bundle
import android.view.View
import com.galroro.nocardvpn.lite.R

/**
 * Shows the privacy policy text.
 */
class PrivacyPolicyConfirmActivity : CommonActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy_confirm)
        findViewById<View>(R.id.backBtn).setOnClickListener { onBackPressed() }
    }

    override fun shouldPostBackEvent(): Boolean {
        return true
    }
}
