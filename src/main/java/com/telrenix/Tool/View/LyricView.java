/*
 * Draws a list of timed lyric rows, highlights the row matching the playback position, and scrolls
 * vertically so that row sits near the middle of the view. seekTo picks the highlighted row, then
 * scrolls there through a Scroller, either smoothly or at once when the user moves a seek bar.
 * When the highlighted row is too wide, seekTo also starts a ValueAnimator that slides that row
 * left. onDraw reads the shared state these steps leave behind: the highlighted row, how many rows
 * fit, the scroll offset and the sliding x position. While touchable, a vertical drag scrolls the
 * rows by hand, shows a time line, and on release reports the centered row's begin time to
 * OnSeekToListener before bouncing back inside the scroll range.
 */
package com.telrenix.Tool.View;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Interface.LyricViewInterface;
import com.telrenix.Tool.Lyric.LyricRow;

import java.util.List;

public class LyricView extends View implements LyricViewInterface {
	/**
	 * Placeholder drawn at the top centre whenever no rows are set.
	 */
	private static final String defaultLyricText = "没有找到歌词";
	// 静态
	private static final int defaultLyricColor = CommonFunction.getColorByResourceId(R.color.theme_little_gray);// 默认歌词颜色
	private static final int highLightLyricColor = CommonFunction.getColorByResourceId(R.color.theme_text);// 高亮显示的歌词颜色
	private static final int normalLyricColor = CommonFunction.getColorByResourceId(R.color.theme_gray);// 非高亮歌词颜色
	private static final int timeLineColor = CommonFunction.getColorByResourceId(R.color.theme);// 时间线绘制颜色
	/**
	 * Durations in milliseconds: 1500 for scrolls started by seekTo, 400 for the bounce back after
	 * a drag.
	 */
	private static final int lyricScrollDuration = 1500;// 歌词滚动播放duration
	private static final int actionUpDuration = 400;// 滑动歌词事件up后歌词滚动时间

	private Paint defaultLyricPaint;// 默认歌词Paint
	private Paint highLightLyricPaint;// 高亮部分歌词Paint
	private Paint normalLyricPaint;// 非高亮歌词Paint
	private Paint timeLinePaint;// 时间线画笔
	private Paint timeTextPaint;// 时间文字画笔
	private List<LyricRow> lyricRowList;// 解析好的歌词列表
	private ValueAnimator horizontalAnimator;// 长歌词水平滚动动画
	private Scroller lyricScroller;// scroller
	private OnSeekToListener onSeekToListener;// listener

	private float downY;// down的y坐标
	private float lastX;// 最后一次触摸x坐标
	private float lastY;// 最后一次触摸y坐标
	private float timeTextX;// 绘制时间x坐标
	private float timeLineTextSize;// 时间文字大小
	private float timeLineHeight;// 时间线绘制高度
	/**
	 * Start x for a highlighted row wider than the view; the animator moves it from 0 down to a
	 * negative value.
	 */
	private float highLightLyricTextX;// 高亮部分长歌词绘制x坐标
	private float highLightLyricTextSize;// 高亮歌词绘制字号
	private float normalLyricTextSize;// 常规歌词绘制字号
	private float defaultLyricTextSize;// 默认歌词绘制字号
	private float lyricRowYOffset;// 歌词文字的行内y偏移量
	private float lyricLinePadding;// 歌词之间的上下padding
	/**
	 * Largest scrollY a drag may rest at; beyond it, and below 0, drag movement is damped and
	 * released drags bounce back.
	 */
	private float totalDrawHeight;// 全部绘制的高度
	/**
	 * -1 means no row is highlighted yet.
	 */
	private int highLightLyricRow;// 高亮歌词行数
	private int totalDrawRowNumber;// 一共绘制的行数
	private int bottomDrawRow;// 最后一句歌词的行号
	private int topDrawRow;// 第一句歌词的行号
	private int touchSlop;// 触发拖动的最小阈值
	/**
	 * Set by onSizeChanged and setLyricScalingFactor, then consumed by the next onDraw that has
	 * rows, because only then is getHeight() valid.
	 */
	private boolean sizeChanged;// 尺寸是否发生过变化
	private boolean isDrawTimeLine;// 是否绘制时间线
	/**
	 * True once a vertical drag passes the slop; while true, seek-bar seeks are ignored and
	 * computeScroll does not apply Scroller positions.
	 */
	private boolean canDragLyric;// 是否可以拖动歌词

