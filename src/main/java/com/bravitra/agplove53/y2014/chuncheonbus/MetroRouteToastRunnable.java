/*
 * Shows a message in a toast kept in a static field of MetroRouteReal, so successive messages from
 * the arrival-loading task reuse one toast.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.widget.Toast;

public final class MetroRouteToastRunnable implements Runnable
{
	public final MetroRouteReal.ArrivalLoadTask owner;
	public final String message;
	
	public MetroRouteToastRunnable(MetroRouteReal.ArrivalLoadTask owner,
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
		if (MetroRouteReal.toast == null) MetroRouteReal.toast = Toast.makeText(owner.activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
		else MetroRouteReal.toast.setText(message);
		
		MetroRouteReal.toast.show();
	}
}
