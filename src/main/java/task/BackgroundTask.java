package task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's AsyncTask: onPreExecute runs on the caller's thread, doInBackground on the executor,
 * then onProgressUpdate and onPostExecute (or onCancelled, after cancel() or when doInBackground
 * throws) on the main thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    public static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params) throws Exception;

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final void cancel() {
        cancelled = true;
    }

    /** Hands values to onProgressUpdate on the main thread, unless the task is cancelled. */
    public final void publishProgress(Progress... values) {
        MAIN.post(() -> {
            if (!cancelled) onProgressUpdate(values);
        });
    }

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        onPreExecute();
        executor.execute(() -> {
            Result result = null;
            try {
                result = doInBackground(params);
            } catch (Exception e) {
                e.printStackTrace();
                cancelled = true;
            }
            final Result done = result;
            MAIN.post(() -> {
                if (cancelled) onCancelled();
                else onPostExecute(done);
            });
        });
        return this;
    }
}
