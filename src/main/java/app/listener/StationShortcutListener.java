package app.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.EditText;

import com.bravitra.agplove53.y2014.chuncheonbus.StationRealOnlyMain;

/**
 * Dialog button handler that pins a home-screen shortcut reopening StationRealOnlyMain for the
 * station and route currently shown.
 */
public final class StationShortcutListener implements DialogInterface.OnClickListener {

    public final StationRealOnlyMain main;
    public final EditText               nameInput;

    public StationShortcutListener(StationRealOnlyMain defaultRoute, EditText nameInput) {
        this.main = defaultRoute;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // An empty name falls back to the field's hint, so the shortcut label is never the empty
        // string typed by the user.
        String name = this.nameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            name = this.nameInput.getHint().toString();
        }
        Context  mContext = this.main.getApplicationContext();
        Intent   intentAB = new Intent(mContext, StationRealOnlyMain.class);

        intentAB.setAction(Intent.ACTION_MAIN);
        // CLEAR_TOP closes any activities above an existing StationRealOnlyMain in the task, so
        // the shortcut lands on that screen.
        intentAB.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Pinned shortcuts keep these extra keys and values, so renaming a key here stops
        // already-pinned shortcuts from passing that value.
        intentAB.putExtra("SHORTCUT", "Y");

        intentAB.putExtra("REGION", this.main.stationVo.region);
        intentAB.putExtra("STATION_ID", this.main.stationVo.stationId);
        intentAB.putExtra("STATION_ID_SUB", this.main.stationVo.stationIdSub);
        intentAB.putExtra("ROUTE_ID", this.main.routeVo.routeId);
        intentAB.putExtra("ROUTE_ID_SUB", this.main.routeVo.routeIdSub);
        intentAB.putExtra("STATION_ORDER", this.main.routeVo.stationOrder);
        intentAB.putExtra("WIDGET_USE", "");

        if (Build.VERSION.SDK_INT >= 26) {
            // 2131230934: shortcut icon drawable
            Icon iconAB2 = Icon.createWithResource(this.main, 2131230934);
            // The id joins the station and route fields in this order. The same station and route
            // always produce the same id.
            ShortcutInfo.Builder builder = new ShortcutInfo
                .Builder(this.main,
                         this.main.stationVo.region +
                         this.main.stationVo.stationId +
                         this.main.stationVo.stationIdSub +
                         this.main.stationVo.stationName +
                         this.main.routeVo.routeName +
                         this.main.routeVo.routeId +
                         this.main.routeVo.routeIdSub)
                .setShortLabel(name).setLongLabel(name).setIcon(iconAB2);
            // The action is swapped after the extras are set. On API 26+ the launched intent
            // therefore carries ACTION_CREATE_SHORTCUT rather than ACTION_MAIN.
            intentAB.setAction(Intent.ACTION_CREATE_SHORTCUT);
            ShortcutInfo shortCut = builder.setIntent(intentAB).build();
            this.main.getSystemService(ShortcutManager.class).requestPinShortcut(shortCut, null);
        } else {
            // Before API 26, shortcuts go through the launcher INSTALL_SHORTCUT broadcast.
            // "duplicate" set to true lets launchers that honour it add another icon with the same
            // name.
            Parcelable iconAB = Intent.ShortcutIconResource.fromContext(mContext, 2131230934);
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentAB);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconAB);
            intent.putExtra("duplicate", true);
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            this.main.sendBroadcast(intent);
        }
    }
}
