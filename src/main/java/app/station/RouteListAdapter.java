/*
 * Drives a RecyclerView list of transit routes in which index 0 of items is treated as a header
 * row, the last index as a footer, and every index in between as a route card. replaceItems pads a
 * new list with blank RouteInfo placeholders for those two rows and swaps it in on the UI thread.
 * getHeaderId groups the middle rows for a sticky header, and the sticky header's title is bound
 * per position. Tapping a card opens a metro or bus screen, chosen by region "000", and records
 * the route in the history table of UserDatabase. Long-pressing a history card asks before
 * deleting it. The touchPending flag links replaceItems to the row touch handler, so the keyboard
 * is hidden only once per refresh.
 */
package app.station;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import com.bravitra.agplove53.y2014.chuncheonbus.MetroRouteReal;
import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.RouteRealMain;
import app.db.UserDatabase;
import header.StickyHeaderAdapter;
import model.RouteInfo;
import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Besides the normal RecyclerView callbacks, getHeaderId, onCreateHeaderViewHolder and
 * onBindHeaderViewHolder implement StickyHeaderAdapter: each position gets a group id, and a
 * single header layout is bound for that position.
 */
public final class RouteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter<RecyclerView.ViewHolder> {
    public static final int ZERO_CODE = 0;

    public final Context context;
    /**
     * The same list object is kept for the adapter's whole life and is mutated in place by
     * replaceItems and by the delete dialog. Whatever sits at index 0 and at the last index is
     * rendered as header and footer.
     */
    public final ArrayList<RouteInfo> items;
    /**
     * Set true by replaceItems and cleared by the first touch on any route card, so the keyboard
     * is hidden once after each list refresh rather than on every touch.
     */
    public boolean touchPending = true;

    // Provide a suitable constructor (depends on the kind of dataset)
    public RouteListAdapter(Context context, ArrayList<RouteInfo> items) {
        this.context = context;
        this.items = items;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder vh;

        // viewType comes from getItemViewType: 0 is the header, 1 a route card and 2 the footer.
        // Any other value falls to the default branch and returns null.
        switch (viewType) {
            case 1: { // 노선
                // The parent is passed for layout params, but attachToRoot is false because
                // RecyclerView attaches the holder's view itself.
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_route, parent, false);

                vh = new RouteHolder(view);
                break;
            }

            case 2: { // 푸터
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_footer, parent, false);

                vh = new FooterHolder(view);
                break;
            }

            case 0: { // 헤더
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_header, parent, false);

