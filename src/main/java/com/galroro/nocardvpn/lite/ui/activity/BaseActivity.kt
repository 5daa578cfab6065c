package com.galroro.nocardvpn.lite.ui.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Root of the app's screens.
 */
open class BaseActivity : AppCompatActivity()
