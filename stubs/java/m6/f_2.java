// Stand-in for Google Mobile Ads AdSize (not the real SDK): i is the 320x50 banner.
package m6;

public class f_2 {
    public static final f_2 i = new f_2(50);

    final int heightDp;

    private f_2(int heightDp) {
        this.heightDp = heightDp;
    }
}
