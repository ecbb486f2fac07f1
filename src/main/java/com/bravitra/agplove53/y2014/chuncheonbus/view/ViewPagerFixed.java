/*
 * A ViewPager whose touch handling can be switched off through the public i0 flag, and which
 * swallows IllegalArgumentException from the base handlers.
 */
package com.bravitra.agplove53.y2014.chuncheonbus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerFixed extends ViewPager {
    public boolean i0;

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        try {
            // While i0 is true, touches neither change page nor get intercepted, so child views
            // still receive them.
            if (i0) {
                return false;
            } else {
                return super.onTouchEvent(ev);
            }
        } catch (IllegalArgumentException e) {
            // A failing event is logged and reported as unhandled instead of crashing.
            e.printStackTrace();
        }
        return false;

    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (i0) {
                return false;
            } else {
                return super.onInterceptTouchEvent(ev);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

}
