// Stand-in for Google Mobile Ads InitializationStatus (not the real SDK): passed to the completion listener.
package s6;

public class b_2 {
}
