/*
 * Global-layout handler for StationReal that requests the banner ad a single time, using the
 * activity's pendingFlag as the once-only guard. The container width, converted from pixels to dp,
 * sets an anchored adaptive banner size for the current orientation before the request is sent.
 */
package app.listener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewTreeObserver;

import com.bravitra.agplove53.y2014.chuncheonbus.StationReal;

public final class StationRealLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
  public final StationReal station;

  public StationRealLayoutListener(StationReal station)
  {
    this.station = station;
  }

  @Override
  public final void onGlobalLayout()
  {
    StationReal station1 = this.station;

    if (!station1.pendingFlag)
    {
      station1.pendingFlag = true;

      // Size the banner to the container width, falling back to the screen width
      Display display = station1.getWindowManager().getDefaultDisplay();
      DisplayMetrics displayMetrics = new DisplayMetrics();
      display.getMetrics(displayMetrics);
      float density = displayMetrics.density;
      float containerWidth = station1.adContainer.getWidth();
      // An unmeasured container gives 0, so the screen width is used instead; 1080 px at density
      // 2.0 results in a 540 dp width.
      if (containerWidth == 0.0F)
      {
        containerWidth = displayMetrics.widthPixels;
      }

      AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(station1, (int)(containerWidth / density));
      station1.adView.setAdSize(adSize);
      AdRequest adRequest = new AdRequest.Builder().build();
      station1.adView.loadAd(adRequest);
    }
  }
}
