/*
 * Runs the permission flow through a headless fragment. show() first checks the current grants,
 * then may explain with a dialog, then calls request(). request() attaches RequestFragment, and
 * the system's answer comes back through onRequestPermissionsResult to answer(). The caller must
 * set permissions and callback before show(); message and denyMessage are optional.
 */
package permission;

import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.permission.PermissionCallback;

/**
 * Asks for runtime permissions: if any is missing it first shows message, then the system
 * request; a refusal shows denyMessage before callback.onDenied(). Granted means all granted.
 */
public final class PermissionDialogConfig {

    /**
     * When null, show() skips the explanation dialog and goes straight to the system request.
     */
    public String message;
    public String denyMessage;
    /**
     * Must be non-null. An empty array counts as fully granted, so onGranted fires at once.
     */
    public String[] permissions;
    public PermissionCallback callback;

    private final FragmentActivity activity;

    public PermissionDialogConfig(FragmentActivity activity) {
        this.activity = activity;
    }

    public void show() {
        if (granted(permissions, activity)) {
            callback.onGranted();
            return;
        }
        if (message == null) {
            request();
            return;
        }
        // Not cancelable, so the only way out is OK, which always goes on to the request.
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> request()).show();
    }

    private void request() {
        RequestFragment fragment = new RequestFragment();
        fragment.config = this;
        // commitNow attaches the fragment synchronously; requestPermissions needs an attached
        // fragment, so a plain commit here would fail.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission").commitNow();
        // Request code 1 is never checked, because each fragment serves exactly one request.
        fragment.requestPermissions(permissions, 1);
    }

    private void answer(boolean allGranted) {
        if (allGranted) {
            callback.onGranted();
        } else if (denyMessage == null) {
            callback.onDenied();
        } else {
            new AlertDialog.Builder(activity).setMessage(denyMessage).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onDenied()).show();
        }
    }

    private static boolean granted(String[] permissions, FragmentActivity activity) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** Receives the system's answer and hands it back to its config. */
    public static final class RequestFragment extends Fragment {
        PermissionDialogConfig config;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Removes itself first, so repeated requests don't pile up fragments.
            getParentFragmentManager().beginTransaction().remove(this).commit();
            // config is a plain field and is not saved, so a fragment recreated by the system
            // arrives with null and is just dropped.
            if (config == null) return;
            // An empty result, which happens when the request is interrupted, counts as refused
            // rather than granted.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) allGranted &= result == PackageManager.PERMISSION_GRANTED;
            config.answer(allGranted);
        }
    }
}
