/*
 * Wraps a rotatable image in an overlay with a close handle at its top-left corner and a pull
 * handle at its bottom-right corner, and resizes the image when the pull handle is dragged. The
 * constructor inflates the three views and sizes the handles from the given width. setTouchImage
 * must run next: it sets the bitmap, the callback, the layout rules and the pull handle's touch
 * listener. The showing flag tracks whether the handles are visible and is changed by show, hide,
 * switchShowState, addToRelativeLayout and the close handle. The pull listener changes
 * touchImageSize and calls adjustTouchImage, which rewrites the image's layout params so the
 * wrapping layout and the pull handle follow the new size.
 */
package com.telrenix.Tool.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrenix.R;
import com.telrenix.Tool.Interface.OperateTouchImageLayoutInterface;

@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class TouchImageLayout extends RelativeLayout {

    private int width;
    private int height;

    private int rotationAngle;

    // Current side length of the square image in pixels; set by setTouchImage, then changed by
    // each accepted pull drag.
    private int touchImageSize;
    private int operateImageSize;
    private Bitmap touchImage;
    private double circumference;

    private boolean canPullOut;
    private boolean canDelete;
    // True while the handles are visible; the image itself stays shown either way.
    private boolean showing;

    private LayoutInflater inflater;
    private View touchImageLayoutView;
    private ImageView closeImage;
    private ImageView pullImage;

    private RotationImageView touchImageView;

    private RelativeLayout.LayoutParams closeImageParams;
    private RelativeLayout.LayoutParams pullImageParams;
    private RelativeLayout.LayoutParams touchImageViewParams;
    private RelativeLayout.LayoutParams touchImageLayoutParams;

    private RelativeLayout relativeLayout;

    private OperateTouchImageLayoutInterface operateTouchImageLayoutInterface;

    public TouchImageLayout(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        this.rotationAngle = -45;
        // Handle side is 8% of the width and truncated, so a width of 1080 gives 86 pixels.
        this.operateImageSize = (int) (width * 0.08f);
        this.canPullOut = true;
        this.canDelete = false;
        this.showing = false;
        this.inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so layout params from the XML root are not applied;
        // setTouchImage sets explicit params instead.
        this.touchImageLayoutView = inflater.inflate(R.layout.layout_touch_image, null, false);
        this.closeImage = (ImageView) touchImageLayoutView.findViewById(R.id.closeImage);
        this.pullImage = (ImageView) touchImageLayoutView.findViewById(R.id.pullImage);
        this.touchImageView = (RotationImageView) touchImageLayoutView.findViewById(R.id.touchImageView);
        touchImageView.setWidthAndHeight(width, height);
        addView(touchImageLayoutView);
        closeImageParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pullImageParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        touchImageViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        touchImageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void setTouchImage(int touchImageSize, Bitmap touchImage, OperateTouchImageLayoutInterface operateTouchImageLayoutInterface) {
        this.touchImageSize = touchImageSize;
        this.touchImage = Bitmap.createBitmap(touchImage);
        this.operateTouchImageLayoutInterface = operateTouchImageLayoutInterface;
        touchImageView.setImageBitmap(this.touchImage);
        closeImageParams.width = operateImageSize;
        closeImageParams.height = closeImageParams.width;
        pullImageParams.width = closeImageParams.width;
        pullImageParams.height = closeImageParams.width;
        // The pull handle sits diagonally past the image's bottom-right corner, and the image sits
        // diagonally past the close handle. The chain close, image, pull therefore spans a square
        // whose side tracks touchImageSize.
        pullImageParams.addRule(RelativeLayout.RIGHT_OF, R.id.touchImageView);
        pullImageParams.addRule(RelativeLayout.BELOW, R.id.touchImageView);
        touchImageViewParams.width = touchImageSize;
        touchImageViewParams.height = touchImageViewParams.width;
        touchImageViewParams.addRule(RelativeLayout.RIGHT_OF, R.id.closeImage);
        touchImageViewParams.addRule(RelativeLayout.BELOW, R.id.closeImage);
        touchImageView.setLayoutParams(touchImageViewParams);
        closeImage.setLayoutParams(closeImageParams);
        pullImage.setLayoutParams(pullImageParams);
        // The outer layout wraps its content, so it grows and shrinks with the image.
        setLayoutParams(touchImageLayoutParams);
        // With canDelete false the close handle only hides the handles; see removeFromLayout.
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromLayout();
            }
        });
        circumference = Math.sqrt(2 * Math.pow(touchImageSize, 2)) / 2;
        // Installs the pull listener with the width as both of its bounds, for example 1080 by
        // 1080.
        setLayoutWidthAndHeight(width, width);
    }

    // Replaces the pull handle's listener, so drag state held by the previous listener is dropped
    // and the new bounds apply from the next touch.
    public void setLayoutWidthAndHeight(int layoutWidth, int layoutHeight) {
        pullImage.setOnTouchListener(new PullImageOnTouchListener(layoutWidth, layoutHeight));
    }

    // Snapshot of the image view as currently drawn, at its current resized size. The bitmap is
    // created from the cache before destroyDrawingCache releases that cache.
    public Bitmap getImage() {
        touchImageView.setDrawingCacheEnabled(true);
        touchImageView.buildDrawingCache(true);
        Bitmap resizeTouchImage = Bitmap.createBitmap(touchImageView.getDrawingCache());
        touchImageView.destroyDrawingCache();
        return resizeTouchImage;
    }

    // Keeps the parent, which removeFromLayout needs when deletion is allowed.
    public void addToRelativeLayout(RelativeLayout relativeLayout) {
        this.relativeLayout = relativeLayout;
        relativeLayout.addView(this);
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        showing = true;
        closeImage.setVisibility(View.VISIBLE);
        pullImage.setVisibility(View.VISIBLE);
    }

    public void hide() {
        showing = false;
        closeImage.setVisibility(View.GONE);
        pullImage.setVisibility(View.GONE);
    }

    public void switchShowState() {
        if (showing) {
            hide();
        } else {
            show();
        }
    }

    public void enableCanPullOut() {
        canPullOut = true;
    }

    public void disableCanPullOut() {
        canPullOut = false;
    }

    // Setting the outer params again requests a layout, so the wrap-content layout and the pull
    // handle follow the new image size.
    private void adjustTouchImage(int touchImageSize) {
        this.touchImageSize = touchImageSize;
        touchImageViewParams.width = touchImageSize;
        touchImageViewParams.height = touchImageViewParams.width;
        touchImageView.setLayoutParams(touchImageViewParams);
        setLayoutParams(touchImageLayoutParams);
    }

    // Removes the whole overlay from its parent only when canDelete is set, which also needs
    // addToRelativeLayout to have run; otherwise it acts like hide.
    private void removeFromLayout() {
        if (canDelete) {
            relativeLayout.removeView(this);
        } else {
            showing = false;
            closeImage.setVisibility(View.GONE);
            pullImage.setVisibility(View.GONE);
        }
    }

    // Inner class so it can read and change the enclosing touchImageSize, operateImageSize and
    // height. It uses raw screen coordinates because the handle moves as the image resizes.
    public class PullImageOnTouchListener implements OnTouchListener {

        private int downX;
        private int downY;

        private int lastX;
        private int lastY;

        private int layoutWidth;
        private int layoutHeight;

        public PullImageOnTouchListener(int layoutWidth, int layoutHeight) {
            this.layoutWidth = layoutWidth;
            this.layoutHeight = layoutHeight;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE: {
                    // Deltas run from the previous event, not the down point, so each move adds
                    // only its own step to the size.
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;

                    int right = v.getRight() + dx;
                    int bottom = v.getBottom() + dy;

                    // Resize the image by the horizontal drag while the finger stays inside the layout area
                    if (event.getRawY() <= layoutHeight + (height - layoutHeight) / 2 - operateImageSize && touchImageSize + dx > layoutWidth * 0.1) {
                        // Example with width 1080 and height 1920: the finger must stay at or
                        // above rawY 1080 + 420 - 86 = 1414. A size of 110 with dx -5 gives 105,
                        // which is not above the floor of 108, so that step is ignored.
                        touchImageSize += dx;
                        adjustTouchImage(touchImageSize);
                    }
                    // Updated even when the resize is rejected, so rejected movement does not
                    // carry into the next delta.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_DOWN: {
                    // The callback set in setTouchImage is notified at the start of each pull and
                    // must be non-null by then.
                    operateTouchImageLayoutInterface.operateBegin();
                    downX = lastX = (int) event.getRawX();
                    downY = lastY = (int) event.getRawY();
                    break;
                }
            }
            // Consuming every event keeps the following move events coming to this listener.
            return true;
        }
    }
}
