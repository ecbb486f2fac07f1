/*
 * Shows a message in a toast kept in a static field of RouteAlightDistance, so successive messages
 * from the route-loading task reuse one toast instead of stacking.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.widget.Toast;

public final class AlightDistanceToastRunnable implements Runnable
{
	public final RouteAlightDistance.RouteLoadTask owner;
	public final String message;
	
	public AlightDistanceToastRunnable(RouteAlightDistance.RouteLoadTask owner,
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
		if(RouteAlightDistance.lastToast == null) RouteAlightDistance.lastToast = Toast.makeText(owner.activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
		else RouteAlightDistance.lastToast.setText(message);
		
		RouteAlightDistance.lastToast.show();
	}
}
