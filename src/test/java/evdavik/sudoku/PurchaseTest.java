/*
 * Exercises premium through the billing client's test store, which setTestStore fills with
 * products on sale and products already owned. That store is static, so it is emptied after each
 * test, and the flag is reset before each. An owned premium3 turns premium on when the main screen
 * starts. In settings, the remove-ads dialog shows prices from the store, and paying buys at once,
 * then restarts the main screen with "RecienComprado" set.
 */
package evdavik.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.support.SoundSettings;

import com.android.billingclient.api.BillingClient;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The premium purchase: the check at start, and buying through the settings screen's dialog. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Before
    public void unpaid() {
        new SoundSettings().setEnabled(false);
    }

    @After
    public void emptyStore() {
        BillingClient.setTestStore(null, null);
    }

    @Test
    public void purchaseCheckAtStartLeavesAppUnpaidUnlessBought() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // With an empty store the purchase query answers OK with no purchase, so the app stays
        // unpaid.
        assertFalse(SoundSettings.isEnabled());

        BillingClient.setTestStore(null, Arrays.asList("premium3"));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(SoundSettings.isEnabled());
    }

    @Test
    public void purchaseInDialogUnlocksPremium() {
        Map<String, String> onSale = new LinkedHashMap<>();
        onSale.put("premium", "0,99 €");
        onSale.put("premium2", "1,99 €");
        onSale.put("premium3", "2,99 €");
        // The store answers product details in the order asked, and only for ids on sale.
        BillingClient.setTestStore(onSale, null);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.btnElimAnuncios).performClick();
        // Lets the dialog opened by the click appear before it is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The middle price field shows premium2's price, the second of the three on sale.
        assertEquals("1,99 €", ((TextView) dialog.findViewById(R.id.txtMedio)).getText().toString());

        // A product on sale is bought at once and reported to the client's listener; the settings
        // screen then restarts the main screen and finishes.
        dialog.findViewById(R.id.btnPagar).performClick();
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertTrue(restart.getBooleanExtra("RecienComprado", false));
        assertTrue(settings.isFinishing());

        Robolectric.buildActivity(MainActivity.class, restart).setup();
        assertTrue(SoundSettings.isEnabled());
        // Started with the just-bought extra, the main screen shows an alert titled with the
        // enhorabuena string.
        assertEquals(settings.getString(R.string.enhorabuena),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
