// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics), which
// can't be had here: it records the user id, custom keys and exceptions it is given, for tests
// to read.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    public volatile String userId;
    public final Map<String, Object> customKeys = Collections.synchronizedMap(new LinkedHashMap<>());
    public final List<Throwable> recordedExceptions = Collections.synchronizedList(new ArrayList<>());

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public void setCustomKey(String key, int value) {
        customKeys.put(key, value);
    }

    /**
     * The exception is only added to this list, whereas Crashlytics stores it as a non-fatal and
     * sends it in a report.
     */
    public void recordException(Throwable throwable) {
        recordedExceptions.add(throwable);
    }
}
