package com.galroro.nocardvpn.lite.util

import android.content.ComponentName
import android.content.ServiceConnection

/**
 * A ServiceConnection for callers that only care about the connection being made.
 */
interface EmptyServiceConnection : ServiceConnection {

    override fun onServiceDisconnected(name: ComponentName?) = Unit
}
