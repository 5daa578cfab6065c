/*
 * Holds two pieces of main-screen UI state as LiveData, which callers read through read-only
 * getters and change through the setters.
 */
package com.galroro.nocardvpn.lite.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class MainActivityViewModel(application: Application) : AndroidViewModel(application) {
    private lateinit var mShowRestartAdAsLiveData: MutableLiveData<Boolean>
    /**
     * Starts with no value, unlike the restart-ad flag, which starts false, so observers receive
     * nothing until setAddTime is called.
     */
    private lateinit var mAddTimeAsLiveData: MutableLiveData<Pair<Boolean, String>>

    init {
        initRestartAd()
        initAddTime()
    }

    private fun initRestartAd() {
        mShowRestartAdAsLiveData = MutableLiveData(false)
    }

    fun setShowRestartAd(showRestartAd: Boolean) {
        // Setting value must happen on the main thread.
        mShowRestartAdAsLiveData.value = showRestartAd
    }

    val showRestartAdAsLiveData: LiveData<Boolean> get() = mShowRestartAdAsLiveData

    private fun initAddTime() {
        mAddTimeAsLiveData = MutableLiveData()
    }

    fun setAddTime(isAdd: Boolean, adLocation: String) {
        mAddTimeAsLiveData.value = Pair(isAdd, adLocation)
    }

    val addTimeAsLiveData: LiveData<Pair<Boolean, String>> get() = mAddTimeAsLiveData
}
