/*
 * Renders a route's stations as a list framed by an empty header row at position 0 and an empty
 * footer row at the last position. updateItems pads the incoming list with two blank RouteInfo
 * placeholders and swaps it into items on the UI thread. onBindViewHolder turns each station's
 * fields into its name, QR text, branch colour, transfer routes and down and up train lists.
 * Binding reads initialRouteId from the host, so the context must be a MetroRouteReal; tapping a
 * station opens MetroStationReal with that station's RouteInfo.
 */
package app.station;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravitra.agplove53.y2014.chuncheonbus.MetroRouteReal;
import com.bravitra.agplove53.y2014.chuncheonbus.MetroStationReal;
import com.bravitra.agplove53.y2014.chuncheonbus.R;

import base.BaseActivity;
import androidx.core.content.ContextCompat;
import model.RouteInfo;
import app.util.AppUtils;

import java.util.ArrayList;

public final class StationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public final Context context;
    /**
     * Includes the two placeholder rows, so station k of n sits at position k and size() is n + 2.
     */
    public final ArrayList<RouteInfo> items;

    public StationAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // With 7 items, 0 is the header, 1 to 5 are stations and 6 is the footer. A one-item list
        // is only a header, since position 0 is checked first.
        if (position == 0) {
            return 0;
        }
        if (position == this.items.size() - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same mapping as MenuAdapter, with adapter_metro_route_real for station rows; unknown
        // types return null.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_header, parent, false);
            return new StationHeaderHolder(v);
        } else if (viewType != 1) {
            if (viewType != 2) {
                return null;
            }
            View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_footer, parent, false);
            return new StationFooterHolder(v2);
        } else {
            View v3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_metro_route_real, parent, false);
            return new StationItemHolder(v3);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String stationQr;
        int i;
        int type = getItemViewType(position);
        if (type == 0) {
            // The placeholders carry no data; the header's title is cleared and hidden (8 is
            // View.GONE).
            StationHeaderHolder holder2 = (StationHeaderHolder) holder;
            holder2.titleView.setText("");
            holder2.titleView.setVisibility(8);
        } else if (type == 1) {
            StationItemHolder ih = (StationItemHolder) holder;
            RouteInfo vo = this.items.get(position);
            // Missing text fields become "" so nothing below concatenates "null"; missing type
            // lists become "N", which matches neither Y nor T and so yields no trains.
            String stationName = TextUtils.isEmpty(vo.stationName) ? "" : vo.stationName;
            if (TextUtils.isEmpty(vo.stationQr)) {
                stationQr = "";
            } else {
                stationQr = vo.stationQr;
            }
            String stationSubName = TextUtils.isEmpty(vo.stationSubName) ? "" : vo.stationSubName;
            String stationDescription = TextUtils.isEmpty(vo.stationDescription) ? "" : vo.stationDescription;
            String downTypes = TextUtils.isEmpty(vo.downTrainTypes) ? "N" : vo.downTrainTypes;
            String upTypes = TextUtils.isEmpty(vo.upTrainTypes) ? "N" : vo.upTrainTypes;
            String downLabels = TextUtils.isEmpty(vo.downTrainLabels) ? "" : vo.downTrainLabels;
            String upLabels = TextUtils.isEmpty(vo.upTrainLabels) ? "" : vo.upTrainLabels;
            String downDetails = TextUtils.isEmpty(vo.downTrainDetails) ? "" : vo.downTrainDetails;
            String upDetails = TextUtils.isEmpty(vo.upTrainDetails) ? "" : vo.upTrainDetails;
            ih.stationNameView.setText("[ " + stationName + " ]");
            ih.qrView.setText("[ " + stationQr + " ]");
            // Train types are "^"-separated: "T" express, "Y" general
            String[] downLabelList = downLabels.split("\\^");
            String downText = "";
            int downCount = 0;
            int index = 0;
            // Tokens and labels pair by index, and index advances on every token, skipped ones
            // too, so types beyond the label list simply get no label. Down entries read "[type]
            // label".
            for (String str : downTypes.split("\\^")) {
                String s = downLabelList.length > index ? " " + downLabelList[index] : "";
                if (!str.equals("Y")) {
                    if (str.equals("T")) {
                        downCount++;
                        downText = new StringBuilder().append(downText).append("[")
                                .append(this.context.getResources().getString(R.string.msg_express))
                                .append("]").append(s).append("\n").toString();
                    }
                } else {
                    downCount++;
                    downText = new StringBuilder().append(downText).append("[")
                            .append(this.context.getResources().getString(R.string.msg_general))
                            .append("]").append(s).append("\n").toString();
                }
                index++;
            }
            if (downCount == 0) {
                ih.downVehicleView.setText("");
            } else if (downText.length() > 0) {
                // Drops the trailing newline, then removes every general marker, so only express
                // trains keep a tag. Writing G and E for the msg_general and msg_express texts,
                // types "Y^T" with labels "A^B" build "[G] A\n[E] B\n", which ends as " A\n[E] B".
                ih.downVehicleView.setText(downText.substring(0, downText.length() - 1).replace("[" + this.context.getString(R.string.msg_general) + "]", ""));
            }
            if (downCount > 0) {
                // The train icon sits right of the down text and left of the up text; the zero int
                // overload clears an icon left on a recycled row.
                ih.downVehicleView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this.context, R.drawable.ic_train_gray600_24dp), null);
            } else {
                ih.downVehicleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            String[] upLabelList = upLabels.split("\\^");
            StringBuilder upText = new StringBuilder();
            int upCount = 0;
            int index2 = 0;
            for (String str2 : upTypes.split("\\^")) {
                // Up entries put the label first, "label [type]", then get the same trimming and
                // general-marker removal.
                String west = upLabelList.length > index2 ? upLabelList[index2] + " " : "";
                if (!str2.equals("Y")) {
                    if (str2.equals("T")) {
                        upCount++;
                        upText.append(west);
                        upText.append("[");
                        upText.append(this.context.getResources().getString(R.string.msg_express));
                        upText.append("]\n");
                    }
                } else {
                    upCount++;
                    upText.append(west);
                    upText.append("[");
                    upText.append(this.context.getResources().getString(R.string.msg_general));
                    upText.append("]\n");
                }
                index2++;
            }
            if (upCount == 0) {
                ih.upVehicleView.setText("");
            } else if (upText.toString().length() > 0) {
                ih.upVehicleView.setText(upText.toString().substring(0, upText.toString().length() - 1).replace("[" + this.context.getString(R.string.msg_general) + "]", ""));
            }
            if (upCount > 0) {
                ih.upVehicleView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.context, R.drawable.ic_train_gray600_24dp), null, null, null);
            } else {
                ih.upVehicleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // First and last stations are highlighted
            if (position == 1 || position == this.items.size() - 2) {
                // E.g. positions 1 and 5 of 7 items; the else branch resets black because holders
                // are recycled.
                ih.stationNameView.setTextColor(ContextCompat.getColor(this.context, R.color.red));
            } else {
                ih.stationNameView.setTextColor(ContextCompat.getColor(this.context, R.color.black));
            }
            String bunki = TextUtils.isEmpty(vo.branchType) ? "" : vo.branchType;
            // 65535 is (char) -1, the no-match marker. The hashCode switch (49 to 52 are the
            // hashes of "1" to "4") plus equals maps branchType 1 to 4 onto c 0 to 3; anything
            // else, "" included, keeps the marker and gets a transparent title.
            char c = 65535;
            switch (bunki.hashCode()) {
                case 49:
                    if (bunki.equals("1")) {
                        c = 0;
                        break;
                    }
                    break;
                case 50:
                    if (bunki.equals("2")) {
                        c = 1;
                        break;
                    }
                    break;
                case 51:
                    if (bunki.equals("3")) {
                        c = 2;
                        break;
                    }
                    break;
                case 52:
                    if (bunki.equals("4")) {
                        c = 3;
                        break;
                    }
                    break;
            }
            if (c == 0) {
                ih.titleLayout.setBackgroundResource(R.color.branch1);
            } else if (c == 1) {
                ih.titleLayout.setBackgroundResource(R.color.branch2);
            } else if (c == 2) {
                ih.titleLayout.setBackgroundResource(R.color.branch3);
            } else if (c != 3) {
                ih.titleLayout.setBackgroundResource(R.color.transparent);
            } else {
                ih.titleLayout.setBackgroundResource(R.color.branch4);
            }
            // stationTemp is comma-separated; transfers show only with two or more entries, one
            // AppUtils.getRouteNumberLabel result per line, e.g. "A,B" gives two lines. An empty
            // value splits to one empty entry and hides the view, as does any exception while
            // labelling.
            String[] routes = (TextUtils.isEmpty(vo.stationTemp) ? "" : vo.stationTemp).split(",");
            String routeStr = "";
            try {
                if (routes.length > 1) {
                    for (String str3 : routes) {
                        routeStr = routeStr + AppUtils.getRouteNumberLabel(str3) + "\n";
                    }
                    if (routeStr.length() > 0) {
                        routeStr = routeStr.substring(0, routeStr.length() - 1);
                    }
                } else {
                    routeStr = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                routeStr = "";
            }
            if (TextUtils.isEmpty(routeStr)) {
                ih.stationTransferView.setVisibility(8);
                ih.stationTransferView.setText("");
            } else {
                ih.stationTransferView.setVisibility(View.VISIBLE);
                ih.stationTransferView.setText(routeStr);
            }
            // The cast throws unless the host is a MetroRouteReal. The row whose stationId equals
            // initialRouteId gets the selected background; every other row is reset to
            // transparent.
            MetroRouteReal mainActivity = (MetroRouteReal) this.context;
            if (TextUtils.isEmpty(mainActivity.initialRouteId) || !mainActivity.initialRouteId.equals(vo.stationId)) {
                i = ContextCompat.getColor(this.context, R.color.transparent);
            } else {
                i = ContextCompat.getColor(this.context, R.color.background_color_select);
            }
            ih.mainLayout.setBackgroundColor(i);
            return;
        } else if (type == 2) {
            ((StationFooterHolder) holder).titleView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // The ID comes from the position alone, e.g. position 3 gives "3".hashCode() = 51.
        return String.valueOf(position).hashCode();
    }

    /**
     * Adds the placeholders to the caller's own list, so 5 stations become 7 entries and passing
     * the same list again adds another pair; an empty list stays empty and leaves zero rows. The
     * context must be a BaseActivity.
     */
    public void updateItems(ArrayList<RouteInfo> newItems) {
        // Empty placeholders fill the header and footer rows
        if (newItems.size() > 0) {
            newItems.add(0, new RouteInfo());
            newItems.add(new RouteInfo());
        }
        ((BaseActivity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StationAdapter adapter = StationAdapter.this;
                // Clear-then-addAll keeps the list object the adapter was built with, so newItems
                // must not be that same list.
                adapter.items.clear();
                adapter.items.addAll(newItems);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The whole RLMain layout takes both clicks and long clicks.
     */
    public final class StationItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final View itemView;
        public final LinearLayout mainLayout;
        public final TextView qrView;
        public final TextView stationNameView;
        public final TextView stationTransferView;
        public final RelativeLayout titleLayout;
        public final TextView downVehicleView;
        public final TextView upVehicleView;

        public StationItemHolder(View view) {
            super(view);
            this.itemView = view;
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.RLMain);
            this.mainLayout = linearLayout;
            this.titleLayout = (RelativeLayout) view.findViewById(R.id.RLTitle);
            this.stationNameView = (TextView) view.findViewById(R.id.tvStationName);
            this.stationTransferView = (TextView) view.findViewById(R.id.tvStationTransfer);
            this.qrView = (TextView) view.findViewById(R.id.tvStationQr);
            this.upVehicleView = (TextView) view.findViewById(R.id.tvVehicleUp);
            this.downVehicleView = (TextView) view.findViewById(R.id.tvVehicleDown);
            linearLayout.setOnClickListener(this);
            linearLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int typeHeader = StationAdapter.TYPE_HEADER;
            StationAdapter.this.context.getResources().getResourceName(v.getId());
            int position = getAdapterPosition();
            // Skipped when the holder has no adapter position (-1); only station rows use this
            // holder, so the item is a station, not a placeholder.
            if (position != -1) {
                RouteInfo vo = StationAdapter.this.items.get(position);
                if (v.getId() == R.id.RLMain) {
                    Intent intent = new Intent(StationAdapter.this.context, MetroStationReal.class);
                    // RouteInfo is passed under the "VO" key and must be Parcelable, or the cast
                    // throws; the slide animation is set right after startActivity.
                    intent.putExtra("VO", (Parcelable) vo);
                    StationAdapter.this.context.startActivity(intent);
                    ((BaseActivity) StationAdapter.this.context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int typeHeader = StationAdapter.TYPE_HEADER;
            StationAdapter.this.context.getResources().getResourceName(v.getId());
            int position = getAdapterPosition();
            // Returning true consumes every long click, so the normal click does not also fire.
            if (position == -1) {
                return true;
            }
            RouteInfo vo = StationAdapter.this.items.get(position);
            v.getId();
            return true;
        }
    }

    /**
     * titleView is kept so onBindViewHolder can clear and hide it.
     */
    public final class StationHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView titleView;

        public StationHeaderHolder(View itemView) {
            super(itemView);
            View layout = (LinearLayout) itemView.findViewById(R.id.LLHeader);
            this.titleView = (TextView) itemView.findViewById(R.id.tv01);
            TextView dateTimeView = (TextView) itemView.findViewById(R.id.tv02);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int typeHeader = StationAdapter.TYPE_HEADER;
            StationAdapter.this.context.getResources().getResourceName(v.getId());
            v.getId();
        }
    }

    /**
     * onBindViewHolder clears this titleView but leaves it visible.
     */
    public final class StationFooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView titleView;

        public StationFooterHolder(View itemView) {
            super(itemView);
            View layout = (LinearLayout) itemView.findViewById(R.id.LLFooter);
            this.titleView = (TextView) itemView.findViewById(R.id.tv01);
            TextView dateTimeView = (TextView) itemView.findViewById(R.id.tv02);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int typeHeader = StationAdapter.TYPE_HEADER;
            StationAdapter.this.context.getResources().getResourceName(v.getId());
            v.getId();
        }
    }
}
