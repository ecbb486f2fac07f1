package app.listener;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewTreeObserver;

import com.bravitra.agplove53.y2014.chuncheonbus.MyAround;

/**
 * Layout callbacks repeat. pendingRefresh makes the banner setup run once per activity instance.
 */
public final class MyAroundLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final MyAround around;

  public MyAroundLayoutListener(MyAround around) {
    this.around = around;
  }

  @Override
  public final void onGlobalLayout() {
    MyAround activity = this.around;

    if (!activity.pendingRefresh) {
      activity.pendingRefresh = true;

      // Size the banner to the container width, falling back to the screen width
      Display display = activity.getWindowManager().getDefaultDisplay();
      DisplayMetrics displayMetrics = new DisplayMetrics();
      display.getMetrics(displayMetrics);
      float density = displayMetrics.density;
      float containerWidth = activity.adContainer.getWidth();
      if (containerWidth == 0.0F) {
        containerWidth = displayMetrics.widthPixels;
      }

      // The container width converts to dp, for example 720 px / 2.0 = 360. The int cast
      // truncates.
      x3.f_2 adSize = x3.f_2.a(activity, (int)(containerWidth / density));
      activity.adView.setAdSize(adSize);

      x3.e adRequest = new x3.e(new x3.e.a_2());
      activity.adView.b(adRequest);
    }
  }
}
