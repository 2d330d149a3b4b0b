/*
 * Draws a filled triangle whose apex points up; nothing is painted until init is called.
 */
package com.telrenix.Tool.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 菜单标题view
 * 
 * 
 */
public class MenuTitleView extends View {

	private Path path;
	private Paint paint;

	public MenuTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MenuTitleView(Context context) {
		super(context);
	}

	/**
	 * The apex sits at (centreX, 0) and the base lies along y = height, centred on centreX:
	 * centreX 50, width 40 and height 20 give corners (50,0), (30,20) and (70,20).
	 */
	public void init(int centreX, int width, int height, int color) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		path = new Path();
		path.moveTo(centreX, 0);
		path.lineTo(centreX - width / 2, height);
		path.lineTo(width / 2 + centreX, height);
		path.close();
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (path != null)
			canvas.drawPath(path, paint);
	}
}
