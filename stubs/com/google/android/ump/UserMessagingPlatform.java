// Stand-in for Google User Messaging Platform (UMP) UserMessagingPlatform: one ConsentInformation per
// process; no consent form is ever required, so loadAndShowConsentFormIfRequired reports "dismissed"
// with no error on the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    private static final ConsentInformation consentInformation = new ConsentInformation();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(
                consentInformation.getConsentStatus() == ConsentInformation.CONSENT_STATUS_UNKNOWN
                        ? new FormError(2, "Consent information has not been requested") : null));
    }
}
