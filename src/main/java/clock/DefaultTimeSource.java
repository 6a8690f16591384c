package clock;

import android.os.SystemClock;

import duration.Duration;
import duration.DurationUnit;
import duration.Durations;
import runtime.ConstructorMarker;

public final class DefaultTimeSource implements TimeSource {
   public static final Companion Companion = new Companion((ConstructorMarker) null);

   @Override
   public long currentTimeMicros() {
      // Wall-clock milliseconds scaled to microseconds, so 1500 ms gives 1500000.
      return System.currentTimeMillis() * (long)1000;
   }

   // Time since boot, converted from milliseconds to a duration value
   @Override
   public long elapsedRealtimeMicros() {
      Duration.Companion durationCompanion = Duration.Companion;
      long millis = SystemClock.elapsedRealtime();
      DurationUnit unit = DurationUnit.MILLISECONDS;
      // Returns a duration value built from boot-relative milliseconds, which keeps counting
      // through deep sleep and ignores wall-clock changes.
      return Durations.toDuration(millis, unit);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(ConstructorMarker constructorMarker) {
         this();
      }
   }
}
