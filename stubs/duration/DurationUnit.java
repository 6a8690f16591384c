// Stand-in for the language runtime's duration units (duration.DurationUnit); each hands on to the
// JDK's TimeUnit of the same name.
package duration;

import java.util.concurrent.TimeUnit;

public enum DurationUnit {
    MILLISECONDS(TimeUnit.MILLISECONDS);

    final TimeUnit timeUnit;

    DurationUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }
}
