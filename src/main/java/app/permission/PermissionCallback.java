package app.permission;

/** The answer to a PermissionDialogConfig request. */
public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
