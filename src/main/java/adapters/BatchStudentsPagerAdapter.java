/*
 * Keeps page fragments and their titles in two parallel lists that addFragment always grows
 * together. FragmentPagerAdapter tags each page fragment it adds with the pager's container id and
 * the page's item id. Here that id is the title's hash, so getFragmentKey rebuilds it from a title
 * and findFragment turns it into the full tag for a FragmentManager lookup.
 */
package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of titled fragments. Each page's item id comes from its title, so a page fragment that
 * the FragmentManager restored can be found again by its title key with findFragment.
 */
public class BatchStudentsPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public BatchStudentsPagerAdapter(FragmentManager fragmentManager) {
        // Only the page on screen reaches RESUMED; the other attached pages stop at STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        notifyDataSetChanged();
    }

    /**
     * The key under which the page with this title is tagged; it equals that page's item id.
     */
    public String getFragmentKey(String title) {
        // Gives the same digits as getItemId, because an int hash widened to long prints the same:
        // a hash of -5 gives "-5" both ways. Two titles with equal hashes share one key.
        return String.valueOf(title.hashCode());
    }

    /**
     * The fragment FragmentPagerAdapter tagged for the given pager view and key, or null.
     */
    public static Fragment findFragment(FragmentManager fragmentManager, int containerId, String key) {
        return fragmentManager.findFragmentByTag("android:switcher:" + containerId + ":" + key);
    }

    @Override
    public long getItemId(int position) {
        return titles.get(position).hashCode();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
