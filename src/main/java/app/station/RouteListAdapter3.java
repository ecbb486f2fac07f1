/*
 * Drives a RecyclerView list of bus routes, each row showing live arrival details for up to two
 * approaching vehicles, with an empty header row at position 0 and an empty footer row at the last
 * position. setItems wraps a non-empty list in two placeholder RouteInfo objects and swaps it into
 * the shared items list on the UI thread. getItemViewType turns each position into a header,
 * station or footer type, onCreateViewHolder inflates the matching layout and onBindViewHolder
 * formats the row text. Sticky group headers are keyed by the numeric routeType. The mode value,
 * read at holder creation, click and bind time, decides what a tap or long press on a row does.
 */
package app.station;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import androidx.core.content.ContextCompat;
import header.StickyHeaderAdapter;
import model.RouteInfo;
import app.util.AppUtils;
import com.bravitra.agplove53.y2014.chuncheonbus.ListStationRoute;
import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.RouteRealMain;
import com.bravitra.agplove53.y2014.chuncheonbus.StationReal;
import com.bravitra.agplove53.y2014.chuncheonbus.StationRealOnlyMain;

import java.util.ArrayList;

/**
 * Serves two roles: the normal RecyclerView adapter for rows, and the StickyHeaderAdapter that
 * supplies getHeaderId, onCreateHeaderViewHolder and onBindHeaderViewHolder for the floating group
 * header.
 */
public final class RouteListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter<RecyclerView.ViewHolder> {
    // 동작 모드
    public int mode = 1;
    /**
     * Makes sure the keyboard is hidden only on the first touch of a row after each setItems call;
     * setItems sets it back to true, and onTouch clears it. Only holders built outside mode 1
     * register the touch listener that reads it.
     */
    public boolean firstTouch = true;
    public final Context context;
    /**
     * Holds the rows as displayed, placeholders included, so index 0 and index size - 1 are the
     * header and footer rather than routes.
     */
    public final ArrayList<RouteInfo> items;
    /**
     * Used only as the source for a clone in mode 1 tap and long press, which then clear routeVo,
     * stationVo and bookmarkVo on the clone before passing it on.
     */
    public final RouteInfo template;
    /**
     * View type of position 0; the station rows use 1 and the footer uses 2, as returned by
     * getItemViewType.
     */
    public static final int headerType = 0;

    /**
     * Keeps the caller's list by reference, so later calls to setItems clear and refill that same
     * list object. mode is 1, 2 or 3 in the branches below; any other value makes taps do nothing
     * and long presses never get registered.
     */
    public RouteListAdapter3(Context context, ArrayList<RouteInfo> items, RouteInfo template, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.template = template;
    }

    /**
     * Holder for the row at position 0; binding always sets headerText to "" and hides it, so this
     * row takes up only its layout's own space.
     */
    public final class DefaultHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView headerText;

        public DefaultHeaderHolder(View itemView) {
            super(itemView);
            LinearLayout LLHeader = (LinearLayout)itemView.findViewById(R.id.LLHeader);
            this.headerText = (TextView)itemView.findViewById(R.id.tv01);
            TextView tv02 = (TextView)itemView.findViewById(R.id.tv02);
        }

