/*
 * Loads RouteTimeTable's anchored adaptive banner on the first layout pass after its container has
 * a width. The activity's adLoaded flag is the shared guard: it is set here, and every later
 * global layout callback returns immediately.
 */
package app.listener;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewTreeObserver;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import com.bravitra.agplove53.y2014.chuncheonbus.RouteTimeTable;

public final class RouteTimeTableAdLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final RouteTimeTable activity;

    public RouteTimeTableAdLayoutListener(RouteTimeTable activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        RouteTimeTable activity = this.activity;
        if (!activity.adLoaded) {
            // Set before the work, so later layout passes skip the load.
            activity.adLoaded = true;
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            float measuredWidth = (float) activity.adContainer.getWidth();
            if (measuredWidth == 0.0f) {
                // An unmeasured container reports 0, so the display's pixel width is used instead.
                measuredWidth = (float) outMetrics.widthPixels;
            }
            // The width in pixels becomes a truncated dp count: 800 px at density 1.5 gives 533.3,
            // so 533.
            int adWidth = (int) (measuredWidth / density);
            AdSize adaptive = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
            activity.adView.setAdSize(adaptive);
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest request = builder.build();
            activity.adView.loadAd(request);
        }
    }
}
