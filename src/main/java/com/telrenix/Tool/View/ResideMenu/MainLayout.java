/*
 * Lays out a content frame shifted down by the status bar height, with a coloured strip of that
 * same height filling the gap above it; setContentView adds both children.
 */
package com.telrenix.Tool.View.ResideMenu;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Global.Variable;

public class MainLayout extends RelativeLayout {

    /**
     * Created in the constructor and only sized, coloured and added when setContentView runs.
     */
    private View statusView;

    public MainLayout(Context context) {
        super(context);
        statusView = new View(context);
    }

    public void setContentView(FrameLayout contentView) {

        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams statusViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        //防止覆盖statusbar
        contentParams.topMargin = Variable.statusBarHeight;
        contentView.setLayoutParams(contentParams);
        addView(contentView);

        // Uses the same height as the content's top margin, so the strip exactly covers the space
        // left above the content.
        statusViewParams.height = Variable.statusBarHeight;
        statusView.setLayoutParams(statusViewParams);
        statusView.setBackgroundColor(CommonFunction.getColorByResourceId(R.color.status_background));
        addView(statusView);
    }
}
