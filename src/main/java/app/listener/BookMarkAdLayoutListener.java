/*
 * Loads an anchored adaptive banner into BookMarkSort's adView once the layout has been measured.
 * The activity's initialized flag is the shared state: the first layout pass sets it and does the
 * sizing and the load, and every later pass returns at once.
 */
package app.listener;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewTreeObserver;

import com.bravitra.agplove53.y2014.chuncheonbus.BookMarkSort;

public final class BookMarkAdLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BookMarkSort activity;

    public BookMarkAdLayoutListener(BookMarkSort activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        BookMarkSort activity = this.activity;
        if (!activity.initialized) {
            activity.initialized = true;
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            float measuredWidth = (float) activity.adContainer.getWidth();
            // Before the container is laid out its width is 0, so the full display width in pixels
            // is used instead.
            if (measuredWidth == 0.0f) {
                measuredWidth = (float) outMetrics.widthPixels;
            }
            // Converts pixels to dp and truncates: 1080 px at density 2.75 gives 392.7, so 392 is
            // passed on.
            int adWidth = (int) (measuredWidth / density);
            com.google.android.gms.ads.AdSize adaptive = com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
            activity.adView.setAdSize(adaptive);
            com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
            com.google.android.gms.ads.AdRequest request = builder.build();
            activity.adView.loadAd(request);
        }
    }
}
