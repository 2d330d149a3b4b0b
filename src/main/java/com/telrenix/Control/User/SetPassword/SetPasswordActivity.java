/*
 * Runs a two-page password reset: the first page takes an account and requests an SMS verify code,
 * and the second takes that code plus a new password and submits the change. With the
 * ChangePassword intent extra set, it fills in the stored account, requests a code at once and
 * jumps to the second page; otherwise the user types the account and the page turns only after the
 * send succeeds. Text watchers enable or disable the get-code and complete buttons as their fields
 * fill or empty, and a Handler-driven countdown locks the resend button between sends. Results
 * arrive through beginUIOperate, which re-enables buttons, turns the page or closes the screen;
 * releaseMemory stops the countdown, unregisters the SMS observer and clears the static instance.
 */
package com.telrenix.Control.User.SetPassword;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BasePagerAdapter;
import com.telrenix.Tool.BaseClass.BaseTextWatcher;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.ContentObserver.SmsContentObserver;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Data.VerifyCodeData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Global.Constant;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.View.TelreNixViewPager;

import java.util.ArrayList;

//功能：设置密码

public class SetPasswordActivity extends BaseActivity {

	/**
	 * Assigned at the end of onCreate and set back to null in releaseMemory, so getInstance
	 * returns null before creation and after release.
	 */
	private static SetPasswordActivity instance;                      //设置密码对象
	
	/**
	 * Page indices into setPasswordViewList; they hold only because onCreate adds the phone page
	 * first and the password page second, so reordering those adds breaks every setCurrentItem and
	 * getCurrentItem check here.
	 */
	public static final int InputPhoneNumberPage=0;                   //输入号码页
	public static final int InputPasswordPage=1;                      //输入密码页

	private TextView titleView;                                       //标题
	private TextView inputAccountHintText;                            //输入账号提示文字
	private TextView inputPasswordHintText;                           //输入密码提示
	
	private EditText accountEditText;                                 //账号
	private EditText passwordEditText;                                //密码
	private EditText verifyCodeEditText;                              //验证码
	
	private Button getVerifyCodeButton;                               //获取验证码
	private Button resendVerifyCodeButton;                            //重新获取手机验证码
	private Button completeButton;                                    //完成按钮
	
	private ImageView accountIconImage;                               //账号图标
	private ImageView passwordIconImage;                              //密码图标
	private ImageView clearAccountImage;                              //清除账号文字
	private ImageView clearVerifyCodeImage;                           //清除验证码文字
	private ImageView passwordVisibleStateImage;                      //密码可见状态
	
	private RelativeLayout accountLayout;                             //账号布局
	private RelativeLayout passwordLayout;                            //密码布局
	private RelativeLayout verifyCodeLayout;                          //验证码布局
	
	private TelreNixViewPager setPasswordViewPager;                      //重设密码翻页控件
	
	private BasePagerAdapter setPasswordPagerAdapter;                 //重设密码页面适配器
	private ArrayList<View> setPasswordViewList;                      //重设密码界面页面列表
	private View inputPhoneNumberView;                                //输入手机号页
	private View inputPasswordView;                                   //输入密码页
	
	/**
	 * Seconds left before the resend button unlocks; waitVerifyCode decrements it before showing
	 * it, and it is reset to 60 in initData, when the countdown ends and in sendVerifyCodeFail.
	 */
	private int waitTime;                                             //等待时间
	private String password;                                          //密码
	private String verifyCode;                                        //验证码
	/**
	 * Holds the raw field text after goGetVerifyCode, then the trimmed text once sendVerifyCode
	 * runs; changePassword stores whichever value it holds last.
	 */
	private String account;                                           //账号

	private Handler handler;                                          //处理器
	/**
	 * Built in initData around the verify code field, registered on every goGetVerifyCode that
	 * finds a network, and unregistered in releaseMemory.
	 */
	private SmsContentObserver smsContentObserver;                    //短信内容观察者
	
