// Stand-in for Google Mobile Ads AdError (not the real SDK): an error passed to callbacks.
package m6;

public class a_2 {
}
