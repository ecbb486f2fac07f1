/*
 * Loads MetroTimeTable's anchored adaptive banner on the first global layout pass only. The
 * activity's adLoaded flag is shared between the activity and this listener; it is set here before
 * the request, so later layout passes do nothing.
 */
package app.listener;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewTreeObserver;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import com.bravitra.agplove53.y2014.chuncheonbus.MetroTimeTable;

public final class MetroTimeTableLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MetroTimeTable activity;

    public MetroTimeTableLayoutListener(MetroTimeTable activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        MetroTimeTable activity = this.activity;
        if (!activity.adLoaded) {
            // Set before the load, so later layout callbacks skip it.
            activity.adLoaded = true;
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            float measuredWidth = (float) activity.adContainer.getWidth();
            if (measuredWidth == 0.0f) {
                // The container width is 0 before layout; the display's pixel width replaces it
                // then.
                measuredWidth = (float) outMetrics.widthPixels;
            }
            // 1080 px at density 2.625 gives about 411.4 dp, which the cast truncates to 411.
            int adWidth = (int) (measuredWidth / density);
            AdSize adaptive = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
            activity.adView.setAdSize(adaptive);
            AdRequest request = new AdRequest.Builder().build();
            activity.adView.loadAd(request);
        }
    }
}
