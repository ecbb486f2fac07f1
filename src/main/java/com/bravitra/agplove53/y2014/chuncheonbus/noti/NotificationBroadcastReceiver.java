/*
 * Stops one running alarm service when a broadcast with the notification-cancelled action arrives.
 * The intent's "I_ALARM_SERVICE_CLASS_ID" extra selects the service. Ids 900 to 999 in steps of 11
 * map to AlarmService0 to AlarmService9, and ids 700 to 799 in steps of 11 map to
 * AlarmServiceSchedule0 to AlarmServiceSchedule9. Each alarm service writes its own id under that
 * key into its start intent, and this receiver reads the same key back. Unknown ids are ignored,
 * and any exception is printed rather than thrown.
 */
package com.bravitra.agplove53.y2014.chuncheonbus.noti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;


import com.bravitra.agplove53.y2014.chuncheonbus.R;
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

public class NotificationBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent i) {
		// The action may be null; the equals call below then throws, the catch at the end absorbs
		// it, and the broadcast has no effect.
		final String action = i.getAction();
		
		try {
			// Only this action is handled, and it is compared with a string resource, so the
			// sender must use the same resource value. Any other action falls through and nothing
			// happens.
			if (action.equals(context.getString(R.string.notification_cancelled))) {
				// A missing key reads as 0, which matches no branch below and ends in the early
				// return. If the intent has no extras bundle at all, getExtras() gives null and
				// the call throws into the catch.
				int classId = i.getExtras().getInt("I_ALARM_SERVICE_CLASS_ID", 0);
				Intent stopServiceIntent = null;
				// The hundreds digit picks the family (9 for AlarmService, 7 for
				// AlarmServiceSchedule), and the last two digits repeat the index. For example,
				// 955 selects AlarmService5 and 722 selects AlarmServiceSchedule2.
				if(900 == classId) {
					stopServiceIntent = new Intent(context, AlarmService0.class); 
				} else if(911 == classId) {
					stopServiceIntent = new Intent(context, AlarmService1.class); 
				} else if(922 == classId) {
					stopServiceIntent = new Intent(context, AlarmService2.class); 
				} else if(933 == classId) {
					stopServiceIntent = new Intent(context, AlarmService3.class); 
				} else if(944 == classId) {
					stopServiceIntent = new Intent(context, AlarmService4.class); 
				} else if(955 == classId) {
					stopServiceIntent = new Intent(context, AlarmService5.class); 
				} else if(966 == classId) {
					stopServiceIntent = new Intent(context, AlarmService6.class); 
				} else if(977 == classId) {
					stopServiceIntent = new Intent(context, AlarmService7.class); 
				} else if(988 == classId) {
					stopServiceIntent = new Intent(context, AlarmService8.class); 
				} else if(999 == classId) {
					stopServiceIntent = new Intent(context, AlarmService9.class); 
				} else if(700 == classId) {
					stopServiceIntent = new Intent(context, AlarmServiceSchedule0.class); 
				} else if(711 == classId) {
					stopServiceIntent = new Intent(context, AlarmServiceSchedule1.class); 
				} else if(722 == classId) {
					stopServiceIntent = new Intent(context, AlarmServiceSchedule2.class); 
				} else if(733 == classId) {
					stopServiceIntent = new Intent(context, AlarmServiceSchedule3.class); 
				} else if(744 == classId) {
					stopServiceIntent = new Intent(context, AlarmServiceSchedule4.class); 
				} else if(755 == classId) {
					stopServiceIntent = new Intent(context, AlarmServiceSchedule5.class); 
				} else if(766 == classId) {
					stopServiceIntent = new Intent(context, AlarmServiceSchedule6.class); 
				} else if(777 == classId) {
					stopServiceIntent = new Intent(context, AlarmServiceSchedule7.class); 
				} else if(788 == classId) {
					stopServiceIntent = new Intent(context, AlarmServiceSchedule8.class); 
				} else if(799 == classId) {
					stopServiceIntent = new Intent(context, AlarmServiceSchedule9.class); 
				} else {
					// Returning here keeps an unrecognised id from reaching stopService with a
					// null intent.
					return;
				}
				
				// Stopping a service that is not running simply returns false, and that result is
				// not checked.
				context.stopService(stopServiceIntent);
			}
		} catch(Exception e) {
			// Failures are only printed, so a malformed broadcast is dropped silently.
			e.printStackTrace();
		}
	}
}
