// Stand-in for Google Mobile Ads AdRequest (not the real SDK): carries nothing; a_2 is its builder, c() builds.
package m6;

public class e_2 {
    public static class a_2 {
        public e_2 c() {
            return new e_2();
        }
    }
}
