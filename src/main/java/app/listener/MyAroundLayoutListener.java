/*
 * Global-layout handler for MyAround that loads the banner ad on the first layout pass only,
 * guarded by the activity's layoutComplete flag. The ad width is the container width divided by
 * screen density, which the anchored adaptive size for the current orientation expects in dp.
 */
package app.listener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewTreeObserver;

import com.bravitra.agplove53.y2014.chuncheonbus.MyAround;

public final class MyAroundLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final MyAround around;

  public MyAroundLayoutListener(MyAround around) {
    this.around = around;
  }

  @Override
  public final void onGlobalLayout() {
    MyAround activity = this.around;

    if (!activity.layoutComplete) {
      activity.layoutComplete = true;

      // Size the banner to the container width, falling back to the screen width
      Display display = activity.getWindowManager().getDefaultDisplay();
      DisplayMetrics displayMetrics = new DisplayMetrics();
      display.getMetrics(displayMetrics);
      float density = displayMetrics.density;
      float containerWidth = activity.adContainer.getWidth();
      // Until the container is laid out its width reads 0, and the screen width stands in; 1440 px
      // at density 4.0 yields a 360 dp banner.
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
