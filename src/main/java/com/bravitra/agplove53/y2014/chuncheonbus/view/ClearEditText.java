/*
 * An edit text that shows a clear icon at its right end only while it has focus and holds text,
 * and empties itself when a touch on that icon is released. It registers itself as its own touch,
 * focus and text listener. Outside listeners passed through the setters are therefore stored and
 * called after its own handling instead of replacing it.
 */
package com.bravitra.agplove53.y2014.chuncheonbus.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bravitra.agplove53.y2014.chuncheonbus.R;

public class ClearEditText extends AppCompatEditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {
    public Drawable clearIcon;
    public OnFocusChangeListener focusChangeListener;
    public OnTouchListener touchListener;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon is tinted with the hint colours and given bounds once here, because
        // setCompoundDrawables draws a drawable with the bounds it already has.
        clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_clear_black_24dp);
        DrawableCompat.setTintList(clearIcon, getHintTextColors());
        clearIcon.setBounds(0 , 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        setClearIconVisible(false);
        // Registers on super directly, since this class's own setters only store the listener.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        focusChangeListener = l;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        touchListener = l;
    }

    private void setClearIconVisible(boolean visible) {
        clearIcon.setVisible(visible, false);
        setCompoundDrawables(null, null, visible ? clearIcon : null, null);
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Losing focus always hides the icon, and the caller's listener still gets the event.
        setClearIconVisible(hasFocus && getText().length() > 0);
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Any x right of width minus right padding minus icon width counts as the icon, padding
        // included; width 600, padding 20 and icon 72 mean x above 508.
        int x = (int) event.getX();
        // Touches on the clear icon are consumed; releasing on it clears the text
        if (clearIcon.isVisible() && x > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setError(null);
                // setText(null) fires onTextChanged with empty text, which hides the icon while
                // focused.
                setText(null);
            }
            return true;
        }
        return touchListener != null && touchListener.onTouch(v, event);
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public final void afterTextChanged(Editable s) {
    }
}
