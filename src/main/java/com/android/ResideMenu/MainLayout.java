/*
 * Reserves the status bar area at the top of this layout: setContentView places the given frame
 * below that area and fills the gap with a strip in the status background color.
 */
package com.android.ResideMenu;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Global.Variable;

public class MainLayout extends RelativeLayout{
	
	private View statusView;
	public MainLayout(Context context)
	{
		super(context);
		statusView = new View(context);
	}
	public void setContentView(FrameLayout view)
	{
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The margin and the strip height use the same value, so the strip exactly covers the
		// space left above the frame.
		params.topMargin = Variable.statusBarHeight;
		view.setLayoutParams(params);
		addView(view);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.height = Variable.statusBarHeight;
		statusView.setLayoutParams(params);
		statusView.setBackgroundColor(CommonFunction.getColorByResourceId(R.color.status_background));
		addView(statusView);
	}
}
