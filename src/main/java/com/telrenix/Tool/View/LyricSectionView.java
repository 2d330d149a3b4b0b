/*
 * Shows two lyric lines for the current playback time, the first left-aligned above the vertical
 * centre and the second right-aligned below it. setLyricRowList installs the rows. seekTo, called
 * with a time, finds the row pair around that time and has setLyricContent render each line into
 * two bitmaps, one in the theme colour and one in white. onDraw paints the white copy at full
 * width and then the themed copy over only its first moveX pixels. The showing start and end times
 * are shared by seekTo and reset, and let seekTo skip the search while the time stays inside the
 * current pair.
 */
package com.telrenix.Tool.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Lyric.LyricRow;

import java.util.List;

public class LyricSectionView extends View {
	
	/**
	 * Horizontal inset of both lines, 3% of the screen width; on a 1080-pixel-wide screen
	 * (int)32.4 gives 32.
	 */
	private int lyricMargin;
	private Paint lyricPaint;
	private Paint lyricBackgroundPaint;
	private static final int lyricBackgroundColor = Color.WHITE;
	private static final int lyricColor = CommonFunction.getColorByResourceId(R.color.theme);
	private float lyricTextSize;
	/**
	 * Height of every lyric bitmap, 1.5 times the text size; a 1080-pixel screen gives a text size
	 * of 38.88 and (int)58.32 = 58.
	 */
	private int lyricHeight;
	private List<LyricRow> lyricRowList;
	
	/**
	 * Values for displayLyricIndex; the LyricRow locals in seekTo reuse these names and shadow
	 * them.
	 */
	private final int firstLyricRow = 0;
	private final int secondLyricRow = 1;
	
	/**
	 * Time window of the pair on screen, from the first row's begin time to the end of the second
	 * row; seekTo searches again only once the time leaves it.
	 */
	private int showingLyricStartTime;
	private int showingLyricEndTime;
	private int displayLyricIndex;
	/**
	 * Gap between the end of the first row and the start of the second, stored by setLyricContent.
	 */
	private int lyricTimeInterval;
	
	private int firstLyricWidth;
	/**
	 * Pixels of the themed first line that onDraw paints over its white copy; setLyricContent
	 * resets it to 0.
	 */
	private int firstLyricMoveX;
	private int firstLyricMoveSpeed;
	private Bitmap firstLyricBitmap;
	private Canvas firstLyricCanvas;
	private Bitmap firstLyricBackgroundBitmap;
	private Canvas firstLyricBackgroundCanvas;
	
	private int secondLyricWidth;
	private int secondLyricMoveX;
	private int secondLyricMoveSpeed;
	private Bitmap secondLyricBitmap;
	private Canvas secondLyricCanvas;
	private Bitmap secondLyricBackgroundBitmap;
	private Canvas secondLyricBackgroundCanvas;

	public LyricSectionView(Context context) {
		super(context);
		init();
	}

	public LyricSectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LyricSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private void init() {
		lyricMargin = (int)(getResources().getDisplayMetrics().widthPixels * 0.03);
		lyricTextSize = (float)(getResources().getDisplayMetrics().widthPixels * 0.036);
		lyricHeight = (int)(lyricTextSize * 1.5);
		lyricPaint = new Paint();
		lyricPaint.setColor(lyricColor);
		lyricPaint.setTextSize(lyricTextSize);
		lyricPaint.setAntiAlias(true);
		lyricBackgroundPaint = new Paint();
		lyricBackgroundPaint.setColor(lyricBackgroundColor);
		lyricBackgroundPaint.setTextSize(lyricTextSize);
		lyricBackgroundPaint.setAntiAlias(true);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Only this bitmap is checked because setLyricContent creates all four together, while
		// reset and the empty-content case null only this one.
		if(firstLyricBitmap != null) {
			int firstLyricX = lyricMargin;
			// Each line's top sits 0.75 line heights from the vertical centre: with a view height
			// of 200 and a line height of 58, the first starts at (int)56.5 = 56 and the second at
			// (int)143.5 = 143.
			int firstLyricY = (int)(getHeight() / 2 - lyricHeight * 0.75);
			// Right-aligns the second line so that its end sits lyricMargin from the right edge.
			int secondLyricX = getWidth() - secondLyricWidth - lyricMargin;
			int secondLyricY = (int)(getHeight() / 2 + lyricHeight * 0.75);
			drawImage(canvas, firstLyricBackgroundBitmap, firstLyricX, firstLyricY, firstLyricWidth, lyricHeight, 0, 0);
			// The themed copy is drawn over the white one at the same spot but only moveX pixels
			// wide, so it covers the left part of the line.
			drawImage(canvas, firstLyricBitmap, firstLyricX, firstLyricY, firstLyricMoveX, lyricHeight, 0, 0);
			drawImage(canvas, secondLyricBackgroundBitmap, secondLyricX, secondLyricY, secondLyricWidth, lyricHeight, 0, 0);
			drawImage(canvas, secondLyricBitmap, secondLyricX, secondLyricY, secondLyricMoveX, lyricHeight, 0, 0);
		}
	}
	
