/*
 * Shows the user's saved schedule entries in a drag-reorderable list and writes the new order back
 * to the user database. onCreate binds the views, attaches an ItemTouchHelper to the list and
 * starts LoadTask, which reads the schedules off the UI thread, reports status text through
 * progress codes and then fills the shared adapter. Pressing either save button asks for
 * confirmation and then runs SaveTask. SaveTask stores each row's list position as its sort value,
 * or clears the table when the list is empty, and then closes the screen. A banner ad is created
 * in onCreate and follows the activity's pause, resume and destroy calls.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.google.android.gms.ads.AdView;
import base.BaseActivity;
import ads.AdState;
import androidx.core.content.ContextCompat;
import app.db.UserDatabase;
import app.listener.NoOpAdsInitListener;
import app.listener.ScheduleSortAdListener;
import app.listener.ScheduleSortLayoutListener;
import model.RouteInfo;
import app.station.ScheduleAdapter;
import task.BackgroundTask;
import touch.DragStartListener;
import touch.ItemTouchHelperCallback;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;

import java.util.ArrayList;

/**
 * 시간 정렬
 *
 */
public class ScheduleSort extends BaseActivity implements View.OnClickListener, DragStartListener {
	///////////////////////////////////////////////////////////////
	// UI
	public ScheduleAdapter adapter;
	/**
	 * Kept as a field so LoadTask can scroll back to the top after it fills the list.
	 */
	public LinearLayoutManager layoutManager;
	////////////////////////////////////////////////////////////////
	public LoadTask loadTask;
	/**
	 * Only one save is kept here: an earlier task is cancelled before a new one is stored.
	 */
	public SaveTask saveTask;
	////////////////////////////////////////////////////////////////
    public AdView adView;
    public FrameLayout adContainer;

	public static final int DEFAULT_VALUE = 0;
	public boolean dirty = false;

	////////////////////////////////////////////////////////////////////////////////
	public TextView messageView;
	/**
	 * Visible only while SaveTask is writing to the database.
	 */
	public ProgressBar progressBar;

