// Stand-in for UMP ConsentDebugSettings (not the real SDK): no device is a test device.
package v8;

import android.content.Context;

public class a_2 {

    /** isTestDevice */
    public boolean b() {
        return false;
    }

    /** Builder: c(geography), a(hashedId), b() builds. */
    public static class a_3 {

        public a_3(Context context) {
        }

        public a_3 c(int debugGeography) {
            return this;
        }

        public a_3 a(String hashedId) {
            return this;
        }

        public a_2 b() {
            return new a_2();
        }
    }
}
