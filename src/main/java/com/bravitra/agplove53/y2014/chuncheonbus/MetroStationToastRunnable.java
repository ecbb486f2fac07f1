/*
 * Shows a message in a toast kept in a static field of MetroStationReal, so successive messages
 * from the route task reuse one toast instead of stacking.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.widget.Toast;

public final class MetroStationToastRunnable implements Runnable
{
	public final MetroStationReal.RouteTask owner;
	public final String message;
	
	public MetroStationToastRunnable(MetroStationReal.RouteTask owner, String message)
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
		if(MetroStationReal.lastToast == null) MetroStationReal.lastToast = Toast.makeText(owner.activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
		else  MetroStationReal.lastToast.setText(message);
		
		MetroStationReal.lastToast.show();
	}
}
