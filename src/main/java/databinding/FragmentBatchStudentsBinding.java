// View binding for res/layout/fragment_batch_students.xml, hand-written in the shape of the generated class.

package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import co.valmera.app.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Holds typed references to the batch students screen's views and to the bindings of its included
 * help video and search bar layouts; every field is non-null once bind returns.
 */
public final class FragmentBatchStudentsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buttonAddStudents;

  @NonNull
  public final LayoutHelpVideoBinding helpVideoLayout;

  @NonNull
  public final LinearLayout offlineOnlyLayout;

  /**
   * Typed as a plain View, so callers get no widget-specific methods from it.
   */
  @NonNull
  public final View offlineOnlyView;

  @NonNull
  public final LayoutSearchBarBinding searchBar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvStudentsType;

  @NonNull
  public final ViewPager viewPager;

  private FragmentBatchStudentsBinding(@NonNull LinearLayout rootView, @NonNull TextView buttonAddStudents, @NonNull LayoutHelpVideoBinding helpVideoLayout, @NonNull LinearLayout offlineOnlyLayout, @NonNull View offlineOnlyView, @NonNull LayoutSearchBarBinding searchBar, @NonNull TabLayout tabLayout, @NonNull TextView tvStudentsType, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.buttonAddStudents = buttonAddStudents;
    this.helpVideoLayout = helpVideoLayout;
    this.offlineOnlyLayout = offlineOnlyLayout;
    this.offlineOnlyView = offlineOnlyView;
    this.searchBar = searchBar;
    this.tabLayout = tabLayout;
    this.tvStudentsType = tvStudentsType;
    this.viewPager = viewPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBatchStudentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBatchStudentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached and attaches only if asked; the parent still supplies layout parameters,
    // and a null parent with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.fragment_batch_students, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBatchStudentsBinding bind(@NonNull View rootView) {
    // Because id is assigned before each lookup, the value left after a break identifies the
    // missing view, and the order of these steps decides which one is reported first.
    int id;
    missingId: {
      id = R.id.button_add_students;
      TextView buttonAddStudents = rootView.findViewById(id);
      if (buttonAddStudents == null) {
        break missingId;
      }

      id = R.id.help_video_layout;
      View helpVideoLayoutView = rootView.findViewById(id);
      if (helpVideoLayoutView == null) {
        break missingId;
      }
      // Bound only after the null check, so the included binding is never asked to bind a missing
      // view.
      LayoutHelpVideoBinding helpVideoLayout = LayoutHelpVideoBinding.bind(helpVideoLayoutView);

      id = R.id.offline_only_layout;
      LinearLayout offlineOnlyLayout = rootView.findViewById(id);
      if (offlineOnlyLayout == null) {
        break missingId;
      }

      id = R.id.offline_only_view;
      View offlineOnlyView = rootView.findViewById(id);
      if (offlineOnlyView == null) {
        break missingId;
      }

      id = R.id.search_bar;
      View searchBarView = rootView.findViewById(id);
      if (searchBarView == null) {
        break missingId;
      }
      LayoutSearchBarBinding searchBar = LayoutSearchBarBinding.bind(searchBarView);

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_students_type;
      TextView tvStudentsType = rootView.findViewById(id);
      if (tvStudentsType == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new FragmentBatchStudentsBinding((LinearLayout) rootView, buttonAddStudents, helpVideoLayout, offlineOnlyLayout, offlineOnlyView, searchBar, tabLayout, tvStudentsType, viewPager);
    }
    // For example, if search_bar is absent, the help video binding has already been built but is
    // dropped, and the message names search_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
