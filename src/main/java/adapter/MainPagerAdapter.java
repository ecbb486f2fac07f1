/*
 * Supplies the main screen's pager with its page fragments and tab titles. FragmentPagerAdapter
 * calls getItem only when no fragment with that page's tag exists yet, so each page is built once
 * and then found again by its tag.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.bookmark.BookMarkFragment;
import app.bookmark.RouteListFragment;
import app.bookmark.ScheduleFragment;
import app.bookmark.StationFragment;
import com.bravitra.agplove53.y2014.chuncheonbus.MainActivity;
import com.bravitra.agplove53.y2014.chuncheonbus.R;

/**
 * The main screen's four pages: 0 bookmarks, 1 routes, 2 stations, 3 schedules. Pages are tagged
 * "android:switcher:<pager id>:<position>", which MainActivity and the search listeners look up.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private final MainActivity activity;

    public MainPagerAdapter(MainActivity activity, FragmentManager fm) {
        // With this behaviour only the page on screen is resumed; the other pages that are kept
        // stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 1 to 3, including 0, gets BookMarkFragment.
        switch (position) {
            case 1:
                return new RouteListFragment();
            case 2:
                return new StationFragment();
            case 3:
                return new ScheduleFragment();
            default:
                return new BookMarkFragment();
        }
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of getItem cases and the length of the titles array in
        // getPageTitle.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexed in getItem's order; a position outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        int[] titles = {R.string.tab_bookmark, R.string.tab_route, R.string.tab_station, R.string.tab_schedule};
        return activity.getString(titles[position]);
    }
}
