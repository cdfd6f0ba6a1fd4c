// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), which can't be
// had here: it records the user properties it is given, for tests to read.
package com.google.firebase.analytics;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public final Map<String, String> userProperties = Collections.synchronizedMap(new LinkedHashMap<>());

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * A null value is kept here as an entry, whereas Firebase removes the user property.
     */
    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }
}
