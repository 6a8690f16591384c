/*
 * Supplies TimeSource readings from the Android clocks: wall-clock time from
 * System.currentTimeMillis, and time since boot from SystemClock.elapsedRealtime passed through
 * Durations.
 */
package clock;

import android.os.SystemClock;

import duration.DurationUnit;
import duration.Durations;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DefaultTimeSource implements TimeSource {
   public static final Companion Companion = new Companion(null);

   @Override
   public long currentTimeMicros() {
      // Scaled to microseconds but keeps millisecond resolution, so 1,234 ms gives 1,234,000.
      return System.currentTimeMillis() * 1000;
   }

   // Time since boot, converted from milliseconds to a duration value
   @Override
   public long elapsedRealtimeMicros() {
      return Durations.toDuration(SystemClock.elapsedRealtime(), DurationUnit.MILLISECONDS);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
