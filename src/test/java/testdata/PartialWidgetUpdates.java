package testdata;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The launcher's part in a partial widget update, which Robolectric leaves out: the views are applied onto the
 * widget shown, and the last full update stays the one the widget is rebuilt from.
 */
@Implements(AppWidgetManager.class)
public class PartialWidgetUpdates extends ShadowAppWidgetManager {

    @Implementation
    protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
        View shown = getViewFor(appWidgetId);
        if (shown != null) views.reapply(RuntimeEnvironment.getApplication(), shown);
    }
}
