// Stand-in for Play In-App Review ReviewManager (not the real library): the request completes with a review info, the launch completes.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    ReviewManager() {
    }

    public Task launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        // Shows no review screen.
        return new Task(null);
    }

    public Task requestReviewFlow() {
        return new Task(new ReviewInfo());
    }
}