	/**
	 * Copies a w-by-h region starting at (bx, by) in the bitmap to a region of the same size at
	 * (x, y) on the canvas, so nothing is scaled; with bx and by at 0 it shows the bitmap's
	 * leftmost w pixels.
	 */
	private void drawImage(Canvas canvas, Bitmap bitmap, int x, int y, int w, int h, int bx, int by) {
		Rect src = new Rect();
		Rect dst = new Rect();
		src.left = bx;
		src.top = by;
		src.right = bx + w;
		src.bottom = by + h;
		dst.left = x;
		dst.top = y;
		dst.right = x + w;
		dst.bottom = y + h;
		canvas.drawBitmap(bitmap, src, dst, lyricPaint);
	}
		
	/**
	 * Clearing first drops the old pair and window, so the next seekTo searches the new rows from
	 * scratch.
	 */
	public void setLyricRowList(List<LyricRow> lyricRowList) {
		this.reset();
		this.lyricRowList = lyricRowList;
		this.invalidate();
	}
	
	/**
	 * Times past MusicFunction.getDuration(), or any call made before a list is set, are ignored.
	 */
	public void seekTo(int lryicCurrentTime) {
		if(lyricRowList != null && lryicCurrentTime <= MusicFunction.getDuration()) {
			// Seeking back before the current pair zeroes the end time so that the search below
			// runs.
			if(lryicCurrentTime < showingLyricStartTime) {
				showingLyricEndTime = 0;
			}
			if(lryicCurrentTime >= showingLyricEndTime) {
				int lyricRowListLength = lyricRowList.size();
				// The first row i whose begin time has passed and whose following row has not yet
				// ended wins, so each pair spans row i's start to row i+1's end and overlaps the
				// next pair. With A at 1000 lasting 2000 and B at 3500 lasting 1500, time 4000
				// still matches at i=0 (4000 < 5000) and shows A with B, not B with the
				// placeholder.
				for(int i = 0;i < lyricRowListLength;i++) {
					LyricRow firstLyricRow = lyricRowList.get(i);
					if(lryicCurrentTime > firstLyricRow.getBeginTime()) {
						int lyricStartTime = firstLyricRow.getBeginTime();
						// The last row is paired with a line of dots that starts where that row
						// ends and lasts 0, so its window closes at the last row's end; after that
						// no pair matches and the display stays as it was.
						LyricRow secondLyricRow = new LyricRow();
						secondLyricRow.setBeginTime(firstLyricRow.getBeginTime() + firstLyricRow.getTotalTime());
						secondLyricRow.setContent("......");
						secondLyricRow.setTotalTime(0);
						if(i < lyricRowListLength - 1) {
							secondLyricRow = lyricRowList.get(i + 1);	
						}
						int lyricEndTime = secondLyricRow.getBeginTime() + secondLyricRow.getTotalTime();
						if(lryicCurrentTime < lyricEndTime) {
							showingLyricStartTime = lyricStartTime;
							showingLyricEndTime = lyricEndTime;
							// The interval passed is the second row's begin minus the first row's
							// end, 3500 - 1000 - 2000 = 500 in the example above.
							this.setLyricContent(firstLyricRow.getContent(),  firstLyricRow.getTotalTime(), 
									secondLyricRow.getContent(), secondLyricRow.getTotalTime(), 
									secondLyricRow.getBeginTime() - firstLyricRow.getBeginTime() - firstLyricRow.getTotalTime());
							this.invalidate();
							return;
						}
					}
				}
			}
			if(lryicCurrentTime > showingLyricStartTime){
				switch (displayLyricIndex) {
					default:break;
				}
			}
		}
	}
	
