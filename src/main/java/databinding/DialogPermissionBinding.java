// View binding for res/layout/dialog_permission.xml, hand-written in the shape of the generated class.

package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import co.valmera.app.R;
import co.valmera.app.ui.custom.CustomScrollView;

/**
 * Holds typed, non-null references to the permission dialog's checkbox, scroll view and text
 * views, resolved once by bind.
 */
public final class DialogPermissionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbAccept;

  @NonNull
  public final CustomScrollView scrollViewMsg;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  private DialogPermissionBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbAccept, @NonNull CustomScrollView scrollViewMsg, @NonNull TextView tvDone, @NonNull TextView tvMessage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cbAccept = cbAccept;
    this.scrollViewMsg = scrollViewMsg;
    this.tvDone = tvDone;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching, so attachToParent alone controls attachment; a null parent with
    // attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.dialog_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermissionBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so a break out of the labelled block leaves it naming the
    // first view not found.
    int id;
    missingId: {
      id = R.id.cb_accept;
      CheckBox cbAccept = rootView.findViewById(id);
      if (cbAccept == null) {
        break missingId;
      }

      id = R.id.scroll_view_msg;
      CustomScrollView scrollViewMsg = rootView.findViewById(id);
      if (scrollViewMsg == null) {
        break missingId;
      }

      id = R.id.tv_done;
      TextView tvDone = rootView.findViewById(id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException even after
      // all children were found.
      return new DialogPermissionBinding((LinearLayout) rootView, cbAccept, scrollViewMsg, tvDone, tvMessage, tvTitle);
    }
    // Only reached via break. For example, if cb_accept is absent, nothing further is looked up
    // and the message names cb_accept.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
