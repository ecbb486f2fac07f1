package util;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/** State of "press back twice to close": the activity, the time of the first press and its hint toast. */
public class BackPressHandler {

    public static Toast toast;

    public final AppCompatActivity activity;
    public long backKeyPressedTime;

    public BackPressHandler(AppCompatActivity activity) {
        this.activity = activity;
    }
}
