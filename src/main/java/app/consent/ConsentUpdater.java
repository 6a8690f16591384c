package app.consent;

import android.app.Activity;

import privacy.ConsentInfo;
import privacy.ConsentRequest;

/**
 * Carries out the consent update requests that ConsentManager forwards.
 */
public interface ConsentUpdater {
    /**
     * The outcome comes back through the listeners, not through a return value.
     */
    void requestUpdate(Activity activity, ConsentRequest parameters,
                       ConsentInfo.OnUpdateSuccessListener onUpdateSuccessListener,
                       ConsentInfo.OnUpdateFailureListener onUpdateFailureListener);
}
