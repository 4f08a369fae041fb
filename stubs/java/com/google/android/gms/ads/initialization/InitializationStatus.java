// Stand-in for Google Mobile Ads InitializationStatus (not the real SDK): passed to the completion listener.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
