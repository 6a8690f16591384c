/*
 * Drives Play Games sign-in under Robolectric: the settings screen's Google Play option or the
 * main screen's start-up starts a sign-in activity for result, and answerSignIn answers it with a
 * result code and intent. The sign-in result reader counts the answer as a success only when the
 * intent carries the "googleSignInAccount" extra. Sign-in state and the "google_play" preference
 * outlive each activity, so a settings screen built later starts signed in. Before asserting on
 * sign-out, the tests idle the main looper, through which its result is delivered.
 */
package evdavik.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import app.games.GamesBaseActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in and sign-out of Play Games from the settings screens, and the main menu's leaderboards button. */
@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest {

    /** The sign-in screen's answer: the chosen account (see the sign-in stand-in). */
    private static Intent chosenAccount() {
        // The address is only a marker: any non-null value of this extra makes the answer a
        // success and becomes the last signed-in account.
        return new Intent().putExtra("googleSignInAccount", "player@example.com");
    }

    /**
     * Hands the most recent activity started for result its own intent back, so the request code
     * matches what the activity asked for; a sign-in must already have been started, or the lookup
     * is null and this fails.
     */
    private static void answerSignIn(Activity activity, int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, data);
    }

    /** Lifts a finger at the button's centre, which is how the touch-handled buttons take a press. */
    static void releaseOn(View button) {
        int[] pos = new int[2];
        button.getLocationOnScreen(pos);
        // Example: a 200 by 80 button at screen (0, 0) gets the event at (100, 40).
        float x = pos[0] + button.getWidth() / 2f;
        float y = pos[1] + button.getHeight() / 2f;
        // Only an up event is sent, with no down before it, so this presses only buttons that act
        // on ACTION_UP alone.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void settingsGooglePlayOptionSignsInAndOut() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        View option = settings.findViewById(R.id.check5);

        option.performClick();
        // A cancelled answer with no data counts as failure: signed out, preference written false
        // and the generic error toast.
        answerSignIn(settings, Activity.RESULT_CANCELED, null);
        assertFalse(settings.isSignedIn());
        // The default of true makes this pass only if false was actually written; the checks below
        // use the opposite default for the same reason.
        assertFalse(prefs.getBoolean("google_play", true));
        assertEquals(settings.getString(R.string.signin_other_error), ShadowToast.getTextOfLatestToast());

        option.performClick();
        answerSignIn(settings, Activity.RESULT_OK, chosenAccount());
        assertTrue(settings.isSignedIn());
        assertTrue(prefs.getBoolean("google_play", false));

        // Signing out from a newly opened settings screen: the result arrives after its listener is set.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(reopened.isSignedIn());
        // Clicking the option while signed in signs out instead of starting a sign-in.
        reopened.findViewById(R.id.check5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reopened.isSignedIn());
        assertFalse(prefs.getBoolean("google_play", true));
        assertEquals(settings.getString(R.string.desconectado_gpg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInListenerIsToldOfASignInAndASignOut() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        List<String> heard = new ArrayList<>();
        settings.setSignInListener(new GamesBaseActivity.SignInListener() {
            public void onSignInSucceeded() { heard.add("succeeded"); }
            public void onSignInFailed() { heard.add("failed"); }
            public void onSignedOut() { heard.add("signed out"); }
        });
        // A sign-in answered OK must report success, and the quiet sign-out must report after
        // idling. The exact list also proves onSignInFailed was never called and fixes the order.
        settings.startSignIn();
        answerSignIn(settings, Activity.RESULT_OK, chosenAccount());
        settings.signOutQuietly();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("succeeded", "signed out"), heard);
    }

    @Test
    public void leaderboardsButtonNeedsSignIn() {
        MainActivity signedOut = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted during start-up that fall within five seconds, before the press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        releaseOn(signedOut.findViewById(R.id.btnMenu3));
        assertEquals(signedOut.getString(R.string.Alerta_login_gp),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Signed out, the press only shows the alert and starts nothing for result.
        assertNull(shadowOf(signedOut).getNextStartedActivityForResult());

        // With the Google Play option on, the start signs in: silently fails, then the sign-in screen.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("google_play", true).commit();
        MainActivity signedIn = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Answers the sign-in screen started at launch, so this main screen is signed in before
        // the press.
        answerSignIn(signedIn, Activity.RESULT_OK, chosenAccount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        releaseOn(signedIn.findViewById(R.id.btnMenu3));
        shadowOf(Looper.getMainLooper()).idle();
        // Signed in, the same press starts an activity for result with request code 9004 instead
        // of showing the alert.
        assertEquals(9004, shadowOf(signedIn).getNextStartedActivityForResult().requestCode);
    }
}
