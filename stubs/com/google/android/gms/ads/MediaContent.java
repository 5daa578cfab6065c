// Stand-in for Google Mobile Ads (AdMob) MediaContent: the stand-in's native ads carry text only.
package com.google.android.gms.ads;

public interface MediaContent {
}
