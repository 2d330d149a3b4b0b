/*
 * Adds a touch ripple to a text view. While the view is clickable, each touch event goes to the
 * MaterialRipple before the normal TextView handling. The ripple is painted after the normal draw,
 * so it sits over the text.
 */
package com.telrenix.Tool.View.Material;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView with a touch ripple; clicks and text work as in a plain TextView.
 */
public class MaterialTextView extends TextView {

    private final MaterialRipple ripple = new MaterialRipple(this);

    public MaterialTextView(Context context) {
        super(context);
    }

    public MaterialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isClickable()) {
            ripple.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ripple.draw(canvas);
    }
}
