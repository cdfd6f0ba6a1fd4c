/*
 * Shares plain text through the system chooser, using the single ShareHelper instance returned by
 * ShareHelper.getInstance(). The outer class only holds that helper and cannot be instantiated.
 */
package co.valmera.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class AppUtils {

    private AppUtils() {
    }

    /** Shares text through the system share sheet. */
    public static final class ShareHelper {

        private static final ShareHelper INSTANCE = new ShareHelper();

        private ShareHelper() {
        }

        public static ShareHelper getInstance() {
            return INSTANCE;
        }

        public void shareText(String text, Context context) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text);
            Intent chooser = Intent.createChooser(send, null);
            // A non-Activity context, such as the application, needs FLAG_ACTIVITY_NEW_TASK to
            // start the chooser. An Activity keeps the chooser in its own task.
            if (!(context instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
        }
    }
}
