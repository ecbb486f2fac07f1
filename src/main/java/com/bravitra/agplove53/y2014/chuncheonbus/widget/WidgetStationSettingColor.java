/*
 * Lets the user pick title and content background colors for one home-screen widget and stores
 * them as hex strings in the RouteInfo kept under "widget_pref_<widgetId>". The widget providers
 * read that record back when they redraw. onCreate takes the widget id from the launching intent;
 * if the widget's provider class name contains WidgetBookMark, it first seeds an empty RouteInfo
 * and draws that widget once. Tapping either swatch opens a ColorPickerDialog that changes the
 * field and swatch live; only btnSave persists the colors, while btnInit just resets the screen.
 */
package com.bravitra.agplove53.y2014.chuncheonbus.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import base.BaseActivity;

import colorpicker.ColorFormat;
import colorpicker.ColorFormatter;
import colorpicker.ColorPickerDialog;
import colorpicker.OnColorChangedListener;

import colormode.ColorOrder;

import com.bravitra.agplove53.y2014.chuncheonbus.R;

import constants.AppConstants;

import model.RouteInfo;

import app.util.AppUtils;
import app.util.LocaleContextWrapper;
import app.util.PrefStore;

public class WidgetStationSettingColor extends BaseActivity implements View.OnClickListener {

    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID; btnSave
     * builds the preference key from it.
     */
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Working colors start at this literal, and btnInit restores the same one; they reach storage
     * only through btnSave.
     */
    public int titleColor = 16777215;
    public int contentColor = 16777215;
    public TextView titleView;
    public TextView contentView;

    @Override
    public void onClick(final View v) {
        // Dispatches the four views that onCreate registers with this listener; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.tvTitle: {
                final int defaultColor = AppConstants.DEFAULT_COLOR;
                final ColorPickerDialog dialog = new ColorPickerDialog();
                // The picker opens at the current titleColor, so a second edit continues from the
                // last choice.
                dialog.setArguments(
                        ColorPickerDialog.createArguments(titleColor, ColorOrder.ARGB, ColorFormat.HEX, true));
                // The callback changes only the field and the swatch, so leaving with back
                // discards the pick.
                dialog.onColorChangedListener = new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(final int newColor) {
                        titleColor = newColor;
                        titleView.setBackgroundColor(newColor);
                    }
                };
                // Separate fragment tags keep the title and content pickers apart in the fragment
                // manager.
                dialog.show(getSupportFragmentManager(), "tvTitleColorOMaticDialog");
                break;
            }
            case R.id.tvContent: {
                final int defaultColor = AppConstants.DEFAULT_COLOR;
                final ColorPickerDialog dialog = new ColorPickerDialog();
                dialog.setArguments(
                        ColorPickerDialog.createArguments(contentColor, ColorOrder.ARGB, ColorFormat.HEX, true));
                // Mirrors the title case for the list-area color.
                dialog.onColorChangedListener = new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(final int newColor) {
                        contentColor = newColor;
                        contentView.setBackgroundColor(newColor);
                    }
                };
                dialog.show(getSupportFragmentManager(), "tvContentColorOMaticDialog");
                break;
            }
            case R.id.btnSave:
                // Reloads the whole stored RouteInfo and overwrites only its two color strings, so
                // the station data saved for this widget stays. The providers later test these
                // strings with isHexColor and parse them with Color.parseColor.
                final RouteInfo vo = (RouteInfo) PrefStore.get(this, "widget_pref_" + appWidgetId);
                vo.titleColor = ColorFormatter.format(titleColor, true);
                vo.contentColor = ColorFormatter.format(contentColor, true);
                PrefStore.save(this, vo, "widget_pref_" + appWidgetId);
                finish();
                overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                break;
            case R.id.btnInit:
                // Resets the screen only; the stored colors change only if btnSave follows.
                titleColor = 16777215;
                contentColor = 16777215;
                titleView.setBackgroundColor(titleColor);
                contentView.setBackgroundColor(contentColor);
                break;
            default:
                break;
        }
    }

    @Override
    public final void attachBaseContext(final Context newBase) {
        // Wraps the base context in the app's chosen locale before the activity uses it, so
        // resources resolve in that language.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Called after super so this exit transition replaces the default one.
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // uses it.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_station_setting_color);
        Toast.makeText(this, "", Toast.LENGTH_SHORT);
        if (getIntent().hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

            final AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(this).getAppWidgetInfo(
                    appWidgetId);
            // Only the bookmark provider is initialised here; for other providers no result is set
            // and the screen only edits colors.
            final String className = appWidgetInfo.provider.getClassName();
            if (className.contains("WidgetBookMark")) {
                // Seeds an empty RouteInfo so that btnSave and the bookmark widget find a stored
                // record for this id.
                PrefStore.save(this, new RouteInfo(), "widget_pref_" + appWidgetId);
                final RemoteViews views = new RemoteViews(getPackageName(), R.layout.activity_widget_bookmark);
                views.setEmptyView(R.id.list, R.id.tvMessage);
                Intent intent = new Intent(this, WidgetBookMarkService.class);
                // The intent's own URI becomes its data so intents for different widget ids never
                // compare equal; Android ignores extras when it matches intents.
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId).setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                views.setRemoteAdapter(R.id.list, intent);
                intent = new Intent(this, WidgetBookMark.class);
                intent.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_LIST5");
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId).setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                // List rows broadcast ACTION_LIST5 to WidgetBookMark, and using the widget id as
                // request code keeps each widget's PendingIntent separate.
                views.setPendingIntentTemplate(R.id.list,
                        PendingIntent.getBroadcast(this, appWidgetId, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
                // reload 리스트
                intent = new Intent(this, WidgetBookMark.class);
                intent.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_RELOAD5");
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId).setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                views.setOnClickPendingIntent(R.id.ibReRoad,
                        PendingIntent.getBroadcast(this, appWidgetId, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
                // Taps on the station title broadcast ACTION_START5.
                intent = new Intent(this, WidgetBookMark.class);
                intent.setAction("example.busdev.y2014.chuncheonbus.widget.ACTION_START5");
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId).setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                views.setOnClickPendingIntent(R.id.tvStationTitle,
                        PendingIntent.getBroadcast(this, appWidgetId, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
                // Instruct the widget manager to update the widget
                AppWidgetManager.getInstance(this).updateAppWidget(appWidgetId, views);
                // RESULT_OK with the widget id tells the host that configuration succeeded, so the
                // host keeps the widget.
                final Intent newIntent = new Intent();
                newIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                setResult(Activity.RESULT_OK, newIntent);
            }
        }
        // Views are wired after the optional widget setup, and both swatches start from the field
        // values.
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setOnClickListener(this);
        contentView = (TextView) findViewById(R.id.tvContent);
        contentView.setOnClickListener(this);
        titleView.setBackgroundColor(titleColor);
        contentView.setBackgroundColor(contentColor);
        final AppCompatButton btnSave = (AppCompatButton) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        final AppCompatButton btnInit = (AppCompatButton) findViewById(R.id.btnInit);
        btnInit.setOnClickListener(this);
    }

    /**
     * onDestroy, onPause and onResume only delegate to BaseActivity.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
