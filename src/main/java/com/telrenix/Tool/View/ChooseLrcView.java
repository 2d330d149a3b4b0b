/*
 * A View that draws lyric rows as a vertical list and keeps the current row at the view's centre;
 * it follows playback through seekTo and lets the user drag to pick a row. Vertical position lives
 * in the view's scrollY, and a row index maps to rowIndex × (rowSizeForLrc + rowPadding), which is
 * how seekTo, scroll and onDraw agree on the same row. Rows from beginRow to endRow are drawn with
 * the highlight paint, while the other rows fade with their distance from currentRow. A Scroller,
 * applied in computeScroll, animates vertical moves, and a ValueAnimator slides a highlighted line
 * that is too wide. setLrcRows has to supply a list before touches or seeks do anything, because
 * both check for a null or empty list.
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

import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Lyric.LyricRow;

import java.util.List;

public class ChooseLrcView extends View {

	public static final float MIN_SCALING_FACTOR = 0.5f;//最小歌词缩放因子
	public static final float MAX_SCALING_FACTOR = 1.5f;//最大歌词缩放因子
	
	private List<LyricRow> lrcRowList;//歌词列表

	/**
	 * -1 means no row has matched a time yet; the seek listener is not called while it stays -1.
	 */
	private int currentRow = -1;//当前行

	/**
	 * Holds the row that was current before the last change in seekTo.
	 */
	private int lastRow = -1;//上一句歌词
	private float firstRowY;//歌词第一句Y坐标

	private int maxRaw;//最大行号
	
	private int minRaw;//最小行号

	private Paint chooseLrcPaint;//绘制画笔

	private Paint otherLrcPaint;//普通歌词画笔

	private Scroller scroller;

	private float lastY;

	private float firstY;

	private float lastX;

	private final static int DURATION_FOR_LRC_SCROLL = 1500;//歌词滚动的时间(毫秒)

	private final static int DURATION_FOR_ACTION_UP = 400;//手指抬起时的动画时间(毫秒)
	
	private float rowXForHighLightLrc;//高亮歌词的横坐标
	
	private float rowSizeForLrc;//歌词字体大小
	
	private float rowPadding;

	private int rowColorForHighLightLrc;

	private int chooseLrcimageWidth;
	
	private int rowColorForNormLrc;//正常歌词的颜色

	private int alpha;//渐变透明度
	
	/**
	 * Number of rows on the longer side of currentRow, used to spread the fade over that many
	 * steps.
	 */
	private int onePageRowCount;//单边行数(即滚动区域歌词不包括中间歌词数量的一半)

	/**
	 * 0 means not yet computed; onDraw fills it on the first draw and again after a size change.
	 */
	private int totalCanDrawRow;//总共绘制的行数
	
	private ValueAnimator mAnimator;//动画
	
	private boolean canDrag = false;//是否可以拖动

	private int touchSlop;

	/**
	 * beginRow and endRow form an inclusive range of highlighted rows; scroll sets them to the row
	 * under the scroll offset and the row after it.
	 */
	public int beginRow;//开始选择的歌词

	public int endRow;//结束选择的歌词

	/**
	 * Progress from 0 to 1 of the current vertical animation, computed in computeScroll and set to
	 * 1 when a drag starts.
	 */
	private float rowFraction = 0;//当前行偏移百分比
	
	private boolean sizeChanged = false;//用于设置歌词真正需要绘制的行数
	
	private OnSeekToListener onSeekToListener;
	
	private OnLrcClickListener onLrcClickListener;

	public ChooseLrcView(Context context) {
		super(context);
		init();
	}

	public ChooseLrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		beginRow=0;
		endRow=1;
		chooseLrcimageWidth=100;
		rowColorForHighLightLrc = 0xFF5ED8DD;
		rowColorForNormLrc = 0xFF5ED8DD;
		// Sizes scale with screen height: a 2000 px screen gives 60 px text and 40 px padding, so
		// each row takes 100 px.
		rowSizeForLrc=(float) (this.getResources().getDisplayMetrics().heightPixels*0.03);
		rowPadding = (float) (this.getResources().getDisplayMetrics().heightPixels*0.02);
		
		chooseLrcPaint = new Paint();
		chooseLrcPaint.setColor(rowColorForHighLightLrc);
		chooseLrcPaint.setTextSize(rowSizeForLrc);
		otherLrcPaint = new Paint();
		otherLrcPaint.setColor(rowColorForNormLrc);
		otherLrcPaint.setTextSize(rowSizeForLrc);
		scroller = new Scroller(getContext());
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// Highlighted lines that are too wide start at x = 100, the same as the reserved side
		// width.
		rowXForHighLightLrc=chooseLrcimageWidth;
		
	}
	/****
	 * 设置歌词字体大小
	 */
	public void setTextSize(float TextSize,float Padding)
	{
		// The paints are not touched here; onDraw sets their text size from these fields on every
		// draw, so new values show on the next frame.
		rowSizeForLrc=TextSize;
		rowPadding=Padding;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (lrcRowList != null) {
			
			if (totalCanDrawRow == 0 || sizeChanged) {
				// The 4 extra rows cover partly visible rows while scrolling; e.g. a 1000 px
				// height with 100 px rows gives 10 + 4 = 14.
				totalCanDrawRow = (int) (getHeight() / ((rowSizeForLrc + rowPadding))) + 4;//计算所需绘制的行数
				sizeChanged = false;
			}
			// Half the rows go on each side of currentRow: (14 - 1) / 2 = 6, so currentRow 10
			// spans rows 4 to 16 before clamping, and currentRow -1 clamps to rows 0 to 5.
			minRaw = currentRow - (totalCanDrawRow - 1) / 2;
			maxRaw = currentRow + (totalCanDrawRow - 1) / 2;
			minRaw = Math.max(minRaw, 0);//最小行号不小于0
			maxRaw = Math.min(maxRaw, lrcRowList.size() - 1);//最大行号不超过歌词最后一行
			onePageRowCount = Math.max(maxRaw - currentRow, currentRow - minRaw);//判断真正滚动的歌词数量
			alpha = 0;
			if (onePageRowCount != 0)//先判断除数不为0
				alpha = 238 / (onePageRowCount);//每行需要递减的透明度
			// Positions are in content coordinates: row n sits at height/2 + n × rowHeight, so
			// once scrollY equals currentRow × rowHeight the current row lands at the centre; e.g.
			// height 1000, minRaw 4 and rowHeight 100 give 900.
			firstRowY = (getHeight() / 2) + (minRaw) * ((rowSizeForLrc + rowPadding));//整体偏移的距离
			for (int i = minRaw; i <= maxRaw; i++) {
				String text = lrcRowList.get(i).getContent();
				if(i>=beginRow && i<=endRow)
				{
					float textSize=rowSizeForLrc
							+(rowSizeForLrc - rowSizeForLrc) * rowFraction;
					chooseLrcPaint.setTextSize(textSize);
					float textWidth = chooseLrcPaint.measureText(text);
					// Lines wider than the width minus both 100 px side margins start at the
					// animated offset; shorter lines are centred.
					if (textWidth > (getWidth() - chooseLrcimageWidth*2)) {// 当超出了这行的宽度,不需要继续处理
						canvas.drawText(text, rowXForHighLightLrc, firstRowY,chooseLrcPaint);
					} else {
						float textX = (getWidth() - textWidth) / 2;
						canvas.drawText(text, textX, firstRowY,chooseLrcPaint);
					}
				}
				else
				{
					if(i==lastRow)
					{
						float textSize=rowSizeForLrc
								-(rowSizeForLrc - rowSizeForLrc) * rowFraction;
						otherLrcPaint.setTextSize(textSize);
					}
					else
					{
						otherLrcPaint.setTextSize(rowSizeForLrc);
					}
					float textWidth = otherLrcPaint.measureText(text);
					//显示到中间
					float textX =Math.max((getWidth() - textWidth) / 2, 0);
					// Distance 1 stays at 255 and distance 2 with a step of 39 gives 216; distance
					// 0 would exceed 255 and is clamped.
					int curAlpha = Math.min(255 - (Math.abs(i - currentRow) - 1) * alpha, 255);//当前透明度,离当前行越远越透明
					// The alpha goes into the top byte above white RGB, e.g. 216 gives 0xD8FFFFFF;
					// int overflow for values above 127 yields the same bit pattern.
					otherLrcPaint.setColor(curAlpha * 0x1000000 + 0x00ffffff);//改变其它通明度
					canvas.drawText(text, textX, firstRowY,otherLrcPaint);//绘制其它歌词
				}
				firstRowY += (rowSizeForLrc + rowPadding);
				
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldwidth, int oldheight) {
		super.onSizeChanged(w, h, oldwidth, oldheight);
		// The flag makes the next onDraw recompute how many rows fit in the new height.
		sizeChanged = true;
	}

	/**
	 * 滚动歌词到指定的位置
	 * 
	 * @param offsetY  偏移的距离
	 */
	public void scroll(float offsetY) {
		// Past the top, downward drags move only a third as far, and past the end upward drags do
		// the same; e.g. a 30 px drag moves 10 px. Expects lrcRowList to be non-null.
		if (this.getScrollY() - offsetY < 0) {  //限制上滑的最大距离
			if (offsetY > 0)
				offsetY /= 3;
		} else if (this.getScrollY() - offsetY >
				lrcRowList.size() * (rowSizeForLrc + rowPadding) - rowPadding) {//限制下滑的最大距离
			if (offsetY < 0)
				offsetY /= 3;
		}
		// Finger movement is negated because dragging down must lower scrollY and show earlier
		// rows.
		scrollBy(getScrollX(), -(int) offsetY);//移动offsetY距离
		// E.g. scrollY 250 with 100 px rows selects row 2, then it is clamped to the list bounds.
		int currentLine = (int) (this.getScrollY() / (rowSizeForLrc + rowPadding));
		currentLine = Math.max(Math.min(currentLine, lrcRowList.size() - 1), 0);//最小限制为0,判断是否超过歌词总行
		beginRow=currentLine;
		endRow=currentLine+1;
		// With user false, seekTo starts a scroller animation, but computeScroll ignores its
		// position while canDrag is true, so only currentRow and lastRow change here.
		seekTo(lrcRowList.get(currentLine).getBeginTime(), false,false);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean eventConsumed = false;
		if (lrcRowList != null && lrcRowList.size() != 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates are used so the view's own scrolling does not shift the
				// reference point.
				firstY = event.getRawY();
				lastX = event.getRawX();
				break;
			case MotionEvent.ACTION_MOVE:
				if(!canDrag)
				{
                    //竖直滑动距离大于最小滑动距离且大于水平滑动距离时开始拖动
					if (Math.abs(event.getRawY() - firstY) > touchSlop && Math.abs(event.getRawY() -
							firstY) > Math.abs(event.getRawX() - lastX)) {
						canDrag = true;
						// Stops any vertical fling and horizontal slide so that neither fights the
						// finger.
						scroller.forceFinished(true);
						stopScrollLrc();
						rowFraction = 1.0f;
					}
					// Resets the reference so that the first drag step is measured from here and
					// not from the down point.
					lastY = event.getRawY();
				}
				if (canDrag) {
					float offsetY = event.getRawY() - lastY;
					scroll(offsetY);
					lastY = event.getRawY();
					eventConsumed = true;
				}
				else
				{
					lastY = event.getRawY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A gesture that never became a drag counts as a click.
				if (!canDrag) {
					if(onLrcClickListener!=null)
						onLrcClickListener.onClick();
					break;
				}
				// Reports the begin time of the row that was current when the finger lifted.
				if(onSeekToListener!=null&&currentRow!=-1)
				{
					onSeekToListener.onSeekTo(lrcRowList.get(currentRow).getBeginTime());
				}
				// 手指抬起后一定时间歌词滚动到中间
				if (this.getScrollY() < 0) {//ScrollY小于0,从头开始
					this.smoothScrollTo(0, DURATION_FOR_ACTION_UP);
				} else if (this.getScrollY() > lrcRowList.size()
						* (rowSizeForLrc + rowPadding) - rowPadding) {//ScrollY超过总长度
					this.smoothScrollTo((int) (lrcRowList.size() * (rowSizeForLrc + rowPadding) -
							rowPadding), DURATION_FOR_ACTION_UP);
				} 
				canDrag = false;
				invalidate();
				break;
			default:
				break;

			}
			// Any event is consumed while a non-empty list is set, so the view keeps receiving the
			// rest of the gesture.
			eventConsumed = true;
		}
		return eventConsumed;
	}

	public void setLrcRows(List<LyricRow> lrcList) {
		// reset clears the list and scrolls to the top; with currentRow back at -1, the next
		// seekTo treats any matching row as a change.
		reset();
		currentRow = -1;
		this.lrcRowList = lrcList;
		invalidate();
		
	}

	/**
	 * 根据歌词的时间开始滚动
	 * 
	 * @param millisecond
	 */
	public void seekTo(int millisecond, boolean smooth,boolean user) {
		// Scans from the last row backwards and takes the last row whose begin time is not after
		// the given time; e.g. begin times 0, 5000 and 9000 with 6000 pick row 1. A time before
		// the first row matches nothing, and nothing changes.
		if (lrcRowList != null && lrcRowList.size() != 0) {
			// Playback updates, which pass smooth, are ignored during a drag so that they do not
			// move the list under the finger.
			if(smooth && canDrag)
			{
				return;
			}
			for (int i = lrcRowList.size() - 1; i >= 0; i--) {
					if (millisecond >= lrcRowList.get(i).getBeginTime()) {
						if (currentRow != i) {
							lastRow = currentRow;
							currentRow = i;
							LogFunction.log("ChooseLyric", "mCurRow=i="+currentRow);
							// User seeks jump at once; other seeks animate over 1500 ms.
							if(user)
							{
								if(!scroller.isFinished())
									scroller.forceFinished(true);
								scrollTo(getScrollX(),(int)(currentRow*(rowSizeForLrc+rowPadding)));
							}
							else
							{
								smoothScrollTo((int)(currentRow*(rowSizeForLrc+rowPadding)),DURATION_FOR_LRC_SCROLL);
							}
							
							float textWidth = chooseLrcPaint.measureText(lrcRowList.get(currentRow).getContent());
							LogFunction.log("ChooseLyric", "textWidth="+textWidth+"getWidth()="+getWidth());
							// E.g. width 1000 and text 1400 slide from 0 to -400; a 5000 ms row
							// slides over 3000 ms after a 900 ms delay.
							if (textWidth > getWidth()) {
								if(user)
									scroller.forceFinished(true);
								LogFunction.log("ChooseLyric", "开始水平滚动歌词:"+lrcRowList.get(currentRow).getContent());
								startScrollLrc(getWidth() - textWidth, (long)
										(lrcRowList.get(currentRow).getTotalTime()*0.6));
							}invalidate();
						}
						break;
					}
				
			}
		}
	}

	/**
	 * 开始高亮歌词横向滚动效果
	 *
	 * @param f 滚动结束的横坐标
	 * @param lineTime 滚动时长
	 */
	private void startScrollLrc(float f, long lineTime) {
		// A single animator is created once and reused; later calls cancel it and reset the offset
		// to 0 before it restarts.
		if (mAnimator == null) {
			mAnimator = ValueAnimator.ofFloat(0f, f);
			mAnimator.addUpdateListener(updateListener);
		} else {
			rowXForHighLightLrc=0;
			mAnimator.cancel();
			mAnimator.setFloatValues(0f, f);
		}
		mAnimator.setDuration(lineTime);
		mAnimator.setStartDelay((long)(lineTime*0.3));
		mAnimator.start();
	}
	/**
	 * 停止高亮歌词横向滚动效果
	 */
	private void stopScrollLrc()
	{
		if(mAnimator!=null)
		{
			mAnimator.cancel();
		}
		rowXForHighLightLrc=0;
	}
	/**
	 * 重置歌词
	 */
	public void reset()
	{
		if(!scroller.isFinished())
			scroller.forceFinished(true);
		lrcRowList=null;
		scrollTo(getScrollX(), 0);
		invalidate();
	}
	/**
	 * @param dstY
	 * @param duration
	 */
	private void smoothScrollTo(int dstY, int duration) {
		int oldSrollY = getScrollY();
		int offsetY = dstY - oldSrollY;
		// The third argument fills the x-distance slot with getScrollX(); computeScroll applies
		// only the Y value, so x never moves.
		scroller.startScroll(getScrollX(), oldSrollY, getScrollX(), offsetY,
				duration);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Called during drawing; each frame it applies the scroller's Y unless a drag is in
		// progress and invalidates to get another frame until the scroller finishes. rowFraction
		// reaches 1 after 500 ms, e.g. 250 ms gives 0.5.
		if (!scroller.isFinished()) {
			if (scroller.computeScrollOffset()) {
				int oldY = getScrollY();
				int y = scroller.getCurrY();
				if (oldY != y && !canDrag) {
					scrollTo(getScrollX(), y);
				}
				rowFraction = scroller.timePassed() * 3f / DURATION_FOR_LRC_SCROLL;
				rowFraction = Math.min(rowFraction, 1f);
				invalidate();
			}
		}
	}
	
	ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// Sets the x offset used for highlighted lines that are too wide, then redraws.
			rowXForHighLightLrc = (Float) animation.getAnimatedValue();
			LogFunction.log("ChooseLyric", "mCurTextXForHighLightLrc="+rowXForHighLightLrc);
			invalidate();
		}
	};

	/**
	 * Stays at 1, since only a getter reads it.
	 */
	private float mCurScalingFactor = DEFAULT_SCALING_FACTOR;//默认歌词缩放因子为1(即不缩放)
	
	private static final float DEFAULT_SCALING_FACTOR=1;//默认歌词缩放因子
	
	/**
	 * @return the mCurScalingFactor
	 */
	public float getmCurScalingFactor() {
		return mCurScalingFactor;
	}
	
	public void setOnSeekToListener(OnSeekToListener listener)
	{
		this.onSeekToListener=listener;
	}
	
	public void setOnLrcClickListener(OnLrcClickListener listener)
	{
		this.onLrcClickListener=listener;
	}
	

	/**
	 * Receives the begin time, in milliseconds, of the row chosen when a drag ends.
	 */
	public interface OnSeekToListener
	{
		public void onSeekTo(int progress);
	}
	
	/**
	 * Fires when a gesture ends without becoming a drag.
	 */
	public interface OnLrcClickListener
	{
		public void onClick();
	}
	
}
