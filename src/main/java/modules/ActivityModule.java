/*
 * Keeps the single Activity given at construction in a final field.
 */
package modules;

import android.app.Activity;

/**
 * The activity an activity component is built for.
 */
public class ActivityModule {

    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }
}
