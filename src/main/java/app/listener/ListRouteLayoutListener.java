/*
 * Global-layout handler for ListStationRoute that sizes and loads the banner ad once. The
 * activity's loaded flag is set first, so later layout passes do nothing. The container width in
 * pixels is converted to density-independent units for an anchored adaptive banner in the current
 * orientation.
 */
package app.listener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewTreeObserver;

import com.bravitra.agplove53.y2014.chuncheonbus.ListStationRoute;

public final class ListRouteLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final ListStationRoute routeActivity;

  public ListRouteLayoutListener(ListStationRoute activity) {
    this.routeActivity = activity;
  }

  @Override
  public final void onGlobalLayout() {
    ListStationRoute activity = this.routeActivity;

    if (!activity.loaded) {
      activity.loaded = true;

      // Size the banner to the container width, falling back to the screen width
      Display display = activity.getWindowManager().getDefaultDisplay();
      DisplayMetrics displayMetrics = new DisplayMetrics();
      display.getMetrics(displayMetrics);
      float density = displayMetrics.density;
      float containerWidth = activity.adContainer.getWidth();
      // A container that has not been measured reports 0, so the screen width is used instead; for
      // example, 1080 px at density 2.625 gives a 411 dp request after truncation.
      if (containerWidth == 0.0F) {
        containerWidth = displayMetrics.widthPixels;
      }

      AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int)(containerWidth / density));
      activity.adView.setAdSize(adSize);

      AdRequest adRequest = new AdRequest.Builder().build();
      activity.adView.loadAd(adRequest);
    }
  }
}
