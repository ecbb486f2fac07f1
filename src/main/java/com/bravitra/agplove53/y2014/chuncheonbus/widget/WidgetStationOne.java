/*
 * Drives a home-screen widget that shows bus arrival info for one stop-and-route pair, saved in
 * PrefStore under "widget_pref_" plus the widget id. onReceive fills the shared fields (context,
 * views, manager, widgetId) and then dispatches the custom tap actions, so it must run before
 * refresh, updateWidget or the task use them. onUpdate draws the saved stop and route with no
 * arrival data. A reload or alarm tap runs refresh, which starts LoadStationTask. The task fetches
 * arrivals in the background, shows loading and error states through progress steps, and passes
 * the list to updateWidget. updateWidget draws the arrival text and, if an alarm was asked for,
 * opens the alarm dialog or shows a toast.
 */
package com.bravitra.agplove53.y2014.chuncheonbus.widget;

import message.MessageUtils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.util.AppUtils;
import app.util.PrefStore;

import model.RouteInfo;
import task.BackgroundTask;
import api.ApiException;
import app.bus.route.BusRouteLoader;

import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.StationReal;
import com.bravitra.agplove53.y2014.chuncheonbus.StationRealDialog;

import java.util.ArrayList;

public class WidgetStationOne extends AppWidgetProvider {
	/**
	 * Zero means no widget id was found; onReceive skips its action dispatch and updateWidget
	 * returns at once in that case.
	 */
	public int widgetId = 0;
	/**
	 * Rebuilt from the layout on each onReceive, then filled by updateWidget and the task's
	 * progress steps before it is pushed to the widget.
	 */
	public RemoteViews views;
	public AppWidgetManager manager = null;
	public LoadStationTask loadTask;
	/**
	 * Set by the alarm tap and cleared by updateWidget or onPostExecute, so a single tap leads to
	 * at most one dialog or toast.
	 */
	public boolean alarmRequested = false;
	public Context context;
	/**
	 * Static, so later alarm taps reuse the same toast and change its text instead of creating new
	 * ones.
	 */
	public static Toast toast;
	
