package app.consent;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;

import app.consent2.ConsentUtils;

/**
 * Stand-in for the consent SDK's form loader (no network): the form is always at hand, so the
 * loaded listener gets it at once and the failure listener is never called.
 */
public final class ConsentFormLoader {
    private final ConsentInformation consentInformation;

    ConsentFormLoader(ConsentInformation consentInformation) {
        this.consentInformation = consentInformation;
    }

    public void loadForm(ConsentUtils.FormListener loaded, ConsentUtils.ConsentInfoListener failed) {
        loaded.onConsentFormLoaded(new ConsentForm(consentInformation));
    }
}
