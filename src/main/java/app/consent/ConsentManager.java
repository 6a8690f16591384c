/*
 * Implements ConsentInfo by forwarding update requests to a ConsentUpdater and answering whether
 * consent is resolved from a ConsentStatusStore, but only after at least one update has been
 * requested.
 */
package app.consent;

import android.app.Activity;

import privacy.ConsentInfo;
import privacy.ConsentRequest;

public final class ConsentManager implements ConsentInfo {
    private final ConsentStatusStore statusProvider;
    private final ConsentUpdater updater;
    private final FormLoader formLoader;

    private final Object initLock = new Object();
    private final Object lock = new Object();

    private boolean requested = false;

    private boolean dismissed = false;

    private ConsentRequest params =
            new ConsentRequest.Builder().build();

    public ConsentManager(ConsentStatusStore statusProvider, ConsentUpdater updater, FormLoader formLoader) {
        this.statusProvider = statusProvider;
        this.updater = updater;
        this.formLoader = formLoader;
    }

    @Override
    public final void requestUpdate(
            Activity activity,
            ConsentRequest parameters,
            ConsentInfo.OnUpdateSuccessListener onConsentInfoUpdateSuccessListener,
            ConsentInfo.OnUpdateFailureListener onConsentInfoUpdateFailureListener) {
        // The flag is written and read only under initLock, so isRequested on another thread sees
        // it once set; it is set before the updater runs and stays true even if the update later
        // fails.
        synchronized (initLock) {
            requested = true;
        }
        params = parameters;
        updater.requestUpdate(activity, parameters, onConsentInfoUpdateSuccessListener, onConsentInfoUpdateFailureListener);
    }

    @Override
    public final boolean isConsentResolved() {
        // Example: before any requestUpdate the store is not read and the result is false; after
        // one, a stored status of 3 gives true and 2 gives false.
        int consentStatus = !isRequested() ? 0 : statusProvider.getConsentStatus();
        // Statuses 1 and 3 count as resolved; before any request the status is 0
        return consentStatus == 1 || consentStatus == 3;
    }

    public final boolean isRequested() {
        synchronized (initLock) {
            return requested;
        }
    }
}
