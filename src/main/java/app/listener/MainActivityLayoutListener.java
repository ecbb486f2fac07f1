/*
 * Global-layout handler for MainActivity that requests its banner ad once. The adsShown flag is
 * set before the work, so repeated layout passes skip it. The banner gets an anchored adaptive
 * size for the current orientation, computed from the container width in dp.
 */
package app.listener;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewTreeObserver;

import com.bravitra.agplove53.y2014.chuncheonbus.MainActivity;

public final class MainActivityLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final MainActivity activity;

  @Override
  public final void onGlobalLayout() {
    MainActivity activity2 = this.activity;

    if (!activity2.adsShown) {
      activity2.adsShown = true;

      // Size the banner to the container width, falling back to the screen width
      Display display = activity2.getWindowManager().getDefaultDisplay();
      DisplayMetrics displayMetrics = new DisplayMetrics();
      display.getMetrics(displayMetrics);
      float density = displayMetrics.density;
      float containerWidth = activity2.adContainer.getWidth();
      // Before the container is measured its width is 0, so the screen width is used; 720 px at
      // density 2.0 asks for a 360 dp banner.
      if (containerWidth == 0.0F) {
        containerWidth = displayMetrics.widthPixels;
      }

      com.google.android.gms.ads.AdSize adSize = com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity2, (int)(containerWidth / density));
      activity2.adView.setAdSize(adSize);

      com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
      activity2.adView.loadAd(adRequest);
    }
  }

  public MainActivityLayoutListener(MainActivity activity) {
    this.activity = activity;
  }
}
