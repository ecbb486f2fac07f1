/*
 * Screen that shows the saved bookmark routes in a list the user can reorder by dragging, then
 * stores the new order. onCreate builds the RecyclerView with a BookmarkAdapter and an
 * ItemTouchHelper, starts LoadTask to read bookmarks from UserDatabase into the adapter, and
 * places a banner AdView. The save buttons open a confirmation dialog whose OK starts SaveTask.
 * SaveTask empties the bookmark table, writes rows back from the adapter's items with new sort
 * values, and closes the screen on success. Running tasks are cancelled when the screen finishes
 * or is destroyed, and the static lastToast is reused for every message.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import java.util.ArrayList;

import com.google.android.gms.ads.AdView;
import base.BaseActivity;
import androidx.core.content.ContextCompat;
import ads.AdState;
import app.db.UserDatabase;
import app.listener.BookMarkAdLayoutListener;
import app.listener.BookMarkAdListener;
import app.listener.BookMarkSortAdsInitListener;
import model.RouteInfo;
import app.station.BookmarkAdapter;
import task.BackgroundTask;
import touch.DragStartListener;
import touch.ItemTouchHelperCallback;
import app.util.AppUtils;
import app.util.DividerDecoration;
import app.util.LocaleContextWrapper;

public class BookMarkSort extends BaseActivity implements View.OnClickListener, DragStartListener {
    /**
     * One toast is shared by every instance of this screen and reused by changing its text, so a
     * new message replaces the old one instead of queueing behind it.
     */
    public static Toast lastToast = null;

    /**
     * Holds the rows being reordered; SaveTask reads its items list to decide what gets written
     * back.
     */
    public BookmarkAdapter adapter;
    public FrameLayout adContainer;
    /**
     * Attached to the list in onCreate; onStartDrag hands view holders to it to begin a drag.
     */
    public ItemTouchHelper itemTouchHelper;
    /**
     * A running load is cancelled before it is replaced, and it is cancelled again when the screen
     * closes.
     */
    public LoadTask loadTask = null;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public AdView adView;
    public TextView titleView;
    public RelativeLayout titleLayout;

    /**
     * Kept so that a new save, finishing the screen or destroying it can cancel the save already
     * in progress.
     */
    public SaveTask saveTask = null;
    public boolean initialized = false;

    @Override
    public final void attachBaseContext(Context context) {
        // Wraps the context in the app's chosen locale before anything reads resources, so strings
        // and layouts resolve in that language.
        super.attachBaseContext(LocaleContextWrapper.wrap(context, AppUtils.getAppLocale(context)));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so the layout inflated below already
        // uses the chosen theme.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_mark_sort);
        // Created with the application context and empty text; later messages only swap the text
        // on this instance.
        lastToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

        this.recyclerView = (RecyclerView) findViewById(R.id.rvBodyList);
        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);

        this.recyclerView.setLayoutManager(llm);
        // Starts with an empty list; LoadTask fills it in onPostExecute once the database read is
        // done.
        this.adapter = new BookmarkAdapter(this, this, new ArrayList(), 2);
        this.recyclerView.setAdapter(this.adapter);

        Drawable divider = ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_item_decoration);
        this.recyclerView.addItemDecoration(new DividerDecoration(divider, 1));

        ItemTouchHelperCallback callback = new ItemTouchHelperCallback(this.adapter, true);
        this.itemTouchHelper = new ItemTouchHelper(callback);
        // This helper is the one onStartDrag uses, so it must be attached before any row can be
        // dragged.
        this.itemTouchHelper.attachToRecyclerView(this.recyclerView);
        this.progressBar = (ProgressBar) findViewById(R.id.pbLoading);

        AppCompatImageButton btnBefore = (AppCompatImageButton) findViewById(R.id.btnBefore);
        btnBefore.setOnClickListener(this);
        AppCompatImageButton btnSave = (AppCompatImageButton) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        FloatingActionButton fabSave = (FloatingActionButton) findViewById(R.id.fabSave);
        fabSave.setOnClickListener(this);

        this.titleLayout = findViewById(R.id.RLTitle);
        this.titleView = findViewById(R.id.actvTitle);

        // The stored theme defaults to "white" when none is saved, so only a stored non-white
        // theme recolors the title bar and sets white title text.
        if (!"white".equals(getSharedPreferences("app_pref", MODE_PRIVATE).getString("S_APP_THEME", "white")) ) {
            // 테마 색상 설정
            this.titleLayout.setBackgroundColor(AppUtils.getPrimaryColor(this));
            this.titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        if (this.loadTask != null) {
            this.loadTask.cancel();
            this.loadTask = null;
        }
        this.loadTask = new LoadTask();
        // The database read runs on BackgroundTask.EXECUTOR, off the main thread; its result
        // reaches the adapter through onPostExecute.
        this.loadTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
        // The flag is cleared after the call, so later screens skip MobileAds.initialize while it stays
        // false.
        if (AdState.initPending) {
            // Mobile ads are set up only while AdState.initPending is still set.
            MobileAds.initialize(this, new BookMarkSortAdsInitListener());
            AdState.initPending = false;
        }

        this.adContainer = (FrameLayout) findViewById(R.id.ads);
        this.adView = new AdView(this);
        this.adView.setAdUnitId(getString(R.string.admob_ad_unit_id));
        // Clearing the container first leaves this AdView as its only child.
        this.adContainer.removeAllViews();
        this.adContainer.addView(this.adView);

        this.adView.setAdListener(new BookMarkAdListener());

        this.adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new BookMarkAdLayoutListener(this));
    }

    /**
     * Reads all bookmarks off the main thread and hands them to the adapter, publishing the
     * markers "1" and "2" and, when the list is empty, "3" with a message.
     */
    public final class LoadTask extends BackgroundTask<String, String, ArrayList<RouteInfo>> {
        @Override
        public final void onPreExecute() {
        }

        @Override
        public final ArrayList<RouteInfo> doInBackground(String... strings) {
            publishProgress("1");
            Context context = BookMarkSort.this;
            ArrayList<RouteInfo> bookmarks = UserDatabase.getInstance(context).getBookmarks("");
            publishProgress("2");
            // With no bookmarks, the third progress value carries the "no bookmark" message as its
            // second string, while the empty list is still returned.
            if (bookmarks.size() == 0) {
                publishProgress("3", context.getString(R.string.msg_bookmark_no));
            }
            return bookmarks;
        }

        @Override
        public final void onProgressUpdate(String[] strings) {
            BookMarkSort context = BookMarkSort.this;
            if (context.isFinishing()) {
            }
        }

        @Override
        public final void onPostExecute(ArrayList<RouteInfo> bookmarks) {
            BookMarkSort context = BookMarkSort.this;
            // Once the screen is finishing, the result is dropped rather than pushed into the
            // adapter.
            if (context.isFinishing()) {
                return;
            }
            BookMarkSort.this.adapter.setItems(bookmarks);
        }

        @Override
        public final void onCancelled() {
            publishProgress("2");
        }
    }

    /**
     * Replaces the stored bookmarks with the adapter's current order; the result is TRUE when no
     * exception is thrown and FALSE otherwise.
     */
    public final class SaveTask extends BackgroundTask<Void, String, Boolean> {
        @Override
        public final void onPreExecute() {
        }

        @Override
        public final Boolean doInBackground(Void... voids) {
            Boolean valueOf;
            publishProgress("1");
            Context context = BookMarkSort.this;
            UserDatabase instance = UserDatabase.getInstance(context);
            // These items are in the order the user left them after dragging.
            ArrayList<RouteInfo> items = BookMarkSort.this.adapter.items;
            try {
                // The whole table is deleted first, so after the save the stored bookmarks are
                // only the rows written by the loop below.
                instance.database.execSQL("delete from " + instance.bookmarkTable);
                if (items.size() != 0) {
                    for (int i = 1; i < items.size() - 1; i = i + 1) {
                        RouteInfo info = items.get(i);
                        // Every row is written again, and each takes its list position as sort.
                        info.sort = i;
                        instance.saveBookmark(info.saveType, info.saveKey, info.viewName, info, true);
                    }
                }
                valueOf = Boolean.TRUE;
            } catch (Exception e) {
                e.printStackTrace();
                valueOf = Boolean.FALSE;
            }
            // "2" is published after success and after failure alike, so the progress bar is
            // hidden in both cases.
            publishProgress("2");
            return valueOf;
        }

        @Override
        public final void onProgressUpdate(String[] strings) {
            BookMarkSort context = BookMarkSort.this;
            // Views are not touched once the screen is finishing.
            if (context.isFinishing()) {
                return;
            }
            // The first value is the marker: "1" shows the progress bar, "2" hides it if it is
            // visible, and any other value is ignored.
            String str = strings[0];
            if (str.equals("1")) {
                context.progressBar.setVisibility(View.VISIBLE);
            } else if (str.equals("2")) {
                if (context.progressBar != null) {
                    if (context.progressBar.getVisibility() == View.VISIBLE) {
                        context.progressBar.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public final void onPostExecute(Boolean aBoolean) {
            boolean isSaveSuccess = aBoolean;
            BookMarkSort context = BookMarkSort.this;
            // On success the screen shows the saved message, closes and slides out; on failure it
            // only shows the error message and stays open, so the user can try again.
            if (isSaveSuccess) {
                String string = context.getString(R.string.msg_save_ok);
                // lastToast can be null only if this code runs before onCreate has set it, so it
                // is created on demand.
                if (lastToast == null) {
                    lastToast = Toast.makeText(context.getApplicationContext(), string, Toast.LENGTH_SHORT);
                } else {
                    lastToast.setText(string);
                }
                lastToast.show();
                context.finish();
                context.overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                return;
            }
            String string = context.getString(R.string.msg_save_error);
            if (lastToast == null) {
                lastToast = Toast.makeText(context.getApplicationContext(), string, Toast.LENGTH_SHORT);
            } else {
                lastToast.setText(string);
            }
            lastToast.show();
        }

        @Override
        public final void onCancelled() {
            publishProgress("2");
        }
    }

    @Override
    public void onClick(View view) {
        getResources().getResourceName(view.getId());
        int id = view.getId();
        // The back-arrow button returns to MainActivity, while both save buttons lead to the same
        // confirmation dialog.
        if (id != R.id.btnBefore) {
            if (id == R.id.btnSave || id == R.id.fabSave) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String string = getString(R.string.msg_save_want);
                builder.setMessage(string);
                // The dialog cannot be dismissed by touching outside it or pressing back, so the
                // user must press OK or Cancel.
                builder.setCancelable(false);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // A save that is still running is cancelled and dropped before the new one
                        // starts.
                        if (BookMarkSort.this.saveTask != null) {
                            BookMarkSort.this.saveTask.cancel();
                            BookMarkSort.this.saveTask = null;
                        }
                        BookMarkSort.this.saveTask = new SaveTask();
                        BookMarkSort.this.saveTask.executeOnExecutor(BackgroundTask.EXECUTOR, new Void[0]);
                    }
                });
                // Cancel only closes the dialog; nothing is saved.
                builder.setNegativeButton(android.R.string.cancel, new CancelClickListener());
                AlertDialog dialog = builder.create();
                dialog.show();
                ((TextView) dialog.findViewById(android.R.id.message)).setTextSize(1, 14.0f);

            }
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings back a MainActivity already in the task and removes
            // the screens above it, reusing that instance instead of creating a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
        }
    }

    @Override
    public final void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Starts dragging the given row through the helper attached in onCreate.
        this.itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Uses the same slide-out animation as the other ways of leaving the screen.
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    @Override
    public final void onDestroy() {
        // The ad is released before the base teardown, and both tasks are cancelled after it.
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
        if (this.saveTask != null) {
            this.saveTask.cancel();
            this.saveTask = null;
        }
        if (this.loadTask != null) {
            this.loadTask.cancel();
            this.loadTask = null;
        }
    }

    @Override
    public final void onPause() {
        // Tasks go on while the screen is only hidden; closing the screen stops them, here and on
        // destroy.
        if (this.adView != null) {
            // Paused here and resumed in onResume, so the ad does no work while the screen is
            // hidden.
            this.adView.pause();
        }
        super.onPause();
        if (isFinishing()) {
            if (this.saveTask != null) {
                this.saveTask.cancel();
                this.saveTask = null;
            }
            if (this.loadTask != null) {
                this.loadTask.cancel();
                this.loadTask = null;
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.adView != null) {
            // Matches the pause in onPause.
            this.adView.resume();
        }
    }
}
