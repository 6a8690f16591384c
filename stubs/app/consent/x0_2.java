package app.consent;

import android.content.Context;

/**
 * Stand-in for the consent SDK's entry point (no network): the one instance, with the consent
 * information and the form loader.
 */
public final class x0_2 {
    private static x0_2 instance;

    private final u4.c_2 consentInformation = new u4.c_2();
    private final n0_2 formLoader = new n0_2(consentInformation);

    private x0_2() {
    }

    public static synchronized x0_2 a(Context context) {
        if (instance == null) {
            instance = new x0_2();
        }
        return instance;
    }

    public u4.c_2 b() {
        return consentInformation;
    }

    public n0_2 c() {
        return formLoader;
    }
}
