package app.callback;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * The app's no-argument callback, handed to MobileAds.initialize as its init-complete listener.
 */
public interface Callback extends OnInitializationCompleteListener {
    void run();

    @Override
    default void onInitializationComplete(InitializationStatus status) {
        run();
    }
}
