/*
 * Watches every touch passing through this layout and decides, after a short drag, whether the
 * gesture is horizontal or vertical. It then reports per-event offsets and the gesture's end to an
 * attached TouchViewInterface. The direction is chosen once per gesture in dispatchTouchEvent and
 * held in pressedState until the next down. Gestures that begin on a registered ignored view are
 * not classified, and every event is still passed on to the children.
 */
package com.telrenix.Tool.View;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telrenix.Tool.Function.VersionFunction;
import com.telrenix.Tool.Interface.TouchViewInterface;

import java.util.ArrayList;
import java.util.List;

public class TouchLayout extends RelativeLayout {
    private static final float BeginMoveXProgress = 0.02f;
    private static final float BeginMoveYProgress = 0.02f;

    // Pressed states
    private static final int PressedNothing = 1;
    private static final int PressedHorizontal = 3;
    private static final int PressedVertical = 4;

    private int beginMoveX;
    private int beginMoveY;

    private List<View> ignoredViewList;

    /**
     * Computed once on each down and kept for the whole gesture, so moving into or out of an
     * ignored view later changes nothing.
     */
    private boolean isInIgnoredView;

    /**
     * lastDown values mark the gesture's start and drive the threshold check; last values hold the
     * previous event and drive the reported offsets.
     */
    private float lastDownX, lastDownY, lastX, lastY;

    private int pressedState = PressedNothing;

    private TouchViewInterface touchViewInterface;

    public TouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public TouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TouchLayout(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context){
        // Thresholds are 2% of the screen and truncated: a width of 1080 gives 21 pixels and a
        // height of 1920 gives 38.
        beginMoveX = (int) (context.getResources().getDisplayMetrics().widthPixels * BeginMoveXProgress);
        beginMoveY = (int) (context.getResources().getDisplayMetrics().heightPixels * BeginMoveYProgress);
        this.ignoredViewList = new ArrayList<>();
    }

    public void attach(TouchViewInterface touchViewInterface) {
        this.touchViewInterface = touchViewInterface;
    }

    /**
     * Offset since the previous event, not since the down point.
     */
    private void handleHorizontalMove(MotionEvent event) {
        float offset = event.getX() - lastX;
        if (touchViewInterface != null)
            touchViewInterface.handleHorizontalMove(offset);
    }

    private void horizontalMoveFinish() {
        if (touchViewInterface != null)
            touchViewInterface.handleHorizontalMoveFinish();
    }

    private void handleVerticalMove(MotionEvent event) {
        float offset = event.getY() - lastY;
        if (touchViewInterface != null)
            touchViewInterface.handleVerticalMove(offset);
    }

    private void verticalMoveFinish() {
        if (touchViewInterface != null)
            touchViewInterface.handleVerticalMoveFinish();
    }

    public void clearIgnoredViewList(){
        ignoredViewList.clear();
    }

    public void addIgnoredViewList(View view){
        ignoredViewList.add(view);
    }

    /**
     * Tests the down point against each ignored view's global visible rectangle; the first hit
     * ends the loop, and an empty list gives false. Raw coordinates are used when
     * VersionFunction.hasLOLLIPOP() is true, and coordinates local to this layout otherwise.
     */
    private boolean isInIgnoredView(MotionEvent event){
        boolean inIgnoredViewList;
        Rect frame = new Rect();
        int eventX, eventY;
        if (VersionFunction.hasLOLLIPOP()){
            eventX = (int) event.getRawX();
            eventY = (int) event.getRawY();
        } else {
            eventX = (int) event.getX();
            eventY = (int) event.getY();
        }
        inIgnoredViewList = false;
        for (View each : ignoredViewList){
            each.getGlobalVisibleRect(frame);
            if (frame.contains(eventX, eventY)){
                inIgnoredViewList = true;
                break;
            }
        }
        return inIgnoredViewList;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        float nowEventX = e.getX();
        float nowEventY = e.getY();
        // Total movement since the down point; the down case computes it but does not read it.
        float motionX = nowEventX - lastDownX;
        float motionY = nowEventY - lastDownY;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownX = nowEventX;
                lastDownY = nowEventY;
                isInIgnoredView = isInIgnoredView(e);
                pressedState = PressedNothing;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isInIgnoredView) {
                    int xMoved = (int) (motionX);
                    int yMoved = (int) (motionY);
                    switch (pressedState) {
                        case PressedNothing:
                            // Vertical is tested first, so a drag past both thresholds counts as
                            // vertical. With thresholds 21 and 38, x 50 and y 10 picks horizontal,
                            // while x 30 and y 40 picks vertical. The move that crosses a
                            // threshold only picks the direction; offsets are reported from the
                            // next move on.
                            if (Math.abs(yMoved) > beginMoveY) {
                                pressedState = PressedVertical;
                            } else if (Math.abs(xMoved) > beginMoveX) {
                                pressedState = PressedHorizontal;
                            }
                            break;
                        case PressedHorizontal:
                            handleHorizontalMove(e);
                            break;
                        case PressedVertical:
                            handleVerticalMove(e);
                            break;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Cancel ends a gesture the same way as up; a gesture that never crossed a threshold
            // reports nothing.
            case MotionEvent.ACTION_UP:
                if (!isInIgnoredView) {
                    switch (pressedState) {
                        case PressedHorizontal:
                            horizontalMoveFinish();
                            break;
                        case PressedVertical:
                            verticalMoveFinish();
                            break;
                    }
                }
                break;
        }
        // Updated after every event, including down and the move that picks a direction, so each
        // reported offset covers one event's step.
        lastX = nowEventX;
        lastY = nowEventY;
        // Children always get the event and this layout always returns true, so it keeps receiving
        // the rest of the gesture whatever the children return.
        super.dispatchTouchEvent(e);
        return true;
    }
}
