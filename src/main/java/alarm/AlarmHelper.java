package alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.AlarmManagerCompat;

import java.util.Calendar;

import model.RouteInfo;

import com.bravitra.agplove53.y2014.chuncheonbus.service.AlarmServiceScheduleSwitch;

/**
 * Books a stored schedule (id, alarmTime "HH:mm") with AlarmManager for its next time of day. The
 * alarm starts AlarmServiceScheduleSwitch with the extra "bundle" = {VO}; the switch books the
 * following day and checks the schedule's days. Each schedule id has its own PendingIntent.
 */
public final class AlarmHelper {

    public static boolean setAlarm(Context context, RouteInfo vo) {
        try {
            String[] time = vo.alarmTime.split(":");
            Calendar next = Calendar.getInstance();
            next.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
            next.set(Calendar.MINUTE, Integer.parseInt(time[1]));
            next.set(Calendar.SECOND, 0);
            next.set(Calendar.MILLISECOND, 0);
            if (next.getTimeInMillis() <= System.currentTimeMillis()) {
                next.add(Calendar.DATE, 1);
            }
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !manager.canScheduleExactAlarms()) {
                AlarmManagerCompat.setAndAllowWhileIdle(manager, AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pendingIntent(context, vo));
            } else {
                AlarmManagerCompat.setExactAndAllowWhileIdle(manager, AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pendingIntent(context, vo));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Books the next day of the schedule carried by a fired alarm's intent. */
    public static boolean scheduleAlarm(Context context, Intent intent) {
        Bundle bundle = intent.getBundleExtra("bundle");
        return bundle != null && setAlarm(context, (RouteInfo) bundle.getParcelable("VO"));
    }

    public static boolean cancelAlarm(Context context, RouteInfo vo) {
        try {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent(context, vo));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static PendingIntent pendingIntent(Context context, RouteInfo vo) {
        // VO travels inside its own Bundle, which the system keeps unread.
        Bundle bundle = new Bundle();
        bundle.putParcelable("VO", vo);
        Intent intent = new Intent(context, AlarmServiceScheduleSwitch.class);
        intent.putExtra("bundle", bundle);
        return PendingIntent.getService(context, vo.id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
