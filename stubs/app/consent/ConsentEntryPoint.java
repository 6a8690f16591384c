package app.consent;

import android.content.Context;

import com.google.android.ump.ConsentInformation;

/**
 * Stand-in for the consent SDK's entry point (no network): the one instance, with the consent
 * information and the form loader.
 */
public final class ConsentEntryPoint {
    private static ConsentEntryPoint instance;

    private final ConsentInformation consentInformation = new ConsentInformation();
    private final ConsentFormLoader formLoader = new ConsentFormLoader(consentInformation);

    private ConsentEntryPoint() {
    }

    public static synchronized ConsentEntryPoint getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentEntryPoint();
        }
        return instance;
    }

    public ConsentInformation getConsentInformation() {
        return consentInformation;
    }

    public ConsentFormLoader getFormLoader() {
        return formLoader;
    }
}
