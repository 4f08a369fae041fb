// Stand-in for Google Mobile Ads MediaContent (not the real SDK): placeholder media with no video.
package com.google.android.gms.ads;

public class MediaContent {
    private final VideoController videoController;

    public MediaContent(VideoController videoController) {
        this.videoController = videoController;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public boolean hasVideoContent() {
        // Always false in this stub, unlike the SDK, which reports whether the ad has video.
        return false;
    }
}
