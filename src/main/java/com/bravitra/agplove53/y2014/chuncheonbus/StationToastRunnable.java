/*
 * Shows a message in a toast kept in a static field of StationReal, so successive messages from
 * the station route task reuse one toast.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.widget.Toast;

public final class StationToastRunnable implements Runnable
{
	public final StationReal.StationRouteTask owner;
	public final String message;
	
	public StationToastRunnable(StationReal.StationRouteTask owner,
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
		if(StationReal.toast == null) StationReal.toast = Toast.makeText(owner.activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
		else StationReal.toast.setText(message);
		
		StationReal.toast.show();
	}
}
