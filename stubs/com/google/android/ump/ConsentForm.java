package com.google.android.ump;

import android.app.Activity;

/**
 * Stand-in for the consent SDK's consent form (no network, nothing drawn): showing it records
 * consent and tells the listener that the form was dismissed without error.
 */
public final class ConsentForm {
    private final ConsentInformation consentInformation;

    public ConsentForm(ConsentInformation consentInformation) {
        this.consentInformation = consentInformation;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        consentInformation.record();
        listener.onConsentFormDismissed(null);
    }

    /** Told when the form is dismissed; the error is null when there was none. */
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
