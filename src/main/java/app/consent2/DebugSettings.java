/*
 * Immutable debug settings produced by a nested builder. The builder collects test device ids and
 * a debug geography. build() turns debugging on when the device is an emulator, when its id is in
 * the test list, or when the force flag is set. The resulting object exposes the enabled flag and
 * the geography copied from the builder at build time.
 */
package app.consent2;

import android.content.Context;

import com.google.android.ump.ConstructorMarker;

import app.consent.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DebugSettings {
    private final boolean debugEnabled;
    private final int debugGeography;

    DebugSettings(boolean debugEnabled, Builder builder, ConstructorMarker marker) {
        this.debugEnabled = debugEnabled;
        // Geography is read through the builder's static accessor, so later builder changes don't
        // reach an already built settings object.
        this.debugGeography = Builder.geographyOf(builder);
    }

    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    public int getDebugGeography() {
        return this.debugGeography;
    }

    public static class Builder {
        private final Context appContext;
        private int debugGeography;
        private boolean forceDebug;
        private final List testDeviceIds;

        public Builder(Context context) {
            this.testDeviceIds = new ArrayList();
            // Geography stays 0 unless setDebugGeography is called before build().
            this.debugGeography = 0;
            // Only the application context is kept, so the builder does not hold a reference to
            // the context passed in, such as an activity.
            this.appContext = context.getApplicationContext();
        }

        public Builder addTestDevice(String deviceId) {
            this.testDeviceIds.add(deviceId);
            return this;
        }

        public Builder setDebugGeography(int geography) {
            this.debugGeography = geography;
            return this;
        }

        public DebugSettings build() {
            boolean enabled;
            // contains compares with equals, so a test id must match the device id string exactly;
            // with an empty list only the emulator and force checks can enable debugging.
            if (DeviceInfo.isEmulator() || this.testDeviceIds.contains(DeviceInfo.getDeviceId(this.appContext))
                    || this.forceDebug) {
                enabled = true;
            } else {
                enabled = false;
            }
            return new DebugSettings(enabled, this, null);
        }

        static int geographyOf(Builder builder) {
            return builder.debugGeography;
        }
    }
}
