package app.consent;

import android.os.Looper;

/**
 * Stand-in for the consent SDK's thread check: refuses to run off the main thread.
 */
public final class MainThreadCheck {
    private MainThreadCheck() {
    }

    public static void ensureMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread");
        }
    }
}
