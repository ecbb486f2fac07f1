/*
 * Shows a list of routes as colour-tinted route-name buttons and, on a tap, switches the host
 * screen to the chosen route. Inside MetroStationReal a row is collapsed unless its routeId
 * appears in the shared AdState.currentTransferRoutes, which a tap also rewrites for the newly
 * loaded station. In MetroRouteReal a tap swaps the current route, relabels the direction views
 * and restarts arrival loading. RefreshListRunnable replaces the items in place.
 */
package app.station;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bravitra.agplove53.y2014.chuncheonbus.MetroRouteReal;
import com.bravitra.agplove53.y2014.chuncheonbus.MetroStationReal;
import com.bravitra.agplove53.y2014.chuncheonbus.R;

import ads.AdState;
import app.db.TransitDatabase;
import model.RouteInfo;
import task.BackgroundTask;

import java.util.ArrayList;

public final class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    /**
     * Host screen; the station filter in onBindViewHolder and the click handling act only when it
     * is a MetroStationReal or MetroRouteReal, and other contexts just show the labels.
     */
    public final Context context;
    /**
     * Held by reference, so RefreshListRunnable can clear and refill it without replacing the
     * field.
     */
    public final ArrayList<RouteInfo> items;

    public MenuAdapter(Context context, ArrayList<RouteInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 1, so each row is inflated from adapter_menu_list as a
        // MenuItemHolder, which the cast in onBindViewHolder relies on.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gives the header layout, 2 the footer and 1 the route row; any other type returns
        // null.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_header, parent, false);
            return new MenuHeaderHolder(v);
        } else if (viewType != 1) {
            if (viewType != 2) {
                return null;
            }
            View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_footer, parent, false);
            return new MenuFooterHolder(v2);
        } else {
            View v3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_menu_list, parent, false);
            return new MenuItemHolder(v3);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuItemHolder ih = (MenuItemHolder) holder;
        RouteInfo vo = this.items.get(position);
        String routeName = vo.routeNumber;
        // routeTemp holds the hex colour without the leading #, e.g. "0052A4" becomes "#0052A4";
        // an empty value falls back to grey. Color.parseColor throws IllegalArgumentException if
        // the result is not a valid colour string.
        String colorCode = TextUtils.isEmpty(vo.routeTemp) ? "#757575" : "#" + vo.routeTemp;
        if (this.context instanceof MetroStationReal) {
            // Only routes that pass through the current station are shown
            RecyclerView.LayoutParams params;
            String str = AdState.currentTransferRoutes;
            // A null transfer list hides every row. Hidden rows get GONE plus zero-size params so
            // they take no space; visible rows get wrap_content both ways, which also undoes the
            // zero size on a recycled holder.
            if (str == null || !str.contains(vo.routeId)) {
                ih.routeNameView.setVisibility(8);
                params = new RecyclerView.LayoutParams(0, 0);
            } else {
                ih.routeNameView.setVisibility(0);
                params = new RecyclerView.LayoutParams(-2, -2);
            }
            ih.routeNameView.setLayoutParams(params);
            ih.routeNameView.setText(routeName);
        } else {
            ih.routeNameView.setText(routeName);
        }
        // Tint the route badge with the route colour
        Drawable backGround = ih.routeNameView.getBackground();
        int color = Color.parseColor(colorCode);
        backGround.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // The ID depends only on the position, e.g. position 12 gives "12".hashCode() = 49*31+50 =
        // 1569, so it follows the slot rather than the route in it.
        return String.valueOf(position).hashCode();
    }

    /**
     * Only the btnRouteName text view listens for clicks, not the whole row.
     */
    public final class MenuItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View itemView;
        public final TextView routeNameView;

        public MenuItemHolder(View view) {
            super(view);
            this.itemView = view;
            TextView textView = (TextView) view.findViewById(R.id.btnRouteName);
            this.routeNameView = textView;
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int typeHeader = MenuAdapter.TYPE_HEADER;
            MenuAdapter.this.context.getResources().getResourceName(v.getId());
            // A holder without a current adapter position reports -1 and the click is ignored.
            int position = getAdapterPosition();
            if (position != -1) {
                RouteInfo vo = MenuAdapter.this.items.get(position);
                if (v.getId() == R.id.btnRouteName) {
                    if (MenuAdapter.this.context instanceof MetroStationReal) {
                        MetroStationReal mainActivity = (MetroStationReal) MenuAdapter.this.context;
                        mainActivity.beforeStationText.setText("");
                        mainActivity.afterStationText.setText("");
                        TransitDatabase dbManager = TransitDatabase.getInstance(mainActivity);
                        int i = 2;
                        // The lookup keeps the name of the station now shown and takes region and
                        // routeId from the tapped route; station must be reassigned here because
                        // the next line reads its stationTemp.
                        mainActivity.station = dbManager.getStation(i, vo.region, mainActivity.station.stationName, vo.routeId);
                        String str2 = "";
                        // onBindViewHolder filters rows with this shared value, so after the next
                        // rebind only the new station's routes stay visible; an empty stationTemp
                        // stores "" rather than null.
                        AdState.currentTransferRoutes = !TextUtils.isEmpty(mainActivity.station.stationTemp) ? mainActivity.station.stationTemp : str2;
                        mainActivity.stationAdapter.setItems(new ArrayList<>());
                        mainActivity.cancelTimers();
                        mainActivity.restartReload();
                        // The running task is cancelled and cleared first, so at most one
                        // FavoriteStateTask is held at a time.
                        if (mainActivity.favoriteTask != null) {
                            mainActivity.favoriteTask.cancel();
                            mainActivity.favoriteTask = null;
                        }
                        mainActivity.favoriteTask = mainActivity.new FavoriteStateTask();
                        mainActivity.favoriteTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
                        mainActivity.updateHeader();
                    } else if (MenuAdapter.this.context instanceof MetroRouteReal) {
                        MetroRouteReal mainActivity2 = (MetroRouteReal) MenuAdapter.this.context;
                        // The tapped RouteInfo must become the current route before anything below
                        // reads mainActivity2.route.
                        mainActivity2.route = vo;
                        // Route "1002" gets its own pair of direction labels; every other route
                        // uses the second pair.
                        if ("1002".equals(mainActivity2.route.routeId)) {
                            mainActivity2.downInView.setText("내선");
                            mainActivity2.upOutView.setText("외선");
                        } else {
                            mainActivity2.downInView.setText("하행");
                            mainActivity2.upOutView.setText("상행");
                        }
                        mainActivity2.listAdapter.updateItems(new ArrayList<>());
                        // Black is the default when the route has no colour code; routeNumber "2"
                        // is shown as "[ 2 ]".
                        String str3 = "#000000";
                        if (!TextUtils.isEmpty(mainActivity2.route.routeTemp)) {
                            str3 = "#" + mainActivity2.route.routeTemp;
                        }
                        int routeColor = Color.parseColor(str3);
                        mainActivity2.routeNumberView.setText("[ " + mainActivity2.route.routeNumber + " ]");
                        mainActivity2.routeNumberView.setTextColor(routeColor);
                        mainActivity2.startReloadTimer();
                        // As in the station path, the previous ArrivalLoadTask is cancelled and
                        // cleared before a new one starts on BackgroundTask.EXECUTOR.
                        if (mainActivity2.arrivalTask != null) {
                            mainActivity2.arrivalTask.cancel();
                            mainActivity2.arrivalTask = null;
                        }
                        mainActivity2.arrivalTask = mainActivity2.new ArrivalLoadTask();
                        mainActivity2.arrivalTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
                    }
                }
            }
        }
    }

    /**
     * Holds the adapter_default_header layout and listens for clicks on LLHeader; its handler only
     * reads the view's resource name and ID.
     */
    public final class MenuHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public MenuHeaderHolder(View v) {
            super(v);
            View layout = (LinearLayout) v.findViewById(R.id.LLHeader);
            TextView titleView = (TextView) v.findViewById(R.id.tv01);
            TextView dateTimeView = (TextView) v.findViewById(R.id.tv02);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int typeHeader = MenuAdapter.TYPE_HEADER;
            MenuAdapter.this.context.getResources().getResourceName(v.getId());
            v.getId();
        }
    }

    /**
     * Same shape as MenuHeaderHolder, for the footer layout and LLFooter.
     */
    public final class MenuFooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public MenuFooterHolder(View itemView) {
            super(itemView);
            View layout = (LinearLayout) itemView.findViewById(R.id.LLFooter);
            TextView titleView = (TextView) itemView.findViewById(R.id.tv01);
            TextView dateTimeView = (TextView) itemView.findViewById(R.id.tv02);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int typeHeader = MenuAdapter.TYPE_HEADER;
            MenuAdapter.this.context.getResources().getResourceName(v.getId());
            v.getId();
        }
    }
}