	/**
	 * True when started with the ChangePassword extra: the stored account is prefilled and a code
	 * is requested at once; false is the find-password path, which sets Variable.findPassword on
	 * success.
	 */
	private boolean changePassword;                                   //更改密码
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Inflated with no parent so the pager adapter can attach them later; bindView looks up
		// children of these views, so they are inflated before init and added in page order 0 then
		// 1.
		inputPhoneNumberView = layoutInflater.inflate(R.layout.view_input_phone_number, null);
		inputPasswordView = layoutInflater.inflate(R.layout.view_input_password, null);
	    setPasswordViewList = new ArrayList<View>();
	    setPasswordViewList.add(inputPhoneNumberView);
	    setPasswordViewList.add(inputPasswordView);
		init(R.layout.activity_set_password);                         //初始化
		instance=this;                                                //设置密码对象
	}
	
	//重载函数
	
	//功能：绑定布局文件
	protected void bindView(){
		// Only the title and the pager are looked up in the activity layout; every other control
		// is found inside the page view that holds it.
		titleView = (TextView)findViewById(R.id.titleView);
		setPasswordViewPager = (TelreNixViewPager)findViewById(R.id.setPasswordViewPager);
		inputAccountHintText = (TextView)inputPhoneNumberView.findViewById(R.id.inputAccountHintText);
		inputPasswordHintText = (TextView)inputPasswordView.findViewById(R.id.inputPasswordHintText);
		getVerifyCodeButton = (Button)inputPhoneNumberView.findViewById(R.id.getVerifyCodeButton);
		resendVerifyCodeButton = (Button)inputPasswordView.findViewById(R.id.resendVerifyCodeButton);
		completeButton = (Button)inputPasswordView.findViewById(R.id.completeButton);
		accountIconImage = (ImageView)inputPhoneNumberView.findViewById(R.id.accountIconImage);
		clearAccountImage = (ImageView)inputPhoneNumberView.findViewById(R.id.clearAccountImage);
		passwordIconImage = (ImageView)inputPasswordView.findViewById(R.id.passwordIconImage);
		passwordVisibleStateImage = (ImageView)inputPasswordView.findViewById(R.id.passwordVisibleStateImage);
		clearVerifyCodeImage = (ImageView)inputPasswordView.findViewById(R.id.clearVerifyCodeImage);
		accountEditText = (EditText)inputPhoneNumberView.findViewById(R.id.accountEditText);
		passwordEditText = (EditText)inputPasswordView.findViewById(R.id.passwordEditText);
		verifyCodeEditText = (EditText)inputPasswordView.findViewById(R.id.verifyCodeEditText);
		accountLayout = (RelativeLayout)inputPhoneNumberView.findViewById(R.id.accountLayout);
		passwordLayout = (RelativeLayout)inputPasswordView.findViewById(R.id.passwordLayout);
		verifyCodeLayout = (RelativeLayout)inputPasswordView.findViewById(R.id.verifyCodeLayout);
	}
	
	//功能：初始化Item控件
	protected void initView(){
		// Sizes are fractions of the screen; for example at 1080 by 1920, the hint is 192 high,
		// the field rows 864 by 144, icons 86 with 21 side margins, and clear icons 76 with 32
		// margins.
		int hintTextHeight = (int)(height*0.1);
		int accountLayoutWidth = (int)(width*0.8);
		int accountLayoutHeight = (int)(height*0.075f);
		int accountIconSize = (int)(height*0.045f);
		int accountIconImageHorizontalMargin = (int)(width*0.02f);
		int clearImageSize = (int)(height*0.04f);
		int clearImageMargin = (int)(width*0.03f);
		int buttonHeight = (int)(height*0.075f);
		int buttonVerticalMargin = (int)(height*0.1);
		inputAccountHintText.getLayoutParams().height = hintTextHeight;
		inputPasswordHintText.getLayoutParams().height = hintTextHeight;
		accountLayout.getLayoutParams().width = accountLayoutWidth;
		accountLayout.getLayoutParams().height = accountLayoutHeight;
		verifyCodeLayout.getLayoutParams().width = accountLayoutWidth;
		verifyCodeLayout.getLayoutParams().height = accountLayoutHeight;
		passwordLayout.getLayoutParams().width = accountLayoutWidth;
		passwordLayout.getLayoutParams().height = accountLayoutHeight;
		((RelativeLayout.LayoutParams)passwordLayout.getLayoutParams()).topMargin = (int)(height*0.03f);
		accountIconImage.getLayoutParams().width=accountIconSize;
		accountIconImage.getLayoutParams().height=accountIconSize;
		((RelativeLayout.LayoutParams)accountIconImage.getLayoutParams()).leftMargin=accountIconImageHorizontalMargin;
		((RelativeLayout.LayoutParams)accountIconImage.getLayoutParams()).rightMargin=accountIconImageHorizontalMargin;
		passwordIconImage.getLayoutParams().width=accountIconSize;
		passwordIconImage.getLayoutParams().height=accountIconSize;
		((RelativeLayout.LayoutParams)passwordIconImage.getLayoutParams()).leftMargin=accountIconImageHorizontalMargin;
		((RelativeLayout.LayoutParams)passwordIconImage.getLayoutParams()).rightMargin=accountIconImageHorizontalMargin;
		clearAccountImage.getLayoutParams().width=clearImageSize;
		clearAccountImage.getLayoutParams().height=clearImageSize;
		((RelativeLayout.LayoutParams)clearAccountImage.getLayoutParams()).leftMargin=clearImageMargin;
		((RelativeLayout.LayoutParams)clearAccountImage.getLayoutParams()).rightMargin=clearImageMargin;
		passwordVisibleStateImage.getLayoutParams().width=clearImageSize;
		passwordVisibleStateImage.getLayoutParams().height=clearImageSize;
		((RelativeLayout.LayoutParams)passwordVisibleStateImage.getLayoutParams()).leftMargin=clearImageMargin;
		((RelativeLayout.LayoutParams)passwordVisibleStateImage.getLayoutParams()).rightMargin=clearImageMargin;
		clearVerifyCodeImage.getLayoutParams().width=clearImageSize;
		clearVerifyCodeImage.getLayoutParams().height=clearImageSize;
		((RelativeLayout.LayoutParams)clearVerifyCodeImage.getLayoutParams()).leftMargin=clearImageMargin;
		((RelativeLayout.LayoutParams)clearVerifyCodeImage.getLayoutParams()).rightMargin=clearImageMargin;
		resendVerifyCodeButton.getLayoutParams().width = (int)(width*0.3);
		((RelativeLayout.LayoutParams)resendVerifyCodeButton.getLayoutParams()).leftMargin = (int)(width*0.025);
		getVerifyCodeButton.getLayoutParams().width = accountLayoutWidth;
		getVerifyCodeButton.getLayoutParams().height = buttonHeight;
		((RelativeLayout.LayoutParams)getVerifyCodeButton.getLayoutParams()).topMargin = buttonVerticalMargin;
		completeButton.getLayoutParams().width = accountLayoutWidth;
		completeButton.getLayoutParams().height = buttonHeight;
		((RelativeLayout.LayoutParams)completeButton.getLayoutParams()).topMargin = buttonVerticalMargin;
		// Right padding leaves room for the clear icon and its margins on both sides; with the
		// sizes above it is 2*32+76 = 140, and the left padding is 86/2+21 = 64.
		verifyCodeEditText.setPadding(accountIconSize/2+accountIconImageHorizontalMargin, 0, 2*clearImageMargin+clearImageSize, 0);
		titleView.setTextSize(18.0f);
		inputAccountHintText.setTextSize(17.5f);
		inputPasswordHintText.setTextSize(17.5f);
		accountEditText.setTextSize(16.5f);
		passwordEditText.setTextSize(16.5f);
		verifyCodeEditText.setTextSize(16.5f);
		getVerifyCodeButton.setTextSize(17.0f);
		resendVerifyCodeButton.setTextSize(15.0f);
		completeButton.setTextSize(17.0f);	
	}
	
	//功能：初始化数据
	protected void initData(){
		activityId = ActivityId.SetPassword;                          //界面标识
		changePassword = getIntent().getBooleanExtra("ChangePassword", false);    //设置是否更改密码
		if(changePassword){
			titleView.setText(R.string.change_password);
			// Set before the text watchers are attached, so the prefill runs no watcher: the clear
			// icon stays hidden and the get-code button state is set by the line below.
			accountEditText.setText(application.getBaseInformation().getAccount());
		}else{
			titleView.setText(R.string.find_password);
			inputAccountHintText.setText(R.string.input_account_find_password_hint);
		}
		waitTime = 60;
		setPasswordViewPager.stopScroll();                            //停止页面滚动
		resendVerifyCodeButton.setEnabled(false);                     //禁止重新获取验证码按钮可用
		// Starts enabled only in change mode, where the account is already filled; in find mode
		// the account watcher enables it once text is typed.
		getVerifyCodeButton.setEnabled(changePassword);               //禁止获取验证码按钮可用
		completeButton.setEnabled(false);                             //禁止完成按钮可用
		//对账号编辑文字框添加文本监听器
		accountEditText.addTextChangedListener(new BaseTextWatcher(){
			//功能：文本发生改变时调用
			public void onTextChanged(CharSequence s, int start, int before, int count){
				// Any text shows the clear icon and enables getting a code; deleting to empty
				// hides the icon and disables the button again.
				if(s.length()>0){
					if(clearAccountImage.getVisibility()!=View.VISIBLE){
						clearAccountImage.setVisibility(View.VISIBLE);
					}
					if(!getVerifyCodeButton.isEnabled()){
						getVerifyCodeButton.setEnabled(true);
					}
				}else{
					clearAccountImage.setVisibility(View.GONE);
					if(getVerifyCodeButton.isEnabled()){
						getVerifyCodeButton.setEnabled(false);
					}
				}
			}
		});
		//对密码编辑文字框添加文本监听器
		passwordEditText.addTextChangedListener(new BaseTextWatcher(){
			//功能：文本发生改变时调用
			public void onTextChanged(CharSequence s, int start, int before, int count){
				if(s.length()>0){
					if(passwordVisibleStateImage.getVisibility()!=View.VISIBLE){
						passwordVisibleStateImage.setVisibility(View.VISIBLE);
					}
					// Complete turns on only when the verify code field also has text; emptying
					// either field turns it off in its own watcher.
					if(!completeButton.isEnabled() && CommonFunction.notEmpty(verifyCodeEditText.getText().toString())){
						completeButton.setEnabled(true);
					}
				}else{
					passwordVisibleStateImage.setVisibility(View.GONE);
					if(completeButton.isEnabled()){
						completeButton.setEnabled(false);
					}
				}
			}
		});
		//对应验证码编辑文字框添加文本监听器
		verifyCodeEditText.addTextChangedListener(new BaseTextWatcher(){
			//功能：文本发生改变时调用
			public void onTextChanged(CharSequence s, int start, int before, int count){
				if(s.length()>0){
					if(clearVerifyCodeImage.getVisibility()!=View.VISIBLE){
						clearVerifyCodeImage.setVisibility(View.VISIBLE);
					}
					// Mirrors the password watcher, so the order in which the two fields are
					// filled does not matter.
					if(!completeButton.isEnabled() && CommonFunction.notEmpty(passwordEditText.getText().toString())){
						completeButton.setEnabled(true);
					}
				}else{
					clearVerifyCodeImage.setVisibility(View.GONE);
					if(completeButton.isEnabled()){
						completeButton.setEnabled(false);
					}
				}
			}
		});
		// Pages come from setPasswordViewList in its list order, which is what the
		// InputPhoneNumberPage and InputPasswordPage indices rely on.
		setPasswordPagerAdapter = new BasePagerAdapter(setPasswordViewList);
		setPasswordViewPager.setAdapter(setPasswordPagerAdapter);     //设置该翻页控件的适配器为重设密码页面适配器
		handler = new Handler();                                      //处理器初始化
		// Gets its own Handler and the code field; it takes effect only after goGetVerifyCode
		// registers it against Constant.SmsUri.
		smsContentObserver = new SmsContentObserver(this, new Handler(), verifyCodeEditText);
		if(changePassword){
			// Runs the button's click handling right away, so change mode sends a code without any
			// user tap; the watchers are already attached by this point.
			getVerifyCodeButton.performClick();
		}
	}
	
	//功能：隐藏软键盘
	public void hideSoftInput(){
		// The account field is the view handed to CommonFunction, whichever page is showing.
		CommonFunction.hideSoftInputFromWindow(accountEditText);
	}
	
	//功能：释放资源
	public void releaseMemory(){
		super.releaseMemory();
		// Drops any pending countdown tick so waitVerifyCode does not run against a released
		// activity, then detaches the SMS observer.
		handler.removeCallbacks(countThread);
		getContentResolver().unregisterContentObserver(smsContentObserver);
		instance = null;
	}

	//功能：获得设置密码对象
	public static SetPasswordActivity getInstance(){
		// Callers must handle null, which is returned before onCreate finishes and after
		// releaseMemory.
		return instance;
	}
	
	//功能：清除帐号编辑文字框中文字
	public void clearAccount(View v){
		account = "";
		// The empty text fires the account watcher, which hides the clear icon and disables the
		// get-code button.
		accountEditText.setText(account);
	}
	
	//功能：获取验证码
	public void goGetVerifyCode(View v){
		// Read untrimmed here; sendVerifyCode replaces it with the trimmed text.
		account = getAccount();
		if(!NetworkFunction.isNetworkConnected()){
			showTextDialog("通知",CommonFunction.getStringByResourceId(R.string.not_connect_network));
		}else{
			// Built before sendVerifyCode runs, so it shows the untrimmed account;
			// sendVerifyCodeSuccess later rewrites it with the trimmed one.
			inputPasswordHintText.setText("验证码正在发送至"+account);
	    	sendVerifyCode(v);              //发送验证码
	    	// Registration happens after the send request, on every call that finds a network.
	    	getContentResolver().registerContentObserver(Constant.SmsUri, true, smsContentObserver);
	    	if(changePassword){
	    		setPasswordViewPager.setCurrentItem(InputPasswordPage);
	    	}else{
	    		// In find mode the page stays put and the button stays disabled until
	    		// beginUIOperate reports the send result, which enables it for both success and
	    		// failure.
	    		getVerifyCodeButton.setEnabled(false);
	    	}
		}
	}
	
	//功能：清除验证码编辑文字框中文字
	public void clearVerifyCode(View v){
		verifyCode = "";
		verifyCodeEditText.setText(verifyCode);
	}
	
	//功能：更改密码可见状态
	public void changePasswordVisibleState(View v){
		// The icon's selected state records visibility: selected means plain text, unselected
		// means masked.
		if(passwordVisibleStateImage.isSelected()){
			passwordVisibleStateImage.setSelected(false);
			passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}else{
			passwordVisibleStateImage.setSelected(true);
			passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_NORMAL);
		}
	}

	//功能：发送验证码
	public void sendVerifyCode(View v){
		// The trimmed account is what TelreNixUser receives and what later hint text and
		// changePassword use.
		account = accountEditText.getText().toString().trim();
		TelreNixUser.SendVerifyCode(this, account, VerifyCodeData.VerifyCodeType.Other);
		// Starts the countdown at once, so the resend button locks as soon as a request goes out.
		waitVerifyCode();
	}
	
	//功能：完成按钮点击事件
	public void complete(View v){
		password = getPassword();
		verifyCode = getVerifyCode();
		// Checks run in order network, length from 6 to 16, then a non-empty code; for example a
		// five-character password stops at the first length message even if the code is empty. The
		// password is not trimmed, so spaces count.
		int passwordLength = password.length();
		if(!NetworkFunction.isNetworkConnected()){
			showTextDialog("通知",CommonFunction.getStringByResourceId(R.string.not_connect_network));
		}else if(passwordLength<6){
			showTextDialog("通知","抱歉，密码长度至少为六位");
		}else if(passwordLength>16){
			showTextDialog("通知","抱歉，密码长度过长");
		}else if(CommonFunction.isEmpty(verifyCode)){
			showTextDialog("通知","抱歉，验证码不得为空");
		}else{
			changePassword();
		}
	}
	
	//功能：等待验证码
	private void waitVerifyCode(){
		// Decrements before checking: from 60 the first call shows 59, each later call runs one
		// second after the last, and the 60th call, about 59 seconds in, reaches 0 and unlocks the
		// button.
		waitTime --;
		if(waitTime<=0){
			resendVerifyCodeButton.setText("重新获取");
			resendVerifyCodeButton.setEnabled(true);
			waitTime = 60;
			// Ends the chain, since no new post is made on this branch.
			handler.removeCallbacks(countThread);
		}else{
			resendVerifyCodeButton.setText("重新获取("+waitTime+")");
			resendVerifyCodeButton.setEnabled(false);
			// Each tick schedules the next; releaseMemory and sendVerifyCodeFail break the chain
			// with removeCallbacks.
			handler.postDelayed(countThread, 1000);
		}			
	}

	//功能：等待验证码线程
	private Runnable countThread=new Runnable(){
		//功能：运行
		public void run(){
			// Posted on the main-thread Handler, so each tick can update the button directly.
			waitVerifyCode();
		}
	};
	
	//功能：修改密码
	private void changePassword(){
		// The account and new password are written to the application's base information before
		// the request, which is given only the verify code.
		application.getBaseInformation().setAccount(account);
		application.getBaseInformation().setPassword(password);
		TelreNixUser.ChangePassword(verifyCode);
		// Stays disabled until the result arrives: ChangePasswordFail turns it back on, and
		// ChangePasswordSuccess closes the screen.
		completeButton.setEnabled(false);
	}

	//功能：获取帐号
	private String getAccount(){
		return accountEditText.getText().toString();
	}
	
	//功能：获取密码
	private String getPassword(){
		return passwordEditText.getText().toString();
	}
	
	//功能：获取验证码
	private String getVerifyCode(){
		return verifyCodeEditText.getText().toString();
	}
	
	//功能：发送验证码成功
	private void sendVerifyCodeSuccess(){
		// Uses the account trimmed by sendVerifyCode.
		inputPasswordHintText.setText("验证码已发送至"+account);
    	application.showToast("验证码发送成功", className);
    	// Changes page only if still on the first page; change mode has already moved to the
    	// password page.
    	if(setPasswordViewPager.getCurrentItem()==InputPhoneNumberPage){
    		setPasswordViewPager.setCurrentItem(InputPasswordPage);
    	}
	}
	
	//功能：发送验证码失败
	private void sendVerifyCodeFail(){
		// Updates the code page only when it is showing; the countdown stops on either page.
		if(setPasswordViewPager.getCurrentItem()==InputPasswordPage){
			inputPasswordHintText.setText("验证码发送失败");
			resendVerifyCodeButton.setText("重新发送");
			resendVerifyCodeButton.setEnabled(true);
		}
		// Resets the counter so the next send starts again at 59.
		waitTime = 60;
		handler.removeCallbacks(countThread);
	}
	
	//功能：开始界面操作
	public void beginUIOperate(int notifyUIOperateType,Bundle extraData){
		// Runs for every result type, including unknown ones that reach the default branch.
		dismissProgressDialog();
		switch(notifyUIOperateType){
		case NotifyUIOperateType.SendVerifyCodeSuccess:                //发送验证码成功
			// Re-enabled on both send outcomes, undoing the disable that goGetVerifyCode applies
			// in find mode.
			getVerifyCodeButton.setEnabled(true);
			sendVerifyCodeSuccess();
			break;
		case NotifyUIOperateType.SendVerifyCodeFail:                   //发送验证码失败
			getVerifyCodeButton.setEnabled(true);
			sendVerifyCodeFail();
			break;
		case NotifyUIOperateType.ChangePasswordSuccess:                //更改密码成功
			application.showToast("密码修改成功", className);
			// Only the find-password path raises the Variable.findPassword flag before the screen
			// closes.
			if(!changePassword){
				Variable.findPassword = true;
			}
			finish();
			break;
		case NotifyUIOperateType.ChangePasswordFail:                   //更改密码失败
			// Undoes the disable from changePassword so the user can retry without re-entering
			// fields.
			completeButton.setEnabled(true);
			break;
		default:
			break;
		}
	}
}
