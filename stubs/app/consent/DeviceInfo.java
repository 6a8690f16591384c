package app.consent;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Stand-in for the consent SDK's device facts: whether this is an emulator, and this device's id
 * as test devices are named by.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
    }
}
