// Stand-in for Google Mobile Ads VideoController (not the real SDK): the stand-in plays no video, so no callback is ever called.
package m6;

public class u_2 {

    /** setVideoLifecycleCallbacks */
    public void a(a_2 callbacks) {
    }

    /** VideoLifecycleCallbacks: a() = video ended. */
    public abstract static class a_2 {
        public void a() {
        }
    }
}
