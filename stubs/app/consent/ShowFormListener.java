package app.consent;

import android.app.Activity;

import com.google.android.ump.ConsentForm;

import app.consent2.ConsentUtils;

/**
 * Stand-in for the consent SDK's form-loaded callback: shows the loaded form in the activity with
 * the given listener.
 */
public final class ShowFormListener implements ConsentUtils.FormListener {
    private final Activity activity;
    private final ConsentForm.OnConsentFormDismissedListener listener;

    public ShowFormListener(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onConsentFormLoaded(ConsentForm form) {
        form.show(activity, listener);
    }
}
