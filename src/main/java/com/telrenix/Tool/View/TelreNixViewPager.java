/*
 * Paging view whose touch handling can be switched off: after stopScroll both touch handlers skip
 * ViewPager and return false until startScroll is called.
 */
package com.telrenix.Tool.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

@SuppressLint("ClickableViewAccessibility")
public class TelreNixViewPager extends ViewPager {
	
	private boolean stopScroll = false;

	public TelreNixViewPager(Context context) {
		super(context);
	}

	public TelreNixViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void stopScroll(){
		stopScroll = true;
	}

	public void startScroll() {
		stopScroll = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		boolean result = false;
		if(!stopScroll){
			// An IllegalArgumentException thrown by ViewPager is printed, and the event is
			// reported as unhandled instead of propagating.
			try{
				result = super.onTouchEvent(arg0);
			}catch(IllegalArgumentException e){
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		boolean result = false;
		if(!stopScroll){
			try{
				result = super.onInterceptTouchEvent(arg0);
			}catch(IllegalArgumentException e){
				e.printStackTrace();
			}
		}
		return result;
	}
}
