package com.galroro.nocardvpn.lite

/**
 * Show events of the splash interstitial (c5_x): like the restart ad, and the ad loaded after it
 * closes is tagged as coming from the splash.
 */
class SplashAdShowCallback(activity: MainActivity) : AdShowCallback(activity, "splash_closed")
