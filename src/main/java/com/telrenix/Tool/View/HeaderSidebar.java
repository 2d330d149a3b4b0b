/*
 * A vertical index bar that draws each entry of Constant.HeaderSectionArray spaced evenly down its
 * height. Touching or dragging it shows the entry under the finger in a floating TextView looked
 * up from the parent, and scrolls the attached ListView to the section with that name through a
 * SectionIndexer. setListView has to be called first; without a list, touches only toggle the
 * floating view and the background.
 */
package com.telrenix.Tool.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.PullToRefresh.library.View.PullToRefreshListView;
import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Global.Constant;

/**
 * 用于显示侧边的几个首字母
 */
public class HeaderSidebar extends View {
	private ListView listView;
	private Paint paint;
	private TextView floatHeaderView;
	private float sectionHeight;
	private SectionIndexer sectionIndexer;

	/**
	 * Keeps the ListView inside the pull-to-refresh wrapper together with the given indexer.
	 */
	public void setListView(PullToRefreshListView listView, SectionIndexer sectionIndexer) {
		this.listView = listView.getRefreshableView();
		this.sectionIndexer=sectionIndexer;
	}

	/**
	 * No indexer is stored, so the adapter is cast to SectionIndexer on first use.
	 */
	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public HeaderSidebar(Context context) {
		super(context);
		init();
	}

	public HeaderSidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HeaderSidebar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setColor(Color.WHITE);
		this.paint.setTextAlign(Paint.Align.CENTER);
		this.paint.setTextSize((float)(0.02*getResources().getDisplayMetrics().heightPixels));
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int arrayLen = Constant.HeaderSectionArray.length;//获取侧边栏字符的数组长度
		float xPos = getWidth() / 2;
		// Integer division: e.g. a 540 px height with 27 entries gives 20 px slots, and any
		// remainder at the bottom stays blank.
		sectionHeight = getHeight() / arrayLen;//平分侧边高度
		for (int i = arrayLen - 1; i > -1; i--) {
			// The baseline sits at the bottom of slot i, and the centred alignment puts the text's
			// middle at xPos.
			canvas.drawText(Constant.HeaderSectionArray[i], xPos, sectionHeight * (i + 1), this.paint);
		}
	}

	private int sectionForPoint(float yPos) {
		// E.g. y = 65 with 20 px slots gives index 3; clamping covers a finger that drags above or
		// below the bar.
		int sectionIndex = (int) (yPos / sectionHeight);
		int arrayLen = Constant.HeaderSectionArray.length;
		if (sectionIndex < 0) {
			sectionIndex = 0;
		}
		if (sectionIndex > (arrayLen - 1)) {
			sectionIndex = arrayLen - 1;
		}
		return sectionIndex;
	}

	private void setHeaderTextAndScroll(MotionEvent motionEvent) {
		if (listView != null) {
			int selectInxed = sectionForPoint(motionEvent.getY());
			String sectionName = Constant.HeaderSectionArray[selectInxed];
			floatHeaderView.setText(sectionName);
			try {
				if (sectionIndexer==null)
					sectionIndexer = ((SectionIndexer) listView.getAdapter());
				// The sections must be a String[] array; any other type throws, and the exception
				// is caught and logged below.
				String[] sections = (String[]) sectionIndexer.getSections();
				// If no section equals the touched entry, the list is not moved.
				for (int i = sections.length - 1; i > -1; i--) {
					if (sections[i].equals(sectionName)) {
						listView.setSelection(sectionIndexer.getPositionForSection(i));
						break;
					}
				}
			}catch (Exception e){
				LogFunction.error("setHeaderTextAndScroll异常",e.getMessage());
			}
		}
	}

	public boolean onTouchEvent(MotionEvent motionEvent) {
		boolean returnValue = true;
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (floatHeaderView == null)
					floatHeaderView = (TextView) ((View) this.getParent()).findViewById(R.id.floatHeaderView);
				setHeaderTextAndScroll(motionEvent);
				floatHeaderView.setVisibility(View.VISIBLE);
				this.setBackgroundResource(R.color.sidebar_background_pressed);
				break;
			case MotionEvent.ACTION_MOVE:
				setHeaderTextAndScroll(motionEvent);
				break;
			case MotionEvent.ACTION_CANCEL:
				floatHeaderView.setVisibility(View.INVISIBLE);
				this.setBackgroundColor(CommonFunction.getColorByResourceId(R.color.sidebar_background));
				break;
			case MotionEvent.ACTION_UP:
				floatHeaderView.setVisibility(View.INVISIBLE);
				this.setBackgroundColor(CommonFunction.getColorByResourceId(R.color.sidebar_background));
				break;
			default:
				// All other actions are passed to View's default handling.
				returnValue = super.onTouchEvent(motionEvent);
				break;
		}
		return returnValue;
	}
}
