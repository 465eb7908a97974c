// Stand-in for Play Core in-app review (com.google.android.play:core): ReviewManager, with the
// Task type of the real play-services-tasks.
package com.google.android.play.core.review;

import com.google.android.gms.tasks.Task;

public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();
}
