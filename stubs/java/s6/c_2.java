// Stand-in for Google Mobile Ads OnInitializationCompleteListener (not the real SDK): a(status) = initialization complete.
package s6;

public interface c_2 {
    void a(b_2 status);
}