	@Override
	public final void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
	}

	@Override
	public final void onEnabled(Context context) {
		
	}

	@Override
	public final void onDisabled(Context context) {
		
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		this.context = context;
		// Created before super.onReceive runs, because the framework then calls onUpdate, and
		// onUpdate reaches updateWidget, which writes into this object.
		views = new RemoteViews(context.getPackageName(), R.layout.activity_widget_station_one);
		manager = AppWidgetManager.getInstance(context);
		
		if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
			// If the extra is missing, widgetId keeps its earlier value, which is 0 on a new
			// instance.
			widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        } 
		
		String action = intent.getAction();
		
		if (widgetId != 0) {
			if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) 
					|| AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action)) {
				// 업데이트는 onUpdate에서 처리
			} else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
				// Drops the saved stop and route of a deleted widget so its key does not outlive
				// it.
				PrefStore.remove(context, "widget_pref_"+widgetId);
			} else if ("example.busdev.y2014.chuncheonbus.widget.ACTION_RELOAD1".equals(action)) {
				refresh();
			} else if ("example.busdev.y2014.chuncheonbus.widget.ACTION_ALARM1".equals(action)) {
				alarmRequested = true;
				refresh();
			} else if ("example.busdev.y2014.chuncheonbus.widget.ACTION_START1".equals(action)) {
				RouteInfo pref = (RouteInfo)PrefStore.get(context, "widget_pref_" + widgetId);
				
				// With nothing saved, updateWidget reads the same missing key and shows the error
				// text instead of opening the screen.
				if (pref == null) {
					updateWidget(context, manager, widgetId, new ArrayList<RouteInfo>());
				} else {
					Intent intent2 = new Intent(context, StationReal.class);
					intent2.setAction(Intent.ACTION_MAIN);
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent2.putExtra("VO", (Parcelable) pref);
					context.startActivity(intent2);
				}
			}
		}
		
		// Runs for every action, whatever the widgetId, so the framework's own dispatch to
		// onUpdate and the other callbacks still happens.
		super.onReceive(context, intent);
	}

	@Override
	public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		int N = appWidgetIds.length;
		// Each id is drawn with a null list, which shows the saved names and the touch prompt but
		// starts no fetch.
		for (int appWidgetId : appWidgetIds) {
			updateWidget(context, appWidgetManager, appWidgetId, null);
        }
	}
	
	public final void refresh() {
		// When background data is restricted, no fetch starts; the user gets a toast, a message on
		// the widget and the system settings screen for this package instead.
		if(AppUtils.isBackgroundRestricted(context)) {
				android.os.Handler mHandler = new android.os.Handler(android.os.Looper.getMainLooper());
				// The UI change is posted to the main looper with a 10 ms delay so the toast and
				// the partial widget update run on the main thread.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(context, R.string.msg_data_saving_mode,Toast. LENGTH_SHORT).show();
						views.setViewVisibility(R.id.tvMessage, View.VISIBLE);
						views.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_data_saving_mode));
						manager.partiallyUpdateAppWidget(widgetId, views);
					}
				}, 10);
				
				Intent settingsIntent = new Intent(android.provider.Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
				settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(settingsIntent);
		} else {
			// Any earlier task is cancelled first, so that only the newest fetch goes on to call
			// updateWidget.
			if (loadTask != null) 	{
				loadTask.cancel();
				loadTask = null;
			}
			
			loadTask = new LoadStationTask();
			loadTask.executeOnExecutor(BackgroundTask.EXECUTOR);
		}
	}
	
	public final void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, ArrayList<RouteInfo> list) {
		if (appWidgetId == 0) return;
		
		// Read again from the store on every call, so the caller's list only brings arrival data,
		// never the stop or route itself.
		RouteInfo pref = (RouteInfo)PrefStore.get(context, "widget_pref_" + appWidgetId);
		
		
		// A missing entry or route shows the error text, hides the spinner and returns before any
		// tap handlers are set.
		if (pref == null || pref.routeVo == null) {
			views.setTextViewText(R.id.tvRouteTime, "");
			views.setTextViewText(R.id.tvRoutePlace, "");
			views.setViewVisibility(R.id.tvMessage, View.VISIBLE);
			views.setTextViewText(R.id.tvMessage, context.getString(R.string.widget_error));
			views.setViewVisibility(R.id.pbLoading, View.GONE);
			appWidgetManager.updateAppWidget(appWidgetId, views);
			
			return;
		}
		
		RouteInfo vo = pref.routeVo;
		
		// 표시정보 구성
		Intent intent = new Intent(context, WidgetStationOne.class);
		intent.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_RELOAD1");
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// The data URI holds the whole intent, action and widget id included, so each button of
		// each widget keeps its own PendingIntent even though all three share appWidgetId as
		// request code.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

		PendingIntent btnReload1 = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		views.setOnClickPendingIntent(R.id.RLMain, btnReload1);
		
		// 표시정보 구성
		Intent intent1 = new Intent(context, WidgetStationOne.class);
		intent1.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_ALARM1");
		intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intent1.setData(Uri.parse(intent1.toUri(Intent.URI_INTENT_SCHEME)));

		PendingIntent btnAlarm1 = PendingIntent.getBroadcast(context, appWidgetId, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		views.setOnClickPendingIntent(R.id.ibAlarm, btnAlarm1);
		
		// 표시정보 구성
		Intent intent2 = new Intent(context, WidgetStationOne.class);
		intent2.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_START1");
		intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intent2.setData(Uri.parse(intent2.toUri(Intent.URI_INTENT_SCHEME)));

		PendingIntent btnStart1 = PendingIntent.getBroadcast(context, appWidgetId, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		views.setOnClickPendingIntent(R.id.tvStationName, btnStart1);
		
		
		// 정류장명 배경색
		int colorStation = android.graphics.Color.parseColor("#00ffffff");
		
		// The color is checked before parseColor, which throws on bad input; otherwise the default
		// #00ffffff, fully transparent white, stays.
		if (AppUtils.isHexColor(pref.titleColor)) {
			colorStation = android.graphics.Color.parseColor(pref.titleColor);
		}
		
		// 정보 표지침 배경색
		int colorInfo = android.graphics.Color.parseColor("#00ffffff");
		
		if (AppUtils.isHexColor(pref.contentColor)) {
			colorInfo = android.graphics.Color.parseColor(pref.contentColor);
		}
		
		views.setInt(R.id.tvStationName, "setBackgroundColor", colorStation); 
		views.setInt(R.id.tvRouteNumber, "setBackgroundColor", colorInfo);
		views.setInt(R.id.tvRoutePlace, "setBackgroundColor", colorInfo);
		views.setInt(R.id.tvRouteTime, "setBackgroundColor", colorInfo);
		views.setInt(R.id.ibAlarm, "setBackgroundColor", colorInfo);
		
		String place = AppUtils.getRegionName(pref.typeCode);
		String routeType = "";
		
		if (!TextUtils.isEmpty(vo.routeType)) {
			routeType = AppUtils.getBusTypeName(vo.routeType);
		}
		
		String number = "";

		if (!TextUtils.isEmpty(vo.routeNumber)) {
			number = vo.routeNumber;
		}
		
		String stationID = "";
		
		if (!TextUtils.isEmpty(pref.stationNo)) {
			stationID = pref.stationNo;
		}
		
		String stationNm = "";
		
		if (!TextUtils.isEmpty(pref.stationName)) {
			stationNm = pref.stationName;
		}
		
		// For example, stationName "Market", region name "R" and stationNo "1001" give
		// "Market[R1001]"; an empty field just leaves its part out.
		stationNm += "["+place+stationID+"]";
		
		views.setTextViewText(R.id.tvStationName, stationNm);
		views.setTextViewText(R.id.tvRouteNumber, number+" "+"["+place+routeType+"]");
		views.setTextViewText(R.id.tvRouteTime, context.getString(R.string.msg_touch));
		views.setTextViewText(R.id.tvRoutePlace, "");

		// A null list comes from onUpdate or from the start tap without a saved entry; only the
		// static text drawn above is pushed then.
		if (list != null) {
			if (list.size() > 0) {
				// Only the first entry is shown; an empty list shows the no-arrival-info texts
				// instead.
				RouteInfo svo = list.get(0);
				
				String place1 = "";
				String timeStr = "";
				String losStr = "";
				
				// 첫번째 차량정보
				String stcyOdr = "";
				
				if (!TextUtils.isEmpty(svo.status)) {
					stcyOdr = svo.status;
				}
				
				if ("OK".equals(stcyOdr)) {
					// 남은 정류장 수
					if (!TextUtils.isEmpty(svo.stopsLeft)) {
						place1 = svo.stopsLeft+context.getString(R.string.msg_place_before);
					}

					// 도착예상정보
					
					timeStr = "";
					
					if (!TextUtils.isEmpty(svo.arrivalTime)) {
						timeStr = svo.arrivalTime;
					}
					
					if (TextUtils.isEmpty(timeStr)) {
						timeStr = "";
						losStr = "";
					} else {
						// The arrival value is formatted by data type: "003" stays raw, "001" is
						// read as seconds and formatted as a duration, and "002" and any other
						// code get the minute suffix, so "5" becomes "5" plus msg_minute.
						switch (svo.typeCode) {
						case "003":
							break;
						case "002":
							if (!TextUtils.isEmpty(timeStr)) {
								timeStr += context.getString(R.string.msg_minute);
							}
							
							break;
						case "001":
							timeStr = AppUtils.formatSecondsDuration(timeStr);
							break;
						default:
							if (!TextUtils.isEmpty(timeStr)) {
								timeStr += context.getString(R.string.msg_minute);
							}
							break;
						}
					}

					// 비어있는가?
				} else if (TextUtils.isEmpty(stcyOdr) || "EMPTY".equals(stcyOdr)) {
					timeStr = context.getString(R.string.msg_arrive_no_info);
					
					// 대기
				} else if ("START".equals(stcyOdr)) {
					timeStr = context.getString(R.string.msg_route_start_stand_by);
					
					// 종료
				} else if ("END".equals(stcyOdr)) {
					timeStr = context.getString(R.string.msg_route_end);
					
					// 회차지 대기
				} else if ("TURN".equals(stcyOdr)) {
					timeStr = context.getString(R.string.msg_route_turn_waiting);
				}
				
				// 도착정보가 없을 때의 안내 메시지
				if (!"OK".equals(stcyOdr) && !TextUtils.isEmpty(svo.statusMessage)) {
					// The leading newline puts the status message on its own line under the
					// stops-left text in tvRoutePlace.
					losStr = "\n[ "+svo.statusMessage+" ]";
				}
				
				// 두번째 차량정보 (위젯에는 표시하지 않음)
				String loadStr2 = "";
				
				if (!TextUtils.isEmpty(svo.secondLoad) && !svo.secondLoad.equals("0") && !svo.secondLoad.equals("-1")
						&& !TextUtils.isEmpty(svo.secondArrivalTime)) {
					loadStr2 = AppUtils.getCongestionText(svo.typeCode, svo.secondLoad);
				}
				
				String turnMsg = "";
				
				if ("1".equals(svo.lastRouteFlag)) {
					turnMsg = context.getResources().getString(R.string.msg_last_route);
				}
				
				String lowFloorMsg = "";
				
				if ("1".equals(svo.lowFloorFlag)) {
					lowFloorMsg = context.getResources().getString(R.string.msg_low_floor);
				}
				
				views.setTextViewText(R.id.tvRouteTime, timeStr);
				views.setTextViewText(R.id.tvRoutePlace, place1+losStr);
			} else {
				views.setTextViewText(R.id.tvRouteTime, context.getResources().getString(R.string.msg_arrive_info));
				views.setTextViewText(R.id.tvRoutePlace, context.getResources().getString(R.string.msg_no_title));
			}
			
			// The full view is pushed before the alarm step, so the widget shows the new data even
			// if a dialog opens.
			appWidgetManager.updateAppWidget(appWidgetId, views);
			
			if (alarmRequested) {
				alarmRequested = false;
				
				// An alarm needs a first entry with status "OK"; otherwise the shared toast tells
				// the user no alarm can be set.
				if (list.size() == 0 || !"OK".equals(list.get(0).status)) {
					if (toast == null) {
						toast = Toast.makeText(context, R.string.msg_station_route_no_alarm, Toast.LENGTH_SHORT);
					} else {
						toast.setText(R.string.msg_station_route_no_alarm);
					}
					
					toast.show();					
				} else {
					Intent intent3 = new Intent(context, StationRealDialog.class);
					intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
					intent3.putExtra("S_ALARM_CALL_CLASS", "ACTIVITY");
					intent3.putExtra("S_ALARM_CALL_TYPE", "ONE");
					intent3.putExtra("S_SCHEDULE_YN", "N");
					intent3.putExtra("S_ARRIVAL_YN", "N");
					// The saved widget entry goes to the dialog under "VO", the same key the start
					// tap uses.
					intent3.putExtra("VO", (Parcelable) pref);
					context.startActivity(intent3);
				}
			}
		} else {
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
	
	public final class LoadStationTask extends BackgroundTask<String, String, ArrayList<RouteInfo>> {
		public Exception error;
		
		@Override
		public final ArrayList<RouteInfo> doInBackground(String... param) {
			// Step "1" shows the spinner and loading text on the widget before any network work.
			publishProgress("1");
			
			ArrayList<RouteInfo> list = new ArrayList<RouteInfo>();
			
			try {
				// A missing entry or route makes this block throw; the catch below turns that into
				// the error state.
				RouteInfo pref = (RouteInfo)PrefStore.get(context, "widget_pref_" + widgetId);
				RouteInfo vo = pref.routeVo;
				
				// For type codes "001", "002" and "003" the list stays empty, so the widget then
				// shows the no-arrival-info texts.
				switch (pref.typeCode) {
				case "001":
					list = new ArrayList<RouteInfo>();
					break;
				case "002":
					list = new ArrayList<RouteInfo>();
					break;
				case "003":
					list = new ArrayList<RouteInfo>();
					break;
				default:
					list = BusRouteLoader.fetchRouteArrivals(context, pref.stationId, vo.routeId);
					// The loader gives the state, stops left and message under these names.
					for (RouteInfo r : list) { r.status = r.busState; r.stopsLeft = r.leftStations; r.statusMessage = r.stateMessage; }
					break;
				}
				
				// 노선 정보가 없으면 오류로 처리
				String routeId = vo.routeId;
				
				publishProgress("2");
			} catch (Exception e) {
				error = e;
				e.printStackTrace();
				
				// The generic retry message is used unless the exception is an ApiException, whose
				// message is mapped through MessageUtils.
				String errMsg = context.getString(R.string.msg_data_try_again_later);
				
				if (e instanceof ApiException) {
					errMsg = MessageUtils.getErrorMessage(e.getMessage());
				}
				
				publishProgress("3", errMsg);
			}
			
			// After a failure the list is still returned, but onPostExecute ignores it because
			// error is set.
			return list;
		}

		@Override
		public final void onPreExecute() {
		}

		@Override
		public final void onPostExecute(ArrayList<RouteInfo> list) {
			// On error the widget keeps the message from step "3"; only the alarm flag is cleared,
			// so the next success does not open a dialog late.
			if (error != null) {
				if (alarmRequested) {
					alarmRequested = false;
				}
			} else {
				updateWidget(context, manager, widgetId, list);
			}
		}

		@Override
		public final void onCancelled() {
			// Step "3" always reads param[1], so the empty string here is required to avoid an
			// out-of-range index.
			publishProgress("3", "");
		}

		@Override
		public final void onProgressUpdate(String... param) {
			switch (param[0]) {
				case "1":	// 시작
					views.setViewVisibility(R.id.tvRouteNumber, View.VISIBLE);
					views.setTextViewText(R.id.tvRouteTime, "");
					views.setTextViewText(R.id.tvRoutePlace, "");
					views.setViewVisibility(R.id.pbLoading, View.VISIBLE);
					views.setViewVisibility(R.id.tvMessage, View.VISIBLE);
					views.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_dataing));
					break;
				case "2":	// 성공
					views.setViewVisibility(R.id.pbLoading, View.GONE);
					views.setViewVisibility(R.id.tvMessage, View.GONE);
					views.setTextViewText(R.id.tvMessage, "");
					break;
				case "3":
					// Hiding the route number leaves room for the error message in tvMessage.
					views.setViewVisibility(R.id.tvRouteNumber, View.INVISIBLE);
					views.setViewVisibility(R.id.pbLoading, View.GONE);
					views.setViewVisibility(R.id.tvMessage, View.VISIBLE);
					views.setTextViewText(R.id.tvMessage, param[1]);
					break;
			}
			
			// Each progress step merges the whole RemoteViews into the widget again.
			manager.partiallyUpdateAppWidget(widgetId, views);
		}
	}
}
