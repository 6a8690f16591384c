/*
 * Checks that the premium flag, set with SoundSettings.setEnabled and read with the static
 * isEnabled, hides the settings screen's remove-ads button and stops the ad shown when a game is
 * left. Each check builds a fresh activity, so it sees the flag as it is at that moment.
 */
package evdavik.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.support.SoundSettings;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The premium flag that a purchase sets: no remove-ads button and no ads in the game. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @After
    public void unpaid() {
        // The flag is read statically and outlives this test instance, so it is turned off again
        // for later tests.
        new SoundSettings().setEnabled(false);
    }

    private int removeAdsButtonVisibility() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .findViewById(R.id.btnElimAnuncios).getVisibility();
    }

    /** Plays a minute, then leaves the game: an ad loaded meanwhile is shown on the way out. */
    private boolean adShownOnLeavingGame() {
        // Cleared first, so a message logged by an earlier game cannot make this call report an
        // ad.
        ShadowLog.clear();
        Intent intent = new Intent().putExtra("id_sudoku", "1").putExtra("dificultad", "1");
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        game.onBackPressed();
        // Back asks for confirmation, and only the positive button leaves the game.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The answer rests on this exact message under tag "TAG"; if the message text changes,
        // this check sees no ad.
        return ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.equals("The ad was shown."));
    }

    @Test
    public void premiumHidesRemoveAdsButtonAndStopsGameAds() {
        assertEquals(View.VISIBLE, removeAdsButtonVisibility());
        assertTrue(adShownOnLeavingGame());

        new SoundSettings().setEnabled(true);
        assertEquals(View.GONE, removeAdsButtonVisibility());
        assertFalse(adShownOnLeavingGame());
    }
}
