/*
 * Shows a message in a toast kept in a static field of RouteTimeTable, so successive messages from
 * the timetable task reuse one toast.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.widget.Toast;

public final class TimeTableToastRunnable implements Runnable
{
	public final RouteTimeTable.TimeTableTask owner;
	public final String message;
	
	public TimeTableToastRunnable(RouteTimeTable.TimeTableTask owner,
			String message)
	{
		super();
		this.owner = owner;
		this.message = message;
	}
	
	@Override
	public final void run()
	{
		// Toast.makeText needs a thread with a Looper, so run must execute on one, such as the
		// main thread.
		if(RouteTimeTable.sToast == null) RouteTimeTable.sToast = Toast.makeText(owner.activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
		else RouteTimeTable.sToast.setText(message);
		
		RouteTimeTable.sToast.show();
	}
}
