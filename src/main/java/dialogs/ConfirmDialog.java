/*
 * Builds a title-less dialog from dialog_confirm and reports each outcome to the listener with the
 * caller's request code, so one listener can tell several dialogs apart. A positive click
 * dismisses and calls onConfirm. A negative click, or cancelling, calls onCancel.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.valmera.app.R;

/**
 * Asks the user to confirm an action: icon, title, message, a positive button and an optional
 * negative one. Both buttons close the dialog and report the request code to the listener.
 */
public class ConfirmDialog extends Dialog {

    public interface ConfirmDialogListener {
        void onCancel(int requestCode);

        void onConfirm(int requestCode);
    }

    public ConfirmDialog(Context context, int requestCode, int iconRes, String title, String message, String positiveText,
                         ConfirmDialogListener listener, boolean showNegative, String negativeText, boolean cancelable) {
        super(context);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        // With cancelable false, back presses and outside touches don't cancel, so only the
        // buttons close the dialog.
        setCancelable(cancelable);
        ((ImageView) findViewById(R.id.iv_confirm_icon)).setImageResource(iconRes);
        ((TextView) findViewById(R.id.tv_confirm_title)).setText(title);
        ((TextView) findViewById(R.id.tv_confirm_message)).setText(message);
        Button positive = findViewById(R.id.btn_confirm_positive);
        positive.setText(positiveText);
        positive.setOnClickListener(v -> {
            dismiss();
            listener.onConfirm(requestCode);
        });
        Button negative = findViewById(R.id.btn_confirm_negative);
        negative.setText(negativeText);
        // The negative button is wired even when hidden, but GONE keeps it from being clicked or
        // taking space.
        negative.setVisibility(showNegative ? View.VISIBLE : View.GONE);
        negative.setOnClickListener(v -> {
            dismiss();
            listener.onCancel(requestCode);
        });
        // dismiss() from a button doesn't fire this listener, so onCancel is reported once per
        // close.
        setOnCancelListener(dialog -> listener.onCancel(requestCode));
    }
}
