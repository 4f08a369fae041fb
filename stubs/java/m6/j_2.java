// Stand-in for Google Mobile Ads FullScreenContentCallback (not the real SDK): a clicked, b dismissed, c failed to show, d impression, e shown.
package m6;

public abstract class j_2 {
    public void a() {
    }

    public void b() {
    }

    public void c(a_2 error) {
    }

    public void d() {
    }

    public void e() {
    }
}
