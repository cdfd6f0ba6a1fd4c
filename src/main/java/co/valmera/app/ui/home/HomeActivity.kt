/*
 * Home screen whose bottom tabs depend on the user's role. The tab list is built lazily from
 * HomeViewModel. setupDrawer turns each tab into an empty pager page and a menu item whose id is
 * its index, and selecting an item moves the pager there. After permissions are accepted, the
 * PARAM_SCREEN extra picks the starting tab.
 */
package co.valmera.app.ui.home

import android.os.Bundle
import android.view.Menu
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.R
import co.valmera.app.data.model.tabs.BottomTabs
import co.valmera.app.ui.base.HomeBaseActivity
import co.valmera.app.ui.base.HomeViewModel
import databinding.ActivityHomeBinding

/**
 * The app's launcher: the home screen with its bottom tabs, drawer, search and bell.
 */
class HomeActivity : HomeBaseActivity() {

    companion object {
        /** Screen of the tab to open once the declaration is accepted, e.g. "BATCHES". */
        const val PARAM_SCREEN = "PARAM_SCREEN"
        const val SCREEN_HOME = "HOME"
        const val SCREEN_BATCHES = "BATCHES"
    }

    override val binding: ActivityHomeBinding by lazy { ActivityHomeBinding.inflate(layoutInflater) }

    /**
     * Lazy, so the ViewModel is fetched on first use. bottomTabs reads it to decide the tutor tab.
     */
    override val presenter: HomeViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(HomeViewModel::class.java)
    }

    /** The bottom tabs: home for everyone, batches for a tutor. */
    override val bottomTabs: ArrayList<BottomTabs> by lazy {
        arrayListOf(BottomTabs(SCREEN_HOME)).apply {
            if (presenter.isCurrentUserTutor()) add(BottomTabs(SCREEN_BATCHES))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupViews()
    }

    /**
     * One pager page and one bottom navigation item (its id is the tab's index) per tab.
     */
    override fun setupDrawer() {
        // Ids equal indexes. For a tutor, HOME is 0 and BATCHES is 1, so picking item 1 sets page
        // 1.
        bottomTabs.forEachIndexed { index, tab ->
            val title = getString(if (tab.getScreen() == SCREEN_BATCHES) R.string.home_tab_batches else R.string.home_tab_home)
            tabAdapter.addFragment(Fragment(), title)
            binding.bottomNavigation.menu.add(Menu.NONE, index, index, title)
        }
        binding.viewPager.adapter = tabAdapter
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            binding.viewPager.currentItem = item.itemId
            true
        }
    }

    override fun openNavigationDrawer() {
        binding.drawerLayout.openDrawer(GravityCompat.START)
    }

    /**
     * Opens the tab that the start intent names, if any.
     */
    override fun onPermissionsAccepted() {
        intent.getStringExtra(PARAM_SCREEN)?.let {
            // Setting selectedItemId acts like a tap, so the listener above moves the pager.
            binding.bottomNavigation.selectedItemId = findTabIndex(it, bottomTabs)
        }
    }
}
