/*
 * Checks that DefaultTimeSource reports the wall clock and the elapsed-realtime clock both in
 * microseconds.
 */
package clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class DefaultTimeSourceTest {

    @Test
    public void readingsAreTheClocksInMicroseconds() {
        DefaultTimeSource timeSource = new DefaultTimeSource();
        long before = System.currentTimeMillis() * 1000;
        long wallClock = timeSource.currentTimeMicros();
        // The reading must fall between two millisecond readings taken around it, each scaled by
        // 1000.
        assertTrue(before <= wallClock && wallClock <= System.currentTimeMillis() * 1000);

        // Moving Robolectric's clock first means the comparison checks the time source against a
        // clock that has just moved, not only its starting value.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        assertEquals(SystemClock.elapsedRealtime() * 1000, timeSource.elapsedRealtimeMicros());
    }
}
