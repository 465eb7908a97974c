// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid): InstanceIdResult, the
// result of FirebaseInstanceId.getInstanceId(), holding the install's token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
