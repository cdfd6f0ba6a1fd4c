// View binding for res/layout/layout_help_video.xml, hand-written in the shape of the generated class.

package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import co.valmera.app.R;

/**
 * Holds the layout's views, each looked up once in bind(), so callers use the fields instead of
 * repeated findViewById calls.
 */
public final class LayoutHelpVideoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView helpVideoText;

  private LayoutHelpVideoBinding(@NonNull LinearLayout rootView, @NonNull TextView helpVideoText) {
    this.rootView = rootView;
    this.helpVideoText = helpVideoText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHelpVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHelpVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching, so the root still takes its layout params from parent. When
    // attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.layout_help_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHelpVideoBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every failed lookup to one throw. id keeps the last id tried, so the
    // message names the view that was missing.
    missingId: {
      id = R.id.help_video_text;
      TextView helpVideoText = rootView.findViewById(id);
      if (helpVideoText == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. Any other root throws
      // ClassCastException.
      return new LayoutHelpVideoBinding((LinearLayout) rootView, helpVideoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
