// View binding for res/layout/item_action.xml, hand-written in the shape of the generated class.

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
 * Holds typed references to the action row's student image, the student name and the primary and
 * secondary action text views.
 */
public final class ItemActionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivStudent;

  @NonNull
  public final TextView primaryActionView;

  @NonNull
  public final TextView secondaryActionView;

  @NonNull
  public final TextView tvStudentName;

  private ItemActionBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivStudent, @NonNull TextView primaryActionView, @NonNull TextView secondaryActionView, @NonNull TextView tvStudentName) {
    this.rootView = rootView;
    this.ivStudent = ivStudent;
    this.primaryActionView = primaryActionView;
    this.secondaryActionView = secondaryActionView;
    this.tvStudentName = tvStudentName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with attachToParent false gives the root layout parameters from that
    // parent without adding it to the parent.
    View root = inflater.inflate(R.layout.item_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActionBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so after a break it names the first missing view.
    int id;
    missingId: {
      id = R.id.iv_student;
      ImageView ivStudent = rootView.findViewById(id);
      if (ivStudent == null) {
        break missingId;
      }

      id = R.id.primary_action_view;
      TextView primaryActionView = rootView.findViewById(id);
      if (primaryActionView == null) {
        break missingId;
      }

      id = R.id.secondary_action_view;
      TextView secondaryActionView = rootView.findViewById(id);
      if (secondaryActionView == null) {
        break missingId;
      }

      id = R.id.tv_student_name;
      TextView tvStudentName = rootView.findViewById(id);
      if (tvStudentName == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws.
      return new ItemActionBinding((LinearLayout) rootView, ivStudent, primaryActionView, secondaryActionView, tvStudentName);
    }
    // For example, if secondary_action_view is missing, the first two views were found, id holds
    // its id, and the exception message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
