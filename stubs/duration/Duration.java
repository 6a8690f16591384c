// Stand-in for the language runtime's duration type (duration.Duration) and its companion, as
// clock.DefaultTimeSource reads them.
package duration;

public final class Duration {
    public static final Companion Companion = new Companion();

    private Duration() {
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
