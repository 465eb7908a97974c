// Stand-in for FirebaseUI Auth (com.firebaseui:firebase-ui-auth): AuthUI. Only its application
// context is used here: the one handed over through FirebaseApp.initializeApp(context).
package com.firebase.ui.auth;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public final class AuthUI {

    private AuthUI() {
    }

    public static Context getApplicationContext() {
        return FirebaseApp.getInstance().getApplicationContext();
    }
}