        @Override
        public void onClick(View v) {
            String viewSrc = context.getResources().getResourceName(v.getId());
            int id = v.getId();
        }
    }

    /**
     * Holder for the last row; binding always sets footerText to "", leaving it as trailing space
     * below the routes.
     */
    public final class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView footerText;

        public FooterHolder(View itemView) {
            super(itemView);
            LinearLayout LLFooter = (LinearLayout)itemView.findViewById(R.id.LLFooter);
            this.footerText = (TextView)itemView.findViewById(R.id.tv01);
            TextView tv02 = (TextView)itemView.findViewById(R.id.tv02);
        }

        @Override
        public void onClick(View v) {
            String viewSrc = context.getResources().getResourceName(v.getId());
            int id = v.getId();
        }
    }

    /**
     * Holder for one route row, with two parallel sets of views, suffix 1 and suffix 2, for the
     * first and second approaching vehicle.
     */
    public final class StationHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
        public final RelativeLayout body;

        // 노선 정보
        public final TextView routeNumberText;
        public final TextView routeNumberSubText;
        public final TextView routeInfoText;
        public final TextView destNameText;
        public final TextView nextStationText;
        public final TextView startLastStationText;
        public final TextView intervalText;
        public final TextView drivingTimeText;

        // 01
        public final TextView currentStationText1;
        public final TextView currentPositionText1;
        public final TextView vehicleNumberText1;
        public final TextView isLastText1;
        public final TextView routeCategoryText1;
        public final TextView congestionText1;
        public final TextView remainSeatText1;
        public final TextView arrivalTimeText1;
        public final TextView messageText1;
        public final TextView statusText1;

        // 02
        public final LinearLayout info02Layout;
        public final TextView currentStationText2;
        public final TextView currentPositionText2;
        public final TextView vehicleNumberText2;
        public final TextView isLastText2;
        public final TextView routeCategoryText2;
        public final TextView congestionText2;
        public final TextView remainSeatText2;
        public final TextView arrivalTimeText2;
        public final TextView messageText2;
        public final TextView statusText2;

        /**
         * subTimeLayout01 and subTimeLayout02 are shown or hidden on each bind, depending on
         * whether that vehicle's status is "OK" or carries a message.
         */
        public final LinearLayout subTimeLayout01;
        public final LinearLayout subTimeLayout02;

        public StationHolder(View itemView) {
            super(itemView);
            body = itemView.findViewById(R.id.RLBody);
            routeNumberText = itemView.findViewById(R.id.tvRouteNumber);
            routeNumberSubText = itemView.findViewById(R.id.tvRouteNumberSub);
            routeInfoText = itemView.findViewById(R.id.tvRouteInfo);
            destNameText = itemView.findViewById(R.id.tvRouteDestName);
            nextStationText = itemView.findViewById(R.id.tvNextStationName);
            startLastStationText = itemView.findViewById(R.id.tvStartLastStationName);
            intervalText = itemView.findViewById(R.id.tvInterval);
            drivingTimeText = itemView.findViewById(R.id.tvDrivingTime);

            // 01
            LinearLayout LLInfo = (LinearLayout)itemView.findViewById(R.id.LLInfo);
            LinearLayout LLInfo01 = (LinearLayout)itemView.findViewById(R.id.LLInfo01);
            currentStationText1 = itemView.findViewById(R.id.tvCurrentStationName1);
            currentPositionText1 = itemView.findViewById(R.id.tvCurrentPosition1);
            vehicleNumberText1 = itemView.findViewById(R.id.tvVehicleNumber1);
            isLastText1 = itemView.findViewById(R.id.tvIsLast1);
            routeCategoryText1 = itemView.findViewById(R.id.tvRouteCategory1);
            congestionText1 = itemView.findViewById(R.id.tvCongestion1);
            remainSeatText1 = itemView.findViewById(R.id.tvRemainSeat1);
            arrivalTimeText1 = itemView.findViewById(R.id.tvCurrentArrivalTime1);
            messageText1 = itemView.findViewById(R.id.tvMessage1);
            statusText1 = itemView.findViewById(R.id.tvCurrentStatus1);

            // 02
            info02Layout = (LinearLayout)itemView.findViewById(R.id.LLInfo02);
            currentStationText2 = (TextView)itemView.findViewById(R.id.tvCurrentStationName2);
            currentPositionText2 = (TextView)itemView.findViewById(R.id.tvCurrentPosition2);
            vehicleNumberText2 = (TextView)itemView.findViewById(R.id.tvVehicleNumber2);
            isLastText2 = (TextView)itemView.findViewById(R.id.tvIsLast2);
            routeCategoryText2 = (TextView)itemView.findViewById(R.id.tvRouteCategory2);
            congestionText2 = (TextView)itemView.findViewById(R.id.tvCongestion2);
            remainSeatText2 = (TextView)itemView.findViewById(R.id.tvRemainSeat2);
            arrivalTimeText2 = (TextView)itemView.findViewById(R.id.tvCurrentArrivalTime2);
            messageText2 = (TextView)itemView.findViewById(R.id.tvMessage2);
            statusText2 = (TextView)itemView.findViewById(R.id.tvCurrentStatus2);

            // 01
            LinearLayout LLInfoSubName01 = (LinearLayout)itemView.findViewById(R.id.LLInfoSubName01);
            subTimeLayout01 = (LinearLayout)itemView.findViewById(R.id.LLInfoSubTime01);

            // 02
            LinearLayout LLInfoSubName02 = (LinearLayout)itemView.findViewById(R.id.LLInfoSubName02);
            subTimeLayout02 = (LinearLayout)itemView.findViewById(R.id.LLInfoSubTime02);

            // The listener set depends on mode at the time the holder is created: mode 1 rows
            // respond to long press, and other modes get a touch listener instead. Holders already
            // built keep their listeners if mode changes later.
            body.setOnClickListener(this);
            if(mode == 1) {
                body.setOnLongClickListener(this);
            } else {
                body.setOnTouchListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            String viewSrc = context.getResources().getResourceName(v.getId());

            // A -1 from getAdapterPosition() is treated as no row, and the click is dropped before indexing into
            // items.
            int position = getAdapterPosition();
            if (position == -1) {
                return;
            }

            // Rows are looked up at click time, so the item reflects whatever setItems last put in
            // the list.
            final RouteInfo item = items.get(position);

            if (v.getId() == R.id.RLBody) {
                // Mode 1 opens the station screen with a copy of template whose linked objects are
                // cleared, and carries the tapped row as its route under the "VO" key. The context
                // must be a BaseActivity for the transition call.
                if (mode == 1) {
                    RouteInfo newVo = (RouteInfo) template.clone();
                    newVo.routeVo = null;
                    newVo.stationVo = null;
                    newVo.bookmarkVo = null;

                    Intent intent = null;
                    intent = new Intent(context, StationRealOnlyMain.class);
                    newVo.route = item;
                    intent.putExtra("VO", (Parcelable) newVo);
                    context.startActivity(intent);

                    ((BaseActivity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                } else if (mode == 2) {
                    // Mode 2 requires the context to be a ListStationRoute: the tapped route is
                    // stored as stationVo on its selectedStation, that object is returned as the
                    // "VO" result with RESULT_OK, and the screen closes.
                    ListStationRoute activity = (ListStationRoute) context;
                    Intent i = new Intent();
                    activity.selectedStation.stationVo = item;
                    i.putExtra("VO", (Parcelable) activity.selectedStation);

                    activity.setResult(Activity.RESULT_OK, i);
                    activity.finish();
                    activity.overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                } else if (mode == 3) {
                    // Mode 3 builds a fresh RouteInfo that carries only the identifying and flag
                    // fields listed here; live arrival fields such as arrival times and bus state
                    // stay at their defaults. The copy is handed to updateWidget on the
                    // ListStationRoute context with true.
                    RouteInfo newVo = new RouteInfo();
                    newVo.stationId = item.stationId;
                    newVo.routeCategory = item.routeCategory;
                    newVo.busType = item.busType;
                    newVo.routeId = item.routeId;
                    newVo.stationNo = item.stationNo;
                    newVo.routeNumber = item.routeNumber;
                    newVo.routeNumberSub = item.routeNumberSub;
                    newVo.routeNo = item.routeNo;
                    newVo.routeName = item.routeName;
                    newVo.routeType = item.routeType;
                    newVo.favoriteFlag = item.favoriteFlag;
                    newVo.selectedFlag = item.selectedFlag;
                    newVo.extraFlag = item.extraFlag;
                    ((ListStationRoute) context).updateWidget(newVo, true);
                }
            }
        }

        @Override
        public final boolean onLongClick(View v) {
            String viewSrc = context.getResources().getResourceName(v.getId());

            int position = getAdapterPosition();
            // Returning true even when there is no row means the long press is still consumed and
            // no click follows it.
            if (position == -1) {
                return true;
            }

            final RouteInfo item = items.get(position);

            if (v.getId() == R.id.RLBody) {
                if (mode == 1) {
                    // A route with an empty stationId cannot be opened; a short toast is shown
                    // instead of starting RouteRealMain.
                    if (TextUtils.isEmpty(item.stationId)) {
                        Toast.makeText(context, R.string.msg_route_info_no, Toast.LENGTH_SHORT).show();
                    } else {
                        RouteInfo newVo = (RouteInfo) template.clone();

                        newVo.routeVo = null; // 초기화
                        newVo.stationVo = null; // 초기화
                        newVo.bookmarkVo = null; // 초기화

                        // The tapped list item itself is changed here: its routeVo now points at
                        // the cleared clone of template, and the item, not a copy, is sent as the
                        // "VO" extra.
                        item.routeVo = newVo;

                        Intent intent = new Intent(context, RouteRealMain.class);
                        intent.putExtra("VO", (Parcelable) item);
                        context.startActivity(intent);

                        ((BaseActivity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                    }
                }
            }
            // Returning true consumes the long press, so the Android view system does not also
            // fire onClick for the same gesture.
            return true;
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // Hides the keyboard once per list load; for example, after setItems the first touch
            // hides it and later touches skip the call until the next setItems.
            if (firstTouch) {
                AppUtils.hideKeyboard((BaseActivity) context);
                firstTouch = false;
            }
            // Returning false lets the touch continue, so the click listener on body still
            // receives the tap.
            return false;
        }
    }

    /**
     * Holder created for the floating sticky header; it adds nothing to HeaderHolder, which
     * onBindHeaderViewHolder casts it to.
     */
    public final class StickyHeaderHolder extends HeaderHolder
    {
        public StickyHeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the header title and favorite buttons; only btnFavoriteBorder is kept, as
     * imageButton1.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder
    {
        public final TextView titleText;
        public final View rootView;
        public final AppCompatImageButton imageButton1;

        public HeaderHolder(View itemView)
        {
            super(itemView);
            this.rootView = itemView;

            this.titleText = itemView.findViewById(R.id.tvHeader);
            AppCompatImageButton btnFavorite = itemView.findViewById(R.id.btnFavorite);
            AppCompatImageButton btnFavoriteBorder = itemView.findViewById(R.id.btnFavoriteBorder);
            this.imageButton1 = btnFavoriteBorder;
        }
    }

    // 버스 종류별로 헤더를 묶는다 (헤더/푸터 위치는 -1)
    @Override
    public final long getHeaderId(int position) {
        // Header and footer positions return -1 so they belong to no group. Other rows use
        // routeType as the group id when it is non-empty and all digits; anything else, including
        // null, falls back to "0". For example, routeType "12" gives 12, "A1" gives 0 and null
        // gives 0.
        if (position != 0 && position != items.size() - 1) {
            try {
                String item = "0";
                try{
                    String id = items.get(position).routeType;
                    if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                        item = id;
                    }
                } catch (Exception e) {
                    String id = items.get(position).routeType;
                    e.printStackTrace();
                }
                // A digit-only routeType too large for an int, such as "99999999999", makes
                // parseInt throw; the outer catch then returns -1, the same id as the header and
                // footer.
                return Integer.parseInt(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public final int getItemViewType(int position) {
        // Position 0 takes precedence, so with a single row that row is the header. Otherwise the
        // last index is the footer and every position between is a station row; for 5 items that
        // gives 0, 1, 1, 1, 2.
        return position == 0 ? headerType : position == this.items.size() - 1 ? 2 : 1;
    }

    @Override
    public final long getItemId(int position) {
        // Ids come only from the position, for example position 7 gives "7".hashCode(), so an id
        // follows a slot in the list rather than a particular route.
        return String.valueOf(position).hashCode();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Inflates the sticky header layout, which supplies the tvHeader, btnFavorite and
        // btnFavoriteBorder views HeaderHolder looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_stick_header, parent, false);
        return new StickyHeaderHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case headerType:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_header, parent, false);
                return new DefaultHeaderHolder(view1);
            case 1:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_station_real, parent, false);
                return new StationHolder(view2);
            case 2:
                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_footer, parent, false);
                return new FooterHolder(view3);
            // getItemViewType only returns 0, 1 or 2, so this null branch is not reached by the
            // types this adapter produces.
            default:
                return null;
        }
    }

    @Override
    public final void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder passed in must be a HeaderHolder, which it is when it comes from
        // onCreateHeaderViewHolder.
        RouteListAdapter3.HeaderHolder headerHolder = (RouteListAdapter3.HeaderHolder)holder;
        RouteInfo item = items.get(position);
        String busTypeName = AppUtils.getBusTypeName(item.routeType);
        headerHolder.titleText.setText(busTypeName);
        // Color.parseColor throws IllegalArgumentException if the hex string from
        // AppUtils.getRouteColorHex is not a valid color.
        int textColor = Color.parseColor(AppUtils.getRouteColorHex(item.routeType));
        headerHolder.titleText.setTextColor(textColor);

        headerHolder.titleText.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        // A click listener that does nothing still makes the button clickable, so taps on it stop
        // there and trigger no action.
        headerHolder.imageButton1.setOnClickListener(new EmptyClickListener());
    }

    // "EMPTY" 데이터 없음, "OK" 정상, "END" 운행종료, "START" 운행시작, "TURN" 회차대기
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every view in a holder is given a value on each bind, because holders are recycled and
        // would otherwise show text or colors left over from an earlier row.
        switch (getItemViewType(position)) {
            case 0: {
                RouteListAdapter3.DefaultHeaderHolder headerHolder = (RouteListAdapter3.DefaultHeaderHolder)holder;
                headerHolder.headerText.setText("");
                headerHolder.headerText.setVisibility(View.GONE);
                break;
            }
            case 1:
                RouteListAdapter3.StationHolder stationHolder = (RouteListAdapter3.StationHolder)holder;

                RouteInfo routeInfo = items.get(position);

                // 노선 번호
                String routeNumberText = routeInfo.routeName;
                stationHolder.routeNumberText.setText(routeNumberText);
                // The route number is tinted by routeType through the same color lookup the sticky
                // header uses, so a row and its group header share a color.
                int textColor = Color.parseColor(AppUtils.getRouteColorHex(routeInfo.routeType));
                stationHolder.routeNumberText.setTextColor(textColor);

                String routeNumberSub = routeInfo.routeNumberSub;
                // A sub-number gets a leading space so it reads apart from the route name, for
                // example "5" becomes " 5"; an empty or null one becomes "".
                if(TextUtils.isEmpty(routeNumberSub)) {
                    routeNumberSub = "";
                } else {
                    routeNumberSub = " " + routeNumberSub;
                }
                stationHolder.routeNumberSubText.setText(routeNumberSub);

                stationHolder.routeInfoText.setText("");

                // status1 comes from busState while status2 comes from its own field; both become
                // "" when missing, so the comparisons below never see null.
                String status1 = "";
                if (!TextUtils.isEmpty(routeInfo.busState)) {
                    status1 = routeInfo.busState;
                }

                String status2 = "";
                if (!TextUtils.isEmpty(routeInfo.status2)) {
                    status2 = routeInfo.status2;
                }

                String message1 = "";
                String message2 = "";
                String statusMessage1 = "";
                String statusMessage2 = "";
                String currentStationName1 = "";
                String currentStationName2 = "";
                String currentPosition1 = "";
                String currentPosition2 = "";
                String arrivalTime = "";
                String arrivalTime2 = "";
                // Each vehicle's status leads to one of five outcomes: empty or "EMPTY" shows the
                // no-info message, "START" and "TURN" show a waiting message, "END" shows the end
                // message, and any other value, "OK" included, is formatted as a running bus with
                // position and arrival time.
                if (TextUtils.isEmpty(status1) || "EMPTY".equals(status1)) {
                    statusMessage1 = context.getResources().getString(R.string.msg_arrive_no_info);
                } else {
                    // For a waiting bus the station name, if any, is added in front, for example
                    // "[ City Hall ] " followed by the stand-by text; the optional message goes
                    // into message1 in brackets.
                    if ("START".equals(status1)) {
                        statusMessage1 = context.getResources().getString(R.string.msg_route_start_stand_by);
                        if (!TextUtils.isEmpty(routeInfo.stationName1)) {
                            statusMessage1 = "[ " + routeInfo.stationName1 + " ] " + statusMessage1;
                        }

                        String message = routeInfo.message1;
                        if (TextUtils.isEmpty(message)) {
                            message1 += "";
                        } else {
                            message1 += "[ " + message + " ]";
                        }
                    } else if ("TURN".equals(status1)) {
                        statusMessage1 = context.getResources().getString(R.string.msg_route_turn_waiting);
                        if (!TextUtils.isEmpty(routeInfo.stationName1)) {
                            statusMessage1 = "[ " + routeInfo.stationName1 + " ] " + statusMessage1;
                        }

                        if (!TextUtils.isEmpty(routeInfo.message1)) {
                            message1 += "[ " + routeInfo.message1 + " ]";
                        }
                    } else if ("END".equals(status1)) {
                        statusMessage1 = context.getResources().getString(R.string.msg_route_end);
                        if (!TextUtils.isEmpty(routeInfo.message1)) {
                            message1 = "[ " + routeInfo.message1 + " ]";
                        }
                    } else { // ok
                        // For a running bus the bracketed text is split across two views:
                        // currentStationName1 opens with "[ name" and currentPosition1 closes it.
                        // For example, name "City Hall" and leftStations "3" give "[ City Hall"
                        // and " | 3" plus msg_place_before plus " ]".
                        String stationName = routeInfo.stationName1; // 현재정류소
                        if (TextUtils.isEmpty(stationName)) {
                            currentStationName1 += "[ ";
                        } else {
                            currentStationName1 += "[ " + stationName;
                        }

                        String routePosition = "";
                        // The " | " separator appears only when both the station name and the
                        // stations-left count are present; with only "3" the two views read "[ "
                        // and "3" plus msg_place_before plus " ]", and with neither they read "[ "
                        // and " ] ".
                        if (!TextUtils.isEmpty(stationName) && !TextUtils.isEmpty(routeInfo.leftStations)) {
                            routePosition = " | ";
                        }

                        if (TextUtils.isEmpty(routeInfo.leftStations)) {
                            currentPosition1 = " ] ";
                        } else {
                            currentPosition1 = routePosition + routeInfo.leftStations + context.getResources().getString(R.string.msg_place_before) + " ]";
                        }

                        // The arrival text depends on routeCategory: "001" passes the value to
                        // AppUtils.formatSecondsDuration, "003" shows it unchanged, and "002" or
                        // any other value appends msg_minute. routeCategory must not be null here,
                        // since a switch on a null String throws NullPointerException.
                        switch (routeInfo.routeCategory) {
                            case "001":
                                arrivalTime = AppUtils.formatSecondsDuration(routeInfo.arrivalTime);
                                break;
                            case "002":
                                arrivalTime = routeInfo.arrivalTime + context.getResources().getString(R.string.msg_minute);
                                break;
                            case "003":
                                arrivalTime = routeInfo.arrivalTime;
                                break;
                            default:
                                arrivalTime = routeInfo.arrivalTime + context.getResources().getString(R.string.msg_minute);
                                break;
                        }
                    }
                }

                // The second vehicle follows the same rules as the first but takes its
                // stations-left count from position2 and its times from arrivalTime2.
                if (TextUtils.isEmpty(status2) || "EMPTY".equals(status2)) {
                    statusMessage2 = context.getResources().getString(R.string.msg_arrive_no_info);
                } else {
                    if ("START".equals(status2)) {
                        statusMessage2 = context.getResources().getString(R.string.msg_route_start_stand_by);
                        if (!TextUtils.isEmpty(routeInfo.stationName2)) {
                            statusMessage2 = "[ " + routeInfo.stationName2 + " ] " + statusMessage2;
                        }

                        String message = routeInfo.message2;
                        if (TextUtils.isEmpty(message)) {
                            message2 += "";
                        } else {
                            message2 += "[ " + routeInfo.message2 + " ]";
                        }
                    } else if ("TURN".equals(status2)) {
                        statusMessage2 = context.getResources().getString(R.string.msg_route_turn_waiting);
                        if (!TextUtils.isEmpty(routeInfo.stationName2)) {
                            statusMessage2 = "[ " + routeInfo.stationName2 + " ] " + statusMessage2;
                        }

                        String message = routeInfo.message2;
                        if (TextUtils.isEmpty(message)) {
                            message2 += "";
                        } else {
                            message2 += "[ " + routeInfo.message2 + " ]";
                        }
                    } else if ("END".equals(status2)) {
                        statusMessage2 = context.getResources().getString(R.string.msg_route_end);
                        if (!TextUtils.isEmpty(routeInfo.message2)) {
                            message2 = "[ " + routeInfo.message2 + " ]";
                        }
                    } else { // ok
                        currentStationName2 = routeInfo.stationName2; // 현재정류소
                        if (TextUtils.isEmpty(currentStationName2)) {
                            currentStationName2 = "[ ";
                        } else {
                            currentStationName2 = "[ " + routeInfo.stationName2;
                        }

                        String routePosition = "";
                        // The separator check here uses position2, matching the text built just
                        // below.
                        if (!TextUtils.isEmpty(routeInfo.stationName2) && !TextUtils.isEmpty(routeInfo.position2)) {
                            routePosition = " | ";
                        }

                        if (TextUtils.isEmpty(routeInfo.position2)) {
                            currentPosition2 = " ] ";
                        } else {
                            currentPosition2 = routePosition + routeInfo.position2 + context.getResources().getString(R.string.msg_place_before) + " ]";
                        }

                        switch (routeInfo.routeCategory) {
                            case "001":
                                arrivalTime2 = AppUtils.formatSecondsDuration(routeInfo.arrivalTime2);
                                break;
                            case "002":
                                arrivalTime2 = routeInfo.arrivalTime2 + context.getResources().getString(R.string.msg_minute);
                                break;
                            case "003":
                                arrivalTime2 = routeInfo.arrivalTime2;
                                break;
                            default:
                                arrivalTime2 = routeInfo.arrivalTime2 + context.getResources().getString(R.string.msg_minute);
                                break;
                        }
                    }
                }


                String isLast01 = ""; // 막차여부
                String isLast02 = ""; // 막차여부
                // Only the exact string "1" marks a last bus; any other value, null included,
                // leaves the tag empty.
                if("1".equals(routeInfo.isLast1)) {
                    isLast01 = "[ " + context.getResources().getString(R.string.msg_last_route) + " ] ";
                }
                if("1".equals(routeInfo.isLast2)) {
                    isLast02 = "[ " + context.getResources().getString(R.string.msg_last_route) + " ] ";
                }

                String lowFloorStatus01 = ""; // 저상 여부
                // lowFloor "1" shows the msg_low_floor tag and "4" shows the literal label "2층";
                // other codes show nothing. The same rule is repeated for the second vehicle.
                if("1".equals(routeInfo.lowFloor1)) {
                    lowFloorStatus01 = "[ " + context.getResources().getString(R.string.msg_low_floor) + " ] ";
                } else if("4".equals(routeInfo.lowFloor1)) {
                    lowFloorStatus01 = "[ " + "2층" + " ] ";
                }

                String lowFloorStatus02 = ""; // 저상 여부
                if("1".equals(routeInfo.lowFloor2)) {
                    lowFloorStatus02 = "[ " + context.getResources().getString(R.string.msg_low_floor) + " ] ";
                } else if("4".equals(routeInfo.lowFloor2)) {
                    lowFloorStatus02 = "[ " + "2층" + " ] ";
                }

                String remainSeatText1 = "";
                // A seat count is shown only when remainCode is present and not "-1". For example,
                // remainCode1 "12" on a running bus gives "[ 12" plus the category's seat text
                // plus " ] ".
                if (!TextUtils.isEmpty(routeInfo.remainCode1)) {
                    switch(routeInfo.remainCode1) {
                        case "-1":
                            remainSeatText1 = "";
                            break;
                        default:
                            // arrivalTime is filled only in the running branch, so waiting, ended
                            // or empty vehicles never show seat or congestion tags.
                            if(!TextUtils.isEmpty(arrivalTime)) {
                                remainSeatText1 = "[ " + routeInfo.remainCode1 + AppUtils.getSeatStatusText(context, routeInfo.routeCategory) + " ] ";
                            }
                            break;
                    }
                }

                String remainSeatText2 = "";
                if (!TextUtils.isEmpty(routeInfo.remainCode2)) {
                    switch(routeInfo.remainCode2) {
                        case "-1":
                            remainSeatText2 = "";
                            break;
                        default:
                            if(!TextUtils.isEmpty(arrivalTime2)) {
                                remainSeatText2 = "[ " + routeInfo.remainCode2 + AppUtils.getSeatStatusText(context, routeInfo.routeCategory) + " ] ";
                            }
                            break;
                    }
                }

                // 혼잡도
                String congestionStatus = "";
                // Congestion codes "-1" and "0" show nothing; other codes go through
                // AppUtils.getCongestionText, and the brackets are added only when that lookup
                // returns text.
                if (!TextUtils.isEmpty(routeInfo.congestion1)) {
                    switch (routeInfo.congestion1) {
                        case "-1": case "0":
                            congestionStatus = "";
                            break;
                        default:
                            if(!TextUtils.isEmpty(arrivalTime)) {
                                congestionStatus = AppUtils.getCongestionText(routeInfo.routeCategory, routeInfo.congestion1);
                                if (!TextUtils.isEmpty(congestionStatus)) {
                                    congestionStatus = "[ " + congestionStatus + " ] ";
                                }
                            }
                            break;
                    }
                }

                // 혼잡도
                String congestionStatus02 = "";
                if (!TextUtils.isEmpty(routeInfo.congestion2)) {
                    switch (routeInfo.congestion2) {
                        case "-1": case "0":
                            congestionStatus02 = "";
                            break;
                        default:
                            if(!TextUtils.isEmpty(arrivalTime2)) {
                                String congestionStatus2 = AppUtils.getCongestionText(routeInfo.routeCategory, routeInfo.congestion2);
                                if (!TextUtils.isEmpty(congestionStatus2)) {
                                    congestionStatus02 = "[ " + congestionStatus2;
                                    congestionStatus02 += " ] ";
                                }
                            }
                            break;
                    }
                }

                // All per-vehicle strings are assigned together here, so a vehicle whose branch
                // did not fill a value gets "" and its previous row's text is cleared.
                stationHolder.remainSeatText1.setText(remainSeatText1);
                stationHolder.arrivalTimeText1.setText(arrivalTime);
                stationHolder.currentPositionText1.setText(currentPosition1);
                stationHolder.currentStationText1.setText(currentStationName1);
                stationHolder.congestionText1.setText(congestionStatus);
                stationHolder.routeCategoryText1.setText(lowFloorStatus01);
                stationHolder.isLastText1.setText(isLast01);
                // Vehicle number views are always blanked; the strings built above do not include
                // a vehicle number.
                stationHolder.vehicleNumberText1.setText("");

                stationHolder.arrivalTimeText2.setText(arrivalTime2);
                stationHolder.currentPositionText2.setText(currentPosition2);
                stationHolder.currentStationText2.setText(currentStationName2);
                stationHolder.remainSeatText2.setText(remainSeatText2);
                stationHolder.congestionText2.setText(congestionStatus02);
                stationHolder.routeCategoryText2.setText(lowFloorStatus02);
                stationHolder.isLastText2.setText(isLast02);
                stationHolder.vehicleNumberText2.setText("");

                stationHolder.messageText1.setText(message1);
                stationHolder.messageText2.setText(message2);
                stationHolder.statusText1.setText(statusMessage1);
                stationHolder.statusText2.setText(statusMessage2);

                // 방향
                String direction = routeInfo.direction;
                // A direction of "X" is shown as "X " plus msg_direction, and the view is hidden
                // further down when the direction is empty.
                if (!TextUtils.isEmpty(direction)) {
                    direction = direction + " " + context.getResources().getString(R.string.msg_direction);
                } else {
                    direction = "";
                }
                stationHolder.destNameText.setText(direction);

                // 다음 정류소
                String nextStation = "";
                // The next-station line reads msg_next, " : " and the name, and stays empty, and
                // so hidden, when there is no next station.
                if (!TextUtils.isEmpty(routeInfo.nextStation)) {
                    nextStation = context.getResources().getString(R.string.msg_next) + " : " + routeInfo.nextStation;
                }
                stationHolder.nextStationText.setText(nextStation);

                // 시작 & 막차
                String startLast = "";
                String startStation = "";
                String lastStation = "";
                // Categories "001" and "002" never show the start and end stations. "003" and all
                // others join them, for example start "A" and end "B" give "A ~ B", start alone
                // gives "A " and end alone gives "~ B".
                switch (routeInfo.routeCategory) {
                    case "001":
                    case "002":
                        startLast = "";
                        break;
                    case "003":
                        if (!TextUtils.isEmpty(routeInfo.startStation)) {
                            startStation = routeInfo.startStation + " ";
                        }
                        if (!TextUtils.isEmpty(routeInfo.endStation)) {
                            lastStation = "~ " + routeInfo.endStation;
                        }
                        startLast = startStation + lastStation;
                        break;
                    default:
                        if (!TextUtils.isEmpty(routeInfo.startStation)) {
                            startStation = routeInfo.startStation + " ";
                        }
                        if (!TextUtils.isEmpty(routeInfo.endStation)) {
                            lastStation = "~ " + routeInfo.endStation;
                        }
                        startLast = startStation + lastStation;
                        break;
                }
                // When both parts are empty startLast is also "", so both branches then set the
                // same empty text; visibility is decided later from startLast.
                if (TextUtils.isEmpty(startStation) && TextUtils.isEmpty(lastStation)) {
                    stationHolder.startLastStationText.setText("");
                } else {
                    stationHolder.startLastStationText.setText(startLast);
                }

                // 배차 간격
                String intervalText = "";
                // An interval of "0" is treated the same as a missing one and hides the view; "10"
                // gives "[ 10" plus msg_minute plus " ]".
                if (!TextUtils.isEmpty(routeInfo.interval) && !"0".equals(routeInfo.interval)) {
                    String interval = routeInfo.interval;
                    intervalText = "[ " + interval + context.getResources().getString(R.string.msg_minute) +" ]";
                }
                stationHolder.intervalText.setText(intervalText);

                // 소요 시간
                stationHolder.drivingTimeText.setText("");

                // visibility
                if (TextUtils.isEmpty(direction)) stationHolder.destNameText.setVisibility(View.GONE);
                else stationHolder.destNameText.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(nextStation)) stationHolder.nextStationText.setVisibility(View.GONE);
                else stationHolder.nextStationText.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(startLast)) stationHolder.startLastStationText.setVisibility(View.GONE);
                else stationHolder.startLastStationText.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(intervalText)) stationHolder.intervalText.setVisibility(View.GONE);
                else stationHolder.intervalText.setVisibility(View.VISIBLE);

                // The driving-time view is always hidden, matching its text being set to "" above.
                stationHolder.drivingTimeText.setVisibility(View.GONE);

                // A vehicle is drawn as active (black status, sub-time block shown) only when its
                // status is exactly "OK" or it has a message. A status that took the running
                // branch without being "OK" is still drawn gray with its time block hidden.
                if ("OK".equals(status1) || !TextUtils.isEmpty(message1)) {
                    stationHolder.statusText1.setTextColor(ContextCompat.getColor(context, R.color.black));
                    stationHolder.subTimeLayout01.setVisibility(View.VISIBLE);
                } else {
                    stationHolder.statusText1.setTextColor(ContextCompat.getColor(context, R.color.textGray));
                    stationHolder.subTimeLayout01.setVisibility(View.GONE);
                }

                if ("OK".equals(status2) || !TextUtils.isEmpty(message2)) {
                    stationHolder.statusText2.setTextColor(ContextCompat.getColor(context, R.color.black));
                    stationHolder.subTimeLayout02.setVisibility(View.VISIBLE);
                } else {
                    stationHolder.statusText2.setTextColor(ContextCompat.getColor(context, R.color.textGray));
                    stationHolder.subTimeLayout02.setVisibility(View.GONE);
                }

                // The second-vehicle block depends on routeCategory: "001" and "002" each have
                // their own rule, and every other category always hides it.
                switch (routeInfo.routeCategory) {
                    case "001":
                        // For "001" the block is hidden when the two vehicles share the same
                        // non-"OK" status. For example, "END" and "END" hide it, "OK" and "OK"
                        // show it, and "END" and "EMPTY" show it.
                        if (!"OK".equals(status1) && status1.equals(status2)) {
                            stationHolder.info02Layout.setVisibility(View.GONE);
                        } else {
                            stationHolder.info02Layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "002":
                        // For "002" the block is hidden only when both statuses are empty; a
                        // literal "EMPTY" in either one keeps it visible.
                        if((TextUtils.isEmpty(status1) && TextUtils.isEmpty(status2))) {
                            stationHolder.info02Layout.setVisibility(View.GONE);
                        } else {
                            stationHolder.info02Layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        stationHolder.info02Layout.setVisibility(View.GONE);
                        break;
                }

                String stationId = "";
                // Only in mode 1 inside a StationReal screen is a target station read; in every
                // other case stationId stays "" and no row is highlighted.
                if(mode == 1 && context instanceof StationReal) {
                    stationId = ((StationReal) context).targetStationId;
                }

                int color;
                if(!TextUtils.isEmpty(stationId) && stationId.equals(routeInfo.stationId)) {
                    color = ContextCompat.getColor(context, R.color.background_color_select);
                } else {
                    color = ContextCompat.getColor(context, R.color.transparent);
                }
                // The background is reset to transparent for rows that do not match, so a recycled
                // holder does not keep an earlier row's highlight.
                stationHolder.body.setBackgroundColor(color);
                break;
            case 2: {
                RouteListAdapter3.FooterHolder footerHolder = (RouteListAdapter3.FooterHolder)holder;
                // Footer text is cleared on every bind; the footer placeholder carries no data to
                // show.
                footerHolder.footerText.setText("");
                break;
            }
        }
    }

    @Override
    public final int getItemCount() {
        // The count includes the header and footer placeholders, so a list of three routes reports
        // 5 rows.
        return this.items.size();
    }

    /**
     * Placeholder rows are added to the list passed in, changing the caller's list, before its
     * contents are copied into items. Resetting firstTouch lets the next row touch hide the
     * keyboard again.
     */
    public final void setItems(ArrayList<RouteInfo> items) {
        firstTouch = true;
        // An empty list gets no placeholders, so it shows zero rows with no header or footer. A
        // single route becomes three rows: header, route, footer.
        if(items.size() > 0) {
            items.add(0, new RouteInfo());
            items.add(new RouteInfo());
        }

        ((BaseActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The clear, refill and notifyDataSetChanged run together on the UI thread of the
                // BaseActivity context, so the RecyclerView sees the new contents and the change
                // notice at the same time.
                RouteListAdapter3.this.items.clear();
                RouteListAdapter3.this.items.addAll(items);
                RouteListAdapter3.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Click listener that does nothing, used by onBindHeaderViewHolder for the header's favorite
     * button.
     */
    public static final class EmptyClickListener implements View.OnClickListener
    {
        public EmptyClickListener() {
        }

        @Override
        public void onClick(View v)
        {
        }
    }
}
