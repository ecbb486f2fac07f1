/*
 * Stand-in for the map-utils RotationLayout (not served): a FrameLayout that turns its content by
 * quarter turns, which is all that app.bubble.TextBubble asks of it.
 */
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RotationLayout extends FrameLayout {
    private int rotation;

    public RotationLayout(Context context) {
        super(context);
    }

    public RotationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewRotation(int degrees) {
        rotation = ((degrees + 360) % 360) / 90;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (rotation == 1 || rotation == 3) {
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (rotation == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        if (rotation == 1) {
            canvas.translate(getWidth(), 0);
            canvas.rotate(90, getWidth() / 2f, 0);
            canvas.translate(getHeight() / 2f, getWidth() / 2f);
        } else if (rotation == 2) {
            canvas.rotate(180, getWidth() / 2f, getHeight() / 2f);
        } else {
            canvas.translate(0, getHeight());
            canvas.rotate(270, getWidth() / 2f, 0);
            canvas.translate(getHeight() / 2f, -getWidth() / 2f);
        }
        super.dispatchDraw(canvas);
    }
}
