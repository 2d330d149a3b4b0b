/*
 * Centres the text and makes the view clickable in both constructors. Clickability matters because
 * the inherited touch handling feeds the ripple only while the view is clickable.
 */
package com.telrenix.Tool.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.telrenix.Tool.View.Material.MaterialTextView;

/**
 * Flat button: centred text with the material touch ripple.
 */
public class NormalButton extends MaterialTextView {

    public NormalButton(Context context) {
        super(context);
        init();
    }

    public NormalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setClickable(true);
    }
}
