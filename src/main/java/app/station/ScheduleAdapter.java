/*
 * Shows saved alarm schedules in a RecyclerView in one of two modes. Mode 1 lets the user edit,
 * delete or switch each schedule's alarm; mode 2 hides those controls and shows a handle that
 * starts a drag to reorder. Position 0 is a header, the last position a footer, and everything
 * between is a schedule row; replaceItems pads a new list with blank entries for those two slots
 * and swaps it in on the UI thread. Deleting and toggling call AlarmHelper first. A delete reaches
 * UserDatabase only when cancelling the alarm succeeds, and a toggle stores whichever state the
 * alarm call left in place, while onItemMove and onItemDismiss reorder or remove entries for the
 * drag helper.
 */
package app.station;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import alarm.AlarmHelper;
import base.BaseActivity;
import app.db.UserDatabase;
import touch.DragStartListener;
import touch.ItemTouchAdapter;
import touch.ItemTouchViewHolder;
import model.RouteInfo;
import app.util.AppUtils;
import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.ScheduleDialog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 시간표 관리 어댑터
 *
 */
public final class ScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {

    public final Context context;
    public final ArrayList<RouteInfo> routes;

    /**
     * Receives onStartDrag when a row's swap button is touched in mode 2. It stays null if the
     * constructor gets null, so mode 2 needs a non-null listener.
     */
    public DragStartListener listener = null;

    private final static int DEFAULT_TYPE = 0;
    private final static int CONTENT = 1;
    private final static int FOOTER = 2;

    /**
     * Read when each ScheduleHolder is built, to choose the visible buttons and click listeners,
     * and again at every bind to decide on the drag touch listener. Holders built before a change
     * of mode keep their button layout.
     */
    public int mode = 1; // 1:삭제 , 2:순서변경
    public ScheduleAdapter(Context context, DragStartListener draglistener, ArrayList<RouteInfo> routes, int mode) {

        this.context = context;
        this.routes = routes;

        this.mode = mode;

        Toast.makeText(context, "", Toast.LENGTH_SHORT);

        if (draglistener != null)
            listener = draglistener;
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the position alone: position 12 gives "12".hashCode(), which is 1569. A
        // schedule's id therefore does not follow it when it moves.
        return String.valueOf(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Index 0 is the header and the last index the footer. A list with a single entry shows
        // only a header.
        if (position == 0)
            return DEFAULT_TYPE;
        else if (position == routes.size() - 1)
            return FOOTER;
        else
            return CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        View rootView;
        switch (viewType) {
            case CONTENT:
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_schedule, parent, false);
                holder = new ScheduleHolder(rootView);

                break;
            case FOOTER:
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_footer, parent, false);
                holder = new ScheduleFooterHolder(rootView);

                break;
            case DEFAULT_TYPE:
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_header, parent, false);
                holder = new ScheduleHeaderHolder(rootView);

                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        int type = getItemViewType(position);

