// Stand-in for Play In-App Review ReviewInfo (not the real library): the result of a review-flow request.
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
