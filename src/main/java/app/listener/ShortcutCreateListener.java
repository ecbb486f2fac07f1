/*
 * Dialog button handler that adds a home-screen shortcut reopening StationReal for the current
 * station. The shortcut is named from the text field or, when that is empty, from its hint. The
 * launch intent carries SHORTCUT Y plus the station's region, id and sub id. On Android 8.0 and
 * later it asks ShortcutManager to pin a shortcut. Below that, it sends the launcher install
 * broadcast.
 */
package app.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.EditText;

import com.bravitra.agplove53.y2014.chuncheonbus.StationReal;

public final class ShortcutCreateListener
  implements DialogInterface.OnClickListener
{
  public final StationReal station;
  public final EditText nameEditText;

  public ShortcutCreateListener(StationReal station, EditText nameEditText)
  {
    this.station = station;
    this.nameEditText = nameEditText;
  }

  @Override
  public final void onClick(DialogInterface arg0, int arg1)
  {
    EditText nameEditText = this.nameEditText;
    String name = nameEditText.getText().toString();

    if (TextUtils.isEmpty(name)) {
      name = nameEditText.getHint().toString();
    }

    final StationReal activity = this.station;
    Intent shortcutIntent = new Intent(activity.getApplicationContext(), StationReal.class);
    shortcutIntent.setAction(Intent.ACTION_MAIN);
    // CLEAR_TOP means that if StationReal is already in the task, the activities above it are
    // closed and that instance receives the intent instead of a new copy being stacked.
    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    shortcutIntent.putExtra("SHORTCUT","Y");
    shortcutIntent.putExtra("REGION", station.station.region);
    shortcutIntent.putExtra("STATION_ID", station.station.stationId);
    shortcutIntent.putExtra("STATION_ID_SUB", station.station.stationIdSub);

    // Pinned shortcut on API 26+, legacy launcher broadcast below that
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      ShortcutInfo.Builder builder =
              new ShortcutInfo.Builder(activity, station.station.region + station.station.stationId + station.station.stationIdSub);
      builder.setShortLabel(name);
      builder.setLongLabel(name);

      builder.setIcon(Icon.createWithResource(activity, 2131230934));

      shortcutIntent.setAction(Intent.ACTION_CREATE_SHORTCUT);

      builder.setIntent(shortcutIntent);

      ShortcutInfo shortcutInfo = builder.build();
      activity.getSystemService(ShortcutManager.class).requestPinShortcut(shortcutInfo, null);
    }
    else {
      Intent intent = new Intent();
      intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
      intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

      Parcelable iconResource = Intent.ShortcutIconResource.fromContext(activity.getApplicationContext(),
              2131230934);

      intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
      intent.putExtra("duplicate", true);
      intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
      activity.sendBroadcast(intent);
    }
  }
}
