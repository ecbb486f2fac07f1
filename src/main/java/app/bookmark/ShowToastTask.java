/*
 * Runnable that shows the message as a short toast through the single static ToastHost.sToast,
 * creating it on the first run from the host's application context and after that only replacing
 * its text.
 */
package app.bookmark;

import android.widget.Toast;

public final class ShowToastTask implements Runnable {

    public final ToastHost.ContextHolder host;
    public final String message;

    public ShowToastTask(ToastHost.ContextHolder host, String message) {
        this.host = host;
        this.message = message;
    }

    @Override
    public final void run() {

        if (ToastHost.sToast == null) {
            ToastHost.sToast = Toast.makeText(host.toastHost.context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            ToastHost.sToast.setText(message);
        }

        ToastHost.sToast.show();
    }
}