	/**
	 * onTouchEvent ignores every event while this is false.
	 */
	private boolean touchable = false;// 是否响应触摸

	public LyricView(Context context) {
		super(context);
		init();
	}

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 初始化参数
		init();
	}

	public LyricView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// 初始化参数
		init();
	}

	// 初始化
	@Override
	public void init() {
		// 常量变量初始化实例化
		isDrawTimeLine = false;
		sizeChanged = false;
		canDragLyric = false;
		highLightLyricRow = -1;
		// Before layout getHeight() is 0, so getTotalDrawRowNumber also yields 1:
		// (0-53.55)/82.55+0.5 ≈ -0.15 truncates to 0, plus 1.
		totalDrawRowNumber = 1;

		// 获取屏幕宽高
		int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = this.getResources().getDisplayMetrics().heightPixels;

		// 初始化时间相关变量
		timeTextX = (float) (screenWidth * 0.015);
		// Sizes come from screen metrics, not from the view; for a screen height of 2000 the time
		// text is 40 px and the line is 2 px thick.
		timeLineTextSize = (float) (screenHeight * 0.02);
		timeLineHeight = (float) (screenHeight * 0.001);

		// 默认歌词Paint初始化
		defaultLyricPaint = new Paint();
		defaultLyricPaint.setColor(defaultLyricColor);
		defaultLyricPaint.setAntiAlias(true);
		// 高亮显示歌词Paint初始化
		highLightLyricPaint = new Paint();
		highLightLyricPaint.setColor(highLightLyricColor);
		highLightLyricPaint.setAntiAlias(true);
		// 非高亮显示歌词Paint初始化
		normalLyricPaint = new Paint();
		normalLyricPaint.setColor(normalLyricColor);
		normalLyricPaint.setAntiAlias(true);
		// 时间文字Paint初始化
		timeTextPaint = new Paint();
		timeTextPaint.setColor(timeLineColor);
		timeTextPaint.setTextSize(timeLineTextSize);
		timeTextPaint.setAntiAlias(true);
		// 时间线Paint初始化
		timeLinePaint = new Paint();
		timeLinePaint.setColor(timeLineColor);
		timeLinePaint.setStrokeWidth(timeLineHeight);
		timeLinePaint.setStyle(Paint.Style.STROKE);

		lyricScroller = new Scroller(getContext());
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		// 高度参数
		float highLyricRowHeight = screenHeight * 0.0315f;
		float lyricRowHeight = screenHeight * 0.0315f;
		float lyricLinePadding = screenHeight * 0.0145f;

		// For a screen height of 2000, rows are 63 px with 29 px padding, giving 53.55 px text and
		// a row pitch of 82.55 px.
		setLyricViewParameter(lyricRowHeight, highLyricRowHeight, lyricLinePadding);
	}

	/**
	 * Text sizes are 85% of the row heights and the baseline shift is 10%; the row count is
	 * recomputed from the current height.
	 */
	public void setLyricViewParameter(float lyricRowHeight, float highLyricRowHeight, float lyricLinePadding) {
		// 初始化参数
		lyricRowYOffset = lyricRowHeight * 0.1f;
		highLightLyricTextSize = highLyricRowHeight * 0.85f;
		normalLyricTextSize = lyricRowHeight * 0.85f;
		defaultLyricTextSize = normalLyricTextSize;

		this.lyricLinePadding = lyricLinePadding;
		highLightLyricPaint.setTextSize(highLightLyricTextSize);
		normalLyricPaint.setTextSize(normalLyricTextSize);
		defaultLyricPaint.setTextSize(normalLyricTextSize);

		getTotalDrawRowNumber();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// With no rows, the placeholder is centered horizontally with its baseline at y = text
		// size, so it shows at the top.
		if (lyricRowList == null || lyricRowList.size() == 0) {
			float lyricWidth = defaultLyricPaint.measureText(defaultLyricText);
			float lyricX = (getWidth() - lyricWidth) / 2;
			canvas.drawText(defaultLyricText, lyricX, defaultLyricTextSize, defaultLyricPaint);
		} else {
			if (sizeChanged) {
				sizeChanged = false;
				getTotalDrawRowNumber();
				getTotalDrawHeight();
			}

			// Window of rows around the highlight; with 9 rows fitting and row 2 highlighted, rows
			// 0 to min(6, size-1) are drawn.
			int halfTotalDrawRowNumber = (totalDrawRowNumber - 1) / 2;
			topDrawRow = highLightLyricRow - halfTotalDrawRowNumber;
			topDrawRow = Math.max(topDrawRow, 0);
			bottomDrawRow = highLightLyricRow + halfTotalDrawRowNumber;
			bottomDrawRow = Math.min(bottomDrawRow, lyricRowList.size() - 1);

			// 文字基线的字体偏移量
			Paint.FontMetrics fontMetrics = timeTextPaint.getFontMetrics();
			float timeTextYOffset = (fontMetrics.top - fontMetrics.ascent);

			// 绘制歌词和高亮歌词
			String lyricContent;
			float lyricWidth, lyricX, lyricY;

			int round = this.topDrawRow;
			round = Math.max(round, 0);

			// Each step down adds the size of the row just drawn plus padding, so the row after
			// the highlight moves by highLightLyricTextSize rather than the normal size.
			float textSize;
			// Rows are laid out in scrolled content coordinates, starting at topDrawRow
			// row pitches. This start matches the scrollTarget computed in seekTo, where a pitch
			// is normalLyricTextSize + lyricLinePadding.
			lyricY = round * (normalLyricTextSize + lyricLinePadding) + normalLyricTextSize + timeTextYOffset
					+ lyricRowYOffset;

			for (int i = topDrawRow; i <= bottomDrawRow; i++) {
				lyricContent = lyricRowList.get(i).getContent();

				if (i == highLightLyricRow) {// 当前高亮歌词
					textSize = highLightLyricTextSize;

					lyricWidth = highLightLyricPaint.measureText(lyricContent);
					// 长歌词
					if (lyricWidth > getWidth()) {
						lyricX = highLightLyricTextX;
						canvas.drawText(lyricContent, lyricX, lyricY, highLightLyricPaint);
					} else {
						lyricX = (getWidth() - lyricWidth) / 2;
						canvas.drawText(lyricContent, lyricX, lyricY, highLightLyricPaint);
					}
				} else {// 一般歌词
					textSize = normalLyricTextSize;

					normalLyricPaint.setTextSize(textSize);
					lyricWidth = normalLyricPaint.measureText(lyricContent);
					lyricX = (getWidth() - lyricWidth) / 2;
					// Over-wide normal rows start at the left edge and are cut off on the right.
					lyricX = Math.max(lyricX, 0);
					canvas.drawText(lyricContent, lyricX, lyricY, normalLyricPaint);
				}

				lyricY += (lyricLinePadding + textSize);
			}

			// 绘制时间
			if (isDrawTimeLine) {
				// The time line appears only during a drag and shows the highlighted row's begin
				// time.
				String timeText = lyricRowList.get(highLightLyricRow).getBeginTimeString();
				lyricWidth = timeTextPaint.measureText(timeText);

				// 坐标点
				float startX, startY, endX;

				// 线条，中线
				startX = timeTextX * 2 + lyricWidth;
				endX = getWidth();
				// Adding getScrollY() turns the view's vertical center into content coordinates,
				// so the line stays mid-view while the rows scroll under it.
				startY = getHeight() / 2 + getScrollY();

				// 时间文字坐标
				canvas.drawText(timeText, timeTextX, startY + timeLineTextSize / 3, timeTextPaint);
				canvas.drawLine(startX, startY - timeLineHeight / 2, endX, startY - timeLineHeight / 2, timeLinePaint);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only flags the change; onDraw does the recomputing.
		sizeChanged = true;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the event unconsumed.
		if (lyricRowList == null || lyricRowList.size() == 0)
			return false;

		if (!touchable) {
			return false;
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates, which the view's own scrolling does not affect.
				downY = event.getRawY();
				lastX = event.getRawX();
				lastY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// 求移动的偏移量
				float dx = event.getRawX() - lastX;
				float dy = event.getRawY() - lastY;
				lastY = event.getRawY();

				// 防止滚动已经越界
				if (canDragLyric) {
					float tempY = getScrollY() - dy;
					// Past either scroll bound, the drag moves a third as far.
					if (tempY < 0 || tempY > totalDrawHeight) {
						dy /= 3;
					}

					this.scrollBy(getScrollX(), -(int) dy);
					// 设置歌词位置
					int target = (int) (getScrollY() / (normalLyricTextSize + lyricLinePadding)) + (totalDrawRowNumber - 1) / 2;
					target = Math.max(Math.min(target, lyricRowList.size() - 1), 0);
					seekTo(lyricRowList.get(target).getBeginTime(), false, false);
					return true;
				} else {
					// 滑动开始
					if (Math.abs(event.getRawY() - downY) > touchSlop && Math.abs(event.getRawY() - downY) > Math.abs(dx)) {
						canDragLyric = true;
						isDrawTimeLine = true;
						lyricScroller.forceFinished(true);
						// 暂停长歌词水平滚动
						stopHorizontalScrollLyric();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (canDragLyric) {
					// 如果存在回调，调用回调
					if (onSeekToListener != null && highLightLyricRow != -1) {
						onSeekToListener.onSeekTo(lyricRowList.get(highLightLyricRow).getBeginTime());
					}
					// 如果已经超出上下界限，进行回弹
					if (getScrollY() < 0) {// 向上越界
						smoothScrollToY(0, actionUpDuration);
					} else if (getScrollY() > totalDrawHeight) {// 向下越界
						smoothScrollToY((int) totalDrawHeight, actionUpDuration);
					}
					// 修改相关变量
					canDragLyric = false;
					isDrawTimeLine = false;
					invalidate();
				}
				break;
			}

			// Every action is consumed while touchable, so the view keeps getting the rest of the
			// gesture after DOWN.
			return true;

		}
	}

	// 设置高亮歌词色号
	public void setHighLyricColor(int color) {
		// Takes effect on the next draw; no invalidate is issued.
		highLightLyricPaint.setColor(color);
	}

	// 设置普通歌词色号
	public void setNormalLyricColor(int color) {
		normalLyricPaint.setColor(color);
	}

	// 设置时间线颜色
	public void setTimeLineColor(int color) {
		timeLinePaint.setColor(color);
	}

	// 修改缩放系数时，测算总共有多少行需要绘制
	private void getTotalDrawRowNumber() {
		// With a height of 1000: (1000-53.55)/82.55+0.5 ≈ 11.97, which truncates to 11, plus 1
		// gives 12 rows.
		totalDrawRowNumber = (int) ((getHeight() - highLightLyricTextSize) / (normalLyricTextSize + lyricLinePadding) + 0.5) + 1;
	}

	// 计算滑动区域总高度
	private void getTotalDrawHeight() {
		int count = lyricRowList.size();
		if (count > 0) {
			// With 20 rows: 53.55 + 19*82.55 = 1622.0.
			totalDrawHeight = highLightLyricTextSize + (count - 1) * (normalLyricTextSize + lyricLinePadding);
		} else {
			totalDrawHeight = 0;
		}
	}

	// 输入解析完毕的Lyric行数组
	@Override
	public void setLyricRowList(List<LyricRow> lyricRowList) {
		// reset() clears the scroll offset and Scroller state before the new list is stored and
		// the scroll height is recomputed.
		reset();
		highLightLyricRow = -1;
		this.lyricRowList = lyricRowList;
		getTotalDrawHeight();
		invalidate();
	}

	// 根据播放进度设置高亮歌词并滚动
	@Override
	public void seekTo(int progress, boolean fromSeekBar, boolean fromSeekBarByUser) {
		if (lyricRowList == null || lyricRowList.size() == 0)
			return;

		// 前提：歌词playList进行了升序排列
		if (fromSeekBar && canDragLyric) {// 正在拖拽歌词
			return;
		}

		// 查询一、设置当前高亮歌词
		int lenth = lyricRowList.size();
		// Scanning from the end finds the last row whose begin time is at or before progress; with
		// begin times 0, 5000 and 9000, progress 7000 picks row 1. Progress earlier than every row
		// leaves the highlight unchanged.
		for (int i = lenth - 1; i >= 0; i--) {
			if (progress >= lyricRowList.get(i).getBeginTime()) {
				// An unchanged row does nothing, so repeated progress ticks don't restart the
				// scroll or the animation.
				if (highLightLyricRow != i) {
					highLightLyricRow = i;

					// 如果绘制不全，先滚动
					int scrollTarget = (int) (Math.max(highLightLyricRow - (totalDrawRowNumber - 1) / 2, 0) * (normalLyricTextSize + lyricLinePadding));
					if (fromSeekBarByUser) {// 是用户手动拖动进度条的
						if (!lyricScroller.isFinished()) {
							lyricScroller.forceFinished(true);
						}
						// A seek the user makes on the seek bar jumps at once instead of
						// animating.
						scrollTo(getScrollX(), scrollTarget);
					} else {
						smoothScrollToY(scrollTarget, lyricScrollDuration);
					}

					// 查看高亮歌词行长度，是否大于歌词View长度
					String text = lyricRowList.get(highLightLyricRow).getContent();
					float highLightLyricTextWidth = highLightLyricPaint.measureText(text);
					if (highLightLyricTextWidth > getWidth()) {
						// 进行水平滚动逻辑
						if (fromSeekBarByUser)
							// 强制停止之前的滚动
							lyricScroller.forceFinished(true);
						// Slides from 0 to width minus text width over half the row's total time;
						// a 1500 px row in a 1080 px view ends at -420, and a 4000 ms row animates
						// for 2000 ms.
						startHorizontalScrollLyric(getWidth() - highLightLyricTextWidth, (long) (lyricRowList.get(highLightLyricRow).getTotalTime() * 0.5));
					}
					invalidate();
				}
				break;
			}
		}
	}

	// 开启高亮行歌词水平滚动
	private void startHorizontalScrollLyric(float endValue, long duration) {
		// A single animator is reused, and x resets to 0 so the row shows from its left edge
		// during the start delay, a quarter of the duration.
		highLightLyricTextX = 0;
		if (horizontalAnimator == null) {
			horizontalAnimator = ValueAnimator.ofFloat(0, endValue);
			horizontalAnimator.addUpdateListener(animatorUpdateListener);
		} else {
			horizontalAnimator.cancel();
			horizontalAnimator.setFloatValues(0, endValue);
		}
		horizontalAnimator.setDuration(duration);
		horizontalAnimator.setStartDelay((long) (duration * 0.25));
		horizontalAnimator.start();
	}

	// 暂停高亮行歌词水平滚动
	private void stopHorizontalScrollLyric() {
		if (horizontalAnimator != null) {
			horizontalAnimator.cancel();
		}
		// Returns an over-wide highlighted row to its left edge.
		highLightLyricTextX = 0;
	}

	// 根据歌词缩放系数更新View
	@Override
	public void setLyricScalingFactor(float lyricScalingFactor) {
		// Only flags the view so that the next onDraw recomputes the row count and the scroll
		// height.
		sizeChanged = true;
	}

	// 清空所有关于那这首歌的信息
	@Override
	public void reset() {
		if (!lyricScroller.isFinished()) {
			lyricScroller.forceFinished(true);
		}
		lyricRowList = null;
		// scrollY(0)
		scrollTo(getScrollX(), 0);
		invalidate();
	}

	// 平滑滚动到指定y坐标
	private void smoothScrollToY(int targetY, int duration) {
		int startY = getScrollY();
		int dy = targetY - startY;

		// The Scroller only computes positions; computeScroll applies them, and invalidate
		// triggers that.
		lyricScroller.startScroll(getScrollX(), startY, getScrollX(), dy, duration);
		invalidate();
	}

	// 重写来接畅Scroller滚动歌词
	@Override
	public void computeScroll() {
		// Each frame applies the Scroller's position unless a drag is in progress; invalidate
		// keeps frames coming until the scroll finishes.
		if (!lyricScroller.isFinished() && lyricScroller.computeScrollOffset()) {
			int startY = getScrollY();
			int distY = lyricScroller.getCurrY();

			if (startY != distY && !canDragLyric) {
				scrollTo(getScrollX(), distY);
			}
			invalidate();
		}
	}

	public void setOnSeekToListener(OnSeekToListener onSeekToListener) {
		this.onSeekToListener = onSeekToListener;
	}

	public interface OnSeekToListener {
		// 拖动歌词结束后回调对应的播放进度
		abstract void onSeekTo(int progress);
	}

	// 动画Update监听
	private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// Each animation frame stores the new x and redraws.
			highLightLyricTextX = (Float) animation.getAnimatedValue();
			invalidate();
		}
	};
}
