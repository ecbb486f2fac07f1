package app.listener;

/**
 * The onInitializationComplete body is empty, so invoking this callback has no effect.
 */
public final class MainActivityAdsInitListener implements com.google.android.gms.ads.initialization.OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {}
}
