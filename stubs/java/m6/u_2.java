// Stand-in for Google Mobile Ads VideoController (not the real SDK): holds the lifecycle callbacks; the stand-in plays no video.
package m6;

public class u_2 {
    private a_2 callbacks;

    /** setVideoLifecycleCallbacks */
    public void a(a_2 callbacks) {
        this.callbacks = callbacks;
    }

    /** VideoLifecycleCallbacks: a() = video ended. */
    public abstract static class a_2 {
        public void a() {
        }
    }
}
