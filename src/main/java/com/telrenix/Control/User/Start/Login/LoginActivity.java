/*
 * Drives the login screen: it sizes its views from the screen width and height, enables the login
 * button only while both fields hold text, and starts either a password login or a ShareSDK
 * authorization. Password login stores account, password and the normal channel in the
 * application's base information, then calls TelreNixUser.Login. Third-party login stores the
 * platform's channel, asks ShareSDK for the user, and turns the returned profile into
 * ThirdLoginData. The ThirdPlatformInterface callbacks post notify types to the static instance
 * through UpdateFunction.NotifyHandleUIOperate, and beginUIOperate dismisses the progress dialog
 * and reacts to each type. platformId is shared state: thirdLogin sets it, and authorize and
 * authorizeSuccess read it.
 */
package com.telrenix.Control.User.Start.Login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.telrenix.Control.User.SetPassword.SetPasswordActivity;
import com.telrenix.Control.User.Start.Register.RegisterActivity;
import com.telrenix.Control.User.Start.RegisterInformation.RegisterInformationActivity;
import com.telrenix.Model.Channel;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseTextWatcher;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityAnimationData;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Data.ThirdPlatformData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixPlatformActionListener;
import com.telrenix.Tool.Interface.ThirdPlatformInterface;
import com.telrenix.Tool.PostData.ThirdLoginData;

import java.util.HashMap;

/**
 * Login screen: account and password login, plus WeChat, QQ and Sina Weibo login through ShareSDK.
 * Results arrive in beginUIOperate as loginSuccess, loginFail or the third-party authorization
 * codes of NotifyUIOperateType.
 */
public class LoginActivity extends BaseActivity implements ThirdPlatformInterface
{
	/**
	 * Notify types handled in beginUIOperate, next to CancelThirdPlatformAuthorize,
	 * ThirdPlatformAuthorizeSuccess and ThirdPlatformAuthorizeFail.
	 */
	public static final int loginSuccess = 0;
	public static final int loginFail = 1;
	
	/**
	 * Created in initData with this activity, then attached to the platform in authorize and again
	 * before the Sina Weibo follow in authorizeSuccess.
	 */
	private TelreNixPlatformActionListener platformActionListener;
	
	/**
	 * Set in onCreate and cleared in releaseMemory. getInstance and quit read it, and the
	 * callbacks post their notifications to it, so it is null between release and the next
	 * onCreate.
	 */
	private static LoginActivity instance;
	
	private RelativeLayout backLayout;
	private RelativeLayout goRegisterLayout;
	private LinearLayout thirdLoginStateLayout;
	private RelativeLayout loginInformationLayout;
	private RelativeLayout accountLayout;
	private RelativeLayout passwordLayout;
	private RelativeLayout findPasswordLayout;
	private RelativeLayout thirdLoginLayout;
	private RelativeLayout thirdLoginHintLayout;
	
	private ImageView backImage;
	private ImageView loginLogoImage;
	private ImageView accountIconImage;
	private ImageView passwordIconImage;
	private ImageView clearAccountImage;
	private ImageView passwordVisibleStateImage;
	private ImageView weChatLoginImage;
	private ImageView sinaMicroBlogLoginImage;
	private ImageView qqLoginImage;
	
	private Button loginButton;
	
	private TextView goRegisterText;
	private TextView findPasswordText;
	private TextView thirdLoginText;
	
	private EditText accountEditText;
	private EditText passwordEditText;
	
	/**
	 * Copies of the field text taken in loginCheck; clearAccount resets account to an empty
	 * string.
	 */
	private String account;
	private String password;
	
	/**
	 * Written by thirdLogin from the tapped layout and read later by authorize and by
	 * authorizeSuccess, which runs after ShareSDK answers. It keeps the value of the last tap and
	 * starts at 0.
	 */
	private int platformId;
	
