/*
 * Filters a RouteListFragment's route list by the region picked in a dialog. The tapped index
 * selects a value from the regionareaValues array. An empty value shows every route, and any other
 * value keeps only routes whose region equals it. The result goes to the fragment's adapter, and
 * the message view shows the no-data text when the result is empty. The region icon is then
 * updated from the picked item's label, the list scrolls to the top and the dialog closes.
 */
package app.bookmark;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.bravitra.agplove53.y2014.chuncheonbus.R;

import model.RouteInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class RegionFilterListener implements DialogInterface.OnClickListener {
    public final RouteListFragment fragment;

    public RegionFilterListener(RouteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        RouteListFragment listFragment = fragment;
        try {
            // With no loaded routes nothing is filtered and regionIndex keeps its old value, but
            // the dialog is still dismissed below.
            if (listFragment.routes != null) {
                listFragment.regionIndex = which;
                listFragment.messageView.setVisibility(0);
                listFragment.messageView.setText(listFragment.context.getString(R.string.msg_dataing));
                // which is the tapped item's position, used both as the stored index and as the
                // index into regionareaValues, so that array must line up with the dialog's items.
                String region = listFragment.context.getResources().getStringArray(R.array.regionareaValues)[which];
                // An empty region value shows every route
                if (TextUtils.isEmpty(region)) {
                    if (listFragment.routes.size() > 0) {
                        listFragment.messageView.setVisibility(8);
                        listFragment.messageView.setText("");
                    } else {
                        listFragment.messageView.setVisibility(0);
                        listFragment.messageView.setText(listFragment.context.getString(R.string.msg_no_data));
                    }
                    // The adapter gets a copy, so later changes to its list don't touch routes.
                    listFragment.routeAdapter.replaceItems(new ArrayList<RouteInfo>(listFragment.routes));
                } else {
                    ArrayList<RouteInfo> arrayList = new ArrayList<RouteInfo>();
                    Iterator<RouteInfo> iterator = listFragment.routes.iterator();
                    do {
                        if (!iterator.hasNext())
                            break;
                        RouteInfo routeInfo = iterator.next();
                        // Routes with a null region never match. For example, of three routes
                        // where two have the chosen region, two are kept and the message is
                        // hidden.
                        if (routeInfo.region == null || !routeInfo.region.equals(region))
                            continue;
                        arrayList.add(routeInfo);
                    } while (true);
                    if (arrayList.size() > 0) {
                        listFragment.messageView.setVisibility(8);
                        listFragment.messageView.setText("");
                    } else {
                        listFragment.messageView.setVisibility(0);
                        listFragment.messageView.setText(listFragment.context.getString(R.string.msg_no_data));
                    }
                    listFragment.routeAdapter.replaceItems(arrayList);
                }
                // The dialog must be an androidx AlertDialog; otherwise the cast throws, the catch
                // logs it and the dialog is still dismissed.
                listFragment.setRegionIcon(((androidx.appcompat.app.AlertDialog) dialogInterface).getListView().getAdapter().getItem(which).toString(), false);
                listFragment.layoutManager.scrollToPosition(0);
            }
            dialogInterface.dismiss();
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        dialogInterface.dismiss();
    }
}
