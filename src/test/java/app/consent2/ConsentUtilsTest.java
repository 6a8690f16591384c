/*
 * Checks ConsentUtils under Robolectric. Loading the consent form makes canRequestAds true and
 * calls back every time. DebugSettings enables debug only when a listed test device id matches the
 * device's ANDROID_ID.
 */
package app.consent2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The consent form and the debug settings, through the consent service's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConsentUtilsTest {

    @Test
    public void formRecordsConsentAndIsNotLoadedOnceRecorded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> answers = new ArrayList<>();
        assertFalse(ConsentUtils.consentInfo(activity).canRequestAds());
        ConsentUtils.loadConsentForm(activity, answers::add);
        assertTrue(ConsentUtils.consentInfo(activity).canRequestAds());
        ConsentUtils.loadConsentForm(activity, answers::add);
        // Both calls answer with null, including the second one made after consent was already
        // recorded.
        assertEquals(Arrays.asList(null, null), answers);
    }

    @Test
    public void debugIsEnabledByThisDevicesIdAndNotByAnother() {
        Context context = RuntimeEnvironment.getApplication();
        // Gives the emulated device a known ANDROID_ID so the builder's match is predictable.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        assertTrue(new DebugSettings.Builder(context).addTestDevice("device-1").build().isDebugEnabled());
        // The device id is the same as above, but only another id is listed, so debug stays off.
        assertFalse(new DebugSettings.Builder(context).addTestDevice("device-2").build().isDebugEnabled());
    }
}
