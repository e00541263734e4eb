// Stand-in for Google UMP consent (not served here): the info update succeeds, no form is required and ads may be requested; reset clears it.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
