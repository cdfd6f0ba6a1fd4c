// View binding for res/layout/activity_home.xml, hand-written in the shape of the generated class.

package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;
import co.valmera.app.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Holds typed references to the views of the home layout. bind resolves them all once, so every
 * public field is non-null after construction.
 */
public final class ActivityHomeBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FloatingActionButton actionButton;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final TextView btnAllBatches;

  /**
   * The same object as rootView: bind casts the root itself rather than searching for a child.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView ivNotification;

  /**
   * Bindings of included layouts, each built by its own bind from the view found under the given
   * id.
   */
  @NonNull
  public final LayoutRetryBinding layoutRetry;

  @NonNull
  public final LayoutUpdateBannerBinding layoutUpdateBanner;

  @NonNull
  public final LinearLayout llCommonDrawer;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvToolbarTitle;

  @NonNull
  public final ViewPager viewPager;

  private ActivityHomeBinding(@NonNull DrawerLayout rootView, @NonNull FloatingActionButton actionButton, @NonNull BottomNavigationView bottomNavigation, @NonNull TextView btnAllBatches, @NonNull DrawerLayout drawerLayout, @NonNull ImageView ivNotification, @NonNull LayoutRetryBinding layoutRetry, @NonNull LayoutUpdateBannerBinding layoutUpdateBanner, @NonNull LinearLayout llCommonDrawer, @NonNull SearchView searchView, @NonNull Toolbar toolbar, @NonNull TextView tvToolbarTitle, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.bottomNavigation = bottomNavigation;
    this.btnAllBatches = btnAllBatches;
    this.drawerLayout = drawerLayout;
    this.ivNotification = ivNotification;
    this.layoutRetry = layoutRetry;
    this.layoutUpdateBanner = layoutUpdateBanner;
    this.llCommonDrawer = llCommonDrawer;
    this.searchView = searchView;
    this.toolbar = toolbar;
    this.tvToolbarTitle = tvToolbarTitle;
    this.viewPager = viewPager;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates unattached. The parent is passed only so the inflater can create layout
    // parameters for the root, and attaching happens separately below. If attachToParent is true
    // with a null parent, addView throws.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Each step stores the id before its lookup. When a lookup returns null and breaks out of the
    // labelled block, id still names the missing view. Lookups run in this order, and the first
    // missing view is the one reported.
    int id;
    missingId: {
      id = R.id.action_button;
      FloatingActionButton actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = rootView.findViewById(id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.btn_all_batches;
      TextView btnAllBatches = rootView.findViewById(id);
      if (btnAllBatches == null) {
        break missingId;
      }

      // The root must itself be a DrawerLayout; any other root type fails here with
      // ClassCastException rather than the missing-view error.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.iv_notification;
      ImageView ivNotification = rootView.findViewById(id);
      if (ivNotification == null) {
        break missingId;
      }

      id = R.id.ll_retry_layout_new;
      View layoutRetryView = rootView.findViewById(id);
      if (layoutRetryView == null) {
        break missingId;
      }
      // The included layout's children are handed to LayoutRetryBinding.bind only after its root
      // view was found.
      LayoutRetryBinding layoutRetry = LayoutRetryBinding.bind(layoutRetryView);

      id = R.id.ll_update_banner;
      View layoutUpdateBannerView = rootView.findViewById(id);
      if (layoutUpdateBannerView == null) {
        break missingId;
      }
      LayoutUpdateBannerBinding layoutUpdateBanner = LayoutUpdateBannerBinding.bind(layoutUpdateBannerView);

      id = R.id.ll_common_drawer;
      LinearLayout llCommonDrawer = rootView.findViewById(id);
      if (llCommonDrawer == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_title;
      TextView tvToolbarTitle = rootView.findViewById(id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityHomeBinding((DrawerLayout) rootView, actionButton, bottomNavigation, btnAllBatches, drawerLayout, ivNotification, layoutRetry, layoutUpdateBanner, llCommonDrawer, searchView, toolbar, tvToolbarTitle, viewPager);
    }
    // Reached only through a break. For example, if every view up to iv_notification exists but it
    // does not, id holds R.id.iv_notification and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
