// Stand-in for Play In-App Review ReviewManagerFactory (not the real library): creates the review manager.
package s8;

import android.content.Context;

public class d_2 {
    private d_2() {
    }

    /** create */
    public static c_2 a(Context context) {
        return new c_2();
    }
}
