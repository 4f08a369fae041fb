// Stand-in for Google Mobile Ads VideoOptions (not the real SDK): a_2 is its builder, b(muted) is accepted, a() builds.
package m6;

public class v_2 {

    public static class a_2 {

        public a_2 b(boolean startMuted) {
            return this;
        }

        public v_2 a() {
            return new v_2();
        }
    }
}
