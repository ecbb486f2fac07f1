/*
 * Runnable that tells the user data-saving mode is on, as a short toast and as the visible message
 * line of a StationStackViewFactory's widget, then pushes that factory's shared frame views to its
 * widget. The toast needs a thread with a Looper, such as the main thread.
 */
package app.widget;

import android.view.View;
import android.widget.Toast;

import com.bravitra.agplove53.y2014.chuncheonbus.R;

public final class WidgetSavingModeRunnable implements Runnable {

    public final StationStackViewFactory factory;

    public WidgetSavingModeRunnable(StationStackViewFactory factory) {
        this.factory = factory;
    }

    @Override
    public void run() {
        StationStackViewFactory factory = this.factory;
        Toast.makeText(factory.context, R.string.msg_data_saving_mode, Toast.LENGTH_SHORT).show();

        factory.remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
        factory.remoteViews.setTextViewText(R.id.tvMessage, factory.context.getString(R.string.msg_data_saving_mode));
        factory.appWidgetManager.updateAppWidget(factory.appWidgetId, factory.remoteViews);
    }
}
