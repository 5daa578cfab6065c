/*
 * Show callbacks for rewarded ads, which also deliver the earned RewardItem.
 */
package com.galroro.nocardvpn.lite.newads.proxy

import com.google.android.gms.ads.rewarded.RewardItem

interface RewardedAdShowListener : AdShowListener {

    fun onRewarded(reward: RewardItem)
}
