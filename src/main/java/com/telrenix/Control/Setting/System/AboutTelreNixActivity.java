package com.telrenix.Control.Setting.System;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.Start.GuideActivity;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Global.Variable;

//关于界面
public class AboutTelreNixActivity extends BaseActivity {

	private TextView titleView;
	private TextView welcomePageText;
	private TextView serviceTermsText;
	private TextView buyHeadsetOnlineText;
	private TextView copyRightText;
	private ImageView aboutTelreNixImage;
	private RelativeLayout welcomePageLayout;
	private RelativeLayout serviceTermsLayout;
	private RelativeLayout buyHeadsetOnlineLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout goes to the base init, and the three overrides below supply this screen's
		// view lookup, sizing and data.
		init(R.layout.activity_about_telrenix);
	}

	//初始化UI
	@Override
	protected void bindView() {
		titleView=(TextView)findViewById(R.id.titleView);
		welcomePageText=(TextView)findViewById(R.id.welcomePageText);
		serviceTermsText=(TextView)findViewById(R.id.serviceTermsText);
		buyHeadsetOnlineText=(TextView)findViewById(R.id.buyHeadsetOnlineText);
		copyRightText=(TextView)findViewById(R.id.copyRightText);
		aboutTelreNixImage=(ImageView)findViewById(R.id.aboutTelreNixImage);
		welcomePageLayout=(RelativeLayout)findViewById(R.id.welcomePageLayout);
		serviceTermsLayout=(RelativeLayout)findViewById(R.id.serviceTermsLayout);
		buyHeadsetOnlineLayout=(RelativeLayout)findViewById(R.id.buyHeadsetOnlineLayout);
	}
	
	//设置控件尺寸
	@Override
	protected void initView() {
		// All three link rows share this height; for a height of 1920 it is (int)177.6 = 177
		// pixels, and the logo below gets 384 by 384.
		int aboutTelreNixSettingLayoutHeight=(int)(height*0.0925f);
		aboutTelreNixImage.getLayoutParams().width=(int)(height*0.2);
		// Copying the width keeps the logo square.
		aboutTelreNixImage.getLayoutParams().height=aboutTelreNixImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams)aboutTelreNixImage.getLayoutParams()).topMargin=(int)(height*0.05);
		((RelativeLayout.LayoutParams)aboutTelreNixImage.getLayoutParams()).bottomMargin=(int)(height*0.0525);
		welcomePageLayout.getLayoutParams().height=aboutTelreNixSettingLayoutHeight;
		serviceTermsLayout.getLayoutParams().height=aboutTelreNixSettingLayoutHeight;
		buyHeadsetOnlineLayout.getLayoutParams().height=aboutTelreNixSettingLayoutHeight;
		((RelativeLayout.LayoutParams)copyRightText.getLayoutParams()).bottomMargin=(int)(height*0.05);
		
		titleView.setTextSize(18);
		welcomePageText.setTextSize(16);
		serviceTermsText.setTextSize(16);
		buyHeadsetOnlineText.setTextSize(16);
		copyRightText.setTextSize(13);
	}
	
	//初始化数据
	@Override
	protected void initData() {
		//关于“TelreNix”界面的Id
		activityId=ActivityId.AboutTelreNix;
		titleView.setText(R.string.about_TelreNix);
	}
	
	/**
	 * Public with a single View parameter, the form layout onClick attributes require; it opens
	 * GuideActivity with FromSetting passed as true.
	 */
	public void goWelcomePage(View view)
	{
		Intent intent = new Intent(this, GuideActivity.class);
		intent.putExtra("FromSetting", true);
		startActivity(intent);
	}
	
	public void goServiceTerms(View view)
	{
		startActivity(new Intent(this,ServiceTermsActivity.class));
	}
	
	/**
	 * Like the other two handlers, it takes the clicked View only to match the click-handler
	 * signature and ignores it.
	 */
	public void buyHeadsetOnline(View view)
	{
		CommonFunction.Redirect(this,Variable.BuyHeadsetUrl);
	}
}
