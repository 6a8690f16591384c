package privacy;

import android.app.Activity;

/**
 * Consent information: asks for an update of the consent status and tells whether consent is
 * resolved.
 */
public interface ConsentInfo {
    /**
     * The two listener types declare no methods, so a request only passes them along.
     */
    void requestUpdate(Activity activity, ConsentRequest parameters,
                       OnUpdateSuccessListener onUpdateSuccessListener,
                       OnUpdateFailureListener onUpdateFailureListener);

    boolean isConsentResolved();

    interface OnUpdateSuccessListener {
    }

    interface OnUpdateFailureListener {
    }
}
