/*
 * Text view that measures itself as a square sized by the larger of its natural width and height,
 * and shifts its drawing to center the text in the added space.
 */
package app.bubble;

import android.content.Context;
import android.graphics.Canvas;

import androidx.appcompat.widget.AppCompatTextView;

public final class SquareTextView extends AppCompatTextView {
	public int offsetY = 0;
	public int offsetX = 0;

	public SquareTextView(Context context) {
		super(context, null);
	}

	@Override
	public final void draw(Canvas canvas) {
		// Half the extra space on each axis centers the content; a 100x60 measurement gives
		// offsetY 40, so drawing moves down 20.
		canvas.translate((float) (offsetX / 2), (float) (offsetY / 2));
		super.draw(canvas);
	}

	@Override
	public final void onMeasure(int i, int i2) {
		super.onMeasure(i, i2);
		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();
		int max = Math.max(measuredWidth, measuredHeight);
		if (measuredWidth > measuredHeight) {
			offsetY = measuredWidth - measuredHeight;
			offsetX = 0;
		} else {
			offsetY = 0;
			offsetX = measuredHeight - measuredWidth;
		}
		setMeasuredDimension(max, max);
	}
}
