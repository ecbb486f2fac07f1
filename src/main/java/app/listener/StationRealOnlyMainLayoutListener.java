/*
 * Global-layout handler for StationRealOnlyMain that sets the banner size and loads an ad on the
 * first layout pass, marking the activity's loaded flag so that later passes do nothing. The size
 * is the anchored adaptive banner for the current orientation at the container's width in dp.
 */
package app.listener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewTreeObserver;

import com.bravitra.agplove53.y2014.chuncheonbus.StationRealOnlyMain;

public final class StationRealOnlyMainLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final StationRealOnlyMain main;

  public StationRealOnlyMainLayoutListener(StationRealOnlyMain main) {
    this.main = main;
  }

  @Override
  public final void onGlobalLayout() {
    StationRealOnlyMain activity = this.main;

    if (!activity.loaded) {
      activity.loaded = true;

      // Size the banner to the container width, falling back to the screen width
      Display display = activity.getWindowManager().getDefaultDisplay();
      DisplayMetrics displayMetrics = new DisplayMetrics();
      display.getMetrics(displayMetrics);
      float density = displayMetrics.density;
      float adWidth = activity.adContainer.getWidth();
      // A width of 0 means layout has not measured the container yet, so the screen width applies;
      // 800 px at density 1.5 gives a 533 dp banner.
      if (adWidth == 0.0F) {
        adWidth = displayMetrics.widthPixels;
      }

      AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int)(adWidth / density));
      activity.adView.setAdSize(adSize);

      AdRequest adRequest = new AdRequest.Builder().build();
      activity.adView.loadAd(adRequest);
    }
  }
}
