package app.listener;

/**
 * The body is empty, so invoking this callback has no effect.
 */
public final class BookMarkSortAdsInitListener implements com.google.android.gms.ads.initialization.OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {}
}
