/*
 * Passes each vertical drag either to this scroll view or straight to its first child, so content
 * above can scroll away before the content below takes over. Until setMaxScrollHeight supplies a
 * listener and a limit, touches are handled as in a plain scroll view. The moveView field records
 * who owns the current drag and is flipped by the scroll offset, the drag direction and the
 * listener's judgeScrollViewEnable answer. Each switch rewrites the event as ACTION_DOWN so the
 * new receiver starts a fresh gesture.
 */
package com.telrenix.Tool.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telrenix.Tool.Interface.ScrollViewListenerInterface;

@SuppressLint("ClickableViewAccessibility")
public class TelreNixScrollView extends BaseScrollView {
	
	//上方的ScrollView滑动时不影响下方的ViewPager
	//当滑动ScrollView到顶部时，再向下滑动时，让下面的ViewPager滑动，当滑动ViewPager到顶部时再向上滑动时，再滑动上面的ScrollView
	
	private int maxScrollHeight;
    /**
     * maxScrollHeight above is the offset where scrolling is pinned; this listener decides
     * hand-offs while pinned, and while it is null no redirection happens.
     */
    private ScrollViewListenerInterface scrollViewListenerInterface;
    /**
     * Previous and current touch coordinates are updated on every event, so each ACTION_MOVE delta
     * is measured from the event just before it.
     */
    private float lastEventX;
    private float lastEventY;
    private float eventX;
    private float eventY;
    private int moveView;
    /**
     * Owner of the current drag: this view, or the first child.
     */
    private static final int MoveScrollView = 0;
    private static final int MoveOther = 1;

    public TelreNixScrollView(Context context) {
        super(context);
        init(context);
    }

	public TelreNixScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TelreNixScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		moveView = MoveScrollView;
	}
	
	public void setMaxScrollHeight(ScrollViewListenerInterface scrollViewListenerInterface , int maxScrollHeight) {
		this.scrollViewListenerInterface = scrollViewListenerInterface;
		this.maxScrollHeight = maxScrollHeight;
	}
	
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	boolean result = false;
    	if(scrollViewListenerInterface == null) {
    		result = super.dispatchTouchEvent(event);
    	}else {
    		// Captured before the switch; the child receives points shifted by this amount,
    		// because a pinned view is held at exactly maxScrollHeight.
    		int eventYOffset = maxScrollHeight;
    		this.lastEventX = this.eventX;
    		this.lastEventY = this.eventY;
    		this.eventX = event.getX();
    		this.eventY = event.getY();
    		switch (event.getAction()) {
	    		case MotionEvent.ACTION_DOWN:
	    			// Every new gesture starts out owned by this view.
	    			this.moveView = MoveScrollView;
	    			result = super.dispatchTouchEvent(event);
	    			break;
	    		case MotionEvent.ACTION_MOVE:
	    		    float moveX = this.eventX - this.lastEventX;
	    		    float moveY = this.eventY - this.lastEventY;
	    		    // Pinned: a finger moving up (moveY < 0) hands the drag to the child, while a
	    		    // finger moving down passes it to the child when judgeScrollViewEnable is
	    		    // false and takes it back from the child when it is true.
	    		    if(getScrollY() >= maxScrollHeight) {
	    		    	setScrollY(maxScrollHeight);
	    		    	if(moveY < 0) {
	    		    		switch (this.moveView) {
	    		    			case MoveScrollView:
	    		    				event.setAction(MotionEvent.ACTION_DOWN);
	    		    				this.moveView = MoveOther;
	    		    				break;
	    		    			default:
	    		    				break;
	    		    		}
	    		    	}
	    		    	if(moveY > 0) {
	    		    		switch (this.moveView) {
	    		    			case MoveScrollView:
	    		    		    	if(!scrollViewListenerInterface.judgeScrollViewEnable()) { //Judge the bottom is top
	    		    		    		event.setAction(MotionEvent.ACTION_DOWN);
	    		    		    		this.moveView = MoveOther;
	    		    		    	}
	    		    		    	break;
	    		    			case MoveOther:
	    		    				if(scrollViewListenerInterface.judgeScrollViewEnable()) { 
	    		    		    		event.setAction(MotionEvent.ACTION_DOWN);
	    		    		    		this.moveView = MoveScrollView;
	    		    		    	}
	    		    		    	break;
	    		    			default:
	    		    				break;
	    		    		}
	    		    	}
	    		    }else {
	    		    	// Not pinned: an upward finger takes a drag back from the child, and a
	    		    	// downward finger hands it over only once the view is at the top (scroll
	    		    	// 0).
	    		    	if(moveY < 0) {
	    		    		switch (this.moveView) {
	    		    			case MoveOther:
	    		    				event.setAction(MotionEvent.ACTION_DOWN);
	    		    				this.moveView = MoveScrollView;
	    		    				break;
	    		    			default:
	    		    				break;
	    		    		}
	    		    	}
	    		    	if(moveY > 0) {
	    		    		switch (this.moveView) {
	    		    			case MoveScrollView:
	    		    		    	if(getScrollY() == 0) {//ScrollView move to top
	    		    		    		event.setAction(MotionEvent.ACTION_DOWN);
	    		    		    		this.moveView = MoveOther;
	    		    		    	}
	    		    		    	break;
	    		    			default:
	    		    				break;
	    		    		}
	    		    	}
	    		    }
	    		    // Moves owned by the child bypass this view's scrolling and return false.
	    		    switch (this.moveView) {
	    		    	case MoveScrollView:
	    		    	    result = super.dispatchTouchEvent(event);
	    		    		break;
	    		    	default:
	    		    		if(getScrollY() >= maxScrollHeight) {
	    		    			// Shifts the point by the pinned offset into the child's content
	    		    			// coordinates.
	    		    			event.setLocation(this.eventX, this.eventY + eventYOffset);
	    		    		}
	        		    	getChildAt(0).dispatchTouchEvent(event);
	    		    		break;
	    		    }
	    			break;
	    		default:
	    		    // Other actions, such as up and cancel, reach the child only when the view is
	    		    // pinned or at the top, with the location restored afterwards. They then
	    		    // always reach this view too, so its own gesture ends.
	    		    if(getScrollY() >= maxScrollHeight) {
	    		    	event.setLocation(this.eventX, this.eventY + eventYOffset);
	    		    	getChildAt(0).dispatchTouchEvent(event);
	    		    	event.setLocation(this.eventX, this.eventY);
	    		    }else{
	    		        if(getScrollY() == 0) {//ScrollView move to top
	            		    getChildAt(0).dispatchTouchEvent(event);
						}
	    		    }
	    		    result = super.dispatchTouchEvent(event);
	    			break;
    		}
    	}
		return result;
    }

}
