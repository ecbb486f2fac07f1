/*
 * Composite drawable that paints a background layer, recolors it to one tint color, then paints an
 * untinted foreground layer on top. Bounds and padding are passed through to the inner drawables,
 * so both layers fill the same area and the padding comes from the background.
 */
package app.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class BubbleBackground extends Drawable {
	public final Drawable background;
	public final Drawable foreground;
	public int tintColor;

	public BubbleBackground(Context context) {
		tintColor = Color.WHITE;
		background = ContextCompat.getDrawable(context, 2131230841);
		foreground = ContextCompat.getDrawable(context, 2131230842);
	}

	@Override
	public final void draw(Canvas canvas) {
		background.draw(canvas);
		// SRC_IN keeps only pixels the background already covered, so the tint takes the
		// background's shape; the foreground is drawn afterwards and keeps its own colors.
		canvas.drawColor(tintColor, PorterDuff.Mode.SRC_IN);
		foreground.draw(canvas);
	}

	@Override
	public final int getOpacity() {
		return -3;
	}

	@Override
	public final boolean getPadding(Rect rect) {
		return background.getPadding(rect);
	}

	@Override
	public final void setAlpha(int i) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void setBounds(int i, int i2, int i3, int i4) {
		background.setBounds(i, i2, i3, i4);
		foreground.setBounds(i, i2, i3, i4);
	}

	@Override
	public final void setBounds(Rect rect) {
		background.setBounds(rect);
		foreground.setBounds(rect);
	}

	@Override
	public final void setColorFilter(ColorFilter colorFilter) {
		throw new UnsupportedOperationException();
	}
}
