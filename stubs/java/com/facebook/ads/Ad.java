// Stand-in for Facebook Audience Network Ad (not the real SDK): the ad passed to listener callbacks.
package com.facebook.ads;

public interface Ad {
}
