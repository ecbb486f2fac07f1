/*
 * Runs on each auto-reload timer tick. It restarts the fragment's countdown and starts one arrival
 * fetch for every routeId_stationId bookmark in the fragment's current bookmarks list.
 */
package app.bookmark;

import model.RouteInfo;
import task.BackgroundTask;

import java.util.TimerTask;

// 즐겨찾기 자동 새로고침 타이머
public final class RefreshTimerTask extends TimerTask {

    public final BookMarkFragment owner;

    public RefreshTimerTask(BookMarkFragment ctx) {
        owner = ctx;
    }

    @Override
    public final void run() {

        // Any countdown still running is cancelled so only one task updates countView.
        if (owner.autoReloadTask != null) {
            owner.autoReloadTask.cancel();
            owner.autoReloadTask = null;
        }
        owner.autoReloadTask = owner.new AutoReloadTask();
        owner.autoReloadTask.executeOnExecutor(BackgroundTask.EXECUTOR, new Integer[0]);

        // Each combined bookmark gets its own fetch, but owner.bookmarkLoadTask ends up holding
        // only the last one started.
        for (int i = 0; i < owner.bookmarks.size(); i++) {
            RouteInfo item = owner.bookmarks.get(i);
            if ("routeId_stationId".equals(item.saveType)) {
                owner.bookmarkLoadTask = owner.new BookmarkLoadTask();
                owner.bookmarkLoadTask.executeOnExecutor(BackgroundTask.EXECUTOR, item);
            }
        }
    }
}
