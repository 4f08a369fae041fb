// Stand-in for Play In-App Review ReviewManager (not the real library): the request completes with a review info, the launch completes.
package s8;

import android.app.Activity;

import g8.h_2;

public class c_2 {
    c_2() {
    }

    /** launchReviewFlow */
    public h_2 a(Activity activity, b_2 reviewInfo) {
        return new h_2(null);
    }

    /** requestReviewFlow */
    public h_2 b() {
        return new h_2(new b_2());
    }
}
