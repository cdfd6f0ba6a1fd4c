/*
 * Builds a title-less dialog from dialog_permissions_list and adds one inflated row per
 * Permissions entry into ll_permission_rows. Allow maps to onAllowClicked; Deny, or cancelling,
 * maps to onDenyClicked. Both buttons dismiss the dialog before calling back.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import co.valmera.app.R;
import co.valmera.app.data.model.base.Permissions;

/**
 * Explains the permissions about to be asked for: a title, one row per permission (icon, title,
 * text) and Allow / Deny buttons. Cancelling counts as Deny.
 */
public class PermissionsDialog extends Dialog {

    public interface Callback {
        void onAllowClicked();

        void onDenyClicked();
    }

    public PermissionsDialog(Context context, String title, ArrayList<Permissions> permissions, Callback callback, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permissions_list);
        setCancelable(cancelable);
        ((TextView) findViewById(R.id.tv_permissions_title)).setText(title);
        LinearLayout rows = findViewById(R.id.ll_permission_rows);
        for (Permissions permission : permissions) {
            // Inflated with rows as parent but not attached, so the row gets the parent's layout
            // params; addView below attaches it. An empty list leaves only the title and the
            // buttons.
            View row = LayoutInflater.from(context).inflate(R.layout.dialog_permission_row, rows, false);
            ((ImageView) row.findViewById(R.id.iv_permission_icon)).setImageResource(permission.getIconRes());
            ((TextView) row.findViewById(R.id.tv_permission_title)).setText(permission.getTitle());
            ((TextView) row.findViewById(R.id.tv_permission_text)).setText(permission.getText());
            rows.addView(row);
        }
        findViewById(R.id.btn_permission_allow).setOnClickListener(v -> {
            dismiss();
            callback.onAllowClicked();
        });
        findViewById(R.id.btn_permission_deny).setOnClickListener(v -> {
            dismiss();
            callback.onDenyClicked();
        });
        // Button dismisses don't trigger this listener, so each close calls the callback once.
        // With cancelable false, only the buttons can close the dialog.
        setOnCancelListener(dialog -> callback.onDenyClicked());
    }
}
