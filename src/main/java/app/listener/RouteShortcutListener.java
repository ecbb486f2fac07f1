/*
 * Creates a home-screen shortcut that reopens the route screen for the current route when the
 * naming dialog is confirmed. The label is the text typed in the dialog, or the field's hint when
 * nothing was typed. On API 26 and later it asks ShortcutManager to pin the shortcut. On older
 * releases it broadcasts the launcher's install-shortcut intent instead. Either way, the launch
 * intent carries the region and route identifiers.
 */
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

import com.bravitra.agplove53.y2014.chuncheonbus.RouteRealMain;

public final class RouteShortcutListener implements DialogInterface.OnClickListener {

    public final RouteRealMain main;
    public final EditText nameInput;

    public RouteShortcutListener(RouteRealMain defaultRoute, EditText nameInput) {
        this.main = defaultRoute;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String name = this.nameInput.getText().toString();
        // An empty entry falls back to the hint, so the field needs a hint set before the dialog
        // is confirmed.
        if (TextUtils.isEmpty(name)) {
            name = this.nameInput.getHint().toString();
        }
        Context mContext = this.main.getApplicationContext();
        Intent intentAB = new Intent(mContext, RouteRealMain.class);

        intentAB.setAction(Intent.ACTION_MAIN);
        intentAB.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Shortcuts already placed keep the extras they were built with, so renaming any of these
        // keys leaves those shortcuts sending the old names.
        intentAB.putExtra("SHORTCUT", "Y");

        intentAB.putExtra("REGION", this.main.route.region);
        intentAB.putExtra("ROUTE_ID", this.main.route.routeId);
        intentAB.putExtra("ROUTE_ID_SUB", this.main.route.routeIdSub);

        if (Build.VERSION.SDK_INT >= 26) {
            // 2131230934: shortcut icon drawable
            Icon iconAB2 = Icon.createWithResource(this.main, 2131230934);
            // The id joins region, route name, both route ids and both end station names. Pinning
            // again with identical fields gives the same id, while any differing field gives a
            // separate shortcut.
            ShortcutInfo.Builder builder = new ShortcutInfo
                .Builder(this.main,
                    this.main.route.region +
                    this.main.route.routeName +
                    this.main.route.routeId +
                    this.main.route.routeIdSub +
                    this.main.route.startStationName +
                    this.main.route.endStationName).setShortLabel(name).setLongLabel(name).setIcon(iconAB2);
            // The action is overwritten before the intent is attached, so the pinned shortcut
            // launches with ACTION_CREATE_SHORTCUT rather than ACTION_MAIN.
            intentAB.setAction(Intent.ACTION_CREATE_SHORTCUT);
            ShortcutInfo shortCut = builder.setIntent(intentAB).build();
            // A null callback means no notification comes back when the launcher accepts the pin.
            this.main.getSystemService(ShortcutManager.class).requestPinShortcut(shortCut, null);
        } else {
            Parcelable iconAB = Intent.ShortcutIconResource.fromContext(mContext, 2131230934);
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentAB);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconAB);
            // The duplicate extra allows a second shortcut with the same name on launchers that
            // honor it.
            intent.putExtra("duplicate", true);
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            mContext.sendBroadcast(intent);
        }
    }
}
