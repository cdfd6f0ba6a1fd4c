// Stand-in for the WebEngage analytics SDK (com.webengage.sdk.android.WebEngage), which can't be
// had here. Only what the app's wrapper (WebEngageCentrailzedEvents) calls.
package com.webengage.sdk.android;

public class WebEngage {

    private static WebEngage instance;

    private final Analytics analytics = new Analytics();

    public static synchronized WebEngage get() {
        if (instance == null) {
            instance = new WebEngage();
        }
        return instance;
    }

    public Analytics analytics() {
        return analytics;
    }
}
