package adapter;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bravitra.agplove53.y2014.chuncheonbus.R;

import app.bookmark.StationRealFragment;
import model.RouteInfo;

/**
 * The page of the one-route-at-one-stop screen (StationRealOnlyMain): the route's next buses at the
 * stop. The page gets the stop (carrying its route) as its "VO" argument; the title feeds the page
 * indicator.
 */
public class StationPagerAdapter extends FragmentPagerAdapter {

    private final Activity activity;
    private final RouteInfo station;

    public StationPagerAdapter(FragmentManager fm, Activity activity, RouteInfo station) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
        this.station = station;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new StationRealFragment();
        Bundle args = new Bundle();
        args.putParcelable("VO", station);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(R.string.station_page_realtime);
    }
}
