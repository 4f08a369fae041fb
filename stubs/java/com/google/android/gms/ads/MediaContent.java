// Stand-in for Google Mobile Ads MediaContent (not the real SDK): placeholder media with no video.
package com.google.android.gms.ads;

import m6.u_2;

public class MediaContent {
    private final u_2 videoController;

    public MediaContent(u_2 videoController) {
        this.videoController = videoController;
    }

    public u_2 getVideoController() {
        return videoController;
    }

    /** hasVideoContent */
    public boolean b() {
        return false;
    }
}
