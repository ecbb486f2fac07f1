/*
 * Applies a region filter to a StationFragment's list when an item is picked in its single-choice
 * region dialog. It reads the fragment's stations list and builds either a copy of the whole list
 * or only the routes whose region matches the picked value. It then gives that list to the
 * adapter, updates the message view, relabels the region button and scrolls to the top. The
 * fragment's stations list itself is never changed, so each pick filters from the full loaded set.
 * The dialog is dismissed on every path, including after an exception.
 */
package app.bookmark;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bravitra.agplove53.y2014.chuncheonbus.R;

import java.util.ArrayList;

import model.RouteInfo;

public final class RegionSelectListener implements DialogInterface.OnClickListener {

    public final StationFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final StationFragment f = this.fragment;
        try {

            // With no station list, nothing is filtered, but the dialog is still dismissed below.
            if (f.stations != null) {
                f.selectedRegion = which;

                f.messageView.setVisibility(View.VISIBLE);
                f.messageView.setText(f.context.getString(R.string.msg_dataing));

                // Region values matching the items shown in the dialog
                final String[] regionValues = f.context.getResources()
                        .getStringArray(R.array.regionareaValues);

                // The same index selects the filter value here and the label read below, so
                // regionareaValues must match the dialog's item list item for item.
                final String regionString = regionValues[which];
                ArrayList<RouteInfo> items;

                // An empty value means no filter: every station is shown, and the no-data message
                // appears only when the full list is itself empty.
                if (TextUtils.isEmpty(regionString)) {
                    if (f.stations.size() > 0) {
                        f.messageView.setVisibility(View.GONE);
                        f.messageView.setText("");
                    } else {
                        f.messageView.setVisibility(View.VISIBLE);
                        f.messageView.setText(f.context.getString(R.string.msg_no_data));
                    }

                    items = new ArrayList<>(f.stations);
                    f.stationAdapter.setItems(items);
                } else {
                    items = new ArrayList<>();
                    for (RouteInfo r : f.stations) {
                        // The match is exact and case-sensitive, so a station with a null region
                        // never passes a non-empty filter.
                        if (r.region != null && r.region.equals(regionString)) {
                            items.add(r);
                        }
                    }

                    if (items.size() > 0) {
                        f.messageView.setVisibility(View.GONE);
                        f.messageView.setText("");
                    } else {
                        f.messageView.setVisibility(View.VISIBLE);
                        f.messageView.setText(f.context.getString(R.string.msg_no_data));
                    }

                    f.stationAdapter.setItems(items);
                }

                // Label of the selected item in the dialog's list
                final AlertDialog d = (AlertDialog) dialog;
                String regionLabel = d.getListView().getAdapter()
                        .getItem(which).toString();

                // Passing false keeps the selectedRegion set above, so the dialog reopens with
                // this item checked.
                f.setFilterLabel(regionLabel, false);

                f.layoutManager.scrollToPosition(0);
            }

            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }

    public RegionSelectListener(StationFragment fragment) {
        this.fragment = fragment;
    }
}