	@Override
	public void onClick(View view) {
		getResources().getResourceName(view.getId());
		// Both save buttons share the same confirmation dialog, and btnBefore returns to the main
		// screen.
		switch(view.getId()){
			case R.id.btnSave:
			case R.id.fabSave:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.msg_save_want));
				// Not cancelable, so the dialog closes only through OK or Cancel.
				builder.setCancelable(false);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int id) {
								// Cancels an earlier save still held here before starting a new
								// one.
								if (saveTask != null) {
									saveTask.cancel();
									saveTask = null;
								}
								saveTask = new SaveTask();
								saveTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
							}
						});
				builder.setNegativeButton(android.R.string.cancel, new DialogCancelListener());
				AlertDialog alert = builder.create();
				alert.show();
				// The message view exists only after show() has built the dialog, so its text size
				// is changed afterwards.
				TextView textView = (TextView) alert.findViewById(android.R.id.message);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				break;

			case R.id.btnBefore:
				Intent intent = new Intent(this, MainActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity and removes the
				// activities above it, this one included, instead of stacking a new copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
				break;
		}
	}

	/**
	 * *****************************************************************************************
	 * 즐겨 찾기 불러오기
	 * *****************************************************************************************
	 */
	public final class LoadTask extends BackgroundTask<String, String, ArrayList<RouteInfo>> {
		@Override
        public final void onPreExecute() {
		}

		/**
		 * Progress codes drive messageView: "1" shows the loading text, "2" blanks it, and "3"
		 * shows the no-schedules text. With no saved schedules the order is "1", "2", "3", so the
		 * empty-list message is what stays on screen.
		 */
		@Override
		public final ArrayList<RouteInfo> doInBackground(String... params) {
			Context context = ScheduleSort.this;

			publishProgress("1", context.getString(R.string.msg_dataing)); //데이터 읽는중

			UserDatabase object = UserDatabase.getInstance(context);
			ArrayList<RouteInfo> items = object.getSchedules();

			publishProgress("2", ""); //작업완료

			if (items.size() == 0) {
				publishProgress("3", context.getString(R.string.msg_schedule_no));
			}

			return items;
		}

		@Override
		public final void onProgressUpdate(String... result) {
			// Updates are dropped once the activity is finishing, so views are not touched during
			// teardown.
			if (isFinishing()) {
				return;
			}

			String subject = result[0];
			switch (subject) {
				case "1":
					messageView.setText(result[1]);
					break;

				case "2":
					messageView.setText(result[1]);
					break;

				case "3":
					messageView.setText(result[1]);
					break;

				default:
					break;
			}
		}

		@Override
		public final void onCancelled() {
			// Blanks the status text if the load is cancelled.
			publishProgress("2", "");
		}

		@Override
		public final void onPostExecute(ArrayList<RouteInfo> result) {
			if (isFinishing()) {
				return;
			}
			// The adapter's whole list is replaced, and the list scrolls only when it has at least
			// one row.
			adapter.replaceItems(result);

			if (result.size() > 0) {
				layoutManager.scrollToPosition(0);
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	public TextView titleView;
	public RecyclerView recyclerView;
	public RelativeLayout titleBar;
	/**
	 * Used by onStartDrag to begin dragging a row.
	 */
	public ItemTouchHelper itemTouchHelper;

	///////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so that the inflated views
		// use it.
		AppUtils.applyTheme(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_schedule_sort);

		Toast.makeText(this, "", Toast.LENGTH_SHORT);

        recyclerView = findViewById(R.id.rvBodyList);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		// The adapter starts empty, and LoadTask fills it when the read finishes.
		adapter = new ScheduleAdapter(this, this, new ArrayList<RouteInfo>(), 2);
        recyclerView.setAdapter(adapter);

		ItemTouchHelperCallback callback = new ItemTouchHelperCallback(adapter, false);
        itemTouchHelper = new ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(recyclerView);

		//////////////////////////////////////////////////////////////////////////////////
        messageView = findViewById(R.id.tvMessage);
        progressBar = findViewById(R.id.pbLoading);

		FloatingActionButton fabSave = findViewById(R.id.fabSave);
		fabSave.setOnClickListener(this);

		AppCompatImageButton btnBefore = findViewById(R.id.btnBefore);
		btnBefore.setOnClickListener(this);

		AppCompatImageButton btnSave = findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);

		if (loadTask != null) {
			loadTask.cancel();
			loadTask = null;
		}

		// Started only after messageView is bound, because the load's progress callbacks write to
		// it.
		loadTask = new LoadTask();
		loadTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);

		////////////////////////////////////////////////////////////////////////////////////
        titleBar = findViewById(R.id.RLTitle);
        titleView = findViewById(R.id.actvTitle);

		SharedPreferences settings = getSharedPreferences("app_pref", Activity.MODE_PRIVATE);
		// The title bar is recolored only when the stored theme is not "white", which is also the
		// default when nothing is saved.
		String theme = settings.getString("S_APP_THEME", "white");

		if (!"white".equals(theme)) {
			titleBar.setBackgroundColor(AppUtils.getPrimaryColor(this));

            titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        // The shared flag makes the ads SDK initialize once and then skips this step for later
        // screens.
        if (AdState.initPending) {
            MobileAds.initialize(this, new NoOpAdsInitListener());
            AdState.initPending = false;
        }

		/////////////////////////////////////////////////////////////////////////////////////////////////

		adContainer = findViewById(R.id.ads);
		adView = new AdView(this);
		adView.setAdUnitId(this.getString(R.string.admob_ad_unit_id));
		// The container is cleared first so that only this newly created banner is inside it.
		adContainer.removeAllViews();
		adContainer.addView(adView);
		// 리스너 달기
		adView.setAdListener(new ScheduleSortAdListener());
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ScheduleSortLayoutListener(this));
	}
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// wrap the base context with the app locale
	@Override
	public final void attachBaseContext(Context newBase) {
		// Wraps the context with the app's chosen locale before the activity uses any resources.
		super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));
	}

	@Override
	public final void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called through DragStartListener; hands the row to the ItemTouchHelper attached in
        // onCreate.
        itemTouchHelper.startDrag(viewHolder);
    }

	@Override
	public final void onBackPressed() {
        super.onBackPressed();
        // Uses the same slide-out animation as the back button in onClick.
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

	@Override
	public final void onDestroy() {
		// The banner is released before the activity is torn down; pause and resume below mirror
		// the activity lifecycle.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public final void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public final void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

	@Override
	public final void onStop() {
		super.onStop();
	}

	public final class SaveTask extends BackgroundTask<String, String, ArrayList<RouteInfo>> {
		@Override
		public final void onPreExecute() {
		}

		@Override
		public final ArrayList<RouteInfo> doInBackground(String... params) {
			// Code "1" shows the progress bar and "2" hides it.
			publishProgress("1"); //작업 시작

			ScheduleSort activity = ScheduleSort.this;

			// A non-empty list rewrites each row's sort field, and an empty list deletes every row
			// in the schedule table.
			if (activity.adapter.routes.size() != 0) {
				UserDatabase object = UserDatabase.getInstance(activity);
				ArrayList<RouteInfo> array = activity.adapter.routes;
				// the list position becomes the stored sort order
				int position = -1;
				for (RouteInfo route : array) {
					position++;
					String sql = "update " + object.scheduleTable + " set  sort = '" + position + "' where id = '" + route.id + "';";
					object.database.execSQL(sql);
				}
			} else { // 삭제
				UserDatabase object = UserDatabase.getInstance(activity);
				String sql = "delete from " + object.scheduleTable + ";";
				object.database.execSQL(sql);
			}

			publishProgress("2"); //작업 종료
			// The result is not used by onPostExecute.
			return null;
		}

		@Override
		public final void onProgressUpdate(String... result) {
			if (isFinishing()) {
				return;
			}

			String subject = result[0];
			switch (subject) {
				case "1":
					progressBar.setVisibility(View.VISIBLE);
					break;

				case "2":
					// Hides the bar only if it exists and is currently shown.
					if ((progressBar != null) && (progressBar.getVisibility() == View.VISIBLE)) {
						progressBar.setVisibility(View.GONE);
					}
					break;

				default:
					break;
			}
		}

		@Override
		public final void onCancelled() {
			// Hides the progress bar if the save is cancelled.
			publishProgress("2");
		}

		@Override
		public final void onPostExecute(ArrayList<RouteInfo> result) {
			ScheduleSort activity = ScheduleSort.this;

			// After a save that finishes normally, the screen closes with the same slide
			// animation, unless it is already finishing.
			if (activity.isFinishing()) {
				return;
			}

			activity.finish();
			activity.overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
		}
	}
}
