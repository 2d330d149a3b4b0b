/*
 * Collects a feedback subject and body, checks them, and uploads them as one string, locking the
 * form while the upload runs. submit validates in a fixed order, then calls
 * FeedbackText.UploadFeedbackText and beginFeedback, which disables and greys both fields and
 * shows the progress dialog. The outcome is expected as FeedbackSuccess or FeedbackFail in
 * beginUIOperate, which unlocks the form and shows a message. A static instance, set in onCreate
 * and cleared in releaseMemory, lets other code reach the live screen through getInstance.
 */
package com.telrenix.Control.Setting.System;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.telrenix.Model.FeedbackText;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.View.Material.MaterialEditText;
import com.telrenix.Tool.View.Material.MaterialTextView;
import com.telrenix.Tool.View.NormalButton;

//反馈界面
public class FeedbackActivity extends BaseActivity 
{
	/**
	 * Result codes that beginUIOperate switches on to pick the message shown.
	 */
	public static final int FeedbackSuccess=0;
	public static final int FeedbackFail=1;
	
	/**
	 * Holds the current screen; it is null before onCreate and after releaseMemory, so callers of
	 * getInstance must check for null.
	 */
	private static FeedbackActivity instance;
	private MaterialTextView titleView;
	private ImageView backImage;
	private NormalButton submitButton;
	private RelativeLayout titleLayout;
	private RelativeLayout backLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout themeLayout;
	private RelativeLayout contentLayout;
	private MaterialEditText themeEditText;
	private MaterialEditText contentEditText;
	/**
	 * True from beginFeedback until finishFeedback; submit refuses a second send while it is set.
	 */
	private boolean sending=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_feedback);
		instance=this;
	}

	//初始化UI
	@Override
	protected void bindView() {
		titleView=(MaterialTextView)findViewById(R.id.titleView);
		themeEditText=(MaterialEditText)findViewById(R.id.themeEditText);
		contentEditText=(MaterialEditText)findViewById(R.id.contentEditText);
		backImage=(ImageView)findViewById(R.id.backImage);
		submitButton=(NormalButton)findViewById(R.id.submitButton);
		titleLayout=(RelativeLayout)findViewById(R.id.titleLayout);
		backLayout=(RelativeLayout)findViewById(R.id.backLayout);
		feedbackLayout=(RelativeLayout)findViewById(R.id.connectCustomServiceLayout);
		themeLayout=(RelativeLayout)findViewById(R.id.themeLayout);
		contentLayout=(RelativeLayout)findViewById(R.id.contentLayout);
	}
	
	//设置控件尺寸
	@Override
	protected void initView() {
		titleLayout.getLayoutParams().width=width;
		titleLayout.getLayoutParams().height=(int)(height*0.072f);
		
		backLayout.getLayoutParams().width=(int)(width*0.16f);
		backImage.getLayoutParams().width=(int)(width*0.09f);
		backImage.getLayoutParams().height=backImage.getLayoutParams().width;
		
		((LayoutParams)feedbackLayout.getLayoutParams()).leftMargin=(int)(width*0.04f);
		((LayoutParams)feedbackLayout.getLayoutParams()).rightMargin=
				((LayoutParams)feedbackLayout.getLayoutParams()).leftMargin;
		((LayoutParams)feedbackLayout.getLayoutParams()).topMargin=(int)(height*0.025f);
		
		themeLayout.getLayoutParams().height=(int)(height*0.08);
		themeEditText.getLayoutParams().height=(int)(height*0.06);
		((LayoutParams)themeEditText.getLayoutParams()).leftMargin=(int)(width*0.04f);
		((LayoutParams)themeEditText.getLayoutParams()).rightMargin=
				((LayoutParams)themeEditText.getLayoutParams()).leftMargin;
		
		// With height 1920 the content area is 576 pixels and the field inside is 537 with
		// 19-pixel top and bottom margins, so 537+19+19=575 fits within it.
		contentLayout.getLayoutParams().height=(int)(height*0.3);
		((LayoutParams)contentLayout.getLayoutParams()).topMargin=(int)(height*0.05);
		contentEditText.getLayoutParams().height=(int)(height*0.28);
		((LayoutParams)contentEditText.getLayoutParams()).leftMargin=(int)(width*0.04f);
		((LayoutParams)contentEditText.getLayoutParams()).rightMargin=
				((LayoutParams)contentEditText.getLayoutParams()).leftMargin;
		((LayoutParams)contentEditText.getLayoutParams()).topMargin=(int)(height*0.01);
		((LayoutParams)contentEditText.getLayoutParams()).bottomMargin=
				((LayoutParams)contentEditText.getLayoutParams()).topMargin;
		
		submitButton.getLayoutParams().width=(int)(width*0.8f);
		submitButton.getLayoutParams().height=(int)(height*0.075f);
		((LayoutParams)submitButton.getLayoutParams()).topMargin=(int)(height*0.1);
		
		titleView.setTextSize(18);
		themeEditText.setTextSize(18);
		contentEditText.setTextSize(16);
		submitButton.setTextSize(22.5f);
	}
	
	//初始化数据
	@Override
	protected void initData() {
		//反馈界面的Id
		activityId=ActivityId.Feedback;
		
		titleView.setText(R.string.connect_custom_service);
		progressDialog.setMessage("正在发送您的意见");
	}
	
	@Override
	public void releaseMemory()
	{
		super.releaseMemory();
		// Clearing the static reference stops getInstance from returning a finished activity.
		instance=null;
	}
	
	@Override
	public void hideSoftInput()
	{
		CommonFunction.hideSoftInputFromWindow(themeEditText);
	}
	
	public static FeedbackActivity getInstance()
	{
		return instance;
	}
	
	//反馈
	public void submit(View View)
	{
		// Checks run in order and stop at the first hit: no network, a send already running, empty
		// subject, empty body. With subject A and body B the uploaded text is 主题:A, a newline,
		// then 内容:B.
		if(!NetworkFunction.isNetworkConnected())
		{
			showTextDialog("通知", CommonFunction.getStringByResourceId(R.string.not_connect_network));
		}
		else if(sending)
		{
			showTextDialog("通知", "您提出的意见正在发送中");
		}
		else if(CommonFunction.isEmpty(themeEditText.getText().toString()))
		{
			showTextDialog("通知", "请填写反馈的主题");
		}
		else if(CommonFunction.isEmpty(contentEditText.getText().toString()))
		{
			showTextDialog("通知", "请填写反馈的内容");
		}
		else
		{
			String feedbackContent="主题:"+themeEditText.getText().toString()+"\n"
					+"内容:"+contentEditText.getText().toString();
			// The upload is started before the form locks; the result must later come back to
			// beginUIOperate, since finishFeedback is called nowhere else and the form stays
			// locked until then.
			FeedbackText.UploadFeedbackText(feedbackContent);
			beginFeedback();
		}
	}
	
	private void beginFeedback()
	{
		sending=true;
		themeEditText.setEnabled(false);
		contentEditText.setEnabled(false);
		// Greying the text marks the fields as locked; finishFeedback restores the theme_text
		// color.
		themeEditText.setTextColor(getResources().getColor(R.color.theme_less_gray));
		contentEditText.setTextColor(getResources().getColor(R.color.theme_less_gray));
		progressDialog.show();
	}
	
	private void finishFeedback()
	{
		sending=false;
		themeEditText.setEnabled(true);
		contentEditText.setEnabled(true);
		themeEditText.setTextColor(getResources().getColor(R.color.theme_text));
		contentEditText.setTextColor(getResources().getColor(R.color.theme_text));
		progressDialog.dismiss();
	}
	
	@Override
	public void beginUIOperate(int notifyUIOperateType,Bundle extraData) 
	{
		// Unlocks the form for any code, so even an unknown code ends the sending state.
		finishFeedback();
		switch (notifyUIOperateType) 
		{
		case FeedbackSuccess:
			//发送成功
			showTextDialog("通知", "您提出的意见已成功发送，感谢您的意见，我们团队将迅速解决您指出的问题");
			break;
		case FeedbackFail:
			//发送失败
			if(NetworkFunction.isNetworkConnected())
				showTextDialog("通知", "十分抱歉，您的意见发送失败，请再试一次");
			else
				showTextDialog("通知", CommonFunction.getStringByResourceId(R.string.not_connect_network));
			break;
		}
	}
}
