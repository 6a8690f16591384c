/*
 * Turns the platform's UI-hidden memory trim and activity resumes into one background and
 * foreground signal for a single listener. onTrimMemory sets inBackground and onActivityResumed
 * clears it, so each transition is reported once.
 */
package util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Reports when the app's UI is hidden (onBackground) and when one of its activities resumes after
 * that (onForeground). Registered as activity-lifecycle and component callbacks.
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public interface Listener {
        void onForeground();

        void onBackground();
    }

    private Listener listener;
    /**
     * Starts false, so resumes at launch report nothing until the UI has first been hidden.
     */
    private boolean inBackground = false;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (inBackground) {
            inBackground = false;
            if (listener != null) listener.onForeground();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Other trim levels are ignored, and the flag stops a repeated UI_HIDDEN from reporting
        // again.
        if (level == TRIM_MEMORY_UI_HIDDEN && !inBackground) {
            inBackground = true;
            if (listener != null) listener.onBackground();
        }
    }

    /**
     * The remaining callbacks are required by the two interfaces but take no part in tracking.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onLowMemory() {}
}
