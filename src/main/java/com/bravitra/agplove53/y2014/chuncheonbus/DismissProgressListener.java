/*
 * Handles a button on the download progress dialog by stopping any running download and then
 * showing the failure dialog with the task's message.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;

public final class DismissProgressListener implements DialogInterface.OnClickListener
{
	public final MainActivity.DownloadTask activity;
	
	public DismissProgressListener(MainActivity.DownloadTask activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (activity.activity.downloadTask != null)
		{
			activity.activity.downloadTask.cancel();
			// Clearing the field records that no download is running any more.
			activity.activity.downloadTask = null;
		}
		
		activity.activity.showDbDownloadFailDialog(activity.message);
	}
}
