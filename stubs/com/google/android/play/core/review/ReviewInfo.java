// Stand-in for Play Core in-app review (com.google.android.play:core): ReviewInfo, the token of a
// review flow. There is no store here, so none is ever handed out.
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
