/*
 * Shows the terms of service layout; its back button takes the same path as the system back key,
 * and the screen answers true to shouldPostBackEvent.
 */
package com.galroro.nocardvpn.lite.ui.activity

import android.os.Bundle
import android.view.View
import com.galroro.nocardvpn.lite.R

/**
 * Shows the terms of service text.
 */
class TermsOfServiceActivity : CommonActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_of_service)
        findViewById<View>(R.id.backBtn).setOnClickListener { onBackPressed() }
    }

    override fun shouldPostBackEvent(): Boolean {
        return true
    }
}
