/*
 * Sizes and loads RouteRealMain's banner after its container has been laid out. The activity's
 * adInitialized flag ensures that only the first global layout callback does the work; each later
 * callback finds it set and returns.
 */
package app.listener;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewTreeObserver;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import com.bravitra.agplove53.y2014.chuncheonbus.RouteRealMain;

public final class RouteRealAdLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final RouteRealMain activity;

    public RouteRealAdLayoutListener(RouteRealMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        RouteRealMain activity = this.activity;
        if (!activity.adInitialized) {
            // Marked before loading, so the repeated layout callbacks do not request another ad.
            activity.adInitialized = true;
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            float measuredWidth = (float) activity.adContainer.getWidth();
            // The width is still 0 if the container has not been measured, so the display width in
            // pixels is used.
            if (measuredWidth == 0.0f) {
                measuredWidth = (float) outMetrics.widthPixels;
            }
            // Dividing by density gives dp; 1080 px at density 3.0 gives 360.
            int adWidth = (int) (measuredWidth / density);
            AdSize adaptive = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
            activity.adView.setAdSize(adaptive);
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest request = builder.build();
            activity.adView.loadAd(request);
        }
    }
}
