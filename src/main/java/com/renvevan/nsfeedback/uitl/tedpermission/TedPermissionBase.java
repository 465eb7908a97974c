/*
 * Both checkPermisionWrite overloads first ask ContextCompat whether the write permission is
 * already held, and answer at once if it is. Otherwise they go through request, which runs a
 * Dexter check for that one permission on the given activity. The overloads differ only in how the
 * outcome is delivered: the ICallBackPermission form passes the PackageManager grant constants,
 * and the PermissionListener form passes nothing on grant and a list of denied names on refusal.
 * Both continue any rationale request, so the system prompt appears without an explanation screen
 * from the app.
 */
package com.renvevan.nsfeedback.uitl.tedpermission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the storage-write permission and, when it is missing, asks for it through Dexter.
 */
public class TedPermissionBase {
    /**
     * The only permission this class checks or requests.
     */
    public static final String PERMISSION_WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public interface ICallBackPermission {
        void onSuccessful(int grantResult);

        void onError(int grantResult);
    }

    private static boolean isGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, PERMISSION_WRITE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * onSuccessful / onError get PackageManager.PERMISSION_GRANTED / PERMISSION_DENIED. Without
     * the permission the request needs an Activity; from any other context it is reported denied.
     */
    public static void checkPermisionWrite(Context context, ICallBackPermission callBack) {
        if (isGranted(context)) {
            callBack.onSuccessful(PackageManager.PERMISSION_GRANTED);
            return;
        }
        if (!(context instanceof Activity)) {
            callBack.onError(PackageManager.PERMISSION_DENIED);
            return;
        }
        request((Activity) context, new com.karumi.dexter.listener.single.PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                callBack.onSuccessful(PackageManager.PERMISSION_GRANTED);
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                callBack.onError(PackageManager.PERMISSION_DENIED);
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                // Continuing the token lets Dexter go on to the system dialog instead of stopping
                // to show a rationale.
                token.continuePermissionRequest();
            }
        });
    }

    public static void checkPermisionWrite(Activity activity, PermissionListener listener) {
        if (isGranted(activity)) {
            listener.onPermissionGranted();
            return;
        }
        request(activity, new com.karumi.dexter.listener.single.PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                listener.onPermissionGranted();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                // The list always holds one entry, the name of the refused permission, since only
                // PERMISSION_WRITE is requested.
                List<String> denied = new ArrayList<>();
                denied.add(response.getPermissionName());
                listener.onPermissionDenied(denied);
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();
            }
        });
    }

    /**
     * Shared by both overloads; check() starts Dexter's request, and the result arrives later
     * through the listener.
     */
    private static void request(Activity activity, com.karumi.dexter.listener.single.PermissionListener listener) {
        Dexter.withActivity(activity)
                .withPermission(PERMISSION_WRITE)
                .withListener(listener)
                .check();
    }
}
