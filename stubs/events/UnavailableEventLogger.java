// Stand-in for the analytics SDK's logger used while analytics is unavailable
// (events.UnavailableEventLogger): it logs that the event was skipped.
package events;

import android.os.Bundle;

import log.Logger;

public class UnavailableEventLogger implements AnalyticsEventLogger {
    @Override
    public void logEvent(String name, Bundle params) {
        Logger.getLogger().debug("Skipping logging analytics event " + name + ": analytics is unavailable.");
    }
}
