package app.listener;


import com.bravitra.agplove53.y2014.chuncheonbus.MainActivity;

public final class MainErrorHandler implements com.google.android.gms.tasks.OnFailureListener {
    public final MainActivity activity;
    public final int code;

    public MainErrorHandler(MainActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    /**
     * Prints the failure and passes the stored code to onAppUpdateResult, the same call used when no
     * update is available.
     */
    @Override
    public final void onFailure(Exception e) {
        e.printStackTrace();
        MainActivity.onAppUpdateResult(this.activity, this.code);
    }
}
