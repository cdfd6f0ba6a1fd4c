// View binding for res/layout/layout_search_bar.xml, hand-written in the shape of the generated class.

package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import co.valmera.app.R;

/**
 * Binds layout_search_bar: a nested LinearLayout, a label and the AppCompat SearchView, all
 * required.
 */
public final class LayoutSearchBarBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id under the root, so it is null-checked like the widgets. It is not the object
   * getRoot() returns.
   */
  @NonNull
  public final LinearLayout layoutSearch;

  @NonNull
  public final TextView searchLabel;

  @NonNull
  public final SearchView searchView;

  private LayoutSearchBarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutSearch, @NonNull TextView searchLabel, @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.layoutSearch = layoutSearch;
    this.searchLabel = searchLabel;
    this.searchView = searchView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached so the root takes parent's layout params. With attachToParent true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.layout_search_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchBarBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves id naming the missing view for the
    // exception message.
    missingId: {
      id = R.id.layout_search;
      LinearLayout layoutSearch = rootView.findViewById(id);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.search_label;
      TextView searchLabel = rootView.findViewById(id);
      if (searchLabel == null) {
        break missingId;
      }

      id = R.id.search_view;
      // The field type is the androidx.appcompat SearchView. If the layout uses the framework
      // SearchView instead, this assignment throws ClassCastException.
      SearchView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The root cast still needs a LinearLayout
      // root.
      return new LayoutSearchBarBinding((LinearLayout) rootView, layoutSearch, searchLabel, searchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
