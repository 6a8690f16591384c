/*
 * Checks that MainActivity shows the rating popup when num_jugados is above three. The popup's
 * rate button must save msg_valorar as true and start a view intent for the app's store page.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import evdavik.sudoku.MainActivity;
import evdavik.sudoku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rating popup that MainActivity offers after more than three launches. */
@RunWith(RobolectricTestRunner.class)
public class RatePopupTest {

    @Test
    public void rateButtonSetsMsgValorarAndOpensTheStore() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The count is stored as a string, and commit writes it before the activity is built and
        // reads it.
        prefs.edit().putString("num_jugados", "4").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted to the main looper so the popup is shown before the test looks for
        // it.
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btnValorar).performClick();
        assertTrue(prefs.getBoolean("msg_valorar", false));
        // Robolectric records the started intent instead of launching anything, so the test can
        // inspect it.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=evdavik.sudoku", store.getDataString());
    }
}
