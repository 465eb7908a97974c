// Stand-in for Play Core in-app review (com.google.android.play:core): ReviewManagerFactory. There
// is no Play Store here, so requesting a review flow gives a failed task.
package com.google.android.play.core.review;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Tasks.forException(new IllegalStateException("No Play Store on this device: in-app review unavailable"));
            }
        };
    }
}