                vh = new DefaultHeaderHolder(view);
                break;
            }

            default:
                vh = null;
        }

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The holder is cast according to the type of this position, so it must be the kind that
        // onCreateViewHolder built for that same type.
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case 1: { // 노선
                // From here every field is read with an empty-string fallback. Null fields
                // therefore render as blank text, and the checks below compare against "" instead
                // of null. routeNumberSub is dropped when routeNumber is empty, so a suffix never
                // shows on its own.
                final RouteHolder routeHolder = (RouteHolder) viewHolder;
                // 리스트에 표시할 데이타 객체를 얻는다.
                final RouteInfo item = items.get(position);

                // 지역코드
                final String region = TextUtils.isEmpty(item.region) ? "" : item.region;
                // 노선종류 (시내 일반, 좌석, 외곽 등..)
                final String routeType = TextUtils.isEmpty(item.routeType) ? "" : item.routeType;
                // 노선 번호
                final String routeNumber = TextUtils.isEmpty(item.routeNumber) ? "" : item.routeNumber;
                // 노선 번호 접미사(번)
                final String routeNumberSub = (TextUtils.isEmpty(item.routeNumber) || TextUtils.isEmpty(item.routeNumberSub)) ? "" : item.routeNumberSub;
                // 인터넷 노선명
                final String routeArea = TextUtils.isEmpty(item.routeArea) ? "" : item.routeArea;
                // 배차거리
                final String distance = TextUtils.isEmpty(item.distance) ? "" : item.distance;
                /** 운행길이 */
                final String drivingCount = TextUtils.isEmpty(item.drivingCount) ? "" : item.drivingCount;
                /** 주중 간격 */
                final String weekInterval = TextUtils.isEmpty(item.weekInterval) ? "" : item.weekInterval;

                // 기점
                final String startStation = TextUtils.isEmpty(item.startStation) ? "" : item.startStation;
                // 종점
                final String lastStation = TextUtils.isEmpty(item.lastStation) ? "" : item.lastStation;
                // 첫차
                final String weekStartTime = TextUtils.isEmpty(item.weekStartTime) ? "" : item.weekStartTime;
                // 막차
                final String weekLastTime = TextUtils.isEmpty(item.weekLastTime) ? "" : item.weekLastTime;

                // 운행 시간 안내 문구 (화면에는 표시하지 않는다)
                if (TextUtils.isEmpty(weekStartTime) && TextUtils.isEmpty(weekLastTime)) {
                    context.getResources().getString(R.string.msg_scheduled_time);
                    context.getResources().getString(R.string.msg_no_information);
                } else {
                    switch (region) {
                        case "002":
                        case "003":
                            context.getResources().getString(R.string.msg_start_station);
                            context.getResources().getString(R.string.msg_last_staion);
                            break;

                        default:
                            context.getResources().getString(R.string.msg_scheduled_time);
                            break;
                    }
                }

                // 배차 간격, 배차거리, 지역 문구 (화면에는 표시하지 않는다)
                context.getResources().getString(R.string.msg_no_route_interval);
                if (!TextUtils.isEmpty(weekInterval) && !"0".equals(weekInterval)) {
                    context.getResources().getString(R.string.msg_route_interval);
                    context.getResources().getString(R.string.msg_minute);
                }
                if (!TextUtils.isEmpty(distance) && !"0".equals(distance)) {
                    context.getResources().getString(R.string.msg_service_distance);
                }
                if (!TextUtils.isEmpty(region)) {
                    AppUtils.getRegionName(region);
                }

                // A non-empty routeType becomes "[ name ]", with the name from
                // AppUtils.getBusTypeName. An empty one sets blank text so a recycled view keeps
                // no old label.
                String typeStr = (TextUtils.isEmpty(routeType)) ? "" : ("[ " + AppUtils.getBusTypeName(routeType) + " ]");
                routeHolder.routeTypeText.setText(typeStr);


                // 버스 번호 색상
                final String busTypeColor = AppUtils.getRouteColorHex(routeType);
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // AppUtils.getRouteColorHex must return a valid colour even for an empty
                // routeType.
                routeHolder.routeNumberText.setTextColor(Color.parseColor(busTypeColor));

                // 버스 번호 및 번호 접미사
                final String routeNumberStr = routeNumber + routeNumberSub;


                // With routeNumber "300" and suffix "-1" the label reads "300-1". An empty number
                // also blanks the suffix, leaving the label empty.
                routeHolder.routeNumberText.setText(routeNumberStr);

                // Both ends are joined even when empty, so a route with no station names shows
                // only the arrow.
                final String routeStation = startStation + " ↔ " + lastStation;
                routeHolder.stationText.setText(routeStation);

                // Region "000" marks a metro line; onClick opens MetroRouteReal for the same code.
                // Every bus-only view is blanked here because holders are recycled between metro
                // and bus rows.
                if("000".equals(region)) {
                    // 지하철은 지역을 표시하지 않음
                    routeHolder.regionText.setText("");

                    // 노선종류 (시내 일반, 좌석, 외곽 등..)
                    // 버스 및 지하철 타입 표시 초기화
                    routeHolder.routeTypeText.setText("");

                    // 버스 번호
                    routeHolder.routeNumberText.setText(routeNumber);
                    // Each branch sets the typeface explicitly, NORMAL here and BOLD for buses, so
                    // a view recycled from the other kind of row does not keep the wrong weight.
                    routeHolder.routeNumberText.setTypeface(null, Typeface.NORMAL);

                    // 기점 종점
                    routeHolder.stationText.setText("");

                    // 노선 정보 및 시간 초기화
                    routeHolder.infoText.setText("");
                    routeHolder.timeText.setText("");

                    // 버스 및 지하철 번호 색상
                    // 지하철 컬러가 있으면 메트로 컬러로 변경, 컬러가 없으면 검정색 표시
                    String metroColor = "#ff000000";

                    // For metro rows the distance field is treated as a colour hex without its
                    // leading #. It is used only if AppUtils.isHexColor accepts it; otherwise the
                    // opaque black default stays, which keeps Color.parseColor from throwing.
                    if(!TextUtils.isEmpty(item.distance)) {
                        if(AppUtils.isHexColor("#" + item.distance)) {
                            metroColor = "#" + item.distance;
                        }
                    }

                    routeHolder.routeNumberText.setTextColor(Color.parseColor(metroColor));

                    // 지하철은 부가정보 표시 레이아웃을 닫는다.
                    routeHolder.subLayout.setVisibility(View.GONE);
                } else {
                    // 버스는 부가정보 표시 레이아웃을 보여준다.
                    routeHolder.subLayout.setVisibility(View.VISIBLE);

                    // 버스 번호
                    routeHolder.routeNumberText.setTypeface(null, Typeface.BOLD);

                }

                // A non-empty historyTime marks a search-history entry. Other rows set dateText to
                // empty so a recycled view loses any earlier date.
                if(TextUtils.isEmpty(item.historyTime)) {
                    routeHolder.dateText.setText("");
                } else {
                    // historyDate is parsed to find the day of the record. historyTime is the text
                    // shown when no relative day applies or when parsing fails.
                    String dateStr = item.historyDate;
                    String dateInfo = item.historyTime;

                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.KOREA);
                        // The record time and today are both reduced to yyyyMMdd strings, so the
                        // time of day is dropped before the day difference is taken.
                        SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                        Date parsedDate = format.parse(dateStr);

                        // Results 0 to 3 are replaced by relative text: 0 is today, 1 yesterday,
                        // and 2 or 3 a number plus the "days ago" text. Any other value, including
                        // a negative one, leaves historyTime as is.
                        int diffValue = (int) AppUtils.daysBetween(formatDate.format(parsedDate), formatDate.format(new Date()));

                        switch (diffValue) {
                            case 3:
                                dateInfo = "3" + context.getResources().getString(R.string.msg_day_ago);
                                break;

                            case 2:
                                dateInfo = "2" + context.getResources().getString(R.string.msg_day_ago);
                                break;

                            case 1:
                                dateInfo = context.getResources().getString(R.string.msg_yesterday);
                                break;

                            case 0:
                                dateInfo = context.getResources().getString(R.string.msg_today);
                                break;
                        }
                    } catch (Exception ex) {
                        // 날짜를 해석하지 못하면 저장된 기록 시간을 그대로 표시한다.
                    }

                    // The day text sits on the first line and historyText on the second.
                    final String date = dateInfo + "\n" + item.historyText;
                    routeHolder.dateText.setText(date);
                }

                break;
            }

            case 2: { // 푸터
                final FooterHolder footerHolder = (FooterHolder) viewHolder;
                // Footer and header rows hold the blank RouteInfo placeholders added by
                // replaceItems, so they are bound to empty text and the header title is also
                // hidden.
                footerHolder.summaryText.setText("");

                break;
            }

            case 0: { // 헤더
                final DefaultHeaderHolder defaultHeaderHolder = (DefaultHeaderHolder) viewHolder;

                defaultHeaderHolder.titleText.setText("");
                defaultHeaderHolder.titleText.setVisibility(View.GONE);

                break;
            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public final int getItemCount() {
        // The count includes the header and footer placeholders, so after replaceItems with a
        // non-empty list it is at least three.
        return items.size();
    }

    /**
     * The id depends on position alone; for example, position 5 gives "5".hashCode(), which is 53.
     * An item keeps its id only while it stays at the same position.
     */
    @Override
    public final long getItemId(int position) {
        // Unique ID
        return String.valueOf(position).hashCode();
    }

    // 스티키 헤더 ID
    @Override
    public final long getHeaderId(int position) {
        // Included sticky header
        long result = -1;

        // Header and footer positions return -1. A middle row that is not a history entry and
        // whose routeType is all digits returns that routeType as a number; every other middle
        // row, including all history rows, returns 0. For example, routeType "13" gives 13 and
        // "A1" gives 0.
        try {
            if (position == 0) {
                result = -1;
            } else if (position == items.size() - 1) {
                result = -1;
            } else {
                String temp = "0";

                try {
                    // If reading the item throws, the inner catch only logs, and temp stays "0",
                    // so that row falls into group 0.
                    if (TextUtils.isEmpty(items.get(position).historyTime)) {
                        if (!TextUtils.isEmpty(items.get(position).routeType)) {
                            if (TextUtils.isDigitsOnly(items.get(position).routeType))
                                temp = items.get(position).routeType;
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // A digit string too long for an int makes parseInt throw. The outer catch then
                // returns -1, the same value the header and footer get.
                result = Integer.parseInt(temp);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = -1;
        }

        return result;
    }

    // 스티키 헤더 생성
    @Override
    public final RecyclerView.ViewHolder onCreateHeaderViewHolder(final ViewGroup viewGroup) {
        // One layout serves every group; onBindHeaderViewHolder fills it from whichever position
        // it is asked for.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_stick_header, viewGroup, false);

        return new StickyHeaderHolder(view);
    }

    // 스티키 헤더 바인딩
    @Override
    public final void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Bind the sticky header
        final HeaderHolder headerHolder = (HeaderHolder) viewHolder;

        // The HeaderHolder cast above holds because onCreateHeaderViewHolder only creates StickyHeaderHolder, which is
        // a HeaderHolder subclass.
        final RouteInfo item = items.get(position);

        String headerStr;

        // History rows share the search-history title, and other rows show the bus type name of
        // their routeType. This matches the grouping in getHeaderId, where history rows fall into
        // group 0.
        if (TextUtils.isEmpty(item.historyTime)) {
            headerStr = AppUtils.getBusTypeName(item.routeType);
        } else {
            headerStr = context.getResources().getString(R.string.msg_search_history);
        }

        headerHolder.headerText.setText(headerStr);

        // The header background is always set to white, whatever the group.
        int headerBgColor = ContextCompat.getColor(context, R.color.white); // Bg Color Default
        headerHolder.headerText.setBackgroundColor(headerBgColor);

        // 더미 Listener 를 붙인다.
        headerHolder.favoriteButton.setOnClickListener(new NoOpClickListener());
    }

    /**
     * Adds nothing to HeaderHolder. It is the concrete type that onCreateHeaderViewHolder returns
     * and onBindHeaderViewHolder casts back.
     */
    public final class StickyHeaderHolder extends HeaderHolder {
        // 헤더
        public StickyHeaderHolder(final View view) {
            super(view);
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        public final TextView headerText;
        public final AppCompatImageButton favoriteButton;
        /**
         * This field hides the inherited ViewHolder.itemView and is set to the same view in the
         * constructor.
         */
        public final View itemView;

        public HeaderHolder(final View view) {
            super(view);

            itemView = view;
            headerText = view.findViewById(R.id.tvHeader);
            final AppCompatImageButton routeButton = view.findViewById(R.id.btnFavorite);
            // favoriteButton is the btnFavoriteBorder view of the sticky header layout. It is the
            // one given the no-op listener on every bind.
            favoriteButton = view.findViewById(R.id.btnFavoriteBorder);
        }
    }

    // 빈 Listener(No Operation). onBindHeaderViewHolder() 에서 헤더의 버튼에 붙인다.
    public final class NoOpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    /**
     * All three listeners are attached to the LLBody container rather than the root view, so
     * onClick and onLongClick act only when the view id is LLBody.
     */
    public final class RouteHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
        public final TextView regionText;
        public final TextView routeTypeText;
        public final TextView routeNumberText;
        public final TextView stationText;
        public final TextView infoText;
        public final TextView timeText;
        public final TextView dateText;
        public final LinearLayout subLayout;

        // 버스 정보
        public RouteHolder(final View view) {
            super(view);

            final LinearLayout body = view.findViewById(R.id.LLBody);
            subLayout = view.findViewById(R.id.LLSub);
            routeNumberText = view.findViewById(R.id.tvRouteNumber);
            regionText = view.findViewById(R.id.tvRegion);
            routeTypeText = view.findViewById(R.id.tvRouteType);
            stationText = view.findViewById(R.id.tvStation);
            infoText = view.findViewById(R.id.tvInfo);
            timeText = view.findViewById(R.id.tvTime);
            dateText = view.findViewById(R.id.tvDate);

            // 리스너 등록
            body.setOnClickListener(this);
            body.setOnLongClickListener(this);
            body.setOnTouchListener(this);
        }

        @Override
        public void onClick(View view) {
            // 클릭된 뷰의 리소스 이름을 확인한다.
            context.getResources().getResourceName(view.getId());

            // getAdapterPosition returns NO_POSITION while the adapter is being updated, for
            // example after notifyDataSetChanged and before the next layout. The click is then
            // dropped instead of reading a wrong index.
            final int itemPosition = getAdapterPosition();

            if (itemPosition == RecyclerView.NO_POSITION) {
                return;
            }

            final RouteInfo item = items.get(itemPosition);

            if (view.getId() == R.id.LLBody) {
                // 지역코드
                final String region = (TextUtils.isEmpty(item.region)) ? "" : item.region;

                // A row without a region cannot be routed to either screen, so the click does
                // nothing and no history is written.
                if (TextUtils.isEmpty(region)) return;

                Intent intent;
                if ("000".equals(region)) {
                    // 지하철
                    intent = new Intent(context, MetroRouteReal.class);
                } else {
                    // 버스
                    intent = new Intent(context, RouteRealMain.class);
                }

                // item is cast to Parcelable, so RouteInfo must implement it, or this throws
                // ClassCastException. It is passed under the key "VO".
                intent.putExtra("VO", (Parcelable) item);
                // overridePendingTransition requires the context to be a BaseActivity. The history
                // insert below runs after the new screen has been requested.
                context.startActivity(intent);
                ((BaseActivity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);

                // 노선 검색 기록 저장
                final UserDatabase userDatabase = UserDatabase.getInstance(context);
                try {
                    // insert or replace lets a row that conflicts with an existing key overwrite
                    // it instead of failing. The thirty ? placeholders are bound in order to args,
                    // and regdate comes from SQLite's local-time clock, so a repeated visit
                    // refreshes its time.
                    final String sql = "insert or replace into " + userDatabase.routeHistoryTable
                            + "( region, routeType, routeId, routeIdSub, routeNumber, routeNumberSub, routeClass,\trouteDirection, routeArea, distance, drivingCount, weekInterval,\tsaturInterval, holiInterval, startStationId,\tstartStation, lastStationId, lastStation,\tturnStationId, turnStation, weekStartTime,\tweekLastTime, saturStartTime, saturLastTime,\tholiStartTime, holiLastTime, company, tel, fax, routeTemp, regdate )  values ("
                            + "?,?,?,?,?,?,?,?,?,?,"
                            + "?,?,?,?,?,?,?,?,?,?,"
                            + "?,?,?,?,?,?,?,?,?,?"
                            + ", datetime('now', 'localtime'));";
                    // region, routeId and routeIdSub store an empty string when missing, while
                    // every other field stores SQL NULL. The order of the values must match the
                    // column list above.
                    final Object[] args = {
                            TextUtils.isEmpty(item.region) ? "" : item.region,
                            TextUtils.isEmpty(item.routeType) ? null : item.routeType,
                            TextUtils.isEmpty(item.routeId) ? "" : item.routeId,
                            TextUtils.isEmpty(item.routeIdSub) ? "" : item.routeIdSub,
                            TextUtils.isEmpty(item.routeNumber) ? null : item.routeNumber,
                            TextUtils.isEmpty(item.routeNumberSub) ? null : item.routeNumberSub,
                            TextUtils.isEmpty(item.routeClass) ? null : item.routeClass,
                            TextUtils.isEmpty(item.routeDirection) ? null : item.routeDirection,
                            TextUtils.isEmpty(item.routeArea) ? null : item.routeArea,
                            TextUtils.isEmpty(item.distance) ? null : item.distance,
                            TextUtils.isEmpty(item.drivingCount) ? null : item.drivingCount,
                            TextUtils.isEmpty(item.weekInterval) ? null : item.weekInterval,
                            TextUtils.isEmpty(item.saturInterval) ? null : item.saturInterval,
                            TextUtils.isEmpty(item.holiInterval) ? null : item.holiInterval,
                            TextUtils.isEmpty(item.startStationId) ? null : item.startStationId,
                            TextUtils.isEmpty(item.startStation) ? null : item.startStation,
                            TextUtils.isEmpty(item.lastStationId) ? null : item.lastStationId,
                            TextUtils.isEmpty(item.lastStation) ? null : item.lastStation,
                            TextUtils.isEmpty(item.turnStationId) ? null : item.turnStationId,
                            TextUtils.isEmpty(item.turnStation) ? null : item.turnStation,
                            TextUtils.isEmpty(item.weekStartTime) ? null : item.weekStartTime,
                            TextUtils.isEmpty(item.weekLastTime) ? null : item.weekLastTime,
                            TextUtils.isEmpty(item.saturStartTime) ? null : item.saturStartTime,
                            TextUtils.isEmpty(item.saturLastTime) ? null : item.saturLastTime,
                            TextUtils.isEmpty(item.holiStartTime) ? null : item.holiStartTime,
                            TextUtils.isEmpty(item.holiLastTime) ? null : item.holiLastTime,
                            TextUtils.isEmpty(item.company) ? null : item.company,
                            TextUtils.isEmpty(item.tel) ? null : item.tel,
                            TextUtils.isEmpty(item.fax) ? null : item.fax,
                            TextUtils.isEmpty(item.routeTemp) ? null : item.routeTemp
                    };
                    userDatabase.database.execSQL(sql, args);
                } catch (Exception ex) {
                    // A failed insert is only logged. The new screen has already been started, so
                    // the user sees no error.
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // 클릭된 뷰의 리소스 이름을 확인한다.
            context.getResources().getResourceName(view.getId());

            // Every path of this method returns true, which consumes the long press, so no click
            // follows it.
            final int itemPosition = getAdapterPosition();

            if (itemPosition == RecyclerView.NO_POSITION) {
                return true;
            }

            final RouteInfo item = items.get(itemPosition);

            if (view.getId() == R.id.LLBody) {
                // Only history rows can be deleted; on other rows the long press is consumed and
                // nothing happens.
                if (TextUtils.isEmpty(item.historyTime)) return true;

                // Values are copied into final locals so the dialog callback can still use them
                // after this method returns.
                final int id = item.id;
                final String routeNumber = item.routeNumber;
                final String routeNumberSub = item.routeNumberSub;

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);

                // The dialog is not cancelable, so only the yes and no buttons close it.
                builder.setCancelable(false);

                builder.setMessage("\n[ " + routeNumber + routeNumberSub + " ]" + "\n\n"
                    + context.getString(R.string.msg_del_history));

                builder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final UserDatabase userDatabase = UserDatabase.getInstance(context);
                        try {
                            final String sql = "delete from " + userDatabase.routeHistoryTable + " where id ='" + id + "';";
                            userDatabase.database.execSQL(sql);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // The row is removed by the position captured at long-press time. It
                        // leaves the list even if the delete statement threw, because that catch
                        // only logs.
                        items.remove(itemPosition);

                        RouteListAdapter.this.notifyDataSetChanged();
                    }
                });
                // The no button only cancels the dialog and leaves items and the database
                // unchanged.
                builder.setNegativeButton(context.getString(R.string.no), new CancelDialogListener());
                final androidx.appcompat.app.AlertDialog dialog = builder.create();
                dialog.show();

                // The message view is looked up after show(), once the dialog's content exists;
                // its text is then set to 14 dip.
                final TextView message = (TextView) dialog.findViewById(android.R.id.message);
                message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }

            return true;
        }

        /**
         * The keyboard is hidden on the first touch after each replaceItems. Returning false lets
         * the same touch go on to click and long-click handling.
         */
        @Override public boolean onTouch(View view, MotionEvent motionEvent) {
            if (touchPending) {
                AppUtils.hideKeyboard((BaseActivity) context);
                touchPending = false;
            }
            return false;
        }

        // 대화상자를 닫는 Listener
        public final class CancelDialogListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }
    }

    public final class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView summaryText;

        // 푸터
        public FooterHolder(final View view) {
            // The footer's summaryText, tv01, is set to empty text on every bind.
            super(view);
            final LinearLayout parent = view.findViewById(R.id.LLFooter);
            summaryText = view.findViewById(R.id.tv01);
            final TextView refreshText = view.findViewById(R.id.tv02);

            parent.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // 클릭된 뷰의 리소스 이름을 확인한다.
            context.getResources().getResourceName(view.getId());
        }
    }

    public final class DefaultHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView titleText;

        // 헤더
        public DefaultHeaderHolder(final View view) {
            // The header row's titleText, tv01, is cleared and hidden on every bind.
            super(view);
            final LinearLayout parent = view.findViewById(R.id.LLHeader);
            titleText = view.findViewById(R.id.tv01);
            final TextView refreshText = view.findViewById(R.id.tv02);

            parent.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // 클릭된 뷰의 리소스 이름을 확인한다.
            context.getResources().getResourceName(view.getId());
        }
    }

    /**
     * With a single entry, position 0 counts as header and not footer, because the header test
     * wins. For example, five entries give the types 0, 1, 1, 1, 2.
     */
    @Override public final int getItemViewType(int position) {
        final boolean isPositionHeader = position == 0;
        final boolean isPositionFooter = (position == items.size() - 1);

        return isPositionHeader
            ? 0
            : isPositionFooter
                ? 2
                : 1;
    }

    /**
     * 목록 데이터를 교체하고 UI 스레드에서 화면을 갱신한다.
     */
    public final void replaceItems(final ArrayList<RouteInfo> newItems) {
        // 터치 이벤트 초기화
        touchPending = true;

        // The placeholders are added to newItems itself, so the caller's list gains two entries.
        // An empty list gets none, and the adapter then shows no rows at all.
        if (newItems.size() > 0) {
            // 헤더 등록
            newItems.add(0, new RouteInfo());

            // 푸터 등록
            newItems.add(new RouteInfo());
        }

        ((BaseActivity) context).runOnUiThread(new Runnable() {
            // The swap runs on the UI thread, where RecyclerView reads items. newItems is copied
            // at that moment, not when replaceItems is called.
            @Override
            public void run() {
                // clear then addAll keeps the same items object, so any other holder of that
                // reference sees the new contents.
                items.clear();
                items.addAll(newItems);
                notifyDataSetChanged();
            }
        });
    }
}
