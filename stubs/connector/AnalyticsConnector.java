// Stand-in for the analytics SDK's connector interface (connector.AnalyticsConnector), which the
// caller's analytics connector implements and app.analytics.AnalyticsBridge logs through.
package connector;

import android.os.Bundle;

public interface AnalyticsConnector {
    /** Registers a listener for the given origin; null when the origin is refused. */
    Handle registerListener(String origin, AnalyticsConnectorListener listener);

    void logEvent(String origin, String name, Bundle params);

    /** Stands for a registered listener. */
    interface Handle {
    }

    /** Is called with each analytics event that the connector logs. */
    interface AnalyticsConnectorListener {
        void onEvent(String origin, String name, Bundle params);
    }
}
