/*
 * Runs a search when the keyboard's search key is pressed on a non-empty field, and sends the text
 * to the fragment the pager is showing. Page 1 goes to route search and page 2 to station search.
 * Other pages, other actions and empty text are ignored.
 */
package app.listener;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.bookmark.RouteListFragment;
import app.bookmark.StationFragment;
import com.bravitra.agplove53.y2014.chuncheonbus.MainActivity;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public final MainActivity activity;

    public SearchEditorActionListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int id, KeyEvent event) {
        MainActivity activity = this.activity;
        // Resolves the view's resource name; the result is not used
        activity.getResources().getResourceName(v.getId());
        if (id == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(v.getText().toString())) {
            if (activity.viewPager.getCurrentItem() == 1) {
                // The tag follows the "android:switcher:<pagerId>:<position>" naming that
                // FragmentPagerAdapter gives its pages, so only pages that adapter added are
                // found; the cast expects page 1 to hold a RouteListFragment.
                RouteListFragment frag =
                    (RouteListFragment) activity.getSupportFragmentManager()
                        .findFragmentByTag(
                            "android:switcher:" +
                            activity.viewPager.getId() +
                            ":" +
                            activity.viewPager.getCurrentItem()); // RouteListFragment
                frag.searchRoutes(v.getText().toString());
            } else if (activity.viewPager.getCurrentItem() == 2) {
                // Same tag lookup as above; the cast expects page 2 to hold a StationFragment.
                StationFragment frag =
                    (StationFragment) activity.getSupportFragmentManager()
                        .findFragmentByTag(
                            "android:switcher:" +
                            activity.viewPager.getId() +
                            ":" +
                            activity.viewPager.getCurrentItem());
                frag.searchStations(v.getText().toString());
            }
        }

        // Returns true for every action, so the event counts as handled even when no search runs.
        return true;
    }
}
