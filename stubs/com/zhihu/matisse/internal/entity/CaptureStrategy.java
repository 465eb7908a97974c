// Replacement for Matisse (com.zhihu.matisse:matisse), not served here: CaptureStrategy, where a
// photo taken from the picker would be stored (public or app storage, through the FileProvider of
// the given authority).
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
