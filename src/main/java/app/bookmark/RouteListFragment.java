/*
 * Shows a swipe-refreshable list of routes whose default content is the route history read from
 * the user database, highest id first. onCreateView builds the RecyclerView with its header and
 * divider decorations and two floating buttons, then calls loadAllRoutes; pull-to-refresh and the
 * history button call it again, and searchRoutes runs a keyword lookup in its place. Each load is
 * a BackgroundTask that reports progress as code strings ("1" started, "2" finished, "3" empty)
 * and hands its list to the adapter in onPostExecute. Starting either a history load or a search
 * cancels both tracked tasks. onPause and onDestroy cancel everything, and onPause first marks an
 * unfinished history load so onResume can restart it.
 */
package app.bookmark;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bravitra.agplove53.y2014.chuncheonbus.R;

import base.BaseActivity;
import app.db.TransitDatabase;
import app.db.UserDatabase;
import model.RouteInfo;
import app.station.RouteListAdapter;
import task.BackgroundTask;
import app.util.AppUtils;
import app.util.DividerDecoration;
import decoration.HeaderDecoration;

import java.util.ArrayList;

public class RouteListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener
{
	public Context context;
	/**
	 * Replaced by a fresh copy of each finished task's result, including an empty one.
	 */
	public ArrayList<RouteInfo> routes;

	public RouteListAdapter routeAdapter;
	public SwipeRefreshLayout swipeRefreshLayout;
	public LinearLayoutManager layoutManager;
	/**
	 * HeaderDecoration built over routeAdapter; the adapter observer calls invalidateHeaders on it
	 * after each full data change.
	 */
	public HeaderDecoration pagingListener;
	public TextView messageView;

	public FloatingActionButton historyButton, regionButton;

	/**
	 * In this class routeTask and historyTask are read only by cancelTasks, which cancels and
	 * clears them; loadAllRoutes and searchRoutes track their work in allRoutesTask and
	 * searchTask.
	 */
	public RouteLoadTask routeTask;
	public SearchLoadTask searchTask;
	public HistoryLoadTask historyTask;
	public AllRoutesLoadTask allRoutesTask;
	/**
	 * Set in onPause when a history load was still tracked, and cleared by onResume when it
	 * restarts that load.
	 */
	private boolean reloadAllRoutesOnResume = false;
	/**
	 * Preselected item of the region dialog; setRegionIcon(…, true) resets it to 0, and every
	 * task's onPostExecute calls it that way.
	 */
	public int regionIndex;

