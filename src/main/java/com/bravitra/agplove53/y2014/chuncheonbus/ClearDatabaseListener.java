/*
 * Clears the route and station search history tables when the user confirms, then reports one
 * outcome in a snackbar. Each delete runs in its own try block, so a failure in the first does not
 * stop the second; success is reported only if both statements ran without an exception.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;

import base.BaseActivity;
import app.db.UserDatabase;
import app.util.AppUtils;

public final class ClearDatabaseListener implements DialogInterface.OnClickListener
{
	public final SearchInitConfirmListener parent;
	
	public ClearDatabaseListener(SearchInitConfirmListener parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		UserDatabase routeDatabase = UserDatabase.getInstance(parent.settings.requireActivity());
		boolean routeSuccess;
		try
		{
			// A delete with no where clause removes every row but keeps the table itself.
			String sql = "delete from " + routeDatabase.routeHistoryTable + ";";
			routeDatabase.database.execSQL(sql);
			routeSuccess = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			routeSuccess = false;
		}
		
		UserDatabase stationDatabase = UserDatabase.getInstance(parent.settings.requireActivity());
		boolean stationSuccess = true;
		try
		{
			String sql = "delete from " + stationDatabase.stationHistoryTable + ";";
			stationDatabase.database.execSQL(sql);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			stationSuccess = false;
		}
		
		if(routeSuccess && stationSuccess)
		{
			// The cast requires the hosting activity to be a BaseActivity.
			AppUtils.showSnackbar((BaseActivity) parent.settings.requireActivity(), parent.settings.getString(R.string.msg_search_init_success), false, 3);
		}
		else
		{
			AppUtils.showSnackbar((BaseActivity) parent.settings.requireActivity(), parent.settings.getString(R.string.msg_search_init_error), false, 3);
		}
	}
}
