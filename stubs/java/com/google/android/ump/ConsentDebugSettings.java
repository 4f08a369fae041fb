// Stand-in for UMP ConsentDebugSettings (not the real SDK): no device is a test device.
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {

    public boolean isTestDevice() {
        return false;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        /**
         * Geography and test IDs are ignored in this stub.
         */
        public Builder setDebugGeography(int debugGeography) {
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
