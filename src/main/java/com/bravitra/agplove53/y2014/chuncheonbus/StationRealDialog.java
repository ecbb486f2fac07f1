/*
 * Shows a dialog-styled screen with live arrival information for one bus route at one station, and
 * manages a pool of ten arrival-alarm service slots that feed it. onCreate reads a RouteInfo and
 * several flag extras, fills the station and route header, and then takes one of two paths. In
 * "ACTIVITY" mode it checks the notification permission and starts the first idle alarm service.
 * In "SERVICE" mode it renders a result already carried by the launching intent. While the screen
 * is resumed, a local "ArriveBroadcast" receiver passes updates whose slot id matches
 * alarmServiceClassId to showArrivalInfo. stopAlarmService maps the same slot id back to a service
 * class and notification.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.listener.PermissionDialogCallback;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;

import model.RouteInfo;

import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmService0;
import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmService1;
import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmService2;
import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmService3;
import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmService4;
import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmService5;
import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmService6;
import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmService7;
import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmService8;
import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmService9;
import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmServiceSchedule0;
import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmServiceSchedule1;
import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmServiceSchedule2;
import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmServiceSchedule3;
import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmServiceSchedule4;
import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmServiceSchedule5;
import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmServiceSchedule6;
import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmServiceSchedule7;
import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmServiceSchedule8;
import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmServiceSchedule9;

import base.BaseActivity;

import permission.PermissionDialogConfig;

/**
 * Activity shown as a fixed-width dialog. Its state is shared between onCreate, the click handler
 * and the broadcast receiver, and is keyed by alarmServiceClassId.
 */
public class StationRealDialog extends BaseActivity implements View.OnClickListener {

    /**
     * Fallback slot id used when the intent carries none. No branch in stopAlarmService matches
     * it, so a dialog left with this id stops no service.
     */
    public static final int DEFAULT_ZERO = 0;



    /**
     * Replaced by the "VO" extra when present. It is forwarded unchanged to the alarm service and
     * to StationReal, and a clone of it goes to RouteRealMain.
     */
    public RouteInfo stationVo = new RouteInfo();

    /**
     * Taken from stationVo.routeVo only when that is non-empty. Otherwise it stays a blank
     * RouteInfo, and every optional route label below renders as an empty string.
     */
    public RouteInfo routeVo = new RouteInfo();



    /**
     * Only "ACTIVITY" and "SERVICE" are acted on in onCreate. Any other value leaves the dialog
     * with just its header filled.
     */
    public String alarmCallClass;

    public String alarmCallType;

    /**
     * In SERVICE mode "Y1" means a schedule alarm has ended. Both "Y" and "Y1" make
     * startNextAlarmService do nothing.
     */
    public String scheduleYn;

    /**
     * In SERVICE mode it selects the view: "N" shows the intent's arrival data, "Y" shows the
     * ended message and stops the service, and "N1" shows the schedule max-count message.
     */
    public String arrivalYn;

    /**
     * Slot id of the alarm service this dialog belongs to. It is 900 to 999 in steps of 11 for
     * normal slots and 700 to 799 for schedule slots. It is used to filter broadcasts and as the
     * notification id to cancel.
     */
    public int alarmServiceClassId;



    public TextView messageText;

    public ProgressBar loadingProgressBar;

    public Button alarmEndButton;

    public Button closeButton;

    public TextView stationNameText;

    public TextView stationQrText;

    public TextView stationAreaText;

    public TextView stationTypeText;

    public TextView routeNumberText;

    public TextView routeNumberSubText;

    public TextView routeCategoryText;

    public TextView routeAreaText;

    public TextView routeDestNameText;

    public TextView nextStationNameText;

    public TextView startLastStationNameText;

    public TextView intervalText;

    public TextView info12Text;

    public TextView info13Text;

    public TextView info14Text;

    public TextView info15Text;

    public View line12View;

    public View line13View;

    public View line14View;

    public View line15View;

    public CardView firstCard;

    public CardView noArriveCard;

    public TextView noArriveText;



    /**
     * Set on the first stopAlarmService call so that the service is stopped at most once per
     * dialog instance, even if the end button and an end broadcast both trigger it.
     */
    public boolean finishing = false;

    /**
     * Starts true because nothing is registered at construction. Every register and unregister
     * path checks and flips it, so the receiver is never registered twice or unregistered when
     * absent.
     */
    public boolean receiverUnregistered = true;

