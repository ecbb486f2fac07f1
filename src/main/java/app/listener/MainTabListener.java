/*
 * Keeps the main screen's pager and toolbar in step with the tab strip. Selecting a tab moves the
 * pager to that position, then shows or hides the title, search field and action buttons for that
 * page. Pages 1 and 2 turn the toolbar into a cleared, focused search field with its own hint,
 * while pages 0 and 3 show the title instead. All state lives in the activity's public views,
 * which this listener writes directly and which must exist before any tab is selected.
 */
package app.listener;

import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.android.material.tabs.TabLayout;
import com.bravitra.agplove53.y2014.chuncheonbus.MainActivity;
import com.bravitra.agplove53.y2014.chuncheonbus.R;

// ------------------------- Tab Listener  ------------------------
public final class MainTabListener implements TabLayout.OnTabSelectedListener {

    public final MainActivity activity;

    public MainTabListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        MainActivity activity = this.activity;
        // Display selected tab
        activity.viewPager.setCurrentItem(tab.getPosition());
        // Branches on the pager's item after it has been set, so it normally equals the tab
        // position; a position outside 0 to 3 leaves every toolbar view as it was. metroButton is
        // hidden on all four pages.
        switch (activity.viewPager.getCurrentItem()) {
            // Page 0 shows the title with sortButton and myAroundButton, and hides the search
            // field together with the all and add-schedule buttons.
            case 0:
                activity.titleView.setVisibility(View.VISIBLE);
                activity.searchEdit.setVisibility(View.GONE);
                activity.metroButton.setVisibility(View.GONE);
                activity.allButton.setVisibility(View.GONE);
                activity.addScheduleButton.setVisibility(View.GONE);
                activity.sortButton.setVisibility(View.VISIBLE);
                activity.myAroundButton.setVisibility(View.VISIBLE);
                break;
            // Clearing the text before setting the hint lets the hint show at once. The IME
            // options ask for a search key and no full-screen extract editor, and focus is
            // requested so typing can start straight away.
            case 1: // route search
                activity.titleView.setVisibility(View.GONE);
                activity.searchEdit.setVisibility(View.VISIBLE);
                activity.metroButton.setVisibility(View.GONE);
                activity.allButton.setVisibility(View.VISIBLE);
                activity.addScheduleButton.setVisibility(View.GONE);
                activity.sortButton.setVisibility(View.GONE);
                activity.myAroundButton.setVisibility(View.VISIBLE);
                activity.searchEdit.setText("");
                activity.searchEdit.setHint(activity.getString(R.string.msg_route_check));
                activity.searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                activity.searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                activity.searchEdit.requestFocus();
                break;
            // Same setup as page 1 but with the station hint; the search listeners in this package
            // send page 2 input to station search rather than route search.
            case 2: // station search
                activity.titleView.setVisibility(View.GONE);
                activity.searchEdit.setVisibility(View.VISIBLE);
                activity.metroButton.setVisibility(View.GONE);
                activity.allButton.setVisibility(View.VISIBLE);
                activity.addScheduleButton.setVisibility(View.GONE);
                activity.sortButton.setVisibility(View.GONE);
                activity.myAroundButton.setVisibility(View.VISIBLE);
                activity.searchEdit.setText("");
                activity.searchEdit.setHint(activity.getString(R.string.msg_station_check));
                activity.searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                activity.searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                activity.searchEdit.requestFocus();
                break;
            // Page 3 matches page 0 except that the add-schedule button is also shown.
            case 3:
                activity.titleView.setVisibility(View.VISIBLE);
                activity.searchEdit.setVisibility(View.GONE);
                activity.metroButton.setVisibility(View.GONE);
                activity.allButton.setVisibility(View.GONE);
                activity.addScheduleButton.setVisibility(View.VISIBLE);
                activity.sortButton.setVisibility(View.VISIBLE);
                activity.myAroundButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reselecting runs none of the setup above, so the search text and focus stay as they are.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) { // Do Nothing
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
}
