// View binding for res/layout/item_student.xml, hand-written in the shape of the generated class.

package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import co.valmera.app.R;

/**
 * Holds typed references to a student row's action image, student image, status text and name
 * text.
 */
public final class ItemStudentBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Here action_button is looked up as an ImageView, while the home layout looks up the same id as
   * a FloatingActionButton; each binding searches only its own root.
   */
  @NonNull
  public final ImageView actionButton;

  @NonNull
  public final ImageView ivStudent;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvStudentName;

  private ItemStudentBinding(@NonNull LinearLayout rootView, @NonNull ImageView actionButton, @NonNull ImageView ivStudent, @NonNull TextView tvStatus, @NonNull TextView tvStudentName) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.ivStudent = ivStudent;
    this.tvStatus = tvStatus;
    this.tvStudentName = tvStudentName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStudentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStudentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached and adds the root only when attachToParent is true; that case needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_student, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStudentBinding bind(@NonNull View rootView) {
    // id tracks the current lookup, so the exception after the block names exactly the view that
    // was not found.
    int id;
    missingId: {
      id = R.id.action_button;
      ImageView actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.iv_student;
      ImageView ivStudent = rootView.findViewById(id);
      if (ivStudent == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = rootView.findViewById(id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_student_name;
      TextView tvStudentName = rootView.findViewById(id);
      if (tvStudentName == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ItemStudentBinding((LinearLayout) rootView, actionButton, ivStudent, tvStatus, tvStudentName);
    }
    // For example, if tv_status is missing, id is R.id.tv_status at the break and the exception
    // message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