    public final ArriveReceiver arriveReceiver = new ArriveReceiver();

    @Override
    public final void attachBaseContext(Context base) {
        // Wrapping the base context with the app's chosen locale makes every getString in this
        // dialog resolve in that locale rather than the system one.
        Context localeContext = LocaleContextWrapper.wrap(base, AppUtils.getAppLocale(base));
        super.attachBaseContext(localeContext);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A no-op if onPause already unregistered, because of the receiverUnregistered guard.
        this.unregisterArriveReceiver();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Updates are only applied while the dialog is in the foreground. Broadcasts sent while it
        // is paused are not delivered to it.
        this.unregisterArriveReceiver();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-registers after each pause. The flag also stops a second registration when
        // startNextAlarmService has already registered the receiver during onCreate.
        if (this.receiverUnregistered) {
            LocalBroadcastManager broadcastHelper = LocalBroadcastManager.getInstance(this);
            IntentFilter filter = new IntentFilter("ArriveBroadcast");
            broadcastHelper.registerReceiver(this.arriveReceiver, filter);
            this.receiverUnregistered = false;
        }
    }

    /**
     * Shared by onPause, onDestroy and the end-of-route branches of showArrivalInfo, so it must
     * tolerate being called when nothing is registered.
     */
    public final void unregisterArriveReceiver() {
        if (!this.receiverUnregistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.arriveReceiver);
            this.receiverUnregistered = true;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that whatever theme it applies is in place before the
        // window content is created.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "", Toast.LENGTH_SHORT);
        this.setContentView(R.layout.activity_station_real_dialog);
        // Touches outside the dialog do not close it. Only the close and end buttons finish it.
        this.setFinishOnTouchOutside(false);
        int dialogWidth = AppUtils.dpToPx(this, 350);
        // Fixed width of 350dp converted to pixels. The height -2 is WRAP_CONTENT, so the dialog
        // grows with its visible cards.
        this.getWindow().setLayout(dialogWidth, -2);
        boolean isEmpty = false;
        if (this.getIntent().hasExtra("VO")) {
            this.stationVo = (RouteInfo)this.getIntent().getParcelableExtra("VO");
            // When the station carries no route, routeVo keeps its blank default instead of being
            // set to an empty object.
            isEmpty = AppUtils.isEmpty(this.stationVo.routeVo);
            if (!isEmpty) {
                this.routeVo = this.stationVo.routeVo;
            }
        }

        this.getIntent();
        Intent intent = this.getIntent();
        if (intent.hasExtra("S_ALARM_CALL_CLASS")) {
            this.alarmCallClass = intent.getExtras().getString("S_ALARM_CALL_CLASS", "ACTIVITY");
        } else {
            this.alarmCallClass = "ACTIVITY";
        }

        if (intent.hasExtra("S_ALARM_CALL_TYPE")) {
            this.alarmCallType = intent.getExtras().getString("S_ALARM_CALL_TYPE", "ONE");
        } else {
            this.alarmCallType = "ONE";
        }

        if (intent.hasExtra("S_SCHEDULE_YN")) {
            this.scheduleYn = intent.getExtras().getString("S_SCHEDULE_YN", "N");
        } else {
            this.scheduleYn = "N";
        }

        if (intent.hasExtra("S_ARRIVAL_YN")) {
            this.arrivalYn = intent.getExtras().getString("S_ARRIVAL_YN", "N");
        } else {
            this.arrivalYn = "N";
        }

        // A SERVICE-mode launch supplies the slot id of the service that opened it, which later
        // lets stopAlarmService and the receiver target that service.
        if (intent.hasExtra("I_ALARM_SERVICE_CLASS_ID")) {
            this.alarmServiceClassId = intent.getExtras().getInt("I_ALARM_SERVICE_CLASS_ID", DEFAULT_ZERO);
        } else {
            this.alarmServiceClassId = DEFAULT_ZERO;
        }

        this.stationNameText = this.findViewById(R.id.tvStationName);
        TextView stationNameSubText = this.findViewById(R.id.tvStationNameSub);
        TextView stationInfoText = this.findViewById(R.id.tvStationInfo);
        TextView regionText = this.findViewById(R.id.tvRegion);
        this.stationQrText = this.findViewById(R.id.tvStationQr);
        this.stationAreaText = this.findViewById(R.id.tvStationArea);
        this.stationTypeText = this.findViewById(R.id.tvStationType);
        TextView stationDistanceText = this.findViewById(R.id.tvStationTemp);
        this.routeNumberText = this.findViewById(R.id.tvRouteNumber);
        this.routeNumberSubText = this.findViewById(R.id.tvRouteNumberSub);
        TextView routeIdText = this.findViewById(R.id.tvRouteInfo);
        this.routeCategoryText = this.findViewById(R.id.tvRouteCategory);
        this.routeAreaText = this.findViewById(R.id.tvRouteArea);
        this.routeDestNameText = this.findViewById(R.id.tvRouteDestName);
        this.nextStationNameText = this.findViewById(R.id.tvNextStationName);
        this.startLastStationNameText = this.findViewById(R.id.tvStartLastStationName);
        this.intervalText = this.findViewById(R.id.tvInterval);
        TextView timelineText = this.findViewById(R.id.tvDrivingTime);
        String arsId = "";
        String routeType = "";
        // Each optional value below becomes "" when its field is empty. Otherwise it gets a
        // trailing space or separator, so the joined labels never show a stray separator. For
        // example, routeDestName "Terminal" gives "Terminal " + msg_direction + " / ".
        String regionName = AppUtils.getRegionName(this.stationVo.regionCode);
        arsId = TextUtils.isEmpty(this.stationVo.arsId) ? "" : this.stationVo.arsId;
        routeType = TextUtils.isEmpty(this.stationVo.stationArea) ? "" : this.stationVo.stationArea + " ";
        String stationType = TextUtils.isEmpty(this.stationVo.stationType) ? "" : AppUtils.getLaneTypeName(this.stationVo.stationType).concat(" ");
        String stationRealIdTextValue = TextUtils.isEmpty(this.routeVo.routeType) ? "" : "[" + AppUtils.getBusTypeName(this.routeVo.routeType) + "] ";
        String routeAreaValue = TextUtils.isEmpty(this.routeVo.routeArea) ? "" : this.routeVo.routeArea + " ";
        String destNameValue = TextUtils.isEmpty(this.routeVo.routeDestName) ? "" : this.routeVo.routeDestName + " " + this.getResources().getString(R.string.msg_direction) + " / ";
        String nextStationText = TextUtils.isEmpty(this.routeVo.nextStationName) ? "" : this.getResources().getString(R.string.msg_next) + " : " + this.routeVo.nextStationName + " / ";
        this.stationNameText.setText(this.stationVo.stationName);
        this.stationQrText.setText("[ " + regionName + arsId + " ] ");
        this.stationAreaText.setText(routeType);
        this.stationTypeText.setText(stationType);
        this.routeNumberText.setText(new StringBuilder(stationRealIdTextValue).append(this.routeVo.routeNumber).append(" ").toString());
        // getRouteColorHex must return a string that Color.parseColor accepts for the route type,
        // otherwise parseColor throws and onCreate fails.
        this.routeNumberText.setTextColor(Color.parseColor(AppUtils.getRouteColorHex(this.routeVo.routeType)));
        this.routeNumberSubText.setText("");
        this.routeCategoryText.setText("");
        this.routeAreaText.setText(routeAreaValue);
        this.routeDestNameText.setText(destNameValue);
        this.nextStationNameText.setText(nextStationText);
        this.startLastStationNameText.setText("");
        this.intervalText.setText("");
        TextView info11Text = this.findViewById(R.id.tvInfo11);
        this.info12Text = this.findViewById(R.id.tvInfo12);
        this.info13Text = this.findViewById(R.id.tvInfo13);
        this.info14Text = this.findViewById(R.id.tvInfo14);
        this.info15Text = this.findViewById(R.id.tvInfo15);
        this.line12View = this.findViewById(R.id.viewLine12);
        this.line13View = this.findViewById(R.id.viewLine13);
        this.line14View = this.findViewById(R.id.viewLine14);
        this.line15View = this.findViewById(R.id.viewLine15);
        this.noArriveCard = this.findViewById(R.id.cvNoArrive);
        // The no-arrival card, the first card, both header layouts and both buttons all route
        // clicks to onClick. Cards with no matching case there do nothing.
        this.noArriveCard.setOnClickListener(this);
        this.firstCard = this.findViewById(R.id.cvFirst);
        this.firstCard.setOnClickListener(this);
        RelativeLayout stationLayout = this.findViewById(R.id.RLStation);
        stationLayout.setOnClickListener(this);
        RelativeLayout routeLayout = this.findViewById(R.id.RLRoute);
        routeLayout.setOnClickListener(this);
        this.noArriveText = this.findViewById(R.id.tvNoArrive);
        this.loadingProgressBar = this.findViewById(R.id.pbLoading);
        TextView countText = this.findViewById(R.id.tvCount);
        this.messageText = this.findViewById(R.id.tvMessage);
        ProgressBar countProgressBar = this.findViewById(R.id.pdCount);
        this.alarmEndButton = this.findViewById(R.id.btnAlarmEnd);
        this.closeButton = this.findViewById(R.id.btnClose);
        this.alarmEndButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);

