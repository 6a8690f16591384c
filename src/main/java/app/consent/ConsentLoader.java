/*
 * Loads consent information for an activity and request by handing the loader's application,
 * storage and status store to a LoadTask, which reads them back through the static accessors
 * below.
 */
package app.consent;

import android.app.Activity;
import android.app.Application;

import privacy.ConsentRequest;
import app.consent2.DebugSettings;

final class ConsentLoader {
    private final Application application;
    private final ConsentStorage storage;
    private final ConsentStatusStore settings;

    ConsentLoader(Application application, ConsentStorage storage,
                  ConsentStatusStore settings) {
        this.application = application;
        this.storage = storage;
        this.settings = settings;
    }

    // Accessors used by LoadTask
    static Application getApplication(ConsentLoader loader) {
        return loader.application;
    }

    static ConsentStorage getStorage(ConsentLoader loader) {
        return loader.storage;
    }

    static ConsentStatusStore getSettings(ConsentLoader loader) {
        return loader.settings;
    }

    /**
     * Uses the request's debug settings, or default settings built from the application when the
     * request has none, then runs a new LoadTask for this loader and returns its result; a
     * ConsentException from the task propagates to the caller.
     */
    final LoadResult load(Activity activity, ConsentRequest parameters)
            throws ConsentException {
        DebugSettings debugSettings = parameters.getDebugSettings();
        DebugSettings debugSettingsWithDefaults =
                debugSettings != null ? debugSettings : new DebugSettings.Builder(application).build();
        return LoadTask.run(new LoadTask(this, activity, debugSettingsWithDefaults, parameters, null));
    }
}