	public RouteListFragment()
	{
		this.routes = new ArrayList<RouteInfo>();
		this.regionIndex = 0;
	}

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle)
	{
	    // Passing false attaches the layout to no parent here, because the fragment manager adds
	    // the returned view itself.
	    final View v = layoutInflater.inflate(R.layout.fragment_route, viewGroup, false);

		Toast.makeText(this.context, "", Toast.LENGTH_SHORT);

		this.swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh_layout); //첫번째는 패키지의 클래스이고 두번째 id값이다.
		this.swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark, android.R.color.holo_red_dark);
		this.swipeRefreshLayout.setOnRefreshListener(this);

		RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.rvBodyList);
		recyclerView.setHasFixedSize(true);

		this.layoutManager = new LinearLayoutManager(this.context);

		recyclerView.setLayoutManager(layoutManager);
		routeAdapter = new RouteListAdapter(this.context, new ArrayList<RouteInfo>());
		// Must come before setAdapter, because RecyclerView refuses to change stable-id mode once
		// the adapter has registered observers.
		routeAdapter.setHasStableIds(true);
		recyclerView.setAdapter(routeAdapter);

		// Only full onChanged notifications are handled, so header positions are rebuilt after
		// replaceItems and not after finer-grained item-range updates.
		routeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
		{
			@Override
			public void onChanged()
			{
				pagingListener.invalidateHeaders();
			}
		});

        recyclerView.addItemDecoration(this.pagingListener = new HeaderDecoration(routeAdapter));

        recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(this.context, R.drawable.recyclerview_divider_item_decoration), 1));

		// The history button hides during vertical movement and reappears once scrolling settles
		// to idle.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				if(newState == RecyclerView.SCROLL_STATE_IDLE)
				{
					historyButton.show();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{

				if (dy > 0 || dy < 0 && historyButton.isShown())
				{
					historyButton.hide();
				}
			}
		});

		this.messageView = (TextView) v.findViewById(R.id.tvMessage);

		this.historyButton = (FloatingActionButton) v.findViewById(R.id.fabHistory);
		this.historyButton.setOnClickListener(this);

		this.regionButton = (FloatingActionButton) v.findViewById(R.id.fabRegionArea);
		this.regionButton.setOnClickListener(this);

		// Draws the filter label onto the region button and, with true, resets regionIndex to 0.
		this.setRegionIcon(this.getString(R.string.msg_filter), true);

		//데이터로딩
		this.loadAllRoutes(true);

	    return v;
    }
    /**
     * onDestroy runs before onDetach, so tasks are cancelled while context still points at the
     * host.
     */
    @Override
    public final void onDestroy()
	{
		super.onDestroy();
        this.cancelTasks();
    }

    @Override
    public final void onDetach()
	{
        super.onDetach();
        // From here until the next onAttach, any task code that reads context gets null.
        this.context = null;
    }

    @Override
    public final void onPause()
	{
        super.onPause();
        // allRoutesTask is non-null only while a history load is unfinished, because onPostExecute
        // clears it; this is read before cancelTasks clears the field.
        reloadAllRoutesOnResume = allRoutesTask != null;
        this.cancelTasks();
    }

    @Override
    public void onClick(final View v)
	{
        final int id = v.getId();
		if (id == R.id.fabHistory)
		{
			// Same as a pull-to-refresh: reloads the history and hides the keyboard.
			this.loadAllRoutes(true);
		}
		else if (id == R.id.fabRegionArea)
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.msg_area_select);
			// Back and outside touches do not close the dialog, so it ends only through a choice
			// or the Cancel button.
			builder.setCancelable(false);
			// The dialog opens with the current regionIndex selected, and the fragment is handed
			// over so the choice can act on it.
			builder.setSingleChoiceItems(R.array.regionarea, RouteListFragment.this.regionIndex, new RegionFilterListener(this));
			builder.setNegativeButton(RouteListFragment.this.getString(R.string.cancel), new CancelDialogListener());
			builder.create().show();
		}
    }
    @Override
    public final void onResume()
    {
        super.onResume();
		// A list load that the last pause cut short starts again.
		if (reloadAllRoutesOnResume)
		{
			reloadAllRoutesOnResume = false;
			// false skips hiding the keyboard, since the user did not ask for this reload.
			loadAllRoutes(false);
		}
	}

	@Override
	public final void onRefresh()
	{
		loadAllRoutes(true);
	}

	@Override
	public final void onAttach(final Context context)
	{
		super.onAttach(context);
		// Every task reads this field for the database, strings and the keyboard cast, and onDetach
		// sets it back to null.
		this.context = context;
	}
    //새로운 쓰레드 생성
    public final class RouteLoadTask extends BackgroundTask<Void, String, ArrayList<RouteInfo>>
	{
		/**
		 * RouteLoadTask loads the list from TransitDatabase.findRoutes with an empty text and mode
		 * 1, then shows it on the UI thread. doInBackground sends progress "1", then "2", and
		 * sends "3" only when the result is empty.
		 */
		@Override
		public final ArrayList<RouteInfo> doInBackground(Void...params)
		{
			// Code "1" shows the loading message and starts the refresh spinner; the message text
			// rides in the second slot.
			this.publishProgress(new String[]{"1", RouteListFragment.this.context.getString(R.string.msg_dataing)});

			final ArrayList<RouteInfo> results = TransitDatabase.getInstance(RouteListFragment.this.context).findRoutes("", 1);

			this.publishProgress(new String[]{"2", ""});

			// "3" is sent after "2", so the no-data message stays visible after "2" has hidden the
			// message view.
			if (results.size() == 0) this.publishProgress(new String[]{"3", RouteListFragment.this.getString(R.string.msg_no_data)});

			return results;
		}
		@Override
		public final void onPostExecute(ArrayList<RouteInfo> results)
		{
			// Each completion resets the region button label and regionIndex back to the
			// unfiltered state.
			setRegionIcon(RouteListFragment.this.getString(R.string.msg_filter), true);

			// The field is replaced even when the result is empty, while the adapter keeps its old
			// rows in that case.
			RouteListFragment.this.routes = new ArrayList(results);
			if(results.size() > 0)
			{
				RouteListFragment.this.routeAdapter.replaceItems(results);
			    RouteListFragment.this.layoutManager.scrollToPosition(0);
			}
		}
		@Override
		public final void onPreExecute()
		{}
		@Override
		public final void onProgressUpdate(String[] messages)
		{
		    // None of these UI changes happen unless isAdded() returns true.
		    if(RouteListFragment.this.isAdded())
			{
		        // Code "2" hides the message and stops the spinner; code "3" shows the message
		        // without touching the spinner; any other code is ignored.
		        switch (messages[0])
				{
					case "1":
					{
						// The cast requires the host activity to be a BaseActivity.
						AppUtils.hideKeyboard((BaseActivity) RouteListFragment.this.context);
						RouteListFragment.this.messageView.setVisibility(View.VISIBLE);
						RouteListFragment.this.messageView.setText(messages[1]);
						RouteListFragment.this.swipeRefreshLayout.setRefreshing(true);
					}
					break;
					case "2":
					{
						RouteListFragment.this.messageView.setVisibility(View.GONE);
						RouteListFragment.this.messageView.setText(messages[1]);
						RouteListFragment.this.swipeRefreshLayout.setRefreshing(false);
					}
					break;
					case "3":
					{
						RouteListFragment.this.messageView.setVisibility(View.VISIBLE);
						RouteListFragment.this.messageView.setText(messages[1]);
					}
					break;
					default:
					break;
				}
		    }
		}

		@Override
		public final void onCancelled()
		{
			// Sends "2" so the spinner and loading message do not stay on after a cancel.
			publishProgress(new String[]{"2", ""});
		}
	}
	// 검색어로 번호얻기
    public final class SearchLoadTask extends BackgroundTask<String, String, ArrayList<RouteInfo>>
	{
		/**
		 * SearchLoadTask runs findRoutes with the keyword in params[0] and mode 2. Unlike the
		 * other tasks, it replaces the adapter's rows even when there are no results and leaves
		 * the scroll position as it is.
		 */
		@Override
		public final ArrayList<RouteInfo> doInBackground(String... params)
		{
			this.publishProgress(new String[]{"1", RouteListFragment.this.context.getString(R.string.msg_dataing)});
			// params[0] is the keyword passed by searchRoutes, so the task needs at least one
			// argument.
			final ArrayList<RouteInfo> results = TransitDatabase.getInstance(RouteListFragment.this.context).findRoutes(params[0], 2);
			this.publishProgress(new String[]{"2", ""});

			if (results.size() == 0) this.publishProgress(new String[]{"3", RouteListFragment.this.context.getString(R.string.msg_no_data)});

			return results;
		}
		@Override
		public final void onPostExecute(ArrayList<RouteInfo> results)
		{
			setRegionIcon(RouteListFragment.this.getString(R.string.msg_filter), true);
			RouteListFragment.this.routes = new ArrayList(results);
			// An empty search result clears the list, and the no-data message from progress "3"
			// explains the blank screen.
			RouteListFragment.this.routeAdapter.replaceItems(results);
		}

		@Override
		public final void onPreExecute()
		{}
		@Override
		public final void onProgressUpdate(String[] messages)
		{

		    // Unlike RouteLoadTask, code "1" here leaves the keyboard as it is.
		    if (RouteListFragment.this.isAdded())
			{
		        switch (messages[0])
				{
					case "1":
					{
						RouteListFragment.this.messageView.setVisibility(View.VISIBLE);
						RouteListFragment.this.messageView.setText(messages[1]);
						RouteListFragment.this.swipeRefreshLayout.setRefreshing(true);
					}
					break;
					case "2":
					{
						RouteListFragment.this.messageView.setVisibility(View.GONE);
						RouteListFragment.this.messageView.setText(messages[1]);
						RouteListFragment.this.swipeRefreshLayout.setRefreshing(false);
					}
					break;
					case "3":
					{
						RouteListFragment.this.messageView.setVisibility(View.VISIBLE);
						RouteListFragment.this.messageView.setText(messages[1]);
					}
					break;
					default:
					break;
				}
		    }
		}
		@Override
		public final void onCancelled()
		{
			publishProgress(new String[]{"2", ""});
		}
	}

	/**
	 * Uses findRoutes with an empty text and mode 3, and otherwise follows RouteLoadTask: rows
	 * change only when the result is non-empty, after which the list scrolls back to the top.
	 */
	public final class HistoryLoadTask extends BackgroundTask<Void, String, ArrayList<RouteInfo>>
	{
		@Override
		public final ArrayList<RouteInfo> doInBackground(Void...params)
		{
			this.publishProgress(new String[]{"1", RouteListFragment.this.context.getString(R.string.msg_dataing)});
			final ArrayList<RouteInfo> results = TransitDatabase.getInstance(RouteListFragment.this.context).findRoutes("", 3);
			this.publishProgress(new String[]{"2", ""});

			if (results.size() == 0)
				this.publishProgress(new String[]{"3", RouteListFragment.this.getString(R.string.msg_no_data)});

			return results;
		}

		@Override
		public final void onPostExecute(ArrayList<RouteInfo> results)
		{
			setRegionIcon(RouteListFragment.this.getString(R.string.msg_filter), true);
			RouteListFragment.this.routes = new ArrayList(results);
			if(results.size() > 0)
			{
				RouteListFragment.this.routeAdapter.replaceItems(results);
				RouteListFragment.this.layoutManager.scrollToPosition(0);
			}
		}

		@Override
		public final void onPreExecute()
		{
		}

		@Override
		public final void onProgressUpdate(String[] messages)
		{
		    if(RouteListFragment.this.isAdded())
			{
		        switch (messages[0])
				{
					case "1":
					{
						AppUtils.hideKeyboard((BaseActivity) RouteListFragment.this.context);
						RouteListFragment.this.messageView.setVisibility(View.VISIBLE);
						RouteListFragment.this.messageView.setText(messages[1]);
						RouteListFragment.this.swipeRefreshLayout.setRefreshing(true);
					}
					break;
					case "2":
					{
						RouteListFragment.this.messageView.setVisibility(View.GONE);
						RouteListFragment.this.messageView.setText(messages[1]);
						RouteListFragment.this.swipeRefreshLayout.setRefreshing(false);
					}
					break;
					case "3":
					{
						RouteListFragment.this.messageView.setVisibility(View.VISIBLE);
						RouteListFragment.this.messageView.setText(messages[1]);
					}
					break;
					default:
					break;
				}
		    }
		}
		@Override
		public final void onCancelled()
		{
			publishProgress(new String[]{"2", ""});
		}
	}
	/**
	 * Reads the route history straight from UserDatabase with a raw query and is the task behind
	 * loadAllRoutes. Its onPostExecute clears allRoutesTask, which lets onPause tell a finished
	 * load from an interrupted one.
	 */
	public final class AllRoutesLoadTask extends BackgroundTask<String, String, ArrayList<RouteInfo>>
	{
		@Override
		public final ArrayList<RouteInfo> doInBackground(final String... str)
		{
			publishProgress(new String[]{"1", RouteListFragment.this.getString(R.string.msg_dataing)});

			final UserDatabase userDatabase = UserDatabase.getInstance(RouteListFragment.this.context);
			// ifnull turns NULL columns into empty strings, so the getString calls below never
			// return null for them; strftime turns regdate into separate month-day and hour:minute
			// texts.
			final String sql = "select id, ifnull(region,'') region, ifnull(routeType,'') routeType, ifnull(routeId,'') routeId, ifnull(routeIdSub,'') routeIdSub, ifnull(routeNumber,'') routeNumber, ifnull(routeNumberSub,'') routeNumberSub, ifnull(routeClass,'') routeClass, ifnull(routeDirection,'') routeDirection, ifnull(routeArea,'') routeArea, ifnull(distance,'') distance, ifnull(drivingCount,'') drivingCount, ifnull(weekInterval,'') weekInterval, ifnull(saturInterval,'') saturInterval, ifnull(holiInterval,'') holiInterval, ifnull(startStationId,'') startStationId, ifnull(startStation,'') startStation, ifnull(lastStationId,'') lastStationId, ifnull(lastStation,'') lastStation, ifnull(turnStationId,'') turnStationId, ifnull(turnStation,'') turnStation, ifnull(weekStartTime,'') weekStartTime, ifnull(weekLastTime,'') weekLastTime, ifnull(saturStartTime,'') saturStartTime, ifnull(saturLastTime,'') saturLastTime, ifnull(holiStartTime,'') holiStartTime, ifnull(holiLastTime,'') holiLastTime, ifnull(company,'') company, ifnull(tel,'') tel, ifnull(fax,'') fax, ifnull(routeTemp,'') routeTemp, ifnull(regdate,'') regdate, strftime('%m-%d', regdate) regSelectDate, strftime('%H:%M', regdate) regSelectTime from " + userDatabase.routeHistoryTable + " order by id desc";
			final ArrayList<RouteInfo> routes = new ArrayList<RouteInfo>();

			Cursor cursor = null;
			try
			{
				// A null selection-args array is fine here because the query has no placeholders.
				cursor = userDatabase.database.rawQuery(sql, null);
				while (cursor.moveToNext())
				{
					RouteInfo route = new RouteInfo();
					// Columns are looked up by the aliases given in the select list, so renaming
					// an alias there means changing the matching name here.
					route.id = cursor.getInt(cursor.getColumnIndex("id"));
					route.region = cursor.getString(cursor.getColumnIndex("region"));
					route.routeType = cursor.getString(cursor.getColumnIndex("routeType"));
					route.routeId = cursor.getString(cursor.getColumnIndex("routeId"));
					route.routeIdSub = cursor.getString(cursor.getColumnIndex("routeIdSub"));
					route.routeNumber = cursor.getString(cursor.getColumnIndex("routeNumber"));
					route.routeNumberSub = cursor.getString(cursor.getColumnIndex("routeNumberSub"));
					route.routeClass = cursor.getString(cursor.getColumnIndex("routeClass"));
					route.routeDirection = cursor.getString(cursor.getColumnIndex("routeDirection"));
					route.routeArea = cursor.getString(cursor.getColumnIndex("routeArea"));
					route.distance = cursor.getString(cursor.getColumnIndex("distance"));
					route.drivingCount = cursor.getString(cursor.getColumnIndex("drivingCount"));
					route.weekInterval = cursor.getString(cursor.getColumnIndex("weekInterval"));
					route.saturInterval = cursor.getString(cursor.getColumnIndex("saturInterval"));
					route.holiInterval = cursor.getString(cursor.getColumnIndex("holiInterval"));
					route.startStationId = cursor.getString(cursor.getColumnIndex("startStationId"));
					route.startStation = cursor.getString(cursor.getColumnIndex("startStation"));
					route.lastStationId = cursor.getString(cursor.getColumnIndex("lastStationId"));
					route.lastStation = cursor.getString(cursor.getColumnIndex("lastStation"));
					route.turnStationId = cursor.getString(cursor.getColumnIndex("turnStationId"));
					route.turnStation = cursor.getString(cursor.getColumnIndex("turnStation"));
					route.weekStartTime = cursor.getString(cursor.getColumnIndex("weekStartTime"));
					route.weekLastTime = cursor.getString(cursor.getColumnIndex("weekLastTime"));
					route.saturStartTime = cursor.getString(cursor.getColumnIndex("saturStartTime"));
					route.saturLastTime = cursor.getString(cursor.getColumnIndex("saturLastTime"));
					route.holiStartTime = cursor.getString(cursor.getColumnIndex("holiStartTime"));
					route.holiLastTime = cursor.getString(cursor.getColumnIndex("holiLastTime"));
					route.company = cursor.getString(cursor.getColumnIndex("company"));
					route.tel = cursor.getString(cursor.getColumnIndex("tel"));
					route.fax = cursor.getString(cursor.getColumnIndex("fax"));
					route.routeTemp = cursor.getString(cursor.getColumnIndex("routeTemp"));
					// The history fields are the ones RouteListAdapter reads to mark and date a
					// history row.
					route.historyDate = cursor.getString(cursor.getColumnIndex("regdate"));
					route.historyTime = cursor.getString(cursor.getColumnIndex("regSelectDate"));
					route.historyText = cursor.getString(cursor.getColumnIndex("regSelectTime"));
					routes.add(route);
				}
			}
			catch (Exception e)
			{
				// On a query or read failure the loop stops, and the rows built so far are still
				// returned.
				e.printStackTrace();
			}
			finally
			{
				// The cursor is closed on both the success path and the failure path.
				if(cursor != null) cursor.close();
			}
			publishProgress(new String[]{"2", ""});

			if (routes.size() == 0)
			{
				publishProgress(new String[]{"3", RouteListFragment.this.getString(R.string.msg_no_data)});
			}

			return routes;
		}
		@Override
		public final void onPostExecute(ArrayList<RouteInfo> results)
		{
			// The field is cleared only if it still points at this task, so a task that has been
			// replaced cannot clear its successor.
			if (allRoutesTask == this) allRoutesTask = null;
			setRegionIcon(RouteListFragment.this.getString(R.string.msg_filter), true);
			RouteListFragment.this.routes = new ArrayList(results);
			// Unlike RouteLoadTask, the rows are replaced even when empty, so an empty history
			// clears any earlier search results from the list.
			RouteListFragment.this.routeAdapter.replaceItems(results);

			if(results.size() > 0) RouteListFragment.this.layoutManager.scrollToPosition(0);
		}
		@Override
		public final void onPreExecute()
		{}

		@Override
		public final void onProgressUpdate(String[] messages)
		{
			if(RouteListFragment.this.isAdded())
			{
		        switch (messages[0])
				{
					case "1":
					{
						RouteListFragment.this.messageView.setVisibility(View.VISIBLE);
						RouteListFragment.this.messageView.setText(messages[1]);
						RouteListFragment.this.swipeRefreshLayout.setRefreshing(true);
					}
					break;
					case "2":
					{
						RouteListFragment.this.messageView.setVisibility(View.GONE);
						RouteListFragment.this.messageView.setText(messages[1]);
						RouteListFragment.this.swipeRefreshLayout.setRefreshing(false);
					}
					break;
					case "3":
					{
						RouteListFragment.this.messageView.setVisibility(View.VISIBLE);
						RouteListFragment.this.messageView.setText(messages[1]);
					}
					break;
					default:
					break;
				}
			}
		}
		@Override
		public final void onCancelled()
		{
			publishProgress(new String[]{"2", ""});
		}
	}
    /**
     * Starts a fresh history load. clear only controls whether the keyboard is hidden first;
     * user-driven calls pass true and onResume passes false.
     */
    public final void loadAllRoutes(boolean clear)
	{
        if(clear)
		{
            AppUtils.hideKeyboard((BaseActivity) this.context);
        }
        // Cancels the previous history load and any search first, so an older result cannot
        // overwrite a newer one.
        if(searchTask != null)
		{
            searchTask.cancel();
            searchTask = null;
        }
        if(allRoutesTask != null)
		{
            allRoutesTask.cancel();
            allRoutesTask = null;
        }
        allRoutesTask = new AllRoutesLoadTask();
        // The history query takes no arguments, so an empty array is passed.
        allRoutesTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
    }
    /**
     * Runs a keyword lookup through SearchLoadTask, on the same executor as the history load.
     */
    public final void searchRoutes(final String keyword)
	{
		// An earlier search and a history load that is still running are cancelled, so neither
		// replaces these results.
		if(allRoutesTask != null)
		{
            allRoutesTask.cancel();
            allRoutesTask = null;
        }
		if(searchTask != null)
		{
            searchTask.cancel();
            searchTask = null;
        }
        searchTask = new SearchLoadTask();
        // The keyword goes through as-is; SearchLoadTask reads it as params[0].
        searchTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[]{keyword});
	}
	/**
	 * Needs regionButton, so it works only after onCreateView has found the button. For example,
	 * setRegionIcon(label, true) sets regionIndex to 0 and shows the label as the button image.
	 */
	public final void setRegionIcon(String region, boolean isChange)
	{
		if(isChange) regionIndex = 0;

		// AppUtils renders the text as a bitmap; CENTER and no bounds adjustment draw it at its
		// own size in the middle of the button.
		this.regionButton.setImageBitmap(AppUtils.textToBitmap(region));
		this.regionButton.setScaleType(ImageView.ScaleType.CENTER);
		this.regionButton.setAdjustViewBounds(false);
		this.regionButton.show();
	}
    /**
     * Cancels and clears all four task fields. Because the fields are null afterwards, onPause
     * must read allRoutesTask before calling this, and later loads always create new tasks.
     */
    public final void cancelTasks()
	{
		if (allRoutesTask != null)
		{
            allRoutesTask.cancel();
            allRoutesTask = null;
        }
		if(searchTask != null)
		{
            searchTask.cancel();
            searchTask = null;
        }
        if (routeTask != null)
		{
            routeTask.cancel();
            routeTask = null;
        }
		if (historyTask != null)
		{
            historyTask.cancel();
            historyTask = null;
        }
    }

}
