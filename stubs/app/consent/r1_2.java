package app.consent;

import android.os.Looper;

/**
 * Stand-in for the consent SDK's thread check: refuses to run off the main thread.
 */
public final class r1_2 {
    private r1_2() {
    }

    public static void a() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread");
        }
    }
}
