/*
 * Lets the user link or unlink three third-party accounts through ShareSDK, showing each one's
 * state as the selected flag of an ImageView checkbox. initData reads each platform's isValid
 * state to preset the boxes. A row tap records platformId and either removes the account at once
 * or starts authorization behind a progress dialog that outside touches do not close. Listener
 * results come into authorizeSuccess, authorizeFail and cancelAction, then reach beginUIOperate,
 * which closes the dialog and updates the box for whatever platformId holds when the result
 * arrives.
 */
package com.telrenix.Control.Setting.System;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Data.ThirdPlatformData;
import com.telrenix.Tool.Function.ThirdPlatformFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.TelreNix.TelreNixPlatformActionListener;
import com.telrenix.Tool.Interface.ThirdPlatformInterface;

import java.util.HashMap;

/**
 * 授权设置界面
 */

public class AuthorizeSettingActivity extends BaseActivity implements ThirdPlatformInterface{

	private TextView titleView;
	private TextView SinaMicroBlogText;
	private TextView QQText;
	private TextView WeChatText;
	private ImageView backImage;
	private ImageView authorizeSinaMicroBlogCheckBox;
	private ImageView authorizeQQCheckBox;
	private ImageView authorizeWeChatCheckBox;
	private RelativeLayout titleLayout;
	private RelativeLayout backLayout;
	private RelativeLayout authorizeSettingLayout;
	private RelativeLayout authorizeSinaMicroBlogLayout;
	private RelativeLayout authorizeQQLayout;
	private RelativeLayout authorizeWeChatLayout;
	private View paddingView;
	/**
	 * Reassigned by initData for each check and by authorize(); beginUIOperate's Sina case uses
	 * it, relying on it still holding the platform that authorize() fetched.
	 */
	private Platform platform;
	private TelreNixPlatformActionListener platformActionListener;
	/**
	 * Set by authorize(View) before each attempt and read again in authorize() and when the result
	 * reaches beginUIOperate.
	 */
	private int platformId;
	//分别是新浪微博，QQ，微信的授权情况
	private boolean authorizeSinaMicroBlog;
	private boolean authorizeQQ;
	private boolean authorizeWeChat;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bindView must have filled the fields before initView and initData use them.
		init(R.layout.activity_authorize_setting);
	}

	//初始化UI
	@Override
	protected void bindView() {
		titleView=(TextView)findViewById(R.id.titleView);
		SinaMicroBlogText=(TextView)findViewById(R.id.SinaMicroBlogText);
		QQText=(TextView)findViewById(R.id.QQText);
		WeChatText=(TextView)findViewById(R.id.WeChatText);
		backImage=(ImageView)findViewById(R.id.backImage);
		authorizeSinaMicroBlogCheckBox=(ImageView)findViewById(R.id.authorizeSinaMicroBlogCheckBox);
		authorizeQQCheckBox=(ImageView)findViewById(R.id.authorizeQQCheckBox);
		authorizeWeChatCheckBox=(ImageView)findViewById(R.id.authorizeWeChatCheckBox);
		titleLayout=(RelativeLayout)findViewById(R.id.titleLayout);
		backLayout=(RelativeLayout)findViewById(R.id.backLayout);
		authorizeSettingLayout=(RelativeLayout)findViewById(R.id.authorizeSettingLayout);
		authorizeSinaMicroBlogLayout=(RelativeLayout)findViewById(R.id.authorizeSinaMicroBlogLayout);
		authorizeQQLayout=(RelativeLayout)findViewById(R.id.authorizeQQLayout);
		authorizeWeChatLayout=(RelativeLayout)findViewById(R.id.authorizeWeChatLayout);
		paddingView=findViewById(R.id.paddingView);
	}
	
	//设置控件尺寸
	@Override
	protected void initView() {
		// Dimensions are fractions of the inherited width and height; with width 1080 the back
		// area is 172 pixels wide, the back icon 97 and each checkbox 72 (1080*0.0675=72.9,
		// truncated).
		titleLayout.getLayoutParams().width=width;
		titleLayout.getLayoutParams().height=(int)(height*0.072f);
		
		backLayout.getLayoutParams().width=(int)(width*0.16f);
		backImage.getLayoutParams().width=(int)(width*0.09f);
		backImage.getLayoutParams().height=backImage.getLayoutParams().width;
		
		((LayoutParams)authorizeSettingLayout.getLayoutParams()).leftMargin=(int)(width*0.04f);
		((LayoutParams)authorizeSettingLayout.getLayoutParams()).rightMargin=
				((LayoutParams)authorizeSettingLayout.getLayoutParams()).leftMargin;
		((LayoutParams)authorizeSettingLayout.getLayoutParams()).topMargin=(int)(height*0.025f);
		
		authorizeSinaMicroBlogLayout.getLayoutParams().height=(int)(height*0.075f);
		// The other rows take the Sina row's height, so changing that one value resizes every row.
		authorizeQQLayout.getLayoutParams().height=authorizeSinaMicroBlogLayout.getLayoutParams().height;
		authorizeWeChatLayout.getLayoutParams().height=authorizeSinaMicroBlogLayout.getLayoutParams().height;
		((LayoutParams)SinaMicroBlogText.getLayoutParams()).leftMargin=(int)(width*0.08f);
		((LayoutParams)QQText.getLayoutParams()).leftMargin=((LayoutParams)SinaMicroBlogText.getLayoutParams()).leftMargin;
		((LayoutParams)WeChatText.getLayoutParams()).leftMargin=((LayoutParams)SinaMicroBlogText.getLayoutParams()).leftMargin;
		
		authorizeSinaMicroBlogCheckBox.getLayoutParams().width=(int)(width*0.0675f);
		authorizeSinaMicroBlogCheckBox.getLayoutParams().height=authorizeSinaMicroBlogCheckBox.getLayoutParams().width;
		((LayoutParams)authorizeSinaMicroBlogCheckBox.getLayoutParams()).leftMargin=(int)(width*0.04f);
		((LayoutParams)authorizeSinaMicroBlogCheckBox.getLayoutParams()).rightMargin=
				((LayoutParams)authorizeSinaMicroBlogCheckBox.getLayoutParams()).leftMargin;
		
		// The QQ and WeChat boxes copy the Sina box's size and use its left margin on both sides,
		// so all three stay identical and square.
		authorizeQQCheckBox.getLayoutParams().width=authorizeSinaMicroBlogCheckBox.getLayoutParams().width;
		authorizeQQCheckBox.getLayoutParams().height=authorizeSinaMicroBlogCheckBox.getLayoutParams().width;
		((LayoutParams)authorizeQQCheckBox.getLayoutParams()).leftMargin=
				((LayoutParams)authorizeSinaMicroBlogCheckBox.getLayoutParams()).leftMargin;
		((LayoutParams)authorizeQQCheckBox.getLayoutParams()).rightMargin=
				((LayoutParams)authorizeSinaMicroBlogCheckBox.getLayoutParams()).leftMargin;
		
		authorizeWeChatCheckBox.getLayoutParams().width=authorizeSinaMicroBlogCheckBox.getLayoutParams().width;
		authorizeWeChatCheckBox.getLayoutParams().height=authorizeSinaMicroBlogCheckBox.getLayoutParams().width;
		((LayoutParams)authorizeWeChatCheckBox.getLayoutParams()).leftMargin=
				((LayoutParams)authorizeSinaMicroBlogCheckBox.getLayoutParams()).leftMargin;
		((LayoutParams)authorizeWeChatCheckBox.getLayoutParams()).rightMargin=
				((LayoutParams)authorizeSinaMicroBlogCheckBox.getLayoutParams()).leftMargin;
		
		((LayoutParams)paddingView.getLayoutParams()).height=(int)(height*0.05f);
		
		titleView.setTextSize(18);
		SinaMicroBlogText.setTextSize(16);
		QQText.setTextSize(16);
		WeChatText.setTextSize(16);
	}
	
	//初始化数据
	@Override
	protected void initData() {
		//授权设置界面的Id
		activityId=ActivityId.AuthorizeSetting;
		titleView.setText(R.string.third_platform_authorize_setting);
		// The same platform ids are used in authorize(View) and in both switches below.
		platform=ShareSDK.getPlatform(this, ThirdPlatformData.GetPlatform(ThirdPlatformData.SinaWeiboId));
		authorizeSinaMicroBlog=platform.isValid();
		platform=ShareSDK.getPlatform(this, ThirdPlatformData.GetPlatform(ThirdPlatformData.QQId));
		authorizeQQ=platform.isValid();
		platform=ShareSDK.getPlatform(this, ThirdPlatformData.GetPlatform(ThirdPlatformData.WeChatId));
		// After this line platform refers to the WeChat platform until authorize() fetches
		// another.
		authorizeWeChat=platform.isValid();
		//根据三个平台的授权情况设置三个框体的选择情况
		if(authorizeSinaMicroBlog)
			authorizeSinaMicroBlogCheckBox.setSelected(true);
		if(authorizeQQ)
			authorizeQQCheckBox.setSelected(true);
		if(authorizeWeChat)
			authorizeWeChatCheckBox.setSelected(true);
		// Outside touches do not close the dialog, so it stays up until beginUIOperate dismisses
		// it when a result arrives.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在授权...");
		// The listener is given this activity, which implements ThirdPlatformInterface, so its
		// results arrive in the callback methods below.
		platformActionListener=new TelreNixPlatformActionListener(this);
	}
	
	//点击连接某个平台事件处理
	public void authorize(View view)
	{
		// Only the three row ids are handled; any other view id leaves platformId unchanged and
		// starts nothing.
		switch (view.getId()) {
		case R.id.authorizeSinaMicroBlogLayout:
			//新浪微博
			platformId=ThirdPlatformData.SinaWeiboId;
			authorize();
			break;
		case R.id.authorizeQQLayout:
			//QQ
			platformId=ThirdPlatformData.QQId;
			authorize();
			break;
		case R.id.authorizeWeChatLayout:
			//微信
			platformId=ThirdPlatformData.WeChatId;
			authorize();
			break;
		}
	}
	
	//授权
	private void authorize()
	{
		// A valid platform counts as already authorized, so a tap toggles: it unlinks right away
		// with no dialog, and only the else branch waits for a callback.
		platform=ShareSDK.getPlatform(this, ThirdPlatformData.GetPlatform(platformId));
		if(platform.isValid()){
			//如果当前平台已经授权
			application.showToast("取消授权", "授权设置界面", true);
			//取消授权
			platform.removeAccount(true);
			// The box to clear is chosen from platformId, so an id outside the three constants
			// clears none.
			switch (platformId) {
			case ThirdPlatformData.SinaWeiboId:
				authorizeSinaMicroBlogCheckBox.setSelected(false);
				break;
			case ThirdPlatformData.QQId:
				authorizeQQCheckBox.setSelected(false);
				break;
			case ThirdPlatformData.WeChatId:
				authorizeWeChatCheckBox.setSelected(false);
				break;
			}
		}
		else
		{
			//授权
			ThirdPlatformFunction.authorize(platformId, platformActionListener);
			// The dialog is shown after the request starts and is closed only in beginUIOperate.
			progressDialog.show();
		}
	}

	/**
	 * The callbacks never touch views themselves. They post ThirdPlatformAuthorizeSuccess,
	 * ThirdPlatformAuthorizeFail and CancelThirdPlatformAuthorize through NotifyHandleUIOperate,
	 * and beginUIOperate handles those codes.
	 */
	@Override
	public void authorizeSuccess(Platform platform,
			HashMap<String, Object> informationMap) {
		UpdateFunction.NotifyHandleUIOperate(this, NotifyUIOperateType.ThirdPlatformAuthorizeSuccess);
	}

	@Override
	public void authorizeFail(String failMessage) 
	{
		// failMessage must not be null, since endsWith is called on it. A message ending in
		// WechatClientNotExistException gets the note that WeChat needs its client installed; any
		// other text gets the generic failure text, both under the FailMessage key.
		Bundle bundle = new Bundle();
		if(failMessage.endsWith("WechatClientNotExistException"))
		{
			bundle.putString("FailMessage", "微信授权必须安装微信客户端");
		}
		else
		{
			bundle.putString("FailMessage", "授权失败");
		}
		UpdateFunction.NotifyHandleUIOperate(this, NotifyUIOperateType.ThirdPlatformAuthorizeFail, bundle);
	}
	
	/**
	 * The interface requires these callbacks; this screen starts no share and does nothing after a
	 * follow, so they are empty.
	 */
	@Override
	public void followingUserSuccess() {}
	
	@Override
	public void shareSuccess() 
	{
	}

	@Override
	public void shareFail(String failMessage) 
	{
	}

	@Override
	public void cancelAction(String cancelMessage) 
	{
		// Posts without a Bundle, so beginUIOperate must not read extraData for this code.
		UpdateFunction.NotifyHandleUIOperate(this, NotifyUIOperateType.CancelThirdPlatformAuthorize);
	}

	@Override
	public void beginUIOperate(int notifyUIOperateType,Bundle extraData) 
	{
		// Dismissed before the switch, so any result reaching here, even an unknown code, closes
		// the dialog.
		progressDialog.dismiss();
		switch (notifyUIOperateType) {
		case NotifyUIOperateType.CancelThirdPlatformAuthorize:
			application.showToast("放弃授权", "", false);
			break;
		case NotifyUIOperateType.ThirdPlatformAuthorizeSuccess:
			application.showToast("授权成功", "授权设置界面", true);
			//设置框体选中
			switch (platformId) {
			case ThirdPlatformData.SinaWeiboId:
				authorizeSinaMicroBlog=true;
				authorizeSinaMicroBlogCheckBox.setSelected(true);
				platform.setPlatformActionListener(platformActionListener);
				platform.followFriend("示例品牌官方");
				break;
			case ThirdPlatformData.QQId:
				authorizeQQ=true;
				authorizeQQCheckBox.setSelected(true);
				break;
			case ThirdPlatformData.WeChatId:
				authorizeWeChat=true;
				authorizeWeChatCheckBox.setSelected(true);
				break;
			}
			break;
		case NotifyUIOperateType.ThirdPlatformAuthorizeFail:
			// extraData comes from authorizeFail, which always attaches FailMessage; the empty
			// default only covers a Bundle without that key.
			showTextDialog("通知", extraData.getString("FailMessage", ""), 0, 0, false);
			break;
		}
	}
}
