// View binding for res/layout/batch_students.xml, hand-written in the shape of the generated class.

package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import co.valmera.app.R;

/**
 * Holds the views of batch_students, found once by bind, so callers use these fields instead of
 * repeating findViewById. Both inflate overloads end in bind.
 */
public final class BatchStudentsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout emptyStateLayout;

  @NonNull
  public final TextView emptySubtitle;

  @NonNull
  public final TextView emptyTitle;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final TextView shareCodeText;

  @NonNull
  public final Button shareWhatsApp;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private BatchStudentsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout emptyStateLayout, @NonNull TextView emptySubtitle, @NonNull TextView emptyTitle, @NonNull RecyclerView recyclerView, @NonNull Button shareButton, @NonNull TextView shareCodeText, @NonNull Button shareWhatsApp, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.emptyStateLayout = emptyStateLayout;
    this.emptySubtitle = emptySubtitle;
    this.emptyTitle = emptyTitle;
    this.recyclerView = recyclerView;
    this.shareButton = shareButton;
    this.shareCodeText = shareCodeText;
    this.shareWhatsApp = shareWhatsApp;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BatchStudentsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BatchStudentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the root gets layout params. Attachment is done by hand below,
    // and with attachToParent true a null parent fails at addView.
    View root = inflater.inflate(R.layout.batch_students, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The same lookups run whether or not the root was attached.
    return bind(root);
  }

  @NonNull
  public static BatchStudentsBinding bind(@NonNull View rootView) {
    // Holds the id looked up last, so after a failed lookup it still names the view that was
    // missing.
    int id;
    // A lookup that returns null breaks out of this block, skipping the constructor and falling
    // through to the throw. Lookups run in this fixed order, so when several views are missing
    // only the first one found missing is reported.
    missingId: {
      id = R.id.empty_state_layout;
      LinearLayout emptyStateLayout = rootView.findViewById(id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      id = R.id.empty_subtitle;
      TextView emptySubtitle = rootView.findViewById(id);
      if (emptySubtitle == null) {
        break missingId;
      }

      id = R.id.empty_title;
      TextView emptyTitle = rootView.findViewById(id);
      if (emptyTitle == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.share_button;
      Button shareButton = rootView.findViewById(id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.share_code_text;
      TextView shareCodeText = rootView.findViewById(id);
      if (shareCodeText == null) {
        break missingId;
      }

      id = R.id.share_whats_app;
      Button shareWhatsApp = rootView.findViewById(id);
      if (shareWhatsApp == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The cast requires the given root view itself to be a LinearLayout. Any other root throws
      // ClassCastException here, after all lookups have passed.
      return new BatchStudentsBinding((LinearLayout) rootView, emptyStateLayout, emptySubtitle, emptyTitle, recyclerView, shareButton, shareCodeText, shareWhatsApp, swipeRefreshLayout);
    }
    // Turns the numeric id into its full resource name, in package:type/entry form, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
