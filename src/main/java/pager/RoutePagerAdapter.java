package pager;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bravitra.agplove53.y2014.chuncheonbus.R;

import app.bookmark.RouteInfoFragment;
import app.bookmark.RouteRealtimeFragment;
import model.RouteInfo;

/**
 * The pages of the route screen (RouteRealMain): 0 the route's live stops and buses, 1 the route's
 * details. Each page gets the route as its "VO" argument; the titles feed the page indicator.
 */
public class RoutePagerAdapter extends FragmentPagerAdapter {

    private final Activity activity;
    private final RouteInfo route;

    public RoutePagerAdapter(FragmentManager fm, Activity activity, RouteInfo route) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
        this.route = route;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = position == 0 ? new RouteRealtimeFragment() : new RouteInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable("VO", route);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(position == 0 ? R.string.route_page_realtime : R.string.route_page_info);
    }
}
