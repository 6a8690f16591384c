// Stand-in for the analytics SDK's event logger (events.AnalyticsEventLogger).
package events;

import android.os.Bundle;

public interface AnalyticsEventLogger {
    void logEvent(String name, Bundle params);
}
