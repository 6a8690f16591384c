package app.consent;

import android.app.Activity;

import app.consent2.DebugSettings;
import privacy.ConsentRequest;

/**
 * Stand-in for the consent server's answer to a load: no network; it answers with the consent
 * status that the loader's ConsentStatusStore holds.
 */
final class LoadTask {
    private final ConsentLoader loader;

    LoadTask(ConsentLoader loader, Activity activity, DebugSettings debugSettings,
             ConsentRequest parameters, Object extra) {
        this.loader = loader;
    }

    static LoadResult run(LoadTask task) throws ConsentException {
        return new LoadResult(ConsentLoader.getSettings(task.loader).getConsentStatus());
    }
}
