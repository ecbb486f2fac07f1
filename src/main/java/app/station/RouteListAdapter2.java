/*
 * Feeds a RecyclerView with a route's station rows, framed by a blank header and footer, and turns
 * taps into navigation or an alight-alarm flow. setItems pads the list with one empty RouteInfo at
 * each end, so getItemViewType treats position 0 and the last position as header and footer and
 * everything between as a station row. Row binding builds bus-in-transit text, line icons,
 * highlight and, in mode 2, distances from each RouteInfo's string fields. The alarm icon or a
 * long press runs requestLocationAgreement, which either starts AlightStationTask at once or first
 * shows the consent dialog handled by this package's listeners. The task reads the station from
 * TransitDatabase off the main thread, then opens StationAlightDialog or shows the shared toast.
 */
package app.station;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import app.bookmark.RouteRealtimeFragment;
import app.db.TransitDatabase;
import model.RouteInfo;
import androidx.core.content.ContextCompat;
import task.BackgroundTask;
import app.util.AppUtils;
import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.RouteAlightDistance;
import com.bravitra.agplove53.y2014.chuncheonbus.StationAlightDialog;
import com.bravitra.agplove53.y2014.chuncheonbus.StationReal;
import com.bravitra.agplove53.y2014.chuncheonbus.WebBrowser;

import java.util.ArrayList;

