// Stand-in for the analytics SDK's connector logger (events.ConnectorEventLogger): logs each event
// through the analytics connector under the "clx" origin.
package events;

import android.os.Bundle;

import connector.AnalyticsConnector;

public class ConnectorEventLogger implements AnalyticsEventLogger {
    private static final String ORIGIN = "clx";

    private final AnalyticsConnector connector;

    public ConnectorEventLogger(AnalyticsConnector connector) {
        this.connector = connector;
    }

    @Override
    public void logEvent(String name, Bundle params) {
        connector.logEvent(ORIGIN, name, params);
    }
}
