// Stand-in for the in-app review token (com.google.android.play.core.review.ReviewInfo).
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
