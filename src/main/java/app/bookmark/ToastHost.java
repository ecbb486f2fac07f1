package app.bookmark;

import android.content.Context;
import android.widget.Toast;

/**
 * The one toast ShowToastTask reuses, and the context it is made in.
 */
public final class ToastHost {
    public static Toast sToast;
    public Context context;

    public static final class ContextHolder {
        public ToastHost toastHost;
    }
}
