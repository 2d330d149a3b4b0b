/*
 * Draws a stroked circle whose outer edge touches a square of layoutSize pixels; nothing is drawn
 * until init sets a positive borderSize.
 */
package com.telrenix.Tool.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round border drawn around a round photo: a ring of borderSize inside a square of layoutSize.
 */
public class BorderView extends View {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int layoutSize;
    private int borderSize;

    public BorderView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public BorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Sizes are in pixels; invalidate redraws the view with the new stroke width.
     */
    public void init(int layoutSize, int borderSize) {
        this.layoutSize = layoutSize;
        this.borderSize = borderSize;
        borderPaint.setStrokeWidth(borderSize);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (borderSize > 0) {
            float center = layoutSize / 2f;
            // The stroke is centred on the radius, so taking off half its width keeps the ring
            // inside the square: layoutSize 100 and borderSize 4 give centre 50 and radius 48, a
            // ring from 46 to 50.
            canvas.drawCircle(center, center, center - borderSize / 2f, borderPaint);
        }
    }
}
