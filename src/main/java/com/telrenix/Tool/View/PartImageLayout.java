package com.telrenix.Tool.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrenix.Tool.View.Material.MaterialImageView;

/**
 * Frame for a behavior picture: holds one MaterialImageView filling the layout, whose clicks can
 * also be triggered from outside through onImageClick.
 */
public class PartImageLayout extends RelativeLayout {

    private MaterialImageView partImageView;

    public PartImageLayout(Context context) {
        super(context);
        init(context);
    }

    public PartImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        partImageView = new MaterialImageView(context);
        partImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(partImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public MaterialImageView getPartImageView() {
        return partImageView;
    }

    public void disableImageViewTouch() {
        partImageView.disableTouch();
    }

    public void enableImageSpring() {
        partImageView.enableSpring();
    }

    public void setOnImageClickListener(OnClickListener onClickListener) {
        partImageView.setOnClickListener(onClickListener);
    }

    // Plays the image's ripple; its click listener runs when the ripple ends.
    public void onImageClick() {
        partImageView.onClick();
    }
}
