/*
 * Filters ListStationRoute's station list by the region picked in a dialog. The picked index
 * selects a value from the regionareaValues array. An empty value shows every station; any other
 * value keeps only stations whose region equals it. The message view shows a no-data text when the
 * result is empty and is hidden otherwise. The route list is cleared, the picked label is shown
 * and the list scrolls to the top. The dialog is dismissed on every path, including when stations
 * is null or a step throws.
 */
package app.listener;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import model.RouteInfo;
import app.station.RouteListAdapter3;
import app.station.StationListAdapter2;
import com.bravitra.agplove53.y2014.chuncheonbus.ListStationRoute;
import com.bravitra.agplove53.y2014.chuncheonbus.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RegionFilterClickListener implements DialogInterface.OnClickListener {
    public final ListStationRoute activity;

    public RegionFilterClickListener(ListStationRoute activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ListStationRoute activity = this.activity;
        try {
            if (activity.stations != null) {
                // Recorded only when stations are loaded, before filtering.
                activity.selectedRegion = which;
                activity.stationMessageView.setVisibility(View.VISIBLE);
                // The loading text is shown first and is then replaced by the outcome below.
                String camelContext = activity.getString(R.string.msg_dataing);
                activity.stationMessageView.setText(camelContext);
                String[] stringArray = activity.getResources().getStringArray(R.array.regionareaValues);
                // The dialog's items and this array must be in the same order. An out-of-range
                // index throws, is caught below, and the dialog is dismissed.
                String region = stringArray[which];
                if (TextUtils.isEmpty(region)) {
                    if (activity.stations.size() > 0) {
                        activity.stationMessageView.setVisibility(View.GONE);
                        activity.stationMessageView.setText("");
                    } else {
                        activity.stationMessageView.setVisibility(View.VISIBLE);
                        camelContext = activity.getString(R.string.msg_no_data);
                        activity.stationMessageView.setText(camelContext);
                    }
                    StationListAdapter2 stationAdapter = activity.stationAdapter;
                    // The adapter gets a copy, not the activity's own stations list.
                    ArrayList<RouteInfo> arrayList = new ArrayList<>(activity.stations);
                    stationAdapter.setItems(arrayList);
                } else {
                    ArrayList<RouteInfo> regionStationList = new ArrayList<>();
                    Iterator<RouteInfo> iterator = activity.stations.iterator();
                    while (iterator.hasNext()) {
                        RouteInfo station = iterator.next();
                        String area = station.region;
                        // Exact, case-sensitive match; stations with a null region are skipped.
                        // With regions A, B, A, null and region A, two stations remain.
                        if (area != null && area.equals(region)) {
                            regionStationList.add(station);
                        }
                    }
                    if (regionStationList.size() > 0) {
                        activity.stationMessageView.setVisibility(View.GONE);
                        activity.stationMessageView.setText("");
                    } else {
                        activity.stationMessageView.setVisibility(View.VISIBLE);
                        camelContext = activity.getString(R.string.msg_no_data);
                        activity.stationMessageView.setText(camelContext);
                    }
                    activity.stationAdapter.setItems(regionStationList);
                }
                RouteListAdapter3 routeAdapter = activity.routeAdapter;
                ArrayList<RouteInfo> emptyList = new ArrayList<>();
                // Routes shown for an earlier station are cleared, since the station list has just
                // changed.
                routeAdapter.setItems(emptyList);
                AlertDialog alertDialog = (AlertDialog) dialog;
                ListView listView = alertDialog.getListView();
                Adapter adapter = listView.getAdapter();
                // The label comes from the dialog's displayed item at the same index, not from the
                // value array.
                Object filterLabel = adapter.getItem(which);
                String regionName = filterLabel.toString();
                activity.showFilterLabel(regionName, false);
                activity.stationLayoutManager.scrollToPosition(0);
            }
            // Also reached when stations is null, so the dialog always closes.
            dialog.dismiss();
        } catch (Exception e) {
            // Any failure, such as a bad index or a dialog that is not an AlertDialog, is printed
            // and the dialog is still closed.
            e.printStackTrace();
            dialog.dismiss();
        }
    }
}
