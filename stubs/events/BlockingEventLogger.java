// Stand-in for the analytics SDK's blocking logger (events.BlockingEventLogger): logs through the
// given logger, then waits up to the timeout for the connector to report the event back.
package events;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import log.Logger;

public class BlockingEventLogger implements AnalyticsEventLogger {
    private final AnalyticsEventLogger logger;
    private final int timeout;
    private final TimeUnit unit;
    private volatile CountDownLatch reported;

    public BlockingEventLogger(AnalyticsEventLogger logger, int timeout, TimeUnit unit) {
        this.logger = logger;
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    public synchronized void logEvent(String name, Bundle params) {
        CountDownLatch latch = new CountDownLatch(1);
        reported = latch;
        logger.logEvent(name, params);
        try {
            if (latch.await(timeout, unit)) {
                Logger.getLogger().debug("Analytics event " + name + " was reported back.");
            } else {
                Logger.getLogger().warn("Timed out waiting for analytics event " + name + " to be reported back.");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            reported = null;
        }
    }

    /** Called when the connector reports an event that this logger logged. */
    public void onEvent(String name, Bundle params) {
        CountDownLatch latch = reported;
        if (latch != null) {
            latch.countDown();
        }
    }
}
