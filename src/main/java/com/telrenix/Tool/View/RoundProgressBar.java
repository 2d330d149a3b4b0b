/*
 * Draws a circular progress ring: a background arc of fixed sweep and, over it, a progress arc
 * covering currentProgress over maxProgress of that sweep. init must be called with the view width
 * and stroke width before anything is drawn, since it builds the arc rectangle and the sweep. The
 * progress setters are synchronized and redraw through postInvalidate, which can be called off the
 * UI thread. The progress arc is either a solid colour or, through setRoundProgressAlpha, a sweep
 * gradient of that colour with stepped alpha.
 */
package com.telrenix.Tool.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;

public class RoundProgressBar extends View
{
	private RectF arcRectF;
	private Paint roundBackgroundPaint;
	private Paint roundProgressPaint;
	private Paint roundProgressBeginPointPaint;
	private Paint roundProgressEndPointPaint;
	
	private int roundBackgroundColor;
	private int roundProgressColor;

	private final int roundProgressAlphaGradientNumber=4;
	private SweepGradient roundProgressSweepGradient;
	private float radianPercentage;
	/**
	 * Degrees clockwise from the 3 o'clock direction, as Canvas.drawArc measures them, so 90
	 * starts the ring at the bottom.
	 */
	private float startAngle=90;
	private float sweepAngle;
	private float endAngle;
	
	private float roundCenter;
	private float roundRadius;

	private float strokeRoundWidth;
	private float pointRoundWidth;
	
	/**
	 * Not set to true anywhere in this class, so init takes the plain stroke branch.
	 */
	private boolean drawPoint=false;
	private float beginPointX;
	private float beginPointY;
	private float endPointX;
	private float endPointY;
	
	private boolean init = false;
	private long maxProgress;
	private long currentProgress;
	
	public RoundProgressBar(Context context)
	{
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		roundBackgroundColor=CommonFunction.getColorByResourceId(R.color.white);
		roundProgressColor=CommonFunction.getColorByResourceId(R.color.no);
		initPaint();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Nothing is drawn until init has built arcRectF.
		if (init)
		{
			canvas.drawArc(arcRectF, startAngle, sweepAngle, false, roundBackgroundPaint);
			if (maxProgress > 0)
			{
				// The sweep is scaled by the progress fraction: with a 270 degree ring and
				// progress 30 of 120 the arc covers 67.5 degrees. The maxProgress check keeps the
				// division from running with a zero divisor.
				canvas.drawArc(arcRectF, startAngle, sweepAngle * currentProgress / maxProgress, false, roundProgressPaint);
			}
		}
	}
	
	private void initPaint()
	{
		roundBackgroundPaint = new Paint();
		roundBackgroundPaint.setStyle(Paint.Style.STROKE);
		roundBackgroundPaint.setAntiAlias(true);
		roundBackgroundPaint.setColor(roundBackgroundColor);
		roundProgressPaint = new Paint();
		roundProgressPaint.setStyle(Paint.Style.STROKE);
		roundProgressPaint.setAntiAlias(true);
		roundProgressPaint.setColor(roundProgressColor);
		roundProgressBeginPointPaint=new Paint();
		roundProgressBeginPointPaint.setAntiAlias(true);
		roundProgressBeginPointPaint.setColor(roundProgressColor);
		roundProgressEndPointPaint=new Paint();
		roundProgressEndPointPaint.setAntiAlias(true);
		roundProgressEndPointPaint.setColor(roundBackgroundColor);
	}

	public void init(int viewWidth, float strokeRoundWidth, float radianPercentage)
	{
		// The radius is pulled in by half the stroke so the stroke stays inside the view: width
		// 200 and stroke 10 give centre 100, radius 95 and a rectangle from 5 to 195.
		this.roundCenter = (float)(viewWidth * 0.5);
		this.strokeRoundWidth = strokeRoundWidth;
		if(drawPoint)
		{
			this.pointRoundWidth = (float)(strokeRoundWidth*1.5);
			this.roundRadius = roundCenter - this.pointRoundWidth / 2;
		}
		else
		{
			this.pointRoundWidth = strokeRoundWidth;
			this.roundRadius = roundCenter - this.strokeRoundWidth * 0.5f;
		}
		// 圆的外接矩形,也为了画圆弧时定位
		this.arcRectF = new RectF(roundCenter - roundRadius, roundCenter - roundRadius, roundCenter + roundRadius, roundCenter + roundRadius);
		// Needs roundCenter and pointRoundWidth set above, since the point coordinates are derived
		// from them.
		setRadianPercentage(radianPercentage);
		roundBackgroundPaint.setStrokeWidth(strokeRoundWidth);
		roundProgressPaint.setStrokeWidth(strokeRoundWidth);
		init = true;
	}

