// Stand-in for Google Mobile Ads NativeAdOptions (not the real SDK): a_2 is its builder, h(videoOptions) is accepted, a() builds.
package b7;

import m6.v_2;

public class b_2 {

    public static class a_2 {

        public a_2 h(v_2 videoOptions) {
            return this;
        }

        public b_2 a() {
            return new b_2();
        }
    }
}
