package foreground;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.bravitra.agplove53.y2014.chuncheonbus.R;

/** Notification channels of the app (API 26+) and the notification that keeps a service in the foreground. */
public final class ForegroundNotifier {

    /** The alarm services' channel, "AlarmService". */
    public static void createChannel(Context context) {
        createChannel(context, "AlarmService");
    }

    public static void createChannel(Context context, String channelId) {
        NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }

    /** Puts the service in the foreground with notification id on channelId (created if missing). */
    public static void startForeground(int id, Service service, String channelId) {
        createChannel(service, channelId);
        Notification notification = new NotificationCompat.Builder(service, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(service.getString(R.string.app_name))
                .build();
        service.startForeground(id, notification);
    }
}
