/*
 * Returns the connected server's host from live data, or an empty string when none is set.
 */
package com.galroro.nocardvpn.lite.newads.network

import com.galroro.nocardvpn.lite.core.manager.CoreServiceManager

 object IpUtil {
     fun getConnectedIpAddress(): String {
         return CoreServiceManager.connectedServerAsLiveData.value?.host?.host ?: ""
     }
 }
