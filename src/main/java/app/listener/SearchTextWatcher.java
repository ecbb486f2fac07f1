/*
 * Turns each edit of the search field into a live query against the page on screen. After every
 * change, an empty field reloads the page's default list: all routes on page 1 and favorites on
 * page 2. Any other text runs route or station search with the whole current text. Pages other
 * than 1 and 2 are ignored, and only afterTextChanged does any work.
 */
package app.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import app.bookmark.RouteListFragment;
import app.bookmark.StationFragment;
import com.bravitra.agplove53.y2014.chuncheonbus.MainActivity;

public final class SearchTextWatcher implements TextWatcher {

    public final MainActivity activity;

    public SearchTextWatcher(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        MainActivity activity = this.activity;
        // Emptiness is checked on the whole text, so deleting the last character, for example
        // going from "1" to "", triggers the reload instead of a search.
        if (TextUtils.isEmpty(s.toString())) {
            if (activity.viewPager.getCurrentItem() == 1) {
                // The fragment is found by the pager's switcher tag for the current position, the
                // same lookup the editor action listener uses; the cast expects page 1 to hold a
                // RouteListFragment.
                RouteListFragment frag =
                    (RouteListFragment) activity.getSupportFragmentManager()
                        .findFragmentByTag(
                            "android:switcher:" +
                            activity.viewPager.getId() +
                            ":" +
                            activity.viewPager.getCurrentItem()); // RouteListFragment
                frag.loadAllRoutes(false);
            } else if (activity.viewPager.getCurrentItem() == 2) {
                // The cast expects page 2 to hold a StationFragment found under the same tag
                // scheme.
                StationFragment frag =
                    (StationFragment) activity.getSupportFragmentManager()
                        .findFragmentByTag(
                            "android:switcher:" +
                            activity.viewPager.getId() +
                            ":" +
                            activity.viewPager.getCurrentItem());
                frag.loadFavorites(false);
            }
        } else {
            if (activity.viewPager.getCurrentItem() == 1) {
                RouteListFragment frag =
                    (RouteListFragment) activity.getSupportFragmentManager()
                        .findFragmentByTag(
                            "android:switcher:" +
                            activity.viewPager.getId() +
                            ":" +
                            activity.viewPager.getCurrentItem()); // RouteListFragment
                // A search runs on every keystroke, so typing "12" queries "1" and then "12".
                frag.searchRoutes(s.toString());
            } else if (activity.viewPager.getCurrentItem() == 2) {
                StationFragment frag =
                    (StationFragment) activity.getSupportFragmentManager()
                        .findFragmentByTag(
                            "android:switcher:" +
                            activity.viewPager.getId() +
                            ":" +
                            activity.viewPager.getCurrentItem());
                // Station search also receives the full text after each change, not only the
                // characters just typed.
                frag.searchStations(s.toString());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
