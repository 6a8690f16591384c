package privacy;

import app.consent2.DebugSettings;

/**
 * The parameters of a consent update request. No debug settings are set on it, so the loader
 * builds defaults.
 */
public final class ConsentRequest {
    /**
     * Instances come only from the Builder.
     */
    private ConsentRequest() {
    }

    public DebugSettings getDebugSettings() {
        // Always null, so every request leaves the debug settings to the loader's defaults.
        return null;
    }

    public static final class Builder {
        public ConsentRequest build() {
            return new ConsentRequest();
        }
    }
}