        // A user-opened dialog starts a new alarm. A service-opened dialog only displays what the
        // service passed in.
        if ("ACTIVITY".equals(this.alarmCallClass)) {
            // The POST_NOTIFICATIONS runtime permission exists only from API 33, so older devices
            // start at once. A result of 0 is PERMISSION_GRANTED.
            if (Build.VERSION.SDK_INT < 33 || ContextCompat
                    .checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == 0) {
                this.startNextAlarmService();
            } else {
                // Without the permission, the request is handed to PermissionDialogConfig with a
                // PermissionDialogCallback bound to this activity. No service is started on this
                // path here.
                PermissionDialogConfig config = new PermissionDialogConfig(StationRealDialog.this);
                // Two literal arguments are formatted into the text_permission template to build
                // the request message.
                String msgTitle = String.format(this.getString(R.string.text_permission), new Object[]{"알림 사용", "알림"});
                config.message = msgTitle;
                String msgDenyContent = this.getString(R.string.text_permission_notice_deny) + "\n\n" + this.getString(
                        R.string.text_permission_notice_bottom);
                config.denyMessage = msgDenyContent;
                String[] permissions = new String[]{"android.permission.POST_NOTIFICATIONS"};
                config.permissions = permissions;
                PermissionDialogCallback callback = new PermissionDialogCallback(this);
                config.callback = callback;
                config.show();
            }
        } else if ("SERVICE".equals(this.alarmCallClass)) {
            // SERVICE mode: the views are set directly from the launching intent, and no receiver
            // is registered until onResume.
            String msgArrivalInfo;
            String msg;
            // A schedule alarm that has finished shows the service's own sMessage and then stops
            // the service that owns alarmServiceClassId.
            if ("Y1".equals(this.scheduleYn)) {
                msgArrivalInfo = intent.getExtras().getString("sMessage", "");
                this.messageText.setText("");
                this.messageText.setVisibility(8);
                this.loadingProgressBar.setVisibility(8);
                this.firstCard.setVisibility(8);
                this.noArriveCard.setVisibility(0);
                this.noArriveText.setText("\n" + msgArrivalInfo + "\n");
                this.stopAlarmService();
            } else {
                if ("N".equals(this.arrivalYn)) {
                    this.messageText.setText("");
                    this.messageText.setVisibility(8);
                    this.loadingProgressBar.setVisibility(8);
                    this.showArrivalInfo(intent);
                    // Returns early so the arrivalYn checks below are skipped once live data has
                    // been rendered.
                    return;
                }

                if ("Y".equals(this.arrivalYn)) {
                    this.messageText.setText("");
                    this.messageText.setVisibility(8);
                    this.loadingProgressBar.setVisibility(8);
                    this.firstCard.setVisibility(8);
                    this.noArriveCard.setVisibility(0);
                    msgArrivalInfo = this.getString(R.string.msg_station_route_endIng);
                    this.noArriveText.setText("\n" + msgArrivalInfo + "\n");
                    this.stopAlarmService();
                } else if ("N1".equals(this.arrivalYn)) {
                    this.messageText.setText("");
                    this.messageText.setVisibility(8);
                    this.loadingProgressBar.setVisibility(8);
                    this.firstCard.setVisibility(8);
                    this.noArriveCard.setVisibility(0);
                    msg = this.getString(R.string.msg_schedule_alarm_max_count);
                    this.noArriveText.setText("\n" + msg + "\n");
                }
            }
        }

    }

    /**
     * Renders one arrival update, either from the launching intent or from a broadcast, choosing
     * the view by the iErrorType extra. Code 0 fills up to four rows of the first card. Codes -1
     * and -2 also stop listening for further updates. Codes -3, -4, -10, -20 and -30 show a
     * message in the no-arrival card. Any other code leaves the views unchanged.
     */
    public final void showArrivalInfo(Intent intent) {
        String stationRoutSubText = "";
        // An intent without iErrorType counts as code 0 and is rendered as a normal arrival.
        int iErrorType = intent.getExtras().getInt("iErrorType", 0);
        // sEndmentMsg starts as the vehicle number. The -3 and negative-tens branches show it
        // above sMessage when it is non-empty.
        String sEndmentMsg = intent.getExtras().getString("sVehicleNumber", "");
        String sMessage = intent.getExtras().getString("sMessage", "");
        String stationRoutMainText;
        if ((iErrorType != -30) && (iErrorType != -20) && (iErrorType != -10)) {
            if (iErrorType != -4) {
                if (iErrorType != -3) {
                    if (iErrorType != -2) {
                        if (iErrorType != -1) {
                            // Codes outside the handled set fall into this empty branch, so the
                            // previous update stays on screen.
                            if (iErrorType != 0) {
                            } else {
                                iErrorType = intent.getExtras().getInt("iErrorType", 0);
                                String sMinuteTypeDiff = intent.getExtras().getString("sMinuteTypeDiff", "");
                                String sCurrentArrivalTime = intent.getExtras().getString("sCurrentArrivalTime", "");
                                String sCurrentPosition = intent.getExtras().getString("sCurrentPosition", "");
                                String sCurrentStationName = intent.getExtras().getString("sCurrentStationName", "");
                                String sIsLast = intent.getExtras().getString("sIsLast", "");
                                String sRouteCategory = intent.getExtras().getString("sRouteCategory", "");
                                String sRemainSeatCnt = intent.getExtras().getString("sRemainSeatCnt", "");
                                String sCongestion = intent.getExtras().getString("sCongestion", "");
                                stationRoutSubText = intent.getExtras().getString("sVehicleNumber", "");
                                sMessage = intent.getExtras().getString("sMessage", "");
                                String sMinuteAddTime = intent.getExtras().getString("sMinuteAddTime", "");
                                // Worked example: sCurrentPosition "3", sCurrentStationName "Main
                                // St" gives destNameText "3" + msg_before_station + " \n[ Main St
                                // ] ", and then row 13 is that text + msg_start. If
                                // sCurrentPosition is empty, only the bracketed station name
                                // remains.
                                stationRoutMainText = TextUtils.isEmpty(sCurrentPosition) ? "" : new StringBuilder(sCurrentPosition)
                                        .append(this.getString(
                                                R.string.msg_before_station))
                                        .append(" ").toString();
                                sMessage = TextUtils.isEmpty(sCurrentStationName) ? "" : "\n[ " + sCurrentStationName + " ] ";
                                String destNameText = stationRoutMainText + sMessage;
                                // Row 12 is the arrival time. With sCurrentArrivalTime "5" and an
                                // empty sMinuteAddTime it is msg_about + " 5 " + msg_after + " " +
                                // msg_arrval. An empty arrival time blanks the whole row.
                                stationRoutMainText = TextUtils.isEmpty(sCurrentArrivalTime) ? "" : this.getString(R.string.msg_about) +
                                        " " + sCurrentArrivalTime + " " + this.getString(R.string.msg_after) + " " +
                                        sMinuteAddTime + this.getString(
                                        R.string.msg_arrval);
                                sEndmentMsg = TextUtils.isEmpty(destNameText) ? "" : new StringBuilder(destNameText)
                                        .append(this.getString(
                                                R.string.msg_start)).toString();
                                // The four status extras are joined as-is with no separators, so
                                // each must carry its own spacing if it should be split.
                                sMessage = sCongestion + sRemainSeatCnt + sIsLast + sRouteCategory;
                                this.info12Text.setText(stationRoutMainText);
                                this.info13Text.setText(sEndmentMsg);
                                this.info14Text.setText(stationRoutSubText);
                                this.info15Text.setText(sMessage);
                                // Switches from the no-arrival card to the detail card in case an
                                // earlier update had shown a message.
                                this.firstCard.setVisibility(0);
                                this.noArriveCard.setVisibility(8);
                                // Each row is hidden together with its divider when its text is
                                // empty, so the card shrinks to only the rows that carry data.
                                if (TextUtils.isEmpty(this.info12Text.getText().toString())) {
                                    this.info12Text.setVisibility(8);
                                    this.line12View.setVisibility(8);
                                } else {
                                    this.info12Text.setVisibility(0);
                                    this.line12View.setVisibility(0);
                                }

                                if (TextUtils.isEmpty(this.info13Text.getText().toString())) {
                                    this.info13Text.setVisibility(8);
                                    this.line13View.setVisibility(8);
                                } else {
                                    this.info13Text.setVisibility(0);
                                    this.line13View.setVisibility(0);
                                }

                                if (TextUtils.isEmpty(this.info14Text.getText().toString())) {
                                    this.info14Text.setVisibility(8);
                                    this.line14View.setVisibility(8);
                                } else {
                                    this.info14Text.setVisibility(0);
                                    this.line14View.setVisibility(0);
                                }

                                if (TextUtils.isEmpty(this.info15Text.getText().toString())) {
                                    this.info15Text.setVisibility(8);
                                    this.line15View.setVisibility(8);
                                } else {
                                    this.info15Text.setVisibility(0);
                                    this.line15View.setVisibility(0);
                                }

                            }
                        } else {
                            // Code -1 ends tracking. Unregistering first stops later broadcasts
                            // from replacing the ended message until the dialog resumes again.
                            this.unregisterArriveReceiver();
                            this.firstCard.setVisibility(8);
                            this.noArriveCard.setVisibility(0);
                            sEndmentMsg = this.getString(R.string.msg_station_route_endIng);
                            this.noArriveText.setText("\n\n" + sEndmentMsg + "\n\n");
                        }
                    } else {
                        // Code -2 also stops updates but shows the service's own sMessage
                        // verbatim.
                        this.unregisterArriveReceiver();
                        this.firstCard.setVisibility(8);
                        this.noArriveCard.setVisibility(0);
                        this.noArriveText.setText(sMessage);
                    }
                } else {
                    // Code -3 keeps the receiver registered. The vehicle number is prefixed only
                    // when present.
                    this.firstCard.setVisibility(8);
                    this.noArriveCard.setVisibility(0);
                    if (TextUtils.isEmpty(sEndmentMsg)) {
                        this.noArriveText.setText(sMessage);
                    } else {
                        this.noArriveText.setText(sEndmentMsg + "\n\n" + sMessage);
                    }
                }
            } else {
                // Code -4 falls back to the msg_data_delayed text when the service sent no
                // message.
                this.firstCard.setVisibility(8);
                this.noArriveCard.setVisibility(0);
                if (TextUtils.isEmpty(sMessage)) {
                    stationRoutSubText = "\n" + this.getString(R.string.msg_data_delayed) + "\n";
                } else {
                    stationRoutSubText = "\n" + sMessage + "\n";
                }

                this.noArriveText.setText(stationRoutSubText);
            }
        } else {
            // Codes -10, -20 and -30 share one layout: the current station name, the optional
            // vehicle number, and then sMessage.
            this.firstCard.setVisibility(8);
            this.noArriveCard.setVisibility(0);
            String sCurrentStationName = intent.getExtras().getString("sCurrentStationName", "");
            if (TextUtils.isEmpty(sEndmentMsg)) {
                stationRoutSubText = sCurrentStationName + "\n";
            } else {
                stationRoutSubText = sCurrentStationName + "\n" + sEndmentMsg + "\n\n";
            }

            this.noArriveText.setText(stationRoutSubText + sMessage);
        }

    }

    // Starts the first alarm service slot that is not running; the slot id doubles as its notification id.
    public final void startNextAlarmService() {
        // Schedule launches ("Y" or "Y1") never take a slot here. For them the schedule services
        // are the ones stopped in stopAlarmService.
        if (!"Y".equals(this.scheduleYn) && !"Y1".equals(this.scheduleYn)) {
            Intent intent = null;
            // Slots are probed in order 0 to 9, and the first idle one wins. Example: with
            // AlarmService0 and AlarmService1 running, the slot id becomes 922 and AlarmService2
            // is started.
            if (!AppUtils.isServiceRunning(this, AlarmService0.class)) {
                this.alarmServiceClassId = 900;
                intent = new Intent(this, AlarmService0.class);
            } else if (!AppUtils.isServiceRunning(this, AlarmService1.class)) {
                this.alarmServiceClassId = 911;
                intent = new Intent(this, AlarmService1.class);
            } else if (!AppUtils.isServiceRunning(this, AlarmService2.class)) {
                this.alarmServiceClassId = 922;
                intent = new Intent(this, AlarmService2.class);
            } else if (!AppUtils.isServiceRunning(this, AlarmService3.class)) {
                this.alarmServiceClassId = 933;
                intent = new Intent(this, AlarmService3.class);
            } else if (!AppUtils.isServiceRunning(this, AlarmService4.class)) {
                this.alarmServiceClassId = 944;
                intent = new Intent(this, AlarmService4.class);
            } else if (!AppUtils.isServiceRunning(this, AlarmService5.class)) {
                this.alarmServiceClassId = 955;
                intent = new Intent(this, AlarmService5.class);
            } else if (!AppUtils.isServiceRunning(this, AlarmService6.class)) {
                this.alarmServiceClassId = 966;
                intent = new Intent(this, AlarmService6.class);
            } else if (!AppUtils.isServiceRunning(this, AlarmService7.class)) {
                this.alarmServiceClassId = 977;
                intent = new Intent(this, AlarmService7.class);
            } else if (!AppUtils.isServiceRunning(this, AlarmService8.class)) {
                this.alarmServiceClassId = 988;
                intent = new Intent(this, AlarmService8.class);
            } else if (!AppUtils.isServiceRunning(this, AlarmService9.class)) {
                this.alarmServiceClassId = 999;
                intent = new Intent(this, AlarmService9.class);
            } else {
                // All ten slots are busy, so no intent is built and the message replaces the
                // loading views.
                String offerMessage = this.getString(R.string.msg_alarm_max_count);
                this.messageText.setText("");
                this.messageText.setVisibility(8);
                this.loadingProgressBar.setVisibility(8);
                this.firstCard.setVisibility(8);
                this.noArriveCard.setVisibility(0);
                this.noArriveText.setText("\n" + offerMessage + "\n");
            }

            if (intent != null) {
                // Registered before the service starts so the first broadcast from the new slot is
                // not missed. This can happen ahead of onResume.
                if (this.receiverUnregistered) {
                    LocalBroadcastManager broadcastHelper = LocalBroadcastManager.getInstance(this);
                    IntentFilter filter = new IntentFilter("ArriveBroadcast");
                    broadcastHelper.registerReceiver(this.arriveReceiver, filter);
                    this.receiverUnregistered = false;
                }

                intent.putExtra("S_ALARM_CALL_TYPE", this.alarmCallType);
                // The service is always told this is not a schedule alarm, whatever scheduleYn the
                // dialog received.
                intent.putExtra("S_SCHEDULE_YN", "N");
                intent.putExtra("VO", (Parcelable)this.stationVo);
                // From API 26, background-start limits require startForegroundService, and the
                // service is then expected to call startForeground promptly.
                if (Build.VERSION.SDK_INT >= 26) {
                    this.startForegroundService(intent);
                } else {
                    this.startService(intent);
                }

            }
        }
    }

    /**
     * Maps alarmServiceClassId to its service class, cancels the notification posted under that
     * same id, and stops the service. Ids 900 to 999 select AlarmService0 to 9, and ids 700 to 799
     * in steps of 11 select AlarmServiceSchedule0 to 9.
     */
    public final void stopAlarmService() {
        // Also guards against re-entry from the end button's fall-through and from the
        // SERVICE-mode branches.
        if (this.finishing) {
            return;
        } else {
            this.finishing = true;
            Intent intent = null;
            if (900 == this.alarmServiceClassId) {
                intent = new Intent(this, AlarmService0.class);
            } else if (911 == this.alarmServiceClassId) {
                intent = new Intent(this, AlarmService1.class);
            } else if (922 == this.alarmServiceClassId) {
                intent = new Intent(this, AlarmService2.class);
            } else if (933 == this.alarmServiceClassId) {
                intent = new Intent(this, AlarmService3.class);
            } else if (944 == this.alarmServiceClassId) {
                intent = new Intent(this, AlarmService4.class);
            } else if (955 == this.alarmServiceClassId) {
                intent = new Intent(this, AlarmService5.class);
            } else if (966 == this.alarmServiceClassId) {
                intent = new Intent(this, AlarmService6.class);
            } else if (977 == this.alarmServiceClassId) {
                intent = new Intent(this, AlarmService7.class);
            } else if (988 == this.alarmServiceClassId) {
                intent = new Intent(this, AlarmService8.class);
            } else if (999 == this.alarmServiceClassId) {
                intent = new Intent(this, AlarmService9.class);
            } else if (700 == this.alarmServiceClassId) {
                intent = new Intent(this, AlarmServiceSchedule0.class);
            } else if (711 == this.alarmServiceClassId) {
                intent = new Intent(this, AlarmServiceSchedule1.class);
            } else if (722 == this.alarmServiceClassId) {
                intent = new Intent(this, AlarmServiceSchedule2.class);
            } else if (733 == this.alarmServiceClassId) {
                intent = new Intent(this, AlarmServiceSchedule3.class);
            } else if (744 == this.alarmServiceClassId) {
                intent = new Intent(this, AlarmServiceSchedule4.class);
            } else if (755 == this.alarmServiceClassId) {
                intent = new Intent(this, AlarmServiceSchedule5.class);
            } else if (766 == this.alarmServiceClassId) {
                intent = new Intent(this, AlarmServiceSchedule6.class);
            } else if (777 == this.alarmServiceClassId) {
                intent = new Intent(this, AlarmServiceSchedule7.class);
            } else if (788 == this.alarmServiceClassId) {
                intent = new Intent(this, AlarmServiceSchedule8.class);
            } else if (799 == this.alarmServiceClassId) {
                intent = new Intent(this, AlarmServiceSchedule9.class);
            }

            // An unmatched id, such as the default 0, returns here with finishing already set, so
            // later calls also do nothing.
            if (intent == null) {
                return;
            }

            ((NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(this.alarmServiceClassId);
            // The notification is cancelled first, using the slot id as the notification id, and
            // then the service is stopped.
            this.stopService(intent);
        }

    }

    /**
     * Opens the route or station detail screen, or ends and closes the dialog, depending on the
     * clicked view's id.
     */
    @Override
    public void onClick(View v) {
        String addrAreNm = this.getResources().getResourceName(v.getId());
        Intent intent = null;
        RouteInfo vo = null;
        switch (v.getId()) {
            case R.id.RLRoute:
                intent = new Intent(this, RouteRealMain.class);
                // The route screen gets a clone of the route with a clone of the station attached.
                // Clearing routeVo on the station clone keeps this dialog's own stationVo.routeVo
                // intact and stops the station from nesting its route again.
                vo = (RouteInfo) this.routeVo.clone();
                vo.stationVo = (RouteInfo)this.stationVo.clone();
                vo.stationVo.routeVo = null;
                intent.putExtra("VO", (Parcelable) vo);
                this.startActivity(intent);
                break;
            case R.id.RLStation:
                // The station screen receives this dialog's own stationVo, including any nested
                // routeVo, with no cloning.
                intent = new Intent(this, StationReal.class);
                vo = this.stationVo;
                intent.putExtra("VO", (Parcelable) vo);
                this.startActivity(intent);
                break;
            // Stopping is skipped if this dialog has already stopped its service, but the dialog
            // still closes.
            case R.id.btnAlarmEnd:
                this.stopAlarmService();
                // falls through: ending the alarm also closes the dialog
            case R.id.btnClose:
                this.finish();
        }

    }



    /**
     * Inner receiver, so it reads the dialog's current slot id and views directly on each
     * broadcast.
     */
    private class ArriveReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int currentId = StationRealDialog.this.alarmServiceClassId;
            int serviceId = intent.getExtras().getInt("I_ALARM_SERVICE_CLASS_ID", 0);
            // Every alarm slot broadcasts on the same "ArriveBroadcast" action, so only updates
            // whose I_ALARM_SERVICE_CLASS_ID equals this dialog's slot are rendered. The others
            // belong to other open dialogs.
            if (StationRealDialog.this.alarmServiceClassId == serviceId) {
                StationRealDialog.this.messageText.setText("");
                StationRealDialog.this.messageText.setVisibility(8);
                StationRealDialog.this.loadingProgressBar.setVisibility(8);
                StationRealDialog.this.showArrivalInfo(intent);
            }
        }
    }
}
