// Stand-in for Facebook Audience Network AdError (not the real SDK): an error passed to listener callbacks.
package com.facebook.ads;

public class AdError {
}
