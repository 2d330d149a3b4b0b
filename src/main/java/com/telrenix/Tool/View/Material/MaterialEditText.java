/*
 * Passes each touch to a MaterialRipple before the normal EditText handling, so the ripple never
 * consumes a touch, and draws the ripple after the text.
 */
package com.telrenix.Tool.View.Material;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with the same touch ripple as MaterialTextView.
 */
public class MaterialEditText extends EditText {

    private final MaterialRipple ripple = new MaterialRipple(this);

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ripple.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ripple is drawn after super so it lies on top of the text.
        super.onDraw(canvas);
        ripple.draw(canvas);
    }
}
