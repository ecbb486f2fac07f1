package log;

import android.util.Log;

/** Debug messages of the app, under the tag "DebugLog". */
public final class DebugLog {

    public static void log(String message) {
        Log.d("DebugLog", message);
    }
}
