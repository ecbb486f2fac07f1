/*
 * Global-layout handler for NoticeList that builds and loads the banner ad once, flipping the
 * activity's initialized flag so that later passes return at once. The pixel width is divided by
 * density to get the dp width for the anchored adaptive banner size.
 */
package app.listener;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewTreeObserver;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import com.bravitra.agplove53.y2014.chuncheonbus.NoticeList;

public final class NoticeListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final NoticeList list;

  public NoticeListLayoutListener(NoticeList list) {
    this.list = list;
  }

  @Override
  public final void onGlobalLayout() {
    NoticeList activity = this.list;

    if (!activity.initialized) {
      activity.initialized = true;

      // Size the banner to the container width, falling back to the screen width
      Display display = activity.getWindowManager().getDefaultDisplay();
      DisplayMetrics displayMetrics = new DisplayMetrics();
      display.getMetrics(displayMetrics);
      float density = displayMetrics.density;
      float containerWidth = activity.adContainer.getWidth();
      // A zero width means the container is not yet measured; the screen width is used then, so
      // 1080 px at density 3.0 becomes 360 dp.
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
