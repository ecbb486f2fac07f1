/*
 * Re-registers alarms after the device boots. It loads saved route schedules from the user
 * database on a background executor and sets an alarm for each enabled one. onReceive keeps the
 * broadcast alive with goAsync and hands the PendingResult to a ScheduleLoader, which finishes it
 * after setting the alarms or when cancelled. The context field is shared by the loader and the
 * error toast, so it is set before the loader starts. A single toast reports when any alarm could
 * not be set.
 */
package com.bravitra.agplove53.y2014.chuncheonbus.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import alarm.AlarmHelper;
import app.db.UserDatabase;
import model.RouteInfo;
import task.BackgroundTask;

import com.bravitra.agplove53.y2014.chuncheonbus.R;

import java.util.ArrayList;

public class BootingScheduleReceiver extends BroadcastReceiver {

	/**
	 * 기본 카운트 
	 */
	public final static int defaultCount = 0;
	
	public ScheduleLoader loader;
	
	/**
	 * context
	 */
	public Context context;
	
	/**
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Only the boot-completed action is handled; every other broadcast is ignored.
		if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
			this.context = context;
			// An earlier loader still held by this receiver is cancelled and replaced by a fresh
			// one.
			if (null != loader) {
				loader.cancel();
				loader = null;
			}
			loader = new ScheduleLoader();
			// goAsync must be called inside onReceive. The loader calls finish on this result
			// later, in either onPostExecute or onCancelled.
			loader.pendingResult = goAsync();
			loader.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
		}
	}

	public final class ScheduleLoader extends BackgroundTask {
		
		/**
		 * Keeps the boot broadcast pending until this loader has set the alarms.
		 */
		public PendingResult pendingResult;
		
		/* (non-Javadoc)
		 * @see task.BackgroundTask#onPreExecute()
		 */
		@Override
		public final void onPreExecute() {}

		/* (non-Javadoc)
		 * @see task.BackgroundTask#doInBackground(java.lang.Object[])
		 */
		@Override
		public final Object doInBackground(final Object... params) {
			return UserDatabase.getInstance(context).getSchedules();
		}

		/* (non-Javadoc)
		 * @see task.BackgroundTask#onProgressUpdate(java.lang.Object[])
		 */
		@Override
		public final void onProgressUpdate(final Object... values) {}

		/* (non-Javadoc)
		 * @see task.BackgroundTask#onPostExecute(java.lang.Object)
		 */
		@Override
		public final void onPostExecute(final Object result) {
			@SuppressWarnings("unchecked")
			final ArrayList<RouteInfo> list = (ArrayList<RouteInfo>) result;
			int count = defaultCount;
			list.size();
			
			try {
				UserDatabase.getInstance(context).close();
				boolean application_on_off = false;
				for (RouteInfo each : list) {
					// Comparing with "Y".equals also treats a null useYn as disabled, so such
					// routes get no alarm.
					application_on_off = "Y".equals(each.useYn);
					if (application_on_off) {
						// Example: three saved routes, two marked "Y", and setAlarm returns false
						// for one of them. count ends at 1, which is above defaultCount, so one
						// toast is shown.
						if(!AlarmHelper.setAlarm(context, each)) {
							count++;
						}
					}
				}
				if (count > defaultCount) {
					showErrorToast();
				}
			} catch (Exception e) {
				e.printStackTrace();
				showErrorToast();
			} finally {
				// finish runs in finally, so the boot broadcast is released even when setting an
				// alarm throws.
				pendingResult.finish();
			}
		}

		/* (non-Javadoc)
		 * @see task.BackgroundTask#onCancelled()
		 */
		@Override
		public final void onCancelled() {
			pendingResult.finish();
		}
	}
	
	public final void showErrorToast() {
		Toast.makeText(context,
				context.getResources().getString(R.string.app_name)
				+ "\n\n" + 
				context.getResources().getString(R.string.msg_schedule_alarm_error),
				Toast.LENGTH_SHORT)
				.show();
	}
	
}
