// Stand-in for Google Mobile Ads AdListener (not the real SDK): f = failed to load, i = loaded, n = opened, e = closed.
package m6;

public abstract class c_2 {
    public void e() {
    }

    public void f(k_2 error) {
    }

    public void i() {
    }

    public void n() {
    }
}
