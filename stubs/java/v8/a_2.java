// Stand-in for UMP ConsentDebugSettings (not the real SDK): b() tells whether this device's hashed id was added as a test device.
package v8;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class a_2 {
    private final boolean testDevice;

    private a_2(boolean testDevice) {
        this.testDevice = testDevice;
    }

    /** isTestDevice */
    public boolean b() {
        return testDevice;
    }

    /** Builder: c(geography), a(hashedId), b() builds. */
    public static class a_3 {
        private final Context context;
        private final List<String> testDeviceIds = new ArrayList<>();

        public a_3(Context context) {
            this.context = context;
        }

        public a_3 c(int debugGeography) {
            return this;
        }

        public a_3 a(String hashedId) {
            testDeviceIds.add(hashedId);
            return this;
        }

        public a_2 b() {
            return new a_2(testDeviceIds.contains(hashedDeviceId()));
        }

        private String hashedDeviceId() {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null) {
                return "";
            }
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes("UTF-8"));
                return String.format("%032x", new BigInteger(1, digest)).toUpperCase(Locale.US);
            } catch (Exception ex) {
                return "";
            }
        }
    }
}
