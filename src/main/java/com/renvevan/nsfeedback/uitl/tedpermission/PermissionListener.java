/*
 * Result of TedPermissionBase's write-permission check; denied lists refused permissions.
 */
package com.renvevan.nsfeedback.uitl.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