        switch (type) {
            case CONTENT: {
                final ScheduleHolder _holder = (ScheduleHolder) holder;

                final RouteInfo vo = routes.get(position);
                // The linked RouteInfo is dereferenced without a null check, so every schedule row
                // needs vo.route set.
                final RouteInfo linkedVo = vo.route;

                // The switch and every day toggle are set on both branches, so a recycled row does
                // not keep the previous schedule's state; any value other than "Y", null included,
                // means off.
                if ("Y".equals(vo.useYn)) {
                    _holder.alarmSwitch.setChecked(true);
                } else {
                    _holder.alarmSwitch.setChecked(false);
                }

                String management = AppUtils.getRegionName(vo.region);

                String stationName = TextUtils.isEmpty(vo.stationName) ? "" : vo.stationName;
                String stationNumber = TextUtils.isEmpty(vo.stationQr) ? "" : " " + vo.stationQr;
                String routeNumber = TextUtils.isEmpty(vo.routeNumber) ? "" : " / " + vo.routeNumber;
                String laneType = TextUtils.isEmpty(vo.laneType) ? "" : " / ".concat(AppUtils.getLaneTypeName(vo.laneType));

                String startNumber = TextUtils.isEmpty(linkedVo.routeNumber) ? "" : " " + linkedVo.routeNumber;
                String startType = TextUtils.isEmpty(linkedVo.routeType) ? "" : AppUtils.getBusTypeName(linkedVo.routeType);
                String startStation = TextUtils.isEmpty(linkedVo.startStation) ? "" : " / " + linkedVo.startStation;

                // Empty fields drop out together with their separators. For example, region name
                // R, station S, stationQr 100, routeNumber 15 and no laneType give "[RS] 100 /
                // 15".
                String stationFinal = "[" + management + stationName + "]" + stationNumber + routeNumber + laneType;
                _holder.stationName.setText(stationFinal);

                // The linked route's line follows the same pattern. With an empty routeType and
                // startStation, route number 7 in region R gives only "[R] 7".
                String startFinal = "[" + management + startType + "]" + startNumber + startStation;
                _holder.routeNumber.setText(startFinal);

                // alarmTime is shown exactly as stored, with no formatting or empty check.
                String scheduleTime = vo.alarmTime;

                _holder.scheduleTime.setText(scheduleTime);

                // 요일 ToggleButton관리
                if ("Y".equals(vo.day1))
                    _holder.dayToggle1.setChecked(true);
                else
                    _holder.dayToggle1.setChecked(false);

                if ("Y".equals(vo.day2))
                    _holder.dayToggle2.setChecked(true);
                else
                    _holder.dayToggle2.setChecked(false);

                if ("Y".equals(vo.day3))
                    _holder.dayToggle3.setChecked(true);
                else
                    _holder.dayToggle3.setChecked(false);

                if ("Y".equals(vo.day4))
                    _holder.dayToggle4.setChecked(true);
                else
                    _holder.dayToggle4.setChecked(false);

                if ("Y".equals(vo.day5))
                    _holder.dayToggle5.setChecked(true);
                else
                    _holder.dayToggle5.setChecked(false);

                if ("Y".equals(vo.day6))
                    _holder.dayToggle6.setChecked(true);
                else
                    _holder.dayToggle6.setChecked(false);

                if ("Y".equals(vo.day7))
                    _holder.dayToggle7.setChecked(true);
                else
                    _holder.dayToggle7.setChecked(false);


                // Only mode 2 attaches the drag handler. Mode 1 attaches nothing because the swap
                // button is hidden there.
                switch (mode) {
                    case 1:
                        break;
                    case 2:
                        // 순서변경전용: 이동 버튼을 누르면 드래그를 시작한다
                        _holder.swapButton.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Dragging starts on the first touch down, with no long press
                                // needed. Returning false lets the button go on handling the event
                                // itself.
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    // holder is the one passed to this bind call, so the drag
                                    // helper receives the row being touched.
                                    listener.onStartDrag(holder);
                                }


                                return false;
                            }
                        });
                        break;
                }

                break;
            }
            case FOOTER: {
                ScheduleFooterHolder _holder = (ScheduleFooterHolder) holder;

                _holder.footerText.setText("");

                break;
            }
            case DEFAULT_TYPE: {
                ScheduleHeaderHolder _holder = (ScheduleHeaderHolder) holder;

                // 헤더 여백으로 사용한다.
                _holder.headerText.setText("");
                _holder.headerText.setVisibility(View.GONE);

                break;
            }
        }
    }

    /**
     * Schedule row holder. Which controls are visible and which get click listeners is fixed by
     * mode when the holder is constructed.
     */
    public final class ScheduleHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemTouchViewHolder {

        public final TextView stationName;
        public final TextView routeNumber;
        public final TextView scheduleTime;

        public final ToggleButton dayToggle1;
        public final ToggleButton dayToggle2;
        public final ToggleButton dayToggle3;
        public final ToggleButton dayToggle4;
        public final ToggleButton dayToggle5;
        public final ToggleButton dayToggle6;
        public final ToggleButton dayToggle7;

        public final ImageButton swapButton;

        public final SwitchCompat alarmSwitch;

        public final View root;

        public ScheduleHolder(View view) {
            super(view);

            root = view;

            stationName = (TextView) view.findViewById(R.id.tvStationName);
            routeNumber = (TextView) view.findViewById(R.id.tvRouteNumber);
            scheduleTime = (TextView) view.findViewById(R.id.tvScheduleTime);

            dayToggle1 = (ToggleButton) view.findViewById(R.id.tbtn1);
            dayToggle2 = (ToggleButton) view.findViewById(R.id.tbtn2);
            dayToggle3 = (ToggleButton) view.findViewById(R.id.tbtn3);
            dayToggle4 = (ToggleButton) view.findViewById(R.id.tbtn4);
            dayToggle5 = (ToggleButton) view.findViewById(R.id.tbtn5);
            dayToggle6 = (ToggleButton) view.findViewById(R.id.tbtn6);
            dayToggle7 = (ToggleButton) view.findViewById(R.id.tbtn7);

            ImageButton setttingButton = (ImageButton) view.findViewById(R.id.ibSetting);
            ImageButton deleteButton = (ImageButton) view.findViewById(R.id.ibRemove);

            swapButton = (ImageButton) view.findViewById(R.id.ibSwap);

            alarmSwitch = (SwitchCompat) view.findViewById(R.id.swSchedule);
            // Mode 1 shows settings, delete and the alarm switch and hides the swap handle. Every
            // other mode shows only the handle.
            if (mode == 1) {
                setttingButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                alarmSwitch.setVisibility(View.VISIBLE);

                swapButton.setVisibility(View.GONE);
            } else {
                setttingButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                alarmSwitch.setVisibility(View.GONE);

                swapButton.setVisibility(View.VISIBLE);
            }


            // Outside mode 1 no click listener is set, so onClick never runs for rows built in
            // that mode.
            if (mode == 1) {
                // 오른쪽 3개 버튼 이벤트만 받는다.
                setttingButton.setOnClickListener(this);
                deleteButton.setOnClickListener(this);
                alarmSwitch.setOnClickListener(this);
            }

        }

        @Override
        public final void onClick(View view) {
            String name = context.getResources().getResourceName(view.getId());
            // Final because the delete dialog's callback uses this position after the click has
            // been handled.
            final int position = getAdapterPosition();

            // -1 : 위치 없음
            if (position == -1)
                return;

            final RouteInfo route = routes.get(position);

            switch (view.getId()) {
                case R.id.ibSetting: {
                    // Opens ScheduleDialog in UPDATE mode with the tapped schedule. The context
                    // must be a BaseActivity for the transition call, and RouteInfo must be
                    // Parcelable for the cast.
                    Intent i = new Intent(context, ScheduleDialog.class);
                    i.putExtra("CALL_TYPE", "UPDATE");
                    i.putExtra("VO", (Parcelable) route);
                    context.startActivity(i);
                    ((BaseActivity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);

                    break;
                }

                case R.id.ibRemove: {

                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);

                    String message = context.getResources().getString(R.string.msg_schedule_remove);
                    builder.setMessage(message);
                    // Not cancelable, so the dialog closes only through the yes or no button.
                    builder.setCancelable(false);

                    builder.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The alarm is cancelled first. Only on success is the row deleted
                            // from scheduleTable by id and the entry removed at the position
                            // captured at click time, so a failure leaves the stored row and the
                            // list unchanged.
                            if (AlarmHelper.cancelAlarm(context, route)) {
                                UserDatabase userDatabase = UserDatabase.getInstance(context);
                                userDatabase.database.execSQL("delete from " + userDatabase.scheduleTable + " where id = " + route.id + ";");
                                routes.remove(position);

                                // Rebinds every row, so all positions after the removed index pick
                                // up their shifted entries.
                                ScheduleAdapter.this.notifyDataSetChanged();
                            } else {
                                AppUtils.showSnackbar((BaseActivity) context, context.getString(R.string.msg_error), true, 1); // 알람 해제 실패
                            }
                        }
                    });
                    builder.setNegativeButton(context.getResources().getString(R.string.no), new CancelListener());

                    androidx.appcompat.app.AlertDialog deleteDialog = builder.create();

                    deleteDialog.show();

                    // 다이얼로그 텍스트크기 변경
                    TextView messageText = (TextView) deleteDialog.findViewById(android.R.id.message);
                    // Looked up after show(), because the dialog builds its message view only when
                    // it is shown; before that the lookup would find nothing.
                    messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    break;
                }
                case R.id.swSchedule: {
                    // The switch has already flipped when onClick runs, so isChecked is the state
                    // the user asked for. On with a successful set gives Y; on with a failed set
                    // reverts to off with N; off with a successful cancel gives N; off with a
                    // failed cancel reverts to on with Y.
                    String useYn = "N";
                    if (((SwitchCompat) view).isChecked()) {
                        // on
                        // 기능 동작
                        if (AlarmHelper.setAlarm(context, route)) {
                            useYn = "Y";
                        } else {
                            alarmSwitch.setChecked(false);
                            AppUtils.showSnackbar((BaseActivity) context, context.getString(R.string.msg_schedule_alarm_fail), true, 1); // 알람 실패
                        }

                    } else {
                        // off
                        // 기능 해제
                        if (!AlarmHelper.cancelAlarm(context, route)) {
                            alarmSwitch.setChecked(true);
                            useYn = "Y";
                        }

                    }
                    // Written on every path, so the entry and the database always match the
                    // switch's final state.
                    route.useYn = useYn;
                    UserDatabase.getInstance(context).updateScheduleUseYn(useYn, route.id);
                    break;
                }
            }
        }

        @Override
        public final boolean onLongClick(View view) {
            String name = context.getResources().getResourceName(view.getId());
            int position = getAdapterPosition();

            // -1 : 위치 없음
            if (position == -1)
                return true;

            RouteInfo route = routes.get(position);

            switch (view.getId()) {

            }

            // Returning true consumes each long press, including when there is no position.
            return true;
        }

        // for Drag & Drop
        @Override
        public void onItemSelected() {
            // Drag&Drop시작
        }

        @Override
        public void onItemClear() {
            // Drag&Drop종료
        }
    }

    /**
     * Header holder. Its root layout gets this holder as its click listener.
     */
    public final class ScheduleHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView headerText;

        public ScheduleHeaderHolder(View view) {
            super(view);

            View headerRootView = (LinearLayout) view.findViewById(R.id.LLHeader);

            headerText = (TextView) view.findViewById(R.id.tv01);
            TextView tv02 = (TextView) view.findViewById(R.id.tv02);

            headerRootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            String name = context.getResources().getResourceName(view.getId());

            switch (view.getId()) {
            }
        }
    }

    /**
     * Footer holder. Its root layout gets this holder as its click listener.
     */
    public final class ScheduleFooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView footerText;

        public ScheduleFooterHolder(View view) {
            super(view);

            View footerRootView = (LinearLayout) view.findViewById(R.id.LLFooter);

            footerText = (TextView) view.findViewById(R.id.tv01);
            TextView tv02 = (TextView) view.findViewById(R.id.tv02);

            footerRootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            String name = context.getResources().getResourceName(view.getId());

            switch (view.getId()) {
            }
        }
    }

    /**
     * Pads the given list with a blank RouteInfo at the front and the back, so the header and
     * footer positions fall on them. For example, 3 schedules become 5 entries with content at 1
     * to 3. An empty list stays empty and shows no header or footer. The caller's list itself is
     * modified.
     */
    public final void replaceItems(final ArrayList<RouteInfo> newRoutes) {

        // 헤더와 푸터 자리에 빈 항목을 넣는다.
        if (newRoutes.size() > 0) {
            newRoutes.add(0, new RouteInfo());
            newRoutes.add(new RouteInfo());
        }

        ((BaseActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Clearing, refilling and notifying run together on the UI thread, so the
                // RecyclerView never sees the list changed without being told. The context must be
                // a BaseActivity.
                routes.clear();
                routes.addAll(newRoutes);

                notifyDataSetChanged();
            }
        });
    }


    // Drag & Drop
    @Override
    public void onItemDismiss(int position) {

        // Removes one entry and notifies only that position, so the other rows keep their
        // bindings.
        routes.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Exchanges just the two entries. This equals moving one row only when the positions are
        // adjacent, for example 1 and 2; the new order exists only in this list.
        Collections.swap(routes, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }
    // Drag & Drop
}
