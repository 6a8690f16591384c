/*
 * Checks that each control on the settings screen writes its preference to the default
 * SharedPreferences. It also checks that choosing a language stores it and restarts the main
 * screen with FLAG_ACTIVITY_CLEAR_TOP, and that the rebuilt screen then shows its texts in that
 * language. The JVM default locale is saved before each test and restored after it, because
 * choosing a language changes it.
 */
package evdavik.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen stores what is chosen on it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * JUnit builds a new instance for each test, so this holds the locale as it was before that
     * test.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // MainActivity sets the default locale to the chosen language.
        Locale.setDefault(locale);
    }

    @Test
    public void checkboxesAndSoundButtonStoreTheirOptions() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // One click on each control flips its option from its default.
        for (int id : new int[] {R.id.check1, R.id.check2, R.id.check3, R.id.check4, R.id.check6, R.id.btnSonido}) {
            activity.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Each default passed in is the opposite of the expected value, so a missing write fails
        // the check.
        assertFalse(prefs.getBoolean("col_fila_colum", true));
        assertFalse(prefs.getBoolean("col_numeros", true));
        assertFalse(prefs.getBoolean("col_celd_inic", true));
        assertFalse(prefs.getBoolean("casillas_erroneas", true));
        // check6 stores a string rather than a boolean: after one click it is "si".
        assertEquals("si", prefs.getString("personalizedAds", ""));
        assertFalse(prefs.getBoolean("sonido", true));

        activity.findViewById(R.id.check1).performClick();
        // A second click turns it back to true, so each click toggles the option rather than
        // setting it.
        assertTrue(prefs.getBoolean("col_fila_colum", false));
    }

    @Test
    public void chosenLanguageShowsOnTheMainScreen() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.btnIdioma).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);

        // The first item of the language list is stored as "Español".
        assertEquals("Español", PreferenceManager.getDefaultSharedPreferences(activity).getString("Idioma", ""));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // The rebuilt main screen takes its language from the stored choice, so its first menu
        // button reads "Jugar".
        assertEquals("Jugar", ((Button) main.findViewById(R.id.btnMenu1)).getText().toString());
    }
}
