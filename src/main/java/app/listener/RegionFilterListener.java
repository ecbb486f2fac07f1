/*
 * Region picker handler for MyAround. The chosen index selects a value from regionareaValues: an
 * empty value copies the whole station list, and any other value keeps only the entries whose
 * region equals it. The adapter, status message, filter label and scroll position then follow.
 * Without a station list nothing changes, and the dialog is dismissed on every path, including
 * after an exception.
 */
package app.listener;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import model.RouteInfo;
import app.station.StationListAdapter;
import com.bravitra.agplove53.y2014.chuncheonbus.MyAround;
import com.bravitra.agplove53.y2014.chuncheonbus.R;

import java.util.ArrayList;

public final class RegionFilterListener
  implements DialogInterface.OnClickListener
{
  public final MyAround around;

  public RegionFilterListener(MyAround around)
  {
    this.around = around;
  }

  @Override
  public final void onClick(DialogInterface arg0, final int which)
  {
    final MyAround activity = this.around;
    try
    {
      if (activity.stations != null)
      {
        // The index is stored before filtering, so it stays set even if a later step throws.
        activity.regionIndex = which;
        activity.messageView.setVisibility(View.VISIBLE);
        TextView messageView = activity.messageView;
        // A loading message appears first and is replaced or hidden once the result is known.
        messageView.setText(activity.getString(R.string.msg_dataing));

        Resources res = activity.getResources();
        String[] regionarea = res.getStringArray(R.array.regionareaValues);
        final String regionX = regionarea[which];

        ArrayList<RouteInfo> stationsA;

        // An empty region value means no filter
        if (TextUtils.isEmpty(regionX)) {
          if (activity.stations.size() > 0) {
            activity.messageView.setVisibility(View.GONE);
            TextView messageView2 = activity.messageView;
            messageView2.setText("");
          } else {
            activity.messageView.setVisibility(View.VISIBLE);
            TextView messageView2 = activity.messageView;
            messageView2.setText(activity.getString(R.string.msg_location_not_load));
          }

          // The adapter receives a new list, so changes to it do not reach activity.stations.
          stationsA = new ArrayList<RouteInfo>(activity.stations);
        }
        else {
          stationsA = new ArrayList<RouteInfo>();
          for(RouteInfo route : activity.stations) {
            String regionY = route.region;
            // Entries with a null region are skipped rather than compared, and the match is exact
            // and case-sensitive.
            if ((regionY != null) && (regionY.equals(regionX))) {
              stationsA.add(route);
            }
          }

          if (stationsA.size() > 0) {
            activity.messageView.setVisibility(View.GONE);
            TextView messageView3 = activity.messageView;
            messageView3.setText("");
          }
          else {
            activity.messageView.setVisibility(View.VISIBLE);
            TextView messageView3 = activity.messageView;
            messageView3.setText(activity.getString(R.string.msg_location_not_load));
          }
        }

        StationListAdapter adapter = activity.adapter;
        adapter.replaceItems(stationsA);

        AlertDialog alert = (AlertDialog) arg0;
        // The label is taken from the dialog's own list item at the same index, so it is the text
        // the user saw rather than the stored value.
        String t = alert.getListView().getAdapter().getItem(which).toString();
        activity.setRegionFilter(t, false);
        activity.layoutManager.scrollToPosition(0);
      }
      arg0.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
      arg0.dismiss();
    }
  }
}
