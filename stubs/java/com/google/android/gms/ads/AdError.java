// Stand-in for Google Mobile Ads AdError (not the real SDK): an error passed to callbacks.
package com.google.android.gms.ads;

public class AdError {
}
