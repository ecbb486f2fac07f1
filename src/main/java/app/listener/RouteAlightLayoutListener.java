/*
 * Loads the anchored adaptive banner once, after a global layout pass, when the ad container's
 * width can be read. It converts that width from pixels to density-independent units, asks for a
 * banner size that fits the current orientation, and then sends a plain ad request.
 */
package app.listener;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewTreeObserver;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import com.bravitra.agplove53.y2014.chuncheonbus.RouteAlightDistance;

public final class RouteAlightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final RouteAlightDistance distance;

    public RouteAlightLayoutListener(RouteAlightDistance routeAlightDistance) {this.distance = routeAlightDistance;}

    @Override
    public void onGlobalLayout() {
        RouteAlightDistance context = this.distance;
        // Layout passes repeat, so the activity's shared loadingFlag makes every later pass return
        // at once and the ad is requested only once.
        if (context.loadingFlag) {
            return;
        }
        context.loadingFlag = true;

        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = this.distance.adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // For example, a 1080-pixel container at density 2.625 gives 411.4, which the cast
        // truncates to 411 dp.
        int adWidth = (int) (adWidthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        this.distance.adView.setAdSize(adSize);

        // Create an ad request.
        AdRequest.Builder adRequestBuilder;
        adRequestBuilder = new AdRequest.Builder();

        // Build the request.
        AdRequest adRequest = adRequestBuilder.build();

        this.distance.adView.loadAd(adRequest);
    }
}
