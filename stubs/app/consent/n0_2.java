package app.consent;

import app.consent2.ConsentUtils;

/**
 * Stand-in for the consent SDK's form loader (no network): the form is always at hand, so the
 * loaded listener gets it at once and the failure listener is never called.
 */
public final class n0_2 {
    private final u4.c_2 consentInformation;

    n0_2(u4.c_2 consentInformation) {
        this.consentInformation = consentInformation;
    }

    public void b(ConsentUtils.FormListener loaded, ConsentUtils.ConsentInfoListener failed) {
        loaded.onConsentFormLoaded(new u4.b_2(consentInformation));
    }
}