	private void setLyricContent(String firstLyricContent, int firstLyricTimeLength, 
			String secondLyricContent, int secondLyricTimeLength, int lyricTimeInterval) {
		this.lyricTimeInterval = lyricTimeInterval;
		this.firstLyricMoveX = 0;
		this.secondLyricMoveX = 0;
		this.displayLyricIndex = firstLyricRow;
		// If either line is empty, nothing is drawn for this pair: the previous pair's bitmaps are
		// dropped.
		if(CommonFunction.isEmpty(firstLyricContent) || CommonFunction.isEmpty(secondLyricContent)) {
			firstLyricBitmap = null;
			return;
		}
		// Widths are the measured text widths truncated to whole pixels; the white copies share
		// them because both paints use the same text size.
		firstLyricWidth = (int)lyricPaint.measureText(firstLyricContent);
		secondLyricWidth = (int)lyricPaint.measureText(secondLyricContent);
		
		// Move speed is time per pixel by integer division, so 3000 over a 150-pixel line gives
		// 20; a zero length or width falls back to 1000.
		if(firstLyricTimeLength <= 0 || firstLyricWidth <= 0) {
			firstLyricMoveSpeed = 1000;
		}else {
			firstLyricMoveSpeed = firstLyricTimeLength / firstLyricWidth;
		}
		
		if(secondLyricTimeLength <= 0 || secondLyricWidth <= 0) {
			secondLyricMoveSpeed = 1000;
		}else {
			secondLyricMoveSpeed = secondLyricTimeLength / secondLyricWidth;
		}
		
		// Fresh bitmaps and canvases are made for every pair and replace the previous ones.
		firstLyricBitmap = Bitmap.createBitmap(firstLyricWidth, lyricHeight, Bitmap.Config.ARGB_8888);
		firstLyricBackgroundBitmap = Bitmap.createBitmap(firstLyricWidth, lyricHeight, Bitmap.Config.ARGB_8888);
		secondLyricBitmap = Bitmap.createBitmap(secondLyricWidth, lyricHeight, Bitmap.Config.ARGB_8888);
		secondLyricBackgroundBitmap = Bitmap.createBitmap(secondLyricWidth, lyricHeight, Bitmap.Config.ARGB_8888);
		firstLyricCanvas = new Canvas(firstLyricBitmap);
		firstLyricBackgroundCanvas = new Canvas(firstLyricBackgroundBitmap);
		secondLyricCanvas = new Canvas(secondLyricBitmap);
		secondLyricBackgroundCanvas = new Canvas(secondLyricBackgroundBitmap);
		
		// The text baseline sits one descent above the bottom edge of each bitmap.
		firstLyricCanvas.drawText(firstLyricContent, 0, lyricHeight - lyricPaint.descent(), lyricPaint);
		secondLyricCanvas.drawText(secondLyricContent, 0, lyricHeight - lyricPaint.descent(), lyricPaint);
		firstLyricBackgroundCanvas.drawText(firstLyricContent, 0, lyricHeight - lyricBackgroundPaint.descent(), lyricBackgroundPaint);
		secondLyricBackgroundCanvas.drawText(secondLyricContent, 0, lyricHeight - lyricBackgroundPaint.descent(), lyricBackgroundPaint);
	}
	
	/**
	 * Nulling firstLyricBitmap is enough to stop onDraw from painting; the other bitmaps stay
	 * until setLyricContent replaces them.
	 */
	public void reset() {
		lyricRowList = null;
		firstLyricBitmap = null;
		showingLyricStartTime = 0;
		showingLyricEndTime = 0;
		this.invalidate();
	}
}
