/*
 * Lists stations in a RecyclerView, with a blank header at the first position, a blank footer at
 * the last, and station rows between them. replaceItems wraps a non-empty list with two empty
 * RouteInfo entries and swaps the contents on the UI thread. getItemViewType assigns types by
 * position alone, and onCreateViewHolder and onBindViewHolder switch on those types. Tapping a row
 * opens a real-time screen chosen by city code, and the map button or a long press opens the map.
 * Both clicks and the UI-thread swap cast the context to BaseActivity.
 */
package app.station;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import model.RouteInfo;
import com.bravitra.agplove53.y2014.chuncheonbus.GoogleMapView;
import com.bravitra.agplove53.y2014.chuncheonbus.MetroStationReal;
import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.StationReal;
import base.BaseActivity;

import java.util.ArrayList;

public final class StationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types are 0 for the header, 1 for a station row and 2 for the footer.
     */
    public static final int TYPE_HEADER = 0;

    public final ArrayList<RouteInfo> items;
    public final Context context;

    public final class StationViewHolder extends RecyclerView.ViewHolder implements 
            View.OnClickListener, 
            View.OnLongClickListener
    {
        
        public final View root;

        public final TextView distanceView;
        public final TextView walkView;
        public final TextView qrView;
        public final TextView typeView;
        public final TextView nameView;

        public final TextView areaView;

        public final TextView colorView;

        public StationViewHolder(View view) {
            super(view);
            root = view;

            // rowView, mapButton and regionView are kept only long enough to attach listeners. The
            // row takes both click and long click, and the map button takes only click.
            RelativeLayout rowView = root.findViewById(R.id.RLMain);
            colorView = root.findViewById(R.id.tvColor);
            AppCompatButton mapButton = root.findViewById(R.id.ivMap);
            TextView regionView = root.findViewById(R.id.tvRegion);

            nameView = root.findViewById(R.id.tvStationName);
            areaView = root.findViewById(R.id.tvStationArea);
            typeView = root.findViewById(R.id.tvStationType);
            qrView = root.findViewById(R.id.tvStationQr);
            distanceView = root.findViewById(R.id.tvStationDistance);
            walkView = root.findViewById(R.id.tvStationWark);

            mapButton.setOnClickListener(this);
            rowView.setOnClickListener(this);
            rowView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            context.getResources().getResourceName(view.getId());

            // NO_POSITION is returned while the holder is detached or a data change is still
            // pending. Returning early prevents items.get(-1).
            final int position = getAdapterPosition();
            if(position == RecyclerView.NO_POSITION) return;

            RouteInfo vo = items.get(position);
            Intent intent;

            switch(view.getId()) {
                // 전체영역 선택
                case R.id.RLMain:
                    // A null or empty city code is treated as "". Only "000" opens
                    // MetroStationReal, and every other code opens StationReal.
                    final String cityCode = TextUtils.isEmpty(vo.cityCode) ? "" : vo.cityCode;
                    if("000".equals(cityCode))
                        intent = new Intent(context, MetroStationReal.class);
                    else
                        intent = new Intent(context, StationReal.class);
                    // The cast requires RouteInfo to be Parcelable. The started screen reads the
                    // entry under the "VO" key.
                    intent.putExtra("VO", (Parcelable) vo);
                    context.startActivity(intent);
                    break;

                case R.id.ivMap:
                    intent = new Intent(context, GoogleMapView.class);
                    intent.putExtra("CALL_TYPE", "STATION");
                    intent.putExtra("VO", (Parcelable) vo);
                    context.startActivity(intent);
                    break;

                // Returning here skips the transition animation for views that have no case.
                default:
                    return;
            }

            ((BaseActivity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
        }

        /**
         * A long press on the row opens the same map screen as the map button. Returning true
         * consumes the event so no click follows.
         */
        @Override
        public boolean onLongClick(View view) {
            context.getResources().getResourceName(view.getId());

            final int position = getAdapterPosition();
            // true is returned even with no position so the long press is still consumed.
            if(position == RecyclerView.NO_POSITION) return true;

            RouteInfo vo = items.get(position);

            Intent intent;

            switch(view.getId()) {
                // 전체영역 선택
                case R.id.RLMain:
                    intent = new Intent(context, GoogleMapView.class);
                    intent.putExtra("CALL_TYPE", "STATION");
                    intent.putExtra("VO", (Parcelable) vo);
                    context.startActivity(intent);
                    ((BaseActivity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                    break;
            }

            return true;
        }
    }

    /**
     * The header's textView is cleared and hidden on bind, so the row only adds space above the
     * list.
     */
    public final class HeaderViewHolder extends RecyclerView.ViewHolder {

        public final View root;
        public final TextView textView;

        public HeaderViewHolder(View view) {
            super(view);
            root = view;
            textView = root.findViewById(R.id.tv01);
            root.findViewById(R.id.tv02);
        }
    }

    public final class FooterViewHolder extends RecyclerView.ViewHolder {

        public final View root;
        public final TextView textView;

        public FooterViewHolder(View view) {
            super(view);
            root = view;
            textView = root.findViewById(R.id.tv01);
            root.findViewById(R.id.tv02);
        }
    }

    public StationListAdapter(Context context, ArrayList<RouteInfo> items) {
        this.context = context;
        this.items = items;

        Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id depends only on position. For example, position 3 gives "3".hashCode(), which is
        // 51.
        return String.valueOf(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 items, position 0 is the header, position 4 is the footer and positions 1 to 3
        // are station rows. With 1 item, the header test wins and that position is the header.
        boolean isPositionHeader = position == 0;
        boolean isPositionFooter = position == items.size() - 1;

        return isPositionHeader ? TYPE_HEADER : isPositionFooter ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any type other than 0, 1 or 2 returns null.
        switch (viewType) {
            case TYPE_HEADER: {
                final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                final View view = layoutInflater.inflate(R.layout.adapter_default_header, parent, false);

                return new HeaderViewHolder(view);
            }
            case 2: {
                final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                final View view = layoutInflater.inflate(R.layout.adapter_default_footer, parent, false);

                return new FooterViewHolder(view);
            }
            case 1: {
                final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                final View view = layoutInflater.inflate(R.layout.adapter_my_around, parent, false);

                return new StationViewHolder(view);
            }
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type is recomputed from position, so it always matches the holder created for that
        // position.
        switch (getItemViewType(position)) {
            case TYPE_HEADER: {
                HeaderViewHolder vh = (HeaderViewHolder) holder;
                vh.textView.setText("");
                vh.textView.setVisibility(View.GONE);
            }
            break;
            case 1: {
                StationViewHolder vh = (StationViewHolder) holder;

                // Station rows only appear between the padding entries, so vo is a real station.
                final RouteInfo vo = items.get(position);

                String cityCode = "";
                String cityName = "";
                String stationId = "";
                String stationName = "";
                String laneCode = "";
                String laneName = "";
                String routeNumber = "";
                String mobileNo = "";

                // green500 stays as the color for any city code outside "000" to "003".
                int color = R.color.green500;
                float distance = 0f;

                // Each missing field falls back to an empty string, so the label building below
                // never sees null.
                if (!TextUtils.isEmpty(vo.cityCode))
                    cityCode = vo.cityCode;

                if (!TextUtils.isEmpty(cityCode))
                    cityName = AppUtils.getRegionName(cityCode);

                if (!TextUtils.isEmpty(vo.stationName))
                    stationName = vo.stationName;

                if (!TextUtils.isEmpty(vo.stationId))
                    stationId = vo.stationId;

                if (!TextUtils.isEmpty(vo.laneCode))
                    laneCode = vo.laneCode;

                if (!TextUtils.isEmpty(laneCode))
                    laneName = " [ " + AppUtils.getLaneTypeName(laneCode) + " ]";
                
                if (!TextUtils.isEmpty(vo.mobileNo))
                    mobileNo = " [ " + vo.mobileNo + " ]";

                // cityCode starts as "", so switching on the string cannot throw a
                // NullPointerException.
                switch (cityCode) {
                    case "000":
                        color = R.color.map_metro;
                        break;
                    case "001":
                        color = R.color.map_seoul;
                        break;
                    case "002":
                        color = R.color.map_gyeonggi;
                        break;
                    case "003":
                        color = R.color.map_incheon;
                        break;
                }
                int colorKey = androidx.core.content.ContextCompat.getColor(context, color);
                vh.colorView.setBackgroundColor(colorKey);
                vh.nameView.setText(stationName);

                // For "000" the area shows the region name and the code shows the route label
                // followed by stationId. Other codes show mobileNo, the lane type name, and the
                // region name followed by stationId.
                if ("000".equals(cityCode)) {

                    if (!TextUtils.isEmpty(laneCode))
                        routeNumber = AppUtils.getRouteNumberLabel(laneCode);

                    vh.areaView.setText(" [ " + cityName + " ]");
                    vh.typeView.setText("");
                    vh.qrView.setText("[" + routeNumber + stationId + "] ");
                } else {
                    vh.areaView.setText(mobileNo);
                    vh.typeView.setText(laneName);
                    vh.qrView.setText("[" + cityName + stationId + "] ");
                }

                distance = (float) vo.distanceMeters;

                // Rounds to the nearest meter, so 229.6 becomes 230.
                int distanceInt = Integer.parseInt(String.valueOf(Math.round(distance)));
                vh.distanceView.setText(context.getResources().getString(R.string.msg_distance) + " : " + distanceInt + "m");
                // Integer division counts 50 meters per walking minute, so 230 m shows 4 minutes
                // and anything under 50 m shows 0.
                vh.walkView.setText(", " + context.getResources().getString(R.string.msg_wark) + " " + Math.round(distanceInt / 50) + context.getResources().getString(R.string.msg_minute));
            }
            break;
            case 2: {
                FooterViewHolder vh = (FooterViewHolder) holder;
                vh.textView.setText("");
            }
            break;
        }
    }

    /**
     * Changes the caller's list by inserting the padding entries. An empty list gets no padding
     * and leaves the adapter empty.
     */
    public void replaceItems(final ArrayList<RouteInfo> newItems) {
        // wrap the list with an empty header and footer entry
        if (newItems.size() > 0) {
            newItems.add(0, new RouteInfo());
            newItems.add(new RouteInfo());
        }

        // The clear, addAll and notify calls run together on the UI thread so the RecyclerView
        // never sees a half-replaced list.
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                items.clear();
                items.addAll(newItems);
                notifyDataSetChanged();
            }
        };

        ((BaseActivity) context).runOnUiThread(myRunnable);
    }
}