public final class RouteListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One static toast is shared by every instance so that a new message replaces the text of the
     * visible toast instead of stacking toasts. The constructor recreates it from the application
     * context.
     */
    public static Toast lastToast;
    public final ArrayList<RouteInfo> items;
    /**
     * Chooses row behaviour. In mode 1 a tap opens StationReal and distances are hidden. In mode 2
     * a tap updates a RouteAlightDistance host and distances are shown.
     */
    public final int mode;
    public final androidx.fragment.app.Fragment fragment;
    public final Context context;
    /**
     * The route or station this list is opened for. Its busType decides the speed-frame layout, it
     * becomes fromStation of a tapped row, and its routeId feeds the minutes check.
     */
    public final RouteInfo station;
    /**
     * Holds the most recent lookup so that a new request can cancel the earlier one.
     */
    public AlightStationTask locationTask;

    /**
     * Any earlier task is cancelled and dropped before a new one is started on
     * BackgroundTask.EXECUTOR with data as its single parameter.
     */
    public final void loadStationInfo(RouteInfo data){
        if(locationTask != null) { locationTask.cancel(); locationTask = null; }
        locationTask = new AlightStationTask(); locationTask.executeOnExecutor(BackgroundTask.EXECUTOR, data);
    }

    /**
     * Consent defaults to false when the key was never written, so the dialog appears until the
     * Agree handler stores true.
     */
    public final void requestLocationAgreement(RouteInfo data) {
        boolean bAgree = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getBoolean("B_LOCATION_USE", false);

        if(bAgree) {
            loadStationInfo(data);
        } else {
            View view = View.inflate(context, R.layout.custom_location_agree_layout, null);
            CheckBox cbAgree = view.findViewById(R.id.cbAgree);
            CheckBox cbAgreeUp14 = view.findViewById(R.id.cbAgreeUp14);

            View btnDetail = view.findViewById(R.id.btnDetail);
            // Opens the consent details page in WebBrowser. The cast to BaseActivity requires the
            // adapter to have been built with an activity context.
            btnDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WebBrowser.class);
                    intent.putExtra("TYPE", "LocationAgree");
                    context.startActivity(intent);

                    ((BaseActivity)context).overridePendingTransition(0, 0);
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.msg_gps_title));
            builder.setView(view);
            // The dialog cannot be dismissed by back or an outside tap, so it closes only through
            // one of the two buttons.
            builder.setCancelable(false);

            // The null listeners only create the buttons. Their real handlers are attached in
            // LocationAgreeShowListener once the dialog is shown.
            builder.setPositiveButton(context.getString(R.string.msg_gps_agree), null);
            builder.setNegativeButton(context.getString(R.string.msg_gps_not_agree), null);

            AlertDialog dialog = builder.create();
            // The show listener has to be registered before show, because the buttons it looks up
            // exist only after the dialog appears.
            dialog.setOnShowListener(new LocationAgreeShowListener(this, dialog, cbAgree, cbAgreeUp14, data));
            dialog.show();
        }
    }

    public RouteListAdapter2(Context context,ArrayList<RouteInfo> items, RouteInfo station, androidx.fragment.app.Fragment fragment, int mode) {
        this.context = context;
        this.items = items;
        this.fragment = fragment;
        this.station = station;

        this.mode = mode;

        lastToast = Toast.makeText(context.getApplicationContext(), "",Toast.LENGTH_SHORT);
    }

    @Override
    public int getItemCount() { return items.size(); }

    /**
     * The id depends only on the position, not on the item. For example, position 12 gives
     * "12".hashCode(), which is 1569.
     */
    @Override
    public long getItemId(int position) { return String.valueOf(position).hashCode(); }

    /**
     * This relies on the padding that setItems adds. A list of two items has only header and
     * footer, and a list of one item has only a header.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return DEFAULT_HEADER_ITEM;
        } else if(position == items.size()-1) {
            return DEFAULT_FOOTER_ITEM;
        } else {
            return REAL_ITEM;
        }
    }

    /**
     * Only tv01 is kept. onBindViewHolder clears and hides it, so the header is blank.
     */
    public final class HeaderHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView headerText;
        public HeaderHolder(View view) {
            super(view);
            rootView = view;
            headerText = view.findViewById(R.id.tv01);
            TextView sbText = view.findViewById(R.id.tv02);
        }
    }

    public final class FooterHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView footerText;
        public FooterHolder(View view) {
            super(view);
            rootView = view;
            footerText = view.findViewById(R.id.tv01);
            TextView sbText = view.findViewById(R.id.tv02);
        }
    }

    /**
     * Binds one station row. Taps on the body and the alarm icon go to onClick, and a long press
     * on the body goes to onLongClick.
     */
    public final class RouteItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final View rootView;

        public final RelativeLayout body;

        public final ImageView upDownLine;
        public final TextView stationName, stationArea, stationQr, stationType;
        public final TextView routeDestName, routeTime, arrivalTime;
        public final TextView vehicleNumber, routeCategory, routeIsLast, remainSeat, congestion, upDownName, routeSpeed;
        public final LinearLayout routeLayout;

        public final FrameLayout routeSpeedFrame;
        public final TextView routeSpeedText;

        public final TextView sectDistance, sectDistanceAdd, sectDistanceMinute;
        public final LinearLayout sectDistanceLayout;

        public RouteItemHolder(View view) {
            super(view);
            rootView = view;

            //뷰 객체에 대한 참조
            body = view.findViewById(R.id.RLBody);
            upDownLine = view.findViewById(R.id.ivUpDownLine);

            TextView tvAlightAlarm = view.findViewById(R.id.tvAlightAlarm);

            stationName = view.findViewById(R.id.tvStationName);

            TextView tvStationNameSub = view.findViewById(R.id.tvStationNameSub);
            TextView tvStationInfo = view.findViewById(R.id.tvStationInfo);

            sectDistanceLayout = view.findViewById(R.id.LLSectDistance);
            sectDistance = view.findViewById(R.id.tvSectDistance);
            sectDistanceAdd = view.findViewById(R.id.tvSectDistanceAdd);
            sectDistanceMinute = view.findViewById(R.id.tvSectDistanceMinute);

            stationQr = view.findViewById(R.id.tvStationQr);
            stationArea = view.findViewById(R.id.tvStationArea);
            stationType = view.findViewById(R.id.tvStationType);

            routeDestName = view.findViewById(R.id.tvRouteDestName);
            routeTime = view.findViewById(R.id.tvRouteTime);
            routeLayout = view.findViewById(R.id.LLRoute);
            arrivalTime = view.findViewById(R.id.tvArrivalTime);

            upDownName = view.findViewById(R.id.tvUpDownName);
            remainSeat = view.findViewById(R.id.tvRemainSeat);
            congestion = view.findViewById(R.id.tvCongestion);
            routeIsLast = view.findViewById(R.id.tvRouteIsLast);
            routeCategory = view.findViewById(R.id.tvRouteCategory);
            vehicleNumber = view.findViewById(R.id.tvVehicleNumber);
            routeSpeed = view.findViewById(R.id.tvRouteSpeed);
            routeSpeedFrame = view.findViewById(R.id.FLRouteSpeedText);
            routeSpeedText = view.findViewById(R.id.tvRouteSpeedText);

            //클릭 이벤트 연결
            body.setOnClickListener(this);
            body.setOnLongClickListener(this);

            tvAlightAlarm.setOnClickListener(this);
            // Puts the grey alarm icon above the alarm label.
            tvAlightAlarm.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.ic_access_alarm_gray600_18dp), null, null);

            // For station bus types "001" and "003" the speed frame keeps its layout from XML. Any
            // other type gets a zero width, which collapses the frame.
            if("001".equals(station.busType) || "003".equals(station.busType)) {
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        0, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                routeSpeedFrame.setLayoutParams(layoutParams);
            }


        }

        @Override
        public void onClick(View v) {
            context.getResources().getResourceName(v.getId());

            int iPos = getAdapterPosition();      //아이템의 위치
            // The position can be NO_POSITION while the adapter is updating, so the click is
            // ignored in that case.
            if(iPos == RecyclerView.NO_POSITION) return; //뷰홀더의 위치를 구하지 못하면 바로 빠져나옵니다.

            RouteInfo obj = items.get(iPos);  //선택한 아이템의 데이터 객체

            // A body tap in mode 1 opens StationReal for the row. In mode 2 it makes the row both
            // the selected and the target stop of the hosting RouteAlightDistance and reloads its
            // route. An alarm-icon tap starts the consent/lookup flow.
            switch(v.getId()){
                case R.id.RLBody:
                    if(mode == 1) {
                        Intent intent = new Intent(context, StationReal.class);
                        // The list item itself is changed to carry the station, before it is
                        // parcelled into the intent.
                        obj.fromStation = station;

                        intent.putExtra("VO", (Parcelable) obj);
                        context.startActivity(intent);

                        ((BaseActivity)context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                    } else if(mode == 2) {
                        if(context instanceof RouteAlightDistance) {
                            RouteAlightDistance distance = (RouteAlightDistance)context;
                            distance.selectedStopId = TextUtils.isEmpty(obj.stationId)?"":obj.stationId;
                            distance.targetStopId = TextUtils.isEmpty(obj.stationId)?"":obj.stationId;
                            ((RouteAlightDistance)context).loadRoute();
                        }
                    }
                    break;
                case R.id.tvAlightAlarm:
                   requestLocationAgreement(obj);
                    break;
                default:break;
            }
        }

        @Override
        public boolean onLongClick(View view) {
            context.getResources().getResourceName(view.getId());

            int iPos = getAdapterPosition();      //아이템의 위치
            if(iPos == RecyclerView.NO_POSITION) return true; //뷰홀더의 위치를 구하지 못하면 바로 빠져나옵니다.

            RouteInfo obj = items.get(iPos);  //선택한 아이템의 데이터 객체

            switch(view.getId()){

                case R.id.RLBody:

                    requestLocationAgreement(obj);

                    break;
                default:break;
            }
            return true;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case DEFAULT_HEADER_ITEM: {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_header, parent, false);
                return new HeaderHolder(item);
            }
            case REAL_ITEM: {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_route_real, parent, false);
                return new RouteItemHolder(item);
            }
            case DEFAULT_FOOTER_ITEM: {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_footer, parent, false);
                return new FooterHolder(item);
            }
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        RecyclerView.ViewHolder item = holder;
        switch (getItemViewType(pos)) {
            case DEFAULT_HEADER_ITEM: {
                ((HeaderHolder) item).headerText.setText(""); ((HeaderHolder) item).headerText.setVisibility(View.GONE);
                break;
            }
            case REAL_ITEM: {
                Context context = this.context;

                //이 부분에서 실질적으로 데이터를 커스텀하게 연결 합니다.
                final RouteInfo bean = items.get(pos);

                RouteItemHolder itemHolder = (RouteItemHolder)holder;

                // Used only as the input to the checkNotEmpty guard in the mode 2 minutes
                // calculation.
                String fromStopId = TextUtils.isEmpty(station.routeId)?"":station.routeId;

                String busType = "";
                busType = TextUtils.isEmpty(bean.busType)?"":bean.busType;

                String firstTime = "", lastTime = "";
                // The region and area are concatenated inside brackets at stationQr. When both are
                // empty, the label is "[  ]".
                String regionName = TextUtils.isEmpty(busType)?"":AppUtils.getRegionName(busType);

                String areaName = "";
                areaName = TextUtils.isEmpty(bean.areaName)?"":bean.areaName;

                String handicapCode = "";
                // These optional parts get a leading space only when present, so they can sit next
                // to other text without a stray gap.
                handicapCode = TextUtils.isEmpty(bean.subArea)?"":" "+bean.subArea;

                String laneType = "";
                laneType = TextUtils.isEmpty(bean.laneType)?"":bean.laneType;

                String laneName = "";
                laneName = TextUtils.isEmpty(laneType)?"":" "+AppUtils.getLaneTypeName(laneType);

                String destName = "";
                destName = TextUtils.isEmpty(bean.destName)?"":" "+bean.destName;

                firstTime = TextUtils.isEmpty(bean.firstTime)?"":bean.firstTime;
                lastTime = TextUtils.isEmpty(bean.lastTime)?"":bean.lastTime;
                String timeStr = "";
                // The range is shown when either end is known. For example, firstTime "05:30" with
                // no lastTime gives " [ 05:30~ ]".
                if(!TextUtils.isEmpty(firstTime)||!TextUtils.isEmpty(lastTime)) {
                    timeStr = " [ "+firstTime+"~"+lastTime+" ]";
                }

                itemHolder.stationName.setText(bean.stationName);

                itemHolder.stationQr.setText("[ "+regionName+areaName+" ]");
                itemHolder.stationArea.setText(handicapCode);
                itemHolder.stationType.setText(laneName);

                itemHolder.routeDestName.setText(destName);
                itemHolder.routeTime.setText(timeStr);

                // The route block is right-aligned and spans the row height. Its vertical rule is
                // added in each branch below.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // 실시간 여부
                // 도착안내체계 관련 뷰바인딩
                boolean bRealtime = "true".equals(bean.hasBus);

                if(bRealtime) {
                    Drawable end;
                    end = ContextCompat.getDrawable(context, AppUtils.getRouteIconRes(bean.routeId));
                    itemHolder.vehicleNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, end, null);

                    // alignType "0" pins the block to the bottom and "2" pins it to the top. Any
                    // other value, including null, centres it.
                    if("0".equals(bean.alignType)) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }else if("2".equals(bean.alignType)) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    }else{
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    }
                    itemHolder.routeLayout.setLayoutParams(layoutParams);


                    // Codes are split on '^' and each is mapped through getBusKindName. Every name
                    // is followed by a space, and names after the first start on a new line. For
                    // example, "A^B" gives name(A)+" \n"+name(B)+" ". An exception keeps whatever
                    // text was built so far.
                    String categoryCodeStr = "";
                    try {
                        String[] congestionArr = new String[0];
                        categoryCodeStr = TextUtils.isEmpty(bean.categoryCodes)? "" : bean.categoryCodes;
                        if(TextUtils.isEmpty(categoryCodeStr)) { categoryCodeStr = ""; } else { congestionArr = bean.categoryCodes.split("\\^"); categoryCodeStr = ""; }

                        for(int i=0; i<congestionArr.length; i++) {
                            if(i==0) categoryCodeStr = categoryCodeStr+AppUtils.getBusKindName(congestionArr[i])+" ";
                            else categoryCodeStr = categoryCodeStr+"\n"+AppUtils.getBusKindName(congestionArr[i])+" ";
                        }

                    }catch(Exception e) { e.printStackTrace(); }

                    // "-1" adds nothing, "-2" adds the no-information label, and any other code
                    // adds its value with the short empty-seat suffix. For example, "5^-1^-2"
                    // gives "[5…] " followed by "\n[no-information] ". A skipped entry adds no
                    // line break.
                    String remainSeatStr = "";
                    try {
                        String[] congestionArr = new String[0];
                        remainSeatStr = TextUtils.isEmpty(bean.remainSeatCodes)? "" : bean.remainSeatCodes;
                        if(TextUtils.isEmpty(remainSeatStr)) { remainSeatStr = ""; } else { congestionArr = bean.remainSeatCodes.split("\\^"); remainSeatStr = ""; }

                        for(int i=0; i<congestionArr.length; i++) {
                            if(i==0) {
                                switch(congestionArr[i]) {
                                    case "-1": break;
                                    case "-2": remainSeatStr = remainSeatStr+"["+context.getResources().getString(R.string.msg_no_information)+"] "; break;
                                    default: remainSeatStr = remainSeatStr+"["+congestionArr[i]+context.getResources().getString(R.string.msg_empty_seat_short)+"] "; break;
                                }
                            } else {
                                switch(congestionArr[i]) {
                                    case "-1": break;
                                    case "-2": remainSeatStr = remainSeatStr+"\n["+context.getResources().getString(R.string.msg_no_information)+"] "; break;
                                    default: remainSeatStr = remainSeatStr+"\n["+congestionArr[i]+context.getResources().getString(R.string.msg_empty_seat_short)+"] "; break;
                                }
                            }
                        }

                    }catch(Exception e) { e.printStackTrace(); }

                    // "0" and "-1" are skipped, and text is produced only for bus type "002".
                    // There, a first entry replaces the string, a blank lookup shows "_", and
                    // later entries are appended on new lines. A null busType makes the String
                    // switch throw, which the catch absorbs, leaving congestion empty.
                    String congestionStr = "";
                    try {
                        String[] congestionArr = new String[0];
                        congestionStr = TextUtils.isEmpty(bean.congestionCodes)? "" : bean.congestionCodes;
                        if(TextUtils.isEmpty(congestionStr)) { congestionStr = ""; } else { congestionArr = bean.congestionCodes.split("\\^"); congestionStr = ""; }

                        for(int i=0; i<congestionArr.length; i++) {
                            if(i==0) {
                                switch(congestionArr[i]) {
                                    case "0":
                                    case "-1":break;
                                    default:
                                        String tmpCongestionStr = AppUtils.getCongestionText(bean.busType, congestionArr[i]);

                                        switch(bean.busType) {
                                            default: break;
                                            case "002": congestionStr=TextUtils.isEmpty(tmpCongestionStr)?"_":"[ "+tmpCongestionStr+" ] "; break;
                                        }
                                        break;
                                }
                            } else {
                                switch(congestionArr[i]) {
                                    case "0":
                                    case "-1":break;
                                    default:
                                        String tmpCongestionStr = AppUtils.getCongestionText(bean.busType, congestionArr[i]);

                                        switch(bean.busType) {
                                            default:  break;
                                            case "002": congestionStr=congestionStr+"\n"+(TextUtils.isEmpty(tmpCongestionStr)?"_":"[ "+tmpCongestionStr+" ] "); break;
                                        }
                                        break;
                                }
                            }
                        }

                    }catch(Exception e) { e.printStackTrace(); }

                    String isLastStr = "";

                    // Only lastRouteFlag "1" marks the last run.
                    if("1".equals(bean.lastRouteFlag)) {
                        isLastStr = context.getString(R.string.msg_last_route) + " ";
                    }

                    String upDownNameStr = TextUtils.isEmpty(bean.directionLabel)?"":bean.directionLabel;

                    itemHolder.vehicleNumber.setText(bean.plateNumber);
                    itemHolder.routeCategory.setText(categoryCodeStr);
                    itemHolder.routeIsLast.setText(isLastStr);
                    itemHolder.remainSeat.setText(remainSeatStr);
                    itemHolder.congestion.setText(congestionStr);
                    itemHolder.upDownName.setText(upDownNameStr);
                } else {
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    itemHolder.routeLayout.setLayoutParams(layoutParams);

                    itemHolder.vehicleNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                    itemHolder.vehicleNumber.setText("");
                    itemHolder.routeCategory.setText("");
                    itemHolder.routeIsLast.setText("");
                    itemHolder.remainSeat.setText("");
                    itemHolder.congestion.setText("");
                    itemHolder.upDownName.setText("");
                }

                // The arrival time is cleared on every bind.
                itemHolder.arrivalTime.setText("");

                String direction = "";
                direction =  TextUtils.isEmpty(bean.direction) ? "" : bean.direction;

                // Priority order is turn station first, then the first real row (position 1, just
                // after the header), then the last real row (just before the footer). Those three
                // rows are red. Other rows are grey without an areaName and black with one.
                // stationId must be non-null. An empty direction or "up" selects the up variants
                // of the icons.
                if(bean.stationId.equals(bean.turnStationId)) {
                    itemHolder.stationName.setTextColor(ContextCompat.getColor(context, R.color.red));
                    itemHolder.stationName.setText("[ "+context.getResources().getString(R.string.msg_return_station)+" ] "+bean.stationName);
                    itemHolder.upDownLine.setImageResource(R.drawable.ic_custom_route_line_turn_down);
                } else if(pos == 1) {
                    itemHolder.stationName.setTextColor(ContextCompat.getColor(context, R.color.red));
                    if( TextUtils.isEmpty(direction) || "up".equals(direction)) {
                        itemHolder.upDownLine.setImageResource(R.drawable.ic_custom_route_line_start);
                    } else {
                        itemHolder.upDownLine.setImageResource(R.drawable.ic_custom_route_line_start_down);
                    }
                } else if (pos == items.size()-2){
                    itemHolder.stationName.setTextColor(ContextCompat.getColor(context, R.color.red));
                    if( TextUtils.isEmpty(direction) || "up".equals(direction)) {
                        itemHolder.upDownLine.setImageResource(R.drawable.ic_custom_route_line_end_up);
                    } else {
                        itemHolder.upDownLine.setImageResource(R.drawable.ic_custom_route_line_end_down);
                    }
                } else {
                    int textColor = R.color.textGray;
                    textColor = TextUtils.isEmpty(bean.areaName) ? textColor : R.color.black;

                    itemHolder.stationName.setTextColor(ContextCompat.getColor(context, textColor));
                    if( TextUtils.isEmpty(direction) || "up".equals(direction)) {
                        itemHolder.upDownLine.setImageResource(R.drawable.ic_custom_route_line_up);
                    } else {
                        itemHolder.upDownLine.setImageResource(R.drawable.ic_custom_route_line_down);
                    }
                }

                // Highlight source is the fragment's pendingScrollTarget in mode 1 and the activity's
                // selectedStopId in mode 2. Mode 2 also makes the distance block visible here,
                // before the selected row hides it again below.
                String selectedStopId = "";
                if(mode == 1 && fragment instanceof RouteRealtimeFragment) {
                    selectedStopId = ((RouteRealtimeFragment)fragment).pendingScrollTarget;
                }else if(mode == 2 && context instanceof RouteAlightDistance) {
                    selectedStopId = ((RouteAlightDistance)context).selectedStopId;
                    itemHolder.sectDistanceLayout.setVisibility(View.VISIBLE);
                }

                // An empty selection highlights nothing. Unmatched rows are reset to transparent
                // because a recycled holder may still carry the selection colour.
                if(TextUtils.isEmpty(selectedStopId) || (!selectedStopId.equals(bean.stationId))) { //선택된 항목이 아닌 경우
                    itemHolder.body.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                } else {
                    itemHolder.body.setBackgroundColor(ContextCompat.getColor(context, R.color.background_color_select));
                    if(mode == 2) {
                        itemHolder.sectDistanceLayout.setVisibility(View.GONE);
                    }
                }

                String speedText = "";
                speedText = TextUtils.isEmpty(bean.speedText)?"":bean.speedText;
                itemHolder.routeSpeedText.setText(speedText);

                String speedClass = "";
                speedClass = TextUtils.isEmpty(bean.speedClass)?"":bean.speedClass;

                int routeSpeedColor;
                // The switch uses the row's own busType, where null becomes "". The empty default
                // label falls into the "001" case, so unknown types use the named speed classes.
                // "003" uses "3", "2" and "1" for red, dark yellow and green, and "002" is always
                // transparent.
                switch(busType) {
                    default:
                    case "001":
                        if(TextUtils.isEmpty(speedClass)) {
                            routeSpeedColor = ContextCompat.getColor(context, R.color.transparent);
                        } else if("SpeedRed".equals(speedClass)) {
                            routeSpeedColor = ContextCompat.getColor(context, R.color.red);
                        } else if("SpeedYellow".equals(speedClass)) {
                            routeSpeedColor = ContextCompat.getColor(context, R.color.yellowdark);
                        } else if("SpeedGreen".equals(speedClass)) {
                            routeSpeedColor = ContextCompat.getColor(context, R.color.greenmoderate);
                        } else {
                            routeSpeedColor = ContextCompat.getColor(context, R.color.transparent);
                        }
                        break;
                    case "003":
                        if(TextUtils.isEmpty(speedClass)) {
                            routeSpeedColor = ContextCompat.getColor(context, R.color.transparent);
                        } else if("3".equals(speedClass)) {
                            routeSpeedColor = ContextCompat.getColor(context, R.color.red);
                        } else if("2".equals(speedClass)) {
                            routeSpeedColor = ContextCompat.getColor(context, R.color.yellowdark);
                        } else if("1".equals(speedClass)) {
                            routeSpeedColor = ContextCompat.getColor(context, R.color.greenmoderate);
                        } else {
                            routeSpeedColor = ContextCompat.getColor(context, R.color.transparent);
                        }
                        break;
                    case "002":
                        routeSpeedColor = ContextCompat.getColor(context, R.color.transparent);
                        break;
                }
                itemHolder.routeSpeed.setBackgroundColor(routeSpeedColor);

                // Modes other than 1 and 2 leave the distance block's visibility as the holder
                // last had it.
                switch(mode) {
                    case 1:
                        itemHolder.sectDistanceLayout.setVisibility(View.GONE);
                        break;
                    case 2: //거리표시는 현재 mode가 2 일때만 작동
                        int sectDistanceInt = 0;
                        String sectDistanceString = "";
                        String sectDistanceStringAdd = "";
                        String sectDistanceStringMinute = "";
                        try{
                            double sectDistance  = 0;
                            // Missing distances count as 0. A value that does not parse throws
                            // into the outer catch, which leaves the texts built so far.
                            sectDistance  = TextUtils.isEmpty(bean.distanceFromPrev)?0:Double.parseDouble(bean.distanceFromPrev);

                            double addDistance = 0;
                            addDistance = TextUtils.isEmpty(bean.distanceSum)?0:Double.parseDouble(bean.distanceSum);

                            // Up to 1000 the distance is shown in whole metres, truncated, so 1000
                            // gives "1000m". Above that it is shown in km to one decimal: 1234
                            // becomes 1.234, then round(12.34)/10.0, giving "1.2km".
                            if(sectDistance <= 1000) sectDistanceString = ((int)sectDistance)+"m";
                            else {
                                sectDistance = (sectDistance)/1000;
                                sectDistanceString = (Math.round(sectDistance * 10)/10.0D)+"km";
                            }

                            // A zero total leaves both the total label and the minutes label
                            // empty.
                            if(addDistance != 0) {
                                if(addDistance <= 1000) sectDistanceStringAdd  =  "" +(int)addDistance+"m";
                                else sectDistanceStringAdd  =  "" +(Math.round((addDistance)/1000 * 10)/10.0D)+"km";
                            }

                            if(addDistance != 0) {
                                try {
                                    // The minutes are ceil(total/350). For example, 1200 gives
                                    // ceil(3.43), which is 4. If checkNotEmpty throws for
                                    // fromStopId, the minutes fall back to 0 before formatting.
                                    AppUtils.checkNotEmpty(fromStopId);
                                    sectDistanceInt = (int) Math.ceil((addDistance) / 350);
                                } catch(Exception e) { e.printStackTrace(); sectDistanceInt = 0; }
                                sectDistanceStringMinute = AppUtils.formatMinutes(String.valueOf(sectDistanceInt));
                                // An empty or "-1" result from formatMinutes shows nothing.
                                // Otherwise the required-time label is appended.
                                sectDistanceStringMinute = "".equals(sectDistanceStringMinute) || "-1".equals(sectDistanceStringMinute) ? "" : sectDistanceStringMinute+" "+context.getString(R.string.msg_required)+" ";
                            }
                        }catch(Exception e) { e.printStackTrace(); }
                        itemHolder.sectDistance.setText(sectDistanceString);
                        // Only a non-empty total gets wrapped in the total-distance label.
                        if(!TextUtils.isEmpty(sectDistanceStringAdd)) { sectDistanceStringAdd = "[ 총거리 : " + sectDistanceStringAdd + " ]"; }
                        itemHolder.sectDistanceAdd.setText(sectDistanceStringAdd);
                        itemHolder.sectDistanceMinute.setText(sectDistanceStringMinute);
                        break;
                }
                break;
            }
            case DEFAULT_FOOTER_ITEM: {
                ((FooterHolder) item).footerText.setText("");
                break;
            }
        }
    }
    /**
     * These three values are the only view types getItemViewType returns.
     */
    private static final int DEFAULT_HEADER_ITEM = 0, DEFAULT_FOOTER_ITEM = 2 , REAL_ITEM = 1;

    // 아이템을 갱신하는 메소드입니다.
    public final void setItems(ArrayList<RouteInfo> newItems) {
        if(newItems.size()>0) { newItems.add(0, new RouteInfo()); newItems.add(new RouteInfo()); }

        ((BaseActivity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                items.clear();
                items.addAll(newItems);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Looks up the alight station off the main thread, then opens the alight dialog or shows the
     * no-information toast on the main thread.
     */
    public final class AlightStationTask extends BackgroundTask<RouteInfo, String, ArrayList<RouteInfo>> {
        @Override
        public final void onPreExecute() { }

        @Override
        public final ArrayList<RouteInfo> doInBackground(RouteInfo... params) {
            // Uses only the first parameter, which loadStationInfo always supplies. Null fields
            // become "".
            String strBusType = TextUtils.isEmpty(params[0].busType)?"":params[0].busType;
            String strStationId = TextUtils.isEmpty(params[0].stationId)?"":params[0].stationId;
            String strUseStationId = TextUtils.isEmpty(params[0].extraInfo1)?"":params[0].extraInfo1;

            // Queries TransitDatabase with the fixed mode and the empty term shown, narrowed by
            // bus type, station id and extraInfo1.
            return TransitDatabase.getInstance(context).searchStations(7, "", strBusType, strStationId, strUseStationId);
        }

        @Override
        public final void onCancelled() { }

        @Override
        public final void onProgressUpdate(String[] values) { }

        @Override
        public final void onPostExecute(ArrayList<RouteInfo> result) {
            // Only the first result is used. The result list must be non-null.
            if(result.size() > 0) {
                RouteInfo info = result.get(0);

                double latitude = info.latitude,longitude = info.longitude;

                // Both coordinates must be non-zero. A zero in either is treated as having no
                // location and falls through to the toast.
                if(latitude != 0 && longitude != 0) {
                    Intent intent = new Intent(context, StationAlightDialog.class);
                    intent.putExtra("ALIGHT_CALL_CLASS", "ACTIVITY");
                    intent.putExtra("ALIGHT_TYPE", 0);

                    // Copies the coordinates into the stop fields, before the object is parcelled,
                    // so StationAlightDialog receives them in its VO extra.
                    info.stopLatitude = latitude; info.stopLongitude = longitude;

                    intent.putExtra("VO", (Parcelable) info);
                    context.startActivity(intent);
                    ((BaseActivity)context).overridePendingTransition(0, 0);
                } else {
                    // The shared toast is reused when it exists, so repeated failures update one
                    // toast instead of queueing new ones.
                    if (lastToast != null) {
                        lastToast.setText(context.getString(R.string.msg_station_no_info));
                    } else {
                        lastToast = Toast.makeText(context.getApplicationContext(), context.getString(R.string.msg_station_no_info), Toast.LENGTH_SHORT);
                    }
                    lastToast.show();
                }
            } else {
                if (lastToast != null) {
                    lastToast.setText(context.getString(R.string.msg_station_no_info));
                } else {
                    lastToast = Toast.makeText(context.getApplicationContext(), context.getString(R.string.msg_station_no_info), Toast.LENGTH_SHORT);
                }
                lastToast.show();
            }
        }
    }
}
