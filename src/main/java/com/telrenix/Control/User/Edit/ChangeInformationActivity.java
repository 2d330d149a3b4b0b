/*
 * Single text-entry screen for editing either the nickname or the signature, chosen by the integer
 * ExtraData in the starting intent. initData sets the title, hint and box height for the chosen
 * kind. releaseMemory hands whatever text is in the box back to the caller as an OK result under
 * the same ExtraData key.
 */
package com.telrenix.Control.User.Edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.View.Material.MaterialTextView;

/**
 * 修改基础信息（签名、昵称）的窗口
 * 
 */
public class ChangeInformationActivity extends BaseActivity {
	private EditText inputEditText;
	private TextView changeInformationHintView;
	private MaterialTextView titleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_change_information);
	}

	/**
	 * 绑定view
	 */
	@Override
	public void bindView() {
		inputEditText = (EditText) findViewById(R.id.inputEditText);
		changeInformationHintView = (TextView) findViewById(R.id.changeInformationHintView);
		titleView = (MaterialTextView) findViewById(R.id.titleView);
	}

	/**
	 * 初始化view
	 */
	@Override
	public void initView() {
		// The box width is 80% of the inherited width. Its height is left to initData, which sets
		// it by edit kind.
		inputEditText.getLayoutParams().width = (int) (width * 0.8);
		((RelativeLayout.LayoutParams) inputEditText.getLayoutParams()).topMargin = (int) (height * 0.08);
		((RelativeLayout.LayoutParams) changeInformationHintView.getLayoutParams()).topMargin = (int) (height * 0.025);

		titleView.setTextSize(18);
		inputEditText.setTextSize(16);
		changeInformationHintView.setTextSize(13.5f);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		Intent intent = getIntent();
		// The value is -1 when the extra is absent. Any value other than 6 or 7 leaves the title,
		// hint and height as the layout defines them.
		int editType = intent.getIntExtra("ExtraData", -1);
		switch (editType) {
		// 昵称
		case 6:
			titleView.setText(R.string.edit_nickname);
			changeInformationHintView.setText("好的昵称，更引人注目");
			// At height 1920 the nickname box is 192 tall. The signature box below is 384 tall,
			// with 9.6 extra line spacing and left-aligned text so that several lines read
			// naturally.
			inputEditText.getLayoutParams().height = (int) (height * 0.1);
			break;

		// 签名
		case 7:
			titleView.setText(R.string.edit_sign);
			changeInformationHintView.setText("第一时间展示与众不同的你");
			inputEditText.getLayoutParams().height = (int) (height * 0.2);
			inputEditText.setLineSpacing(height * 0.005f, 1f);
			inputEditText.setGravity(Gravity.LEFT);
			break;

		default:
			break;
		}
	}

	/**
	 * 隐藏键盘
	 */
	@Override
	public void hideSoftInput() {
		CommonFunction.hideSoftInputFromWindow(inputEditText);
	}

	/**
	 * 释放内存
	 */
	@Override
	public void releaseMemory() {
		super.releaseMemory();

		// The result is set whether or not the text changed, so the caller receives the current
		// text, possibly empty, with RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("ExtraData", inputEditText.getText().toString());
		setResult(Activity.RESULT_OK, intent);
	}
}
