/*
 * Thin static wrappers that send a message to Logcat under the given tag, at info or debug level.
 */
package co.valmera.app.utils;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
