/*
 * Checks three custom views under Robolectric: ClearEditText empties itself when touched at its
 * right end, SizeableTextView adds the dp amount stored under "S_FONT_SIZE_ADD" to its text size,
 * and TextBubble renders text into a bitmap. The views come from an app layout or are built
 * directly with an activity or application context.
 */
package com.bravitra.agplove53.y2014.chuncheonbus.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.bravitra.agplove53.y2014.chuncheonbus.AnalyticsApplication;
import com.bravitra.agplove53.y2014.chuncheonbus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bubble.TextBubble;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Test
    public void clearIconEmptiesTheField() {
        // Confirms that the test runs under the app's own Application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AnalyticsApplication);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        activity.setContentView(R.layout.activity_list_station_route);
        ClearEditText edit = activity.findViewById(R.id.edSearch);
        edit.requestFocus();
        edit.setText("100");
        // Laying out the field 400 by 60 gives it a real size, so a touch at x 395 lands at its
        // right end; a down and an up event together make a full tap there.
        edit.layout(0, 0, 400, 60);
        long now = SystemClock.uptimeMillis();
        edit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 395, 30, 0));
        edit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 395, 30, 0));
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void fontSizePreferenceGrowsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        float base = new SizeableTextView(activity, null).getTextSize();
        // The setting is a string; "4" adds 4 dp, converted with the display density, and the 0.5
        // tolerance allows for rounding.
        activity.getSharedPreferences("app_pref", 0).edit().putString("S_FONT_SIZE_ADD", "4").commit();
        float grown = new SizeableTextView(activity, null).getTextSize();
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, activity.getResources().getDisplayMetrics());
        assertEquals(base + dp, grown, 0.5f);
        // A value that is not a number leaves the text at its base size.
        activity.getSharedPreferences("app_pref", 0).edit().putString("S_FONT_SIZE_ADD", "big").commit();
        assertEquals(base, new SizeableTextView(activity, null).getTextSize(), 0.01f);
    }

    @Test
    public void bubbleRendersTextFromItsLayout() {
        TextBubble bubble = new TextBubble(RuntimeEnvironment.getApplication());
        // Only a non-empty size is checked, not the pixels.
        Bitmap bitmap = bubble.renderBitmap("100");
        assertTrue(bitmap.getWidth() > 0 && bitmap.getHeight() > 0);
    }
}
