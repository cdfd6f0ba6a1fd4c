// View binding for res/layout/layout_update_banner.xml, hand-written in the shape of the generated class.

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
 * Binds layout_update_banner: the close and update icons, three texts, and the banner, which is
 * the root itself.
 */
public final class LayoutUpdateBannerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCloseBanner;

  @NonNull
  public final ImageView ivUpdateIcon;

  /**
   * The same object as rootView, so this field and getRoot() are interchangeable.
   */
  @NonNull
  public final LinearLayout llUpdateBanner;

  @NonNull
  public final TextView tvUpdateInfo;

  @NonNull
  public final TextView tvUpdateNow;

  @NonNull
  public final TextView tvUpdateTitle;

  private LayoutUpdateBannerBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCloseBanner, @NonNull ImageView ivUpdateIcon, @NonNull LinearLayout llUpdateBanner, @NonNull TextView tvUpdateInfo, @NonNull TextView tvUpdateNow, @NonNull TextView tvUpdateTitle) {
    this.rootView = rootView;
    this.ivCloseBanner = ivCloseBanner;
    this.ivUpdateIcon = ivUpdateIcon;
    this.llUpdateBanner = llUpdateBanner;
    this.tvUpdateInfo = tvUpdateInfo;
    this.tvUpdateNow = tvUpdateNow;
    this.tvUpdateTitle = tvUpdateTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUpdateBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root's own layout attributes have no
    // parent to build params from, and the view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUpdateBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is done by addView rather than by inflate, so bind() always gets the inflated
    // layout root and never the parent.
    View root = inflater.inflate(R.layout.layout_update_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUpdateBannerBinding bind(@NonNull View rootView) {
    int id;
    // The lookups form one chain: any null jumps past the return to the throw. For example, if
    // tv_update_info is found but tv_update_now is not, id then holds tv_update_now.
    missingId: {
      id = R.id.iv_close_banner;
      ImageView ivCloseBanner = rootView.findViewById(id);
      if (ivCloseBanner == null) {
        break missingId;
      }

      id = R.id.iv_update_icon;
      ImageView ivUpdateIcon = rootView.findViewById(id);
      if (ivUpdateIcon == null) {
        break missingId;
      }

      // Not searched for: the banner is the root, so no null check is needed.
      LinearLayout llUpdateBanner = (LinearLayout) rootView;

      id = R.id.tv_update_info;
      TextView tvUpdateInfo = rootView.findViewById(id);
      if (tvUpdateInfo == null) {
        break missingId;
      }

      id = R.id.tv_update_now;
      TextView tvUpdateNow = rootView.findViewById(id);
      if (tvUpdateNow == null) {
        break missingId;
      }

      id = R.id.tv_update_title;
      TextView tvUpdateTitle = rootView.findViewById(id);
      if (tvUpdateTitle == null) {
        break missingId;
      }

      return new LayoutUpdateBannerBinding((LinearLayout) rootView, ivCloseBanner, ivUpdateIcon, llUpdateBanner, tvUpdateInfo, tvUpdateNow, tvUpdateTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the missing id. A layout edit that drops or renames
    // one of these views therefore fails here, at bind time, rather than later when the view is
    // used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
