// Stand-in for Google User Messaging Platform (UMP) ConsentForm: only its dismissed listener is used;
// the stand-in never needs a form.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
