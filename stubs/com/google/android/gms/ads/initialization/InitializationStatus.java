// Stand-in for Google Mobile Ads (AdMob) InitializationStatus: there are no mediation adapters to
// report on, so it has no members.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