	private View loginAtmosphereView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activityAnimationType = ActivityAnimationData.TranslationY;
		init(R.layout.activity_login);
		// instance is published only after init returns, so it already refers to a fully bound and
		// initialised screen.
		instance = this;
	}
	
	@Override
	protected void bindView()
	{
		loginAtmosphereView = findViewById(R.id.loginAtmosphereView);
		
		goRegisterText = (TextView)findViewById(R.id.goRegisterText);
		findPasswordText = (TextView)findViewById(R.id.findPasswordText);
		thirdLoginText = (TextView)findViewById(R.id.thirdLoginText);
		
		accountEditText = (EditText)findViewById(R.id.accountEditText);
		passwordEditText = (EditText)findViewById(R.id.passwordEditText);
		
		backImage = (ImageView)findViewById(R.id.backImage);
		loginLogoImage = (ImageView)findViewById(R.id.loginLogoImage);
		accountIconImage = (ImageView)findViewById(R.id.accountIconImage);
		passwordIconImage = (ImageView)findViewById(R.id.passwordIconImage);
		clearAccountImage = (ImageView)findViewById(R.id.clearAccountImage);
		passwordVisibleStateImage = (ImageView)findViewById(R.id.passwordVisibleStateImage);
		weChatLoginImage = (ImageView)findViewById(R.id.weChatLoginImage);
		sinaMicroBlogLoginImage = (ImageView)findViewById(R.id.sinaMicroBlogLoginImage);
		qqLoginImage = (ImageView)findViewById(R.id.qqLoginImage);
		
		loginButton = (Button)findViewById(R.id.loginButton);
		
		backLayout = (RelativeLayout)findViewById(R.id.backLayout);
		loginInformationLayout = (RelativeLayout)findViewById(R.id.loginInformationLayout);
		accountLayout = (RelativeLayout)findViewById(R.id.accountLayout);
		passwordLayout = (RelativeLayout)findViewById(R.id.passwordLayout);
		goRegisterLayout = (RelativeLayout)findViewById(R.id.goRegisterLayout);
		findPasswordLayout = (RelativeLayout)findViewById(R.id.findPasswordLayout);
		thirdLoginLayout = (RelativeLayout)findViewById(R.id.thirdLoginLayout);
		thirdLoginHintLayout = (RelativeLayout)findViewById(R.id.thirdLoginHintLayout);
		thirdLoginStateLayout = (LinearLayout)findViewById(R.id.thirdLoginStateLayout);
	}
	
	@Override
	protected void initView()
	{
		// Every size is a fraction of the screen width or height, so the layout scales with the
		// display. For example, a 1920-pixel-tall screen gives 0.075 * 1920 = 144-pixel
		// third-party icons and 144-pixel field rows.
		int thirdLoginImageSize = (int)(height*0.075);
		
		int accountLayoutWidth = (int)(width*0.8);
		int accountLayoutHeight = (int)(height*0.075f);
		int accountIconSize = (int)(height*0.045f);
		int accountIconImageMargin = (int)(width*0.02f);
		int clearImageSize = (int)(height*0.04f);
		int clearImageMargin = (int)(width*0.03f);
		
		View statusBarView = findViewById(R.id.statusBarView);
		// The status bar view may be absent from the layout. When it is present, it gets the
		// R.color.no colour.
		if(statusBarView != null)
			statusBarView.setBackgroundColor(CommonFunction.getColorByResourceId(R.color.no));
		
		int titleLayoutHeight = (int)(height*0.08f);
		
		// The back icon is 67.5% of the title bar height. With a height of 1920, the bar is 153
		// pixels (153.6 truncated) and the icon is 103 pixels (103.275 truncated).
		int backImageSize = (int)(titleLayoutHeight*0.675);
		
		backLayout.getLayoutParams().width = (int)(width*0.16f);
		backLayout.getLayoutParams().height = titleLayoutHeight;
		backImage.getLayoutParams().width = backImageSize;
		backImage.getLayoutParams().height = backImageSize;
		
		goRegisterLayout.getLayoutParams().width = (int)(width*0.2f);
		goRegisterLayout.getLayoutParams().height = titleLayoutHeight;
		
		loginLogoImage.getLayoutParams().width = (int)(height*0.225);
		// The logo is square: its height is copied from its width.
		loginLogoImage.getLayoutParams().height =  loginLogoImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams)loginLogoImage.getLayoutParams()).topMargin = (int)(height*0.01);
		((RelativeLayout.LayoutParams)loginLogoImage.getLayoutParams()).bottomMargin = (int)(height*0.035);
		
		loginAtmosphereView.getLayoutParams().width = width;
		// Full width with a 750:384 aspect ratio. A 1080-wide screen gives 1080 * 384 / 750 =
		// 552.96, truncated to 552.
		loginAtmosphereView.getLayoutParams().height = (int)(width*384f/750f);
		
		loginInformationLayout.getLayoutParams().width = accountLayoutWidth;
		
		accountLayout.getLayoutParams().height = accountLayoutHeight;
		passwordLayout.getLayoutParams().height = accountLayoutHeight;
		((RelativeLayout.LayoutParams)passwordLayout.getLayoutParams()).topMargin = (int)(height*0.03f);
		
		accountIconImage.getLayoutParams().width = accountIconSize;
		accountIconImage.getLayoutParams().height = accountIconSize;
		((RelativeLayout.LayoutParams)accountIconImage.getLayoutParams()).leftMargin = accountIconImageMargin;
		((RelativeLayout.LayoutParams)accountIconImage.getLayoutParams()).rightMargin = accountIconImageMargin;
		passwordIconImage.getLayoutParams().width = accountIconSize;
		passwordIconImage.getLayoutParams().height = accountIconSize;
		((RelativeLayout.LayoutParams)passwordIconImage.getLayoutParams()).leftMargin = accountIconImageMargin;
		((RelativeLayout.LayoutParams)passwordIconImage.getLayoutParams()).rightMargin = accountIconImageMargin;
		
		clearAccountImage.getLayoutParams().width = clearImageSize;
		clearAccountImage.getLayoutParams().height = clearImageSize;
		((RelativeLayout.LayoutParams)clearAccountImage.getLayoutParams()).leftMargin = clearImageMargin;
		((RelativeLayout.LayoutParams)clearAccountImage.getLayoutParams()).rightMargin = clearImageMargin;
		passwordVisibleStateImage.getLayoutParams().width = clearImageSize;
		passwordVisibleStateImage.getLayoutParams().height = clearImageSize;
		((RelativeLayout.LayoutParams)passwordVisibleStateImage.getLayoutParams()).leftMargin = clearImageMargin;
		((RelativeLayout.LayoutParams)passwordVisibleStateImage.getLayoutParams()).rightMargin = clearImageMargin;
		
		// Follows loginInformationLayout, which was set to 80% of the width above, so this line
		// must stay after that assignment.
		loginButton.getLayoutParams().width = loginInformationLayout.getLayoutParams().width;
		loginButton.getLayoutParams().height = (int)(height*0.075f);
		((RelativeLayout.LayoutParams)loginButton.getLayoutParams()).topMargin = (int)(height*0.05);
		
		// 36% of the button width. On a 1080-wide screen the button is 864, so this is 311 (311.04
		// truncated).
		findPasswordLayout.getLayoutParams().width = (int)(loginButton.getLayoutParams().width*0.36);
		findPasswordLayout.getLayoutParams().height = (int)(height*0.0675);
		
		thirdLoginLayout.getLayoutParams().width = (int)(width*0.75);
		thirdLoginLayout.getLayoutParams().height = (int)(height*0.18);
		((RelativeLayout.LayoutParams)thirdLoginLayout.getLayoutParams()).bottomMargin = (int)(height*0.03);
		
		thirdLoginHintLayout.getLayoutParams().width = (int)(width*0.64);
		
		thirdLoginStateLayout.getLayoutParams().height = (int)(height*0.15);
		
		weChatLoginImage.getLayoutParams().width = thirdLoginImageSize;
		weChatLoginImage.getLayoutParams().height = thirdLoginImageSize;
		sinaMicroBlogLoginImage.getLayoutParams().width = thirdLoginImageSize;
		sinaMicroBlogLoginImage.getLayoutParams().height = thirdLoginImageSize;
		qqLoginImage.getLayoutParams().width = thirdLoginImageSize;
		qqLoginImage.getLayoutParams().height = thirdLoginImageSize;
		
		// setTextSize with one float uses scaled pixels, so text follows the user's font scale,
		// unlike the layout sizes above, which follow the screen size.
		accountEditText.setTextSize(16.5f);
		passwordEditText.setTextSize(16.5f);
		loginButton.setTextSize(17f);
		goRegisterText.setTextSize(17.5f);
		findPasswordText.setTextSize(14.5f);
		thirdLoginText.setTextSize(15f);
	}
	
	@Override
	protected void initData()
	{
		activityId = ActivityId.Login;
		
		platformActionListener = new TelreNixPlatformActionListener(this);
		
		// The button is enabled only when both fields are non-empty: typing in one field checks
		// the other with CommonFunction.notEmpty, and emptying either field disables it.
		accountEditText.addTextChangedListener(new BaseTextWatcher()
		{
			public void onTextChanged(CharSequence text, int start, int before, int count)
			{
				if(text.length() > 0)
				{
					if(clearAccountImage.getVisibility() != View.VISIBLE)
						clearAccountImage.setVisibility(View.VISIBLE);
					
					if(!loginButton.isEnabled() && CommonFunction.notEmpty(passwordEditText.getText().toString()))
						loginButton.setEnabled(true);
				}
				else
				{
					// An empty account field hides the clear icon, because there is nothing to
					// clear.
					clearAccountImage.setVisibility(View.GONE);
					
					if(loginButton.isEnabled())
						loginButton.setEnabled(false);
				}
			}
		});
		
		passwordEditText.addTextChangedListener(new BaseTextWatcher()
		{
			public void onTextChanged(CharSequence text, int start, int before, int count)
			{
				if(text.length() > 0)
				{
					if(passwordVisibleStateImage.getVisibility() != View.VISIBLE)
						passwordVisibleStateImage.setVisibility(View.VISIBLE);
					
					if(!loginButton.isEnabled() && CommonFunction.notEmpty(accountEditText.getText().toString()))
						loginButton.setEnabled(true);
				}
				else
				{
					passwordVisibleStateImage.setVisibility(View.GONE);
					// The toggle is reset to unselected, so it reappears in its default look when
					// the user types again.
					passwordVisibleStateImage.setSelected(false);
					
					if(loginButton.isEnabled())
						loginButton.setEnabled(false);
				}
			}
		});
		
		// The watchers fire only on text changes, so this call sets the state for the initially
		// empty form.
		loginButton.setEnabled(false);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Global flag. It is cleared before use so the automatic login runs once per setting. The
		// credentials come back from base information and login() runs directly, bypassing
		// loginCheck's length checks.
		if(Variable.findPassword)
		{
			Variable.findPassword = false;
			
			accountEditText.setText(application.getBaseInformation().getAccount());
			passwordEditText.setText(application.getBaseInformation().getPassword());
			
			login();
		}
	}

	@Override
	protected void releaseMemory()
	{
		super.releaseMemory();
		// After this, getInstance returns null and callbacks that post to instance pass null.
		instance = null;
	}
	
	public static LoginActivity getInstance()
	{
		return instance;
	}
	
	public static void quit()
	{
		// quit is static and instance may be null after releaseMemory, so
		// CommonFunction.isActivityEnable is checked before finish.
		if(CommonFunction.isActivityEnable(instance))
			instance.finish();
	}
	
	/**
	 * Click handler. setText fires the account watcher, which then hides the clear icon and
	 * disables the login button.
	 */
	public void clearAccount(View v)
	{
		account = "";
		accountEditText.setText(account);
	}
	
	/**
	 * The icon's selected state records the mode: selected means plain text, unselected means the
	 * password is masked.
	 */
	public void changePasswordVisibleState(View v)
	{
		if(passwordVisibleStateImage.isSelected())
		{
			passwordVisibleStateImage.setSelected(false);
			passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		else
		{
			passwordVisibleStateImage.setSelected(true);
			passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
	
	/**
	 * Checks run in order: network first, then a password length of 6 to 16 characters inclusive.
	 * For example, 5 characters gives the too-short dialog, 17 gives the too-long one, and 16
	 * passes. The account gets no check here.
	 */
	public void loginCheck(View v)
	{
		account = getAccount();
		password = getPassword();
		
		int passwordLength = password.length();
		if(!NetworkFunction.isNetworkConnected())
			showTextDialog("通知", CommonFunction.getStringByResourceId(R.string.not_connect_network));
		else
		{
			if(passwordLength < 6)
				showTextDialog("通知", "抱歉，密码长度至少为六位");
			else if(passwordLength > 16)
				showTextDialog("通知", "抱歉，密码长度过长");
			else
			{
				// TelreNixUser.Login() takes no arguments, so the credentials and normal channel must
				// be stored in base information first.
				application.getBaseInformation().setAccount(account);
				application.getBaseInformation().setPassword(password);
				application.getBaseInformation().setChannelId(Channel.getNormalChannelId());
				login();
			}
		}
	}
	
	public void goRegister(View view)
	{
		startActivity(new Intent(this, RegisterActivity.class));
	}
	
	public void findPassword(View v)
	{
		startActivity(new Intent(this, SetPasswordActivity.class));
	}
	
	/**
	 * Each layout id maps to one platform id. An unmatched id leaves the previous platformId in
	 * place.
	 */
	public void thirdLogin(View v)
	{
		switch(v.getId())
		{
		// Platform ids come from the tapped layout. They feed both the channel id and the ShareSDK
		// platform lookup.
		case R.id.weChatLoginLayout:
			platformId = ThirdPlatformData.WeChatId;
			break;
		case R.id.sinaMicroBlogLoginLayout:
			platformId = ThirdPlatformData.SinaWeiboId;
			break;
		case R.id.qqLoginLayout:
			platformId = ThirdPlatformData.QQId;
			break;
		}
		
		application.getBaseInformation().setChannelId(Channel.getChannelId(platformId));
		authorize();
	}
	
	private String getAccount()
	{
		return accountEditText.getText().toString();
	}
	
	private String getPassword()
	{
		return passwordEditText.getText().toString();
	}
	
	/**
	 * login is reached from loginCheck and from onResume; each path repeats the network check
	 * itself.
	 */
	private void login()
	{
		if(!NetworkFunction.isNetworkConnected())
			showTextDialog("通知", CommonFunction.getStringByResourceId(R.string.not_connect_network));
		else
		{
			// The dialog stays up until beginUIOperate runs, which dismisses it for any notify
			// type.
			showProgressDialog("正在登录...");
			TelreNixUser.Login();
		}
	}
	
	private void authorize()
	{
		if(!NetworkFunction.isNetworkConnected())
			showTextDialog("通知", CommonFunction.getStringByResourceId(R.string.not_connect_network));
		else
		{
			// ThirdPlatformData.GetPlatform maps platformId to a ShareSDK platform. showUser(null)
			// requests the current user's own profile, and the outcome arrives through
			// platformActionListener.
			Platform platform = ShareSDK.getPlatform(this, ThirdPlatformData.GetPlatform(platformId));
			platform.setPlatformActionListener(platformActionListener);
			platform.showUser(null);
		}
	}
	
	@Override
	public void authorizeSuccess(Platform platform, HashMap<String, Object> informationMap)
	{
		// Only Sina Weibo takes an extra step here; other platforms go straight to building the
		// login data.
		switch(platformId)
		{
			case ThirdPlatformData.SinaWeiboId:
				// Sina Weibo logins also follow the official account
				platform.setPlatformActionListener(platformActionListener);
				platform.followFriend("ExampleBrandAccount");
				
				break;
		}
		
		// Base fields come from the platform's stored user data. The profile map then overrides
		// the avatar or adds union id and language per platform, so a QQ login ends up with the
		// figureurl_qq_2 avatar instead of the stored icon. The type is platformId as a decimal
		// string.
		ThirdLoginData thirdLoginData = new ThirdLoginData();
		thirdLoginData.setType(String.valueOf(platformId));
		thirdLoginData.setAvatar(platform.getDb().getUserIcon());
		thirdLoginData.setNickname(platform.getDb().getUserName());
		thirdLoginData.setOpenid(platform.getDb().getUserId());
		thirdLoginData.setGender(platform.getDb().getUserGender());
		
		if(informationMap != null)
		{
			switch(platformId)
			{
				case ThirdPlatformData.QQId:
					thirdLoginData.setAvatar(informationMap.get("figureurl_qq_2").toString());
					
					break;
				case ThirdPlatformData.WeChatId:
					thirdLoginData.setUnionid(informationMap.get("unionid").toString());
					thirdLoginData.setLanguage(informationMap.get("language").toString());
					
					break;
				case ThirdPlatformData.SinaWeiboId:
					thirdLoginData.setAvatar(informationMap.get("avatar_hd").toString());
					thirdLoginData.setLanguage(informationMap.get("lang").toString());
					
					break;
			}
		}
		
		TelreNixUser.ThirdLogin(thirdLoginData);
		
		// Screen changes are not made here. ThirdPlatformAuthorizeSuccess goes through
		// beginUIOperate, which shows the progress dialog while the third-party login runs.
		UpdateFunction.NotifyHandleUIOperate(instance, NotifyUIOperateType.ThirdPlatformAuthorizeSuccess);
	}
	
	@Override
	public void authorizeFail(String failMessage)
	{
		// A failure ending in WechatClientNotExistException gets the install-the-client message.
		// Any other failure becomes a generic authorization failure, or the no-network string when
		// offline, so the raw ShareSDK text is never shown.
		if(failMessage.endsWith("WechatClientNotExistException"))
			failMessage = "微信登录必须安装微信客户端";
		else
			failMessage = NetworkFunction.isNetworkConnected()?"授权失败":CommonFunction.getStringByResourceId(R.string.not_connect_network);
		
		Bundle extraData = new Bundle();
		// The message travels under "FailMessage", the key that beginUIOperate reads for
		// ThirdPlatformAuthorizeFail.
		extraData.putString("FailMessage", failMessage);
		UpdateFunction.NotifyHandleUIOperate(instance, NotifyUIOperateType.ThirdPlatformAuthorizeFail, extraData);
	}
	
	@Override
	public void cancelAction(String cancelMessage)
	{
		// The cancel message is dropped; only the notify type is posted, and beginUIOperate shows
		// a toast for it.
		UpdateFunction.NotifyHandleUIOperate(instance, NotifyUIOperateType.CancelThirdPlatformAuthorize);
	}
	
	/**
	 * Following and sharing results cause no change on this screen; these three callbacks have
	 * empty bodies.
	 */
	@Override
	public void followingUserSuccess()
	{
		
	}
	
	@Override
	public void shareSuccess()
	{
		
	}
	
	@Override
	public void shareFail(String failMessage)
	{
		
	}
	
	@Override
	public void beginUIOperate(int notifyUIOperateType, Bundle extraData)
	{
		// The dialog is dismissed for every type. For ThirdPlatformAuthorizeSuccess it is then
		// shown again with the login message.
		progressDialog.dismiss();
		
		switch(notifyUIOperateType)
		{
			case loginSuccess:
				// Users whose registration information is incomplete go on to
				// RegisterInformationActivity. In both cases this screen then finishes.
				if(TelreNixUser.NotRegisterInformation())
					startActivity(new Intent(this, RegisterInformationActivity.class));
				
				finish();
				
				break;
			case loginFail:
				// The default message applies when the bundle lacks FailMessage. A message ending
				// in the does-not-exist suffix is replaced with a fixed user-not-found text; any
				// other message is shown as is.
				String failMessage = extraData.getString("FailMessage", "登录失败");
				
				if(failMessage.endsWith("不存在"))
					showTextDialog("通知", "用户不存在，请核对您的账号");
				else
					showTextDialog("通知", failMessage);
				
				break;
			case NotifyUIOperateType.CancelThirdPlatformAuthorize:
				application.showToast("放弃授权", className);
				
				break;
			case NotifyUIOperateType.ThirdPlatformAuthorizeSuccess:
				// Shown again after the dismissal above, because the third-party login itself is
				// still running.
				showProgressDialog("正在登录...");
				
				break;
			case NotifyUIOperateType.ThirdPlatformAuthorizeFail:
				// The default text covers a bundle without FailMessage; authorizeFail always fills
				// it.
				showTextDialog("通知", extraData.getString("FailMessage", "授权失败"));
				
				break;
		}
	}
}
