/*
 * Callbacks for the stages of a connection: start, waiting, success, disconnect.
 */
package com.galroro.nocardvpn.lite.core.manager

interface ProgressListener {
    fun onStart()
    fun onWaitingForConnecting(progress: Float)
    fun onSuccess()
    fun onProgressAfterConnected(progress: Float)
    fun onDisconnected()
}
