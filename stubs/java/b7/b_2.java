// Stand-in for Google Mobile Ads NativeAdOptions (not the real SDK): a_2 is its builder, h(videoOptions) sets them, a() builds.
package b7;

import m6.v_2;

public class b_2 {
    final v_2 videoOptions;

    private b_2(v_2 videoOptions) {
        this.videoOptions = videoOptions;
    }

    public static class a_2 {
        private v_2 videoOptions;

        public a_2 h(v_2 videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public b_2 a() {
            return new b_2(videoOptions);
        }
    }
}
