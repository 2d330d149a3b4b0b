/*
 * Animates one expanding ring that fades out, then reports completion through a callback. init
 * sizes the ring from the view width. beginWave starts a handler loop that, every 50 ms, calls
 * flushState to grow the radius and lower the alpha, then redraws. Once alpha reaches zero, the
 * loop stops and waveFinish is called.
 */
package com.telrenix.Tool.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.telrenix.Tool.Interface.WaterWaveCallbackInterface;

/**
 * 
 * 水波纹
 * 
 *
 */
@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class WaterWave extends View {

	/**
	 * 是否正在显示波纹
	 */
	private boolean isWave;
	/**
	 * 用于画图的画笔
	 */
	private Paint paint;

	/**
	 * 刷新界面的时间
	 */
	private final int refreshTime = 10;
	/**
	 * 最大透明度
	 */
	private static final int MAX_ALPHA = 255;
	/**
	 * 空心
	 */
	public static final int STROKE = 0;
	/**
	 * 实心
	 */
	public static final int FILL = 1;

	private int alpha;

	/**
	 * 圆形的半径
	 */
	private float roundRadius;

	/**
	 * 画笔的宽度
	 */
	private float roundWidth;
	/**
	 * 圆形的最大半径
	 */
	private float maxRoundWidth;

	private int roundincrease;
	private int alphaincrease;
	/**
	 * 圆环颜色
	 */
	private int roundBackgroundColor;

	/**
	 * 控件中心
	 */
	private int roundCentre;
	private WaterWaveCallbackInterface waterWaveCallbackInterface;

	// Each message runs one step and schedules the next only while isWave is still set, so the
	// step that ends the wave also ends the loop.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			flushState();
			invalidate();
			if (isWave) {
				handler.sendEmptyMessageDelayed(0, 50);
			}
		}
	};

	public WaterWave(Context context) {
		this(context, null);
	}

	public WaterWave(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaterWave(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		isWave = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isWave) {
			// roundCentre is used for both coordinates, so the ring is centred only in a square
			// view.
			canvas.drawCircle(roundCentre, roundCentre, roundRadius, paint);
		}
	}

	private void initPaint(int alpha) {
		paint = new Paint();
		paint.setColor(roundBackgroundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		paint.setAlpha(alpha);

	}

	public void init(int viewWidth) {
		this.roundRadius = 0;
		this.alpha = MAX_ALPHA;
		this.roundCentre = viewWidth / 2;
		this.roundincrease = viewWidth / 10;
		// With viewWidth 200, the centre is 100, the radius grows 10 per step and the alpha step
		// is 25, so on the eleventh step alpha is clamped to 0 at radius 110.
		this.alphaincrease = alpha / 10;
		this.maxRoundWidth = viewWidth;
		initPaint(alpha);
	}


	// init must run before each wave, because a finished wave sets paint to null; the callback
	// must be non-null, since flushState calls it at the end.
	public void beginWave(WaterWaveCallbackInterface waterWaveCallbackInterface) {
		isWave = true;
		this.waterWaveCallbackInterface = waterWaveCallbackInterface;
		invalidate();
		// Dropping any pending step keeps a restart from running two loops at once.
		handler.removeMessages(0);
		Message.obtain(handler, 0).sendToTarget();
	}

	protected static final int FLUSH_ALL = -1;

	// 刷新状态
	private void flushState() {
		if (alpha == 0) {
			paint = null;
			isWave = false;
			waterWaveCallbackInterface.waveFinish();
		} else {
			roundRadius = roundRadius + roundincrease / 2;
			alpha = alpha - alphaincrease;
			if (roundRadius > maxRoundWidth) {
				alpha = 0;
			}
			if (alpha < 0)
				alpha = 0;
			this.roundWidth = this.roundRadius / 12;
			paint.setAlpha(alpha);
			paint.setStrokeWidth(roundWidth);
		}
	}
}
