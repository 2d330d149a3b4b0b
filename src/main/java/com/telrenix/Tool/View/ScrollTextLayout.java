/*
 * Scrolls lines of text from the right screen edge until they are fully past the left edge, in a
 * fixed number of rows that are each a tenth of the screen height tall. Texts are added first and
 * placed off screen. beginScroll starts one animation per row, and when each animation ends its
 * ScrollTextListener starts the next text of the same row chain, cycling through the list.
 * stopScroll ends the chains by bumping scrollRound, which every listener compares against the
 * round it was created in.
 */
package com.telrenix.Tool.View;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.R;
import com.telrenix.Tool.Animator.AnimatorFactory;
import com.telrenix.Tool.BaseClass.BaseAnimatorListener;
import com.telrenix.Tool.Function.AnimatorFunction;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Helper.ViewHelper;
import com.telrenix.Tool.Interpolator.TelreNixLinearInterpolator;

import java.util.ArrayList;

public class ScrollTextLayout extends RelativeLayout
{
	private final int minScrollDuration=8000;
	private final int maxScrollDuration=12000;
	private int scrollTextRowHeight;
	private int scrollTextLayoutHeight;
	private int rowNumber;
	private int width;
	private int height;
	private boolean beginScroll;
	private boolean stopScroll;
	private int scrollRound;
	private ArrayList<TextView> scrollTextViewList;
	private Context context;
	
	public ScrollTextLayout(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	public ScrollTextLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}
	
	public ScrollTextLayout(Context context) 
	{
		super(context);
		init(context);
	}
	
	private void init(Context context)
	{
		this.context=context;
		beginScroll=false;
		width=context.getResources().getDisplayMetrics().widthPixels;
		height=context.getResources().getDisplayMetrics().heightPixels;
		// Row height is 10% of the screen height, for example 192 px on a 1920 px tall screen.
		scrollTextRowHeight=(int) (height*0.1f);
		scrollTextViewList=new ArrayList<TextView>();
	}
	
	public void setRowNumber(int rowNumber)
	{
		this.rowNumber=rowNumber;
		this.scrollTextLayoutHeight=this.scrollTextRowHeight*rowNumber;
	}
	
	public void addScrollText(String scrollText)
	{
		TextView scrollTextView=new TextView(context);
		RelativeLayout.LayoutParams scrollTextViewLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		scrollTextViewLayoutParams.height=scrollTextRowHeight;
		scrollTextView.setLayoutParams(scrollTextViewLayoutParams);
		scrollTextView.setGravity(Gravity.CENTER_VERTICAL);
		scrollTextView.setTextColor(CommonFunction.getColorByResourceId(R.color.white));
		scrollTextView.setTextSize(CommonFunction.getRandomNumber(15,18));
		scrollTextView.setText(scrollText);
		scrollTextView.setSingleLine(true);
		scrollTextView.setEllipsize(TextUtils.TruncateAt.END);
		scrollTextView.setMaxWidth(width*2);
		scrollTextViewList.add(scrollTextView);
		int scrollTextViewListLength=scrollTextViewList.size();
		// Uses the list size after adding, so with three rows the first text sits in row 1, the
		// second in row 2 and the third in row 0. rowNumber must be set before this, since a zero
		// value throws on the modulo.
		ViewHelper.setY(scrollTextView, (scrollTextViewListLength%this.rowNumber)*scrollTextRowHeight);
		// Starts just past the right edge of the screen.
		ViewHelper.setX(scrollTextView, width);
		addView(scrollTextView);
	}
	
	public void beginScroll()
	{
		if(!beginScroll)
		{
			beginScroll=true;
			int scrollTextViewListSize=scrollTextViewList.size();
			int maxScrollNumber=Math.min(this.rowNumber, scrollTextViewListSize);
			for(int index=0;index<maxScrollNumber;++index)
			{
				TextView scrollTextView=scrollTextViewList.get(index);
				// Distance from the current position to fully off the left edge; getWidth returns
				// 0 until the text has been laid out.
				float scrollDistance=scrollTextView.getX()+scrollTextView.getWidth();
				// The first pass scales the random base by distance over screen width: a 540 px
				// text starting at x 1080 on a 1080 px screen travels 1620 px, so a base of 10000
				// ms becomes 15000 ms.
				int scrollDuration=(int) (CommonFunction.getRandomNumber(this.minScrollDuration, this.maxScrollDuration)*(scrollDistance/width));
				AnimatorSet scrollTextAnimatorSet=AnimatorFactory.AnimatorFactoryBuilder.Build().AddObjectAnimator(
						AnimatorFunction.BuildXTranslationObjectAnimator(scrollTextView, scrollTextView.getWidth()*-1, scrollDuration)).getAnimatorSet();
				scrollTextAnimatorSet.addListener(new ScrollTextListener(index));
				scrollTextAnimatorSet.setInterpolator(new TelreNixLinearInterpolator());
				scrollTextAnimatorSet.start();
			}
		}
	}
	
	public void stopScroll()
	{
		// Running animations still finish. Only the start of the next text is suppressed, also
		// after a new beginScroll, since their listeners belong to an ended round.
		beginScroll=false;
		scrollRound++;
	}
	
	private class ScrollTextListener extends BaseAnimatorListener
	{
		private int index;
		/**
		 * Captured when the listener is created, which ties it to the round in which its chain was
		 * started.
		 */
		private int round=scrollRound;
		
		public ScrollTextListener(int index)
		{
			this.index=index;
		}
		
		@Override
		public void onAnimationEnd(Animator animation)
		{
			if(beginScroll && round==scrollRound)
			{
				int scrollTextViewListSize=scrollTextViewList.size();
				if(scrollTextViewListSize!=0)
				{
					// Steps to the next text of the same chain and wraps back to its start: with
					// three rows and seven texts, chain 1 runs 1 and 4 and wraps from 7 to 1,
					// while chain 0 runs 0, 3 and 6 and wraps to 0.
					index+=rowNumber;
					if(index>=scrollTextViewListSize)
					{
						index%=rowNumber;
					}
					TextView scrollTextView=scrollTextViewList.get(index);
					ViewHelper.setX(scrollTextView, width);
					// Later passes use the random duration without the distance scaling of the
					// first pass.
					int scrollDuration=CommonFunction.getRandomNumber(minScrollDuration,maxScrollDuration);
					AnimatorSet scrollTextAnimatorSet=AnimatorFactory.AnimatorFactoryBuilder.Build().AddObjectAnimator(
							AnimatorFunction.BuildXTranslationObjectAnimator(scrollTextView, scrollTextView.getWidth()*-1, scrollDuration)).getAnimatorSet();
					scrollTextAnimatorSet.addListener(new ScrollTextListener(index));
					scrollTextAnimatorSet.setInterpolator(new TelreNixLinearInterpolator());
					scrollTextAnimatorSet.start();
				}
			}
		}
		
	}
}