	public synchronized void setMaxProgress(long maxProgress)
	{
		this.maxProgress = maxProgress;
	}

	public synchronized void setCurrentProgress(long currentProgress)
	{
		// Clamps into 0..maxProgress; with a negative maxProgress the value ends up at
		// maxProgress.
		if (currentProgress < 0)
		{
			currentProgress = 0;
		}
		if (currentProgress > maxProgress)
		{
			currentProgress = maxProgress;
		}
		if (currentProgress <= maxProgress)
		{
			this.currentProgress = currentProgress;
			postInvalidate();
		}
	}

	public synchronized long getCurrentProgress()
	{
		return currentProgress;
	};
	
	/**
	 * onDraw reads startAngle directly, but endAngle and the point coordinates are computed only
	 * in setRadianPercentage, which runs during init.
	 */
	public void setStartAngle(float startAngle)
	{
		this.startAngle = startAngle;
	};

	private void setRadianPercentage(float radianPercentage)
	{
		this.radianPercentage = radianPercentage;
		// A percentage of 0.75 gives a 270 degree sweep, ending at 360 when the ring starts at 90.
		this.sweepAngle= 360f * radianPercentage;
		this.endAngle=startAngle+sweepAngle;
		float pointRadius=roundCenter - this.pointRoundWidth / 2;
		beginPointX = (float) (pointRadius * (1 + Math.cos(startAngle / 180f * Math.PI)));
		beginPointY = (float) (pointRadius * (1 + Math.sin(startAngle / 180f * Math.PI)));
		endPointX = (float) (pointRadius * (1 + Math.cos(endAngle / 180f * Math.PI)));
		endPointY = (float) (pointRadius * (1 + Math.sin(endAngle / 180f * Math.PI)));
	}
	
	public void setRoundBackgroundColor(int roundBackgroundColor)
	{
		this.roundBackgroundColor = roundBackgroundColor;
		roundBackgroundPaint.setColor(roundBackgroundColor);
	}
	
	public void setRoundProgressColor(int roundProgressColor)
	{
		this.roundProgressColor = roundProgressColor;
		roundProgressPaint.setColor(roundProgressColor);
		// Clearing the shader drops any alpha gradient, so setRoundProgressAlpha must be called
		// after this to keep a gradient.
		roundProgressSweepGradient=null;
		roundProgressPaint.setShader(null);
	};
	
	public void setRoundProgressAlpha(int roundProgressBeginAlpha,int roundProgressEndAlpha)
	{
		// Integer step over four colours: begin 64 and end 255 give a step of 47 and alphas 64,
		// 111, 158 and 205, so the last colour stops short of the end alpha.
		int alphaGradient=(roundProgressEndAlpha-roundProgressBeginAlpha)/roundProgressAlphaGradientNumber;
		int[] roundProgressSweepGradientColorGroup=new int[roundProgressAlphaGradientNumber];
		for(int i=0;i<roundProgressAlphaGradientNumber;++i)
		{
			// Shifting by 24 bits puts the alpha into the top byte of the ARGB colour. The
			// four colours differ only in alpha: begin, +32, +64, +96.
			int alpha=roundProgressBeginAlpha+i*alphaGradient;
			roundProgressSweepGradientColorGroup[i]=(alpha<<24)|(roundProgressColor&0x00FFFFFF);
		}
		// Uses roundCenter, so this must be called after init; with null positions the colours are
		// spread evenly round the circle, starting at 3 o'clock.
		roundProgressSweepGradient=new SweepGradient(roundCenter, roundCenter, roundProgressSweepGradientColorGroup, null);
		roundProgressPaint.setShader(roundProgressSweepGradient);
	}

}
