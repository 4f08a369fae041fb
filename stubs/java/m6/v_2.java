// Stand-in for Google Mobile Ads VideoOptions (not the real SDK): a_2 is its builder, b(muted) sets start-muted, a() builds.
package m6;

public class v_2 {
    final boolean startMuted;

    private v_2(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class a_2 {
        private boolean startMuted = true;

        public a_2 b(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public v_2 a() {
            return new v_2(startMuted);
        }
    }
}
