// Stand-in for the language runtime's duration builders (duration.Durations) that
// clock.DefaultTimeSource calls. A duration value here is its length in microseconds.
package duration;

public final class Durations {
    private Durations() {
    }

    public static long toDuration(long value, DurationUnit unit) {
        return unit.timeUnit.toMicros(value);
    }
}
