package clock;

/**
 * A source of the current time, in microseconds.
 */
public interface TimeSource {
    long currentTimeMicros();

    /**
     * Also in microseconds, like currentTimeMicros.
     */
    long elapsedRealtimeMicros();
}
