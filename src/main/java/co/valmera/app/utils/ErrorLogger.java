/*
 * Puts user messages, blocking progress dialogs and crash reporting behind static calls. The
 * snackbar and toast helpers show a message at once. The three dialog factories all go through
 * showProgressDialog, so each returns a dialog already on screen. The three logging names all end
 * in logException, which records the throwable to Crashlytics without rethrowing.
 */
package co.valmera.app.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Messages, progress dialogs and error reports (to Crashlytics).
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void showSnackbar(Context context, View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Shows a non-cancelable progress dialog and returns it. */
    public static ProgressDialog showProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        // Back presses and outside taps cannot close it, so it stays until the caller dismisses
        // the returned dialog.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static ProgressDialog createProgressDialog(Context context) {
        return showProgressDialog(context);
    }

    public static ProgressDialog createLoadingDialog(Context context) {
        return showProgressDialog(context);
    }

    public static void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    public static void logError(Throwable throwable) {
        logException(throwable);
    }

    public static void w(Exception exception) {
        logException(exception);
    }

    public static Drawable getDrawable(int resId, Context context) {
        return ContextCompat.getDrawable(context, resId);
    }
}
