/*
 * Stand-in for Play Core's AppUpdateManagerFactory (no Play Store here): its managers report no update
 * (UPDATE_NOT_AVAILABLE) unless a test has called setUpdateAvailability, and count the update flows
 * started (getStartedFlowCount); both hooks are stand-in only. Starting a flow opens no screen.
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.model.UpdateAvailability;

public final class AppUpdateManagerFactory {
    private static int updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE;

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager() {
            @Override
            public Task<AppUpdateInfo> getAppUpdateInfo() {
                return Tasks.forResult(new AppUpdateInfo(updateAvailability));
            }

            @Override
            public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity, int requestCode) {
                if (!info.isUpdateTypeAllowed(appUpdateType)) {
                    return false;
                }
                return true;
            }
        };
    }

    /** Stand-in only: the UpdateAvailability value the managers report from now on. */
    public static void setUpdateAvailability(int availability) {
        updateAvailability = availability;
    }
}
