// Stand-in for the analytics SDK's logger (log.Logger): writes to android.util.Log.
package log;

import android.util.Log;

public class Logger {
    private static final Logger DEFAULT_LOGGER = new Logger("Analytics");

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger() {
        return DEFAULT_LOGGER;
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }
}
