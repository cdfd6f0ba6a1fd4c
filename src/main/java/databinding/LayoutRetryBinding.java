// View binding for res/layout/layout_retry.xml, hand-written in the shape of the generated class.

package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import co.valmera.app.R;

/**
 * Binds layout_retry. The two buttons, the error image and the two texts are looked up by id, and
 * bind() fails on the first one missing.
 */
public final class LayoutRetryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOfflineDownloads;

  @NonNull
  public final Button btnRetry;

  @NonNull
  public final ImageView ivError;

  /**
   * This is the root LinearLayout itself, not a child: the same object that getRoot() returns.
   */
  @NonNull
  public final LinearLayout llRetryLayoutNew;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvErrorTitle;

  private LayoutRetryBinding(@NonNull LinearLayout rootView, @NonNull Button btnOfflineDownloads, @NonNull Button btnRetry, @NonNull ImageView ivError, @NonNull LinearLayout llRetryLayoutNew, @NonNull TextView tvErrorMessage, @NonNull TextView tvErrorTitle) {
    this.rootView = rootView;
    this.btnOfflineDownloads = btnOfflineDownloads;
    this.btnRetry = btnRetry;
    this.ivError = ivError;
    this.llRetryLayoutNew = llRetryLayoutNew;
    this.tvErrorMessage = tvErrorMessage;
    this.tvErrorTitle = tvErrorTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRetryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRetryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while not attaching lets the root take its layout params without being added
    // twice. addView attaches it only when asked, so parent must be non-null then.
    View root = inflater.inflate(R.layout.layout_retry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRetryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, and the first null breaks out with id still set. For example,
    // when btn_offline_downloads is found but btn_retry is not, the exception names btn_retry.
    missingId: {
      id = R.id.btn_offline_downloads;
      Button btnOfflineDownloads = rootView.findViewById(id);
      if (btnOfflineDownloads == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      Button btnRetry = rootView.findViewById(id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.iv_error;
      ImageView ivError = rootView.findViewById(id);
      if (ivError == null) {
        break missingId;
      }

      // Taken as the root itself rather than looked up, so it can't be missing and has no null
      // check.
      LinearLayout llRetryLayoutNew = (LinearLayout) rootView;

      id = R.id.tv_error_message;
      TextView tvErrorMessage = rootView.findViewById(id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tv_error_title;
      TextView tvErrorTitle = rootView.findViewById(id);
      if (tvErrorTitle == null) {
        break missingId;
      }

      return new LayoutRetryBinding((LinearLayout) rootView, btnOfflineDownloads, btnRetry, ivError, llRetryLayoutNew, tvErrorMessage, tvErrorTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name. It throws
    // Resources.NotFoundException for an id these resources don't know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
