package u4;

import android.app.Activity;

/**
 * Stand-in for the consent SDK's consent form (no network, nothing drawn): showing it records
 * consent and tells the listener that the form was dismissed without error.
 */
public final class b_2 {
    private final c_2 consentInformation;

    public b_2(c_2 consentInformation) {
        this.consentInformation = consentInformation;
    }

    public void show(Activity activity, a_2 listener) {
        consentInformation.record();
        listener.a(null);
    }

    /** Told when the form is dismissed; the error is null when there was none. */
    public interface a_2 {
        void a(e_2 error);
    }
}
