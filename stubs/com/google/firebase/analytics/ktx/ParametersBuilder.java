// Stand-in for Firebase Analytics KTX (com.google.firebase:firebase-analytics-ktx): ParametersBuilder,
// which collects event parameters into a Bundle (read from Kotlin as `bundle`).
package com.google.firebase.analytics.ktx;

import android.os.Bundle;

public final class ParametersBuilder {

    private final Bundle bundle = new Bundle();

    public Bundle getBundle() {
        return bundle;
    }

    public void param(String key, String value) {
        bundle.putString(key, value);
    }
}
