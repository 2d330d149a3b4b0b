/*
 * Draws a thin, faint black circle outline centred in the view, whose radius is half the shorter
 * side minus the stroke width; e.g. a 200×300 view gives centre (100,150) and radius 98. The
 * centre and radius are cached in fields and recomputed in onDraw.
 */
package com.telrenix.Tool.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircularFrame extends View {
	
	//画笔
	private Paint 	framePaint;
	
	//x、y坐标
	private int		xCenter;
	private int		yCenter;
	
	//半径长度
	private float	radius;
	
	private final float frameStrokeWidth=2;
	
	public CircularFrame(Context context) {
		super(context);
		init();
	}

	public CircularFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();	
	}
	
	public CircularFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		framePaint = new Paint();
		framePaint.setAntiAlias(true);
		// An alpha of 0x12 out of 0xFF makes the outline about 7% opaque black.
		framePaint.setColor(0x12000000);
		framePaint.setStrokeWidth(frameStrokeWidth);
		framePaint.setStyle(Paint.Style.STROKE);
	}

	private void getViewData() {
		xCenter = getWidth() / 2;
		yCenter = getHeight() / 2;
		// Subtracting the stroke width keeps the whole stroke inside the view's bounds.
		radius = Math.min(xCenter, yCenter) - frameStrokeWidth;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Geometry is recomputed whenever it no longer matches the current view size.
		if(xCenter!=getWidth()/2 || yCenter!=getHeight()/2)
			getViewData();
		canvas.drawCircle(xCenter, yCenter, radius, framePaint);
	}
}
