// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid): FirebaseInstanceId. Its
// token is the same per-install token that the FirebaseMessaging stand-in hands out.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return FirebaseMessaging.getInstance().getToken().continueWith(task -> {
            final String token = task.getResult();
            return (InstanceIdResult) () -> token;
        });
    }
}
