/*
 * Renders a text label inside a tinted bubble to a bitmap. The constructor inflates a layout whose
 * first child is a RotationLayout holding the text view, installs a white BubbleBackground and
 * applies a default text appearance. Setters then change color, padding, style and rotation.
 * renderBitmap measures the view at its natural size, lays it out and draws it onto a new
 * transparent bitmap, turned by the number of quarter turns held in the rotation field.
 */
package app.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.maps.android.ui.RotationLayout;
import com.bravitra.agplove53.y2014.chuncheonbus.R;

public final class TextBubble {
	public final Context context;
	public final BubbleBackground bubbleBackground;
	public final RotationLayout rotationLayout;
	public final ViewGroup bubbleView;
	public View paddedView;
	public TextView textView;
	/**
	 * Quarter turns applied when rendering: 1, 2 or 3 rotate by 90, 180 or 270 degrees; any other
	 * value draws unrotated.
	 */
	public int rotation;

	public TextBubble(Context context) {
		this.context = context;
		bubbleBackground = new BubbleBackground(context);
		ViewGroup bubbleView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.amu_text_bubble, null);
		this.bubbleView = bubbleView;
		RotationLayout rotationLayout = (RotationLayout) bubbleView.getChildAt(0);
		this.rotationLayout = rotationLayout;
		textView = (TextView) rotationLayout.findViewById(R.id.amu_text);
		// Padding set through setTextPadding goes to the text view itself, not to the bubble.
		paddedView = textView;
		setBubbleColor(Color.WHITE);
		TextView textView2 = textView;
		if (textView2 != null) {
			textView2.setTextAppearance(context, R.style.amu_Bubble_TextAppearance_Dark);
		}
	}

	public final Bitmap renderBitmap(String str) {
		TextView textView2 = textView;
		if (textView2 != null) {
			textView2.setText(str);
		}
		// A spec of size 0 in UNSPECIFIED mode lets the bubble take its content's natural size.
		int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
		bubbleView.measure(makeMeasureSpec, makeMeasureSpec);
		int measuredWidth = bubbleView.getMeasuredWidth();
		int measuredHeight = bubbleView.getMeasuredHeight();
		bubbleView.layout(0, 0, measuredWidth, measuredHeight);
		// For 90 and 270 degrees the bitmap gets width and height swapped so the turned content
		// fits; a 120x40 bubble yields a 40x120 bitmap.
		if (rotation == 1 || rotation == 3) {
			measuredHeight = bubbleView.getMeasuredWidth();
			measuredWidth = bubbleView.getMeasuredHeight();
		}
		Bitmap createBitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
		createBitmap.eraseColor(0);
		Canvas canvas = new Canvas(createBitmap);
		int rotationMode = rotation;
		if (rotationMode == 1) {
			// A 90 degree turn about the origin moves content to negative x, so shifting by the
			// bitmap width first brings it back inside.
			canvas.translate((float) measuredWidth, 0.0f);
			canvas.rotate(90.0f);
		} else if (rotationMode == 2) {
			canvas.rotate(180.0f, measuredWidth / 2, measuredHeight / 2);
		} else if (rotationMode == 3) {
			// A 270 degree turn moves content to negative y, so shifting down by the bitmap height
			// brings it back inside.
			canvas.translate(0.0f, (float) measuredHeight);
			canvas.rotate(270.0f);
		}
		bubbleView.draw(canvas);
		return createBitmap;
	}

	public final void setBubbleColor(int color) {
		BubbleBackground bubbleBackground2 = bubbleBackground;
		bubbleBackground2.tintColor = color;
		// Re-applying the background also copies its padding onto the bubble view, keeping text
		// clear of the bubble's edges.
		setBackground(bubbleBackground2);
	}

	public final void setBackground(Drawable drawable) {
		ViewGroup viewGroup = bubbleView;
		viewGroup.setBackgroundDrawable(drawable);
		// The bubble view's padding follows the drawable's padding; with no drawable it drops to
		// zero on all sides.
		if (drawable != null) {
			Rect rect = new Rect();
			drawable.getPadding(rect);
			viewGroup.setPadding(rect.left, rect.top, rect.right, rect.bottom);
			return;
		}
		viewGroup.setPadding(0, 0, 0, 0);
	}

	public final void setTextPadding(int i, int i2) {
		// Only left and right padding are set; top and bottom are reset to zero.
		paddedView.setPadding(i, 0, i2, 0);
	}

	public final void rotateBubble() {
		// Turns the inner layout itself; the rotation field is left unchanged.
		rotationLayout.setViewRotation(-90);
	}

	public final void setTextStyle(int i) {
		TextView textView2 = textView;
		if (textView2 != null) {
			textView2.setTextAppearance(context, i);
		}
	}
}
