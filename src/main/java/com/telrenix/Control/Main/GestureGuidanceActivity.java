/*
 * Shows a full-screen guide page without a title bar whose only control is a button that closes
 * it. onCreate sets up the window, then init inflates the layout, finds the button, sizes it from
 * the screen, and attaches the close action, in that order.
 */
package com.telrenix.Control.Main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;

public class GestureGuidanceActivity extends Activity {
	private Button finishGuideButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/********************************************** 设置全屏 ****************************************************/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CommonFunction.HandleWindow(getWindow(), Color.WHITE);

		init(R.layout.activity_gesture_guidance);
	}

	// 初始化控件
	private synchronized void init(int layoutResourceID) {

		// The layout must be set first, since bindView finds the button in it and initView then
		// resizes that button.
		setContentView(layoutResourceID);
		bindView();
		initView();
		initData();
	}

	// 绑定控件
	private void bindView() {
		finishGuideButton = (Button) findViewById(R.id.finishGuideButton);
	}

	// 初始化页面
	private void initView() {
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;

		finishGuideButton.getLayoutParams().width = (int) (width * 0.5);
		// Height keeps a 335:118 ratio to width: on a 1080 × 1920 screen the button is 540 × 190
		// px with a 240 px bottom margin.
		finishGuideButton.getLayoutParams().height = (int) (finishGuideButton.getLayoutParams().width * 118.0f / 335.0f);
		((RelativeLayout.LayoutParams) finishGuideButton.getLayoutParams())
				.bottomMargin = (int) (height * 0.125);
	}

	// 初始化数据
	private void initData() {
		finishGuideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
