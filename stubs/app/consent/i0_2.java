package app.consent;

import android.app.Activity;

import app.consent2.ConsentUtils;

/**
 * Stand-in for the consent SDK's form-loaded callback: shows the loaded form in the activity with
 * the given listener.
 */
public final class i0_2 implements ConsentUtils.FormListener {
    private final Activity activity;
    private final u4.b_2.a_2 listener;

    public i0_2(Activity activity, u4.b_2.a_2 listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onConsentFormLoaded(u4.b_2 form) {
        form.show(activity, listener);
    }
}
