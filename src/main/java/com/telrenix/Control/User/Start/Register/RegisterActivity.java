/*
 * Runs a two-page phone registration screen: the first page takes a phone number and requests a
 * verification code, the second takes the code and a password and submits the registration. Both
 * pages are inflated by hand and handed to a pager adapter, and text watchers turn the buttons on
 * only while the needed fields hold text. Asking for a code starts a one-second countdown on a
 * Handler that keeps the resend button off until it reaches zero, and registers an SMS content
 * observer that is given the code field. Results from the sending and registering calls come back
 * as type codes through beginUIOperate, which dismisses the progress dialog and moves between the
 * pages or on to the next screen.
 */
package com.telrenix.Control.User.Start.Register;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import com.telrenix.Control.User.Start.Login.LoginActivity;
import com.telrenix.Control.User.Start.RegisterInformation.RegisterInformationActivity;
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
import com.telrenix.Tool.View.TelreNixViewPager;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class RegisterActivity extends BaseActivity {
	/**
	 * Set in onCreate and cleared in releaseMemory, so getInstance returns null before creation
	 * and after release.
	 */
	private static RegisterActivity instance;
	private ArrayList<View> registerViewList;
	private View inputPhoneNumberView, inputPasswordView;
	private BasePagerAdapter registerPagerAdapter;

	private TextView titleView;
	private TelreNixViewPager registerViewPager;
	private TextView inputAccountHintText, inputPasswordHintText;
	private EditText accountEditText, verifyCodeEditText, passwordEditText;
	private String account, password, verifyCode;
	private Button getVerifyCodeButton, resendVerifyCodeButton, completeButton;
	private ImageView accountIconImage, clearAccountImage, passwordIconImage, passwordVisibleStateImage, clearVerifyCodeImage;
	private RelativeLayout accountLayout, passwordLayout, verifyCodeLayout;

	private Handler handler;
	private int waitTime;
	/**
	 * Each run is one countdown tick; waitVerifyCode reposts this same object, so
	 * removeCallbacks(countThread) can cancel a pending tick.
	 */
	private Runnable countThread = new Runnable() {
		@Override
		public void run() {
			waitVerifyCode();
		}
	};

	/**
	 * Registered in goGetVerifyCode and unregistered in releaseMemory.
	 */
	private SmsContentObserver smsContentObserver;

	/**
	 * Used as case labels in beginUIOperate next to the NotifyUIOperateType values, so those
	 * values must differ from 0 and 1 or the switch won't compile.
	 */
	public static final int RegisterSuccess = 0;
	public static final int RegisterFail = 1;
	/**
	 * Pager positions; they match the order in which onCreate adds the two pages to
	 * registerViewList.
	 */
	public static final int InputPhoneNumberPage = 0;
	public static final int InputPasswordPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pages are inflated before init because bindView looks up children of both inflated
		// views, and those lookups need the views to exist.
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		inputPhoneNumberView = layoutInflater.inflate(R.layout.view_input_phone_number, null);
		inputPasswordView = layoutInflater.inflate(R.layout.view_input_password, null);
		registerViewList = new ArrayList<View>();
		registerViewList.add(inputPhoneNumberView);
		registerViewList.add(inputPasswordView);
		init(R.layout.activity_register);
		instance = this;
	}

	@Override
	protected void bindView() {
		titleView = (TextView) findViewById(R.id.titleView);
		registerViewPager = (TelreNixViewPager) findViewById(R.id.registerViewPager);
		inputAccountHintText = (TextView) inputPhoneNumberView.findViewById(R.id.inputAccountHintText);
		inputPasswordHintText = (TextView) inputPasswordView.findViewById(R.id.inputPasswordHintText);

		getVerifyCodeButton = (Button) inputPhoneNumberView.findViewById(R.id.getVerifyCodeButton);
		resendVerifyCodeButton = (Button) inputPasswordView.findViewById(R.id.resendVerifyCodeButton);
		completeButton = (Button) inputPasswordView.findViewById(R.id.completeButton);

		accountIconImage = (ImageView) inputPhoneNumberView.findViewById(R.id.accountIconImage);
		clearAccountImage = (ImageView) inputPhoneNumberView.findViewById(R.id.clearAccountImage);
		passwordIconImage = (ImageView) inputPasswordView.findViewById(R.id.passwordIconImage);
		passwordVisibleStateImage = (ImageView) inputPasswordView.findViewById(R.id.passwordVisibleStateImage);
		clearVerifyCodeImage = (ImageView) inputPasswordView.findViewById(R.id.clearVerifyCodeImage);

		accountEditText = (EditText) inputPhoneNumberView.findViewById(R.id.accountEditText);
		passwordEditText = (EditText) inputPasswordView.findViewById(R.id.passwordEditText);
		verifyCodeEditText = (EditText) inputPasswordView.findViewById(R.id.verifyCodeEditText);

		accountLayout = (RelativeLayout) inputPhoneNumberView.findViewById(R.id.accountLayout);
		passwordLayout = (RelativeLayout) inputPasswordView.findViewById(R.id.passwordLayout);
		verifyCodeLayout = (RelativeLayout) inputPasswordView.findViewById(R.id.verifyCodeLayout);
	}

	@Override
	protected void initView() {
		// All sizes scale with the inherited screen width and height; for example, on a 1080 by
		// 1920 screen the hint text is 192 pixels high, the input rows 864 by 144, and each button
		// sits 192 pixels below the element above it.
		int hintTextHeight = (int) (height * 0.1);
		int accountLayoutWidth = (int) (width * 0.8);
		int accountLayoutHeight = (int) (height * 0.075f);
		int accountIconSize = (int) (height * 0.045f);
		int accountIconImageHorizontalMargin = (int) (width * 0.02f);
		int clearImageSize = (int) (height * 0.04f);
		int clearImageMargin = (int) (width * 0.03f);
		int buttonHeight = (int) (height * 0.075f);
		int buttonVerticalMargin = (int) (height * 0.1);
		inputAccountHintText.getLayoutParams().height = hintTextHeight;
		inputPasswordHintText.getLayoutParams().height = hintTextHeight;

		accountLayout.getLayoutParams().width = accountLayoutWidth;
		accountLayout.getLayoutParams().height = accountLayoutHeight;
		verifyCodeLayout.getLayoutParams().width = accountLayoutWidth;
		verifyCodeLayout.getLayoutParams().height = accountLayoutHeight;
		passwordLayout.getLayoutParams().width = accountLayoutWidth;
		passwordLayout.getLayoutParams().height = accountLayoutHeight;
		((RelativeLayout.LayoutParams) passwordLayout.getLayoutParams()).topMargin = (int) (height * 0.03f);

		accountIconImage.getLayoutParams().width = accountIconSize;
		accountIconImage.getLayoutParams().height = accountIconSize;
		((RelativeLayout.LayoutParams) accountIconImage.getLayoutParams()).leftMargin = accountIconImageHorizontalMargin;
		((RelativeLayout.LayoutParams) accountIconImage.getLayoutParams()).rightMargin = accountIconImageHorizontalMargin;
		passwordIconImage.getLayoutParams().width = accountIconSize;
		passwordIconImage.getLayoutParams().height = accountIconSize;
		((RelativeLayout.LayoutParams) passwordIconImage.getLayoutParams()).leftMargin = accountIconImageHorizontalMargin;
		((RelativeLayout.LayoutParams) passwordIconImage.getLayoutParams()).rightMargin = accountIconImageHorizontalMargin;

		clearAccountImage.getLayoutParams().width = clearImageSize;
		clearAccountImage.getLayoutParams().height = clearImageSize;
		((RelativeLayout.LayoutParams) clearAccountImage.getLayoutParams()).leftMargin = clearImageMargin;
		((RelativeLayout.LayoutParams) clearAccountImage.getLayoutParams()).rightMargin = clearImageMargin;
		passwordVisibleStateImage.getLayoutParams().width = clearImageSize;
		passwordVisibleStateImage.getLayoutParams().height = clearImageSize;
		((RelativeLayout.LayoutParams) passwordVisibleStateImage.getLayoutParams()).leftMargin = clearImageMargin;
		((RelativeLayout.LayoutParams) passwordVisibleStateImage.getLayoutParams()).rightMargin = clearImageMargin;
		clearVerifyCodeImage.getLayoutParams().width = clearImageSize;
		clearVerifyCodeImage.getLayoutParams().height = clearImageSize;
		((RelativeLayout.LayoutParams) clearVerifyCodeImage.getLayoutParams()).leftMargin = clearImageMargin;
		((RelativeLayout.LayoutParams) clearVerifyCodeImage.getLayoutParams()).rightMargin = clearImageMargin;

		resendVerifyCodeButton.getLayoutParams().width = (int) (accountLayoutWidth * 0.4);
		((RelativeLayout.LayoutParams) resendVerifyCodeButton.getLayoutParams()).leftMargin = (int) (accountLayoutWidth * 0.025);
		getVerifyCodeButton.getLayoutParams().width = accountLayoutWidth;
		getVerifyCodeButton.getLayoutParams().height = buttonHeight;
		((RelativeLayout.LayoutParams) getVerifyCodeButton.getLayoutParams()).topMargin = buttonVerticalMargin;
		completeButton.getLayoutParams().width = accountLayoutWidth;
		completeButton.getLayoutParams().height = buttonHeight;
		((RelativeLayout.LayoutParams) completeButton.getLayoutParams()).topMargin = buttonVerticalMargin;

		// Padding keeps the text clear of the icons: with height 1920 and width 1080 the icon is
		// 86 and its margin 21, giving a left pad of 43 + 21 = 64; the clear image is 76 and its
		// margin 32, giving a right pad of 64 + 76 = 140.
		verifyCodeEditText.setPadding(accountIconSize / 2 + accountIconImageHorizontalMargin, 0, clearImageMargin * 2 + clearImageSize, 0);

		titleView.setTextSize(18);
		inputAccountHintText.setTextSize(16.5f);
		inputPasswordHintText.setTextSize(16.5f);
		accountEditText.setTextSize(16.5f);
		passwordEditText.setTextSize(16.5f);
		verifyCodeEditText.setTextSize(16.5f);
		getVerifyCodeButton.setTextSize(17);
		resendVerifyCodeButton.setTextSize(15);
		completeButton.setTextSize(17);
	}

	@Override
	protected void initData() {
		activityId = ActivityId.Register;
		titleView.setText(R.string.phone_number_register);
		// Countdown length in seconds; sendVerifyCode and the paths that end the countdown all
		// reset it to 60.
		waitTime = 60;

		registerViewPager.stopScroll();
		// All three buttons start disabled; the text watchers below enable them once their fields
		// have text.
		resendVerifyCodeButton.setEnabled(false);
		getVerifyCodeButton.setEnabled(false);
		completeButton.setEnabled(false);
		// Shows the clear icon and enables the get-code button only while the phone field is
		// non-empty.
		accountEditText.addTextChangedListener(new BaseTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					if (clearAccountImage.getVisibility() != View.VISIBLE) {
						clearAccountImage.setVisibility(View.VISIBLE);
					}
					if (!getVerifyCodeButton.isEnabled()) {
						getVerifyCodeButton.setEnabled(true);
					}
				} else {
					clearAccountImage.setVisibility(View.GONE);
					if (getVerifyCodeButton.isEnabled()) {
						getVerifyCodeButton.setEnabled(false);
					}
				}
			}
		});
		// The complete button is enabled only when both the password and the code field have text;
		// this watcher and the code watcher each check the other field, so typing them in either
		// order works, and emptying either one disables it again.
		passwordEditText.addTextChangedListener(new BaseTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					if (passwordVisibleStateImage.getVisibility() != View.VISIBLE) {
						passwordVisibleStateImage.setVisibility(View.VISIBLE);
					}
					if (!completeButton.isEnabled()) {
						if (CommonFunction.notEmpty(verifyCodeEditText.getText().toString())) {
							completeButton.setEnabled(true);
						}
					}
				} else {
					passwordVisibleStateImage.setVisibility(View.GONE);
					if (completeButton.isEnabled()) {
						completeButton.setEnabled(false);
					}
				}
			}
		});
		verifyCodeEditText.addTextChangedListener(new BaseTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					if (clearVerifyCodeImage.getVisibility() != View.VISIBLE) {
						clearVerifyCodeImage.setVisibility(View.VISIBLE);
					}
					if (!completeButton.isEnabled()) {
						if (CommonFunction.notEmpty(passwordEditText.getText().toString())) {
							completeButton.setEnabled(true);
						}
					}
				} else {
					clearVerifyCodeImage.setVisibility(View.GONE);
					if (completeButton.isEnabled()) {
						completeButton.setEnabled(false);
					}
				}
			}
		});

		registerPagerAdapter = new BasePagerAdapter(registerViewList);
		registerViewPager.setAdapter(registerPagerAdapter);

		handler = new Handler();
		// The observer gets its own Handler and the code field; the plain Handler above drives the
		// countdown on the looper of the thread that runs initData.
		smsContentObserver = new SmsContentObserver(this, new Handler(), verifyCodeEditText);
	}

	@Override
	public void hideSoftInput() {
		CommonFunction.hideSoftInputFromWindow(accountEditText);
	}

	@Override
	public void releaseMemory() {
		super.releaseMemory();
		// Cancels any pending tick so the countdown can't touch views after release.
		handler.removeCallbacks(countThread);
		getContentResolver().unregisterContentObserver(smsContentObserver);
		instance = null;
	}

	public static RegisterActivity getInstance() {
		return instance;
	}

	public void clearAccount(View view) {
		account = "";
		accountEditText.setText(account);
	}

	/**
	 * With no network, only a dialog appears and nothing is sent; otherwise the get-code button
	 * stays disabled until beginUIOperate reports the send result.
	 */
	public void goGetVerifyCode(View view) {
		account = getAccount();
		if (!NetworkFunction.isNetworkConnected()) {
			showTextDialog("通知", CommonFunction.getStringByResourceId(R.string.not_connect_network));
		} else {
			inputPasswordHintText.setText("验证码正在发送至" + account);
			sendVerifyCode(view);
			// The observer watches Constant.SmsUri and its descendants from this point on.
			getContentResolver().registerContentObserver(Constant.SmsUri, true, smsContentObserver);
			getVerifyCodeButton.setEnabled(false);
		}
	}

	public void clearVerifyCode(View view) {
		verifyCode = "";
		verifyCodeEditText.setText(verifyCode);
	}

	/**
	 * The selected state of the eye image tracks visibility: selected means the password is shown
	 * as plain text, unselected means it is masked.
	 */
	public void changePasswordVisibleState(View view) {
		if (passwordVisibleStateImage.isSelected()) {
			passwordVisibleStateImage.setSelected(false);
			passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			passwordVisibleStateImage.setSelected(true);
			passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}

	/**
	 * Also used for resending. It resets the countdown, so a repeat request restarts at 59 instead
	 * of stacking a second chain of ticks.
	 */
	public void sendVerifyCode(View view){
		// Overwrites the account read in goGetVerifyCode with a trimmed copy, so the number sent
		// and later registered has no surrounding spaces.
		account = accountEditText.getText().toString().trim();
		TelreNixUser.SendVerifyCode(this, account, VerifyCodeData.VerifyCodeType.Register);
		// Removing a pending tick first prevents two chains running at once, which would make the
		// countdown drop two seconds per second.
		handler.removeCallbacks(countThread);
		waitTime = 60;
		waitVerifyCode();
	}
	
	@Override
	public void complete(View view) {
		password = getPassword();
		verifyCode = getVerifyCode();
		// Length checks count characters: a 5-character password gets the too-short dialog, 6
		// through 16 pass, and 17 gets the too-long dialog.
		int passwordLength = password.length();
		if (!NetworkFunction.isNetworkConnected()) {
			showTextDialog("通知", CommonFunction.getStringByResourceId(R.string.not_connect_network));
		} else if (passwordLength < 6) {
			showTextDialog("通知", "抱歉，密码长度至少为六位");
		} else if (passwordLength > 16) {
			showTextDialog("通知", "抱歉，密码长度过长");
		} else if (CommonFunction.isEmpty(verifyCode)) {
			showTextDialog("通知", "抱歉，验证码不得为空");
		} else {
			register();
		}
	}

	/**
	 * Each call counts one second down. Starting from 60, the first call shows 59 and posts the
	 * next tick; the 60th call, about 59 seconds later, brings waitTime to 0, re-enables the
	 * resend button and resets waitTime to 60.
	 */
	private void waitVerifyCode() {
		if (--waitTime <= 0) {
			resendVerifyCodeButton.setText("重新获取");
			resendVerifyCodeButton.setEnabled(true);
			waitTime = 60;
			handler.removeCallbacks(countThread);
		} else {
			resendVerifyCodeButton.setText("重新获取(" + waitTime + ")");
			resendVerifyCodeButton.setEnabled(false);
			handler.postDelayed(countThread, 1000);
		}
	}

	/**
	 * The account and password go into the application's base information before the request,
	 * since TelreNixUser.Register receives only the code.
	 */
	private void register() {
		application.getBaseInformation().setAccount(account);
		application.getBaseInformation().setPassword(password);
		TelreNixUser.Register(verifyCode);
		// Disabled to block repeat submits; registerFail turns it back on.
		completeButton.setEnabled(false);
	}

	private String getAccount() {
		return accountEditText.getText().toString();
	}

	private String getPassword() {
		return passwordEditText.getText().toString();
	}

	private String getVerifyCode() {
		return verifyCodeEditText.getText().toString();
	}

	/**
	 * Moves to the code page only after the first successful send; a resend while already on that
	 * page just updates the hint.
	 */
	private void sendVerifyCodeSuccess() {
		inputPasswordHintText.setText("验证码已发送至" + account);
		application.showToast("验证码发送成功", className);
		if (registerViewPager.getCurrentItem() == InputPhoneNumberPage) {
			registerViewPager.setCurrentItem(InputPasswordPage);
		}
	}

	/**
	 * Acts only on the code page: it ends the countdown early and enables the resend button at
	 * once. On the phone page, beginUIOperate re-enabling the get-code button is the only
	 * response.
	 */
	private void sendVerifyCodeFail() {
		if (registerViewPager.getCurrentItem() == InputPasswordPage) {
			inputPasswordHintText.setText("验证码发送失败");
			resendVerifyCodeButton.setText("重新发送");
			resendVerifyCodeButton.setEnabled(true);
			waitTime = 60;
			handler.removeCallbacks(countThread);
		}
	}

	/**
	 * Closes the login screen and this one, leaving the registration information screen in front.
	 */
	private void registerSuccess() {
		CommonFunction.firstLogin(this);
		LoginActivity.quit();
		startActivity(new Intent(RegisterActivity.this, RegisterInformationActivity.class));
		finish();
	}

	private void registerFail() {
		completeButton.setEnabled(true);
	}

	@Override
	public void beginUIOperate(int notifyUIOperateType, Bundle extraInformation) {
		dismissProgressDialog();
		switch (notifyUIOperateType) {
		case RegisterSuccess:
			registerSuccess();
			break;
		case RegisterFail:
			registerFail();
			break;
		// verify code sent
		case NotifyUIOperateType.SendVerifyCodeSuccess:
			// Both send outcomes re-enable the get-code button that goGetVerifyCode disabled, so
			// the user can ask again.
			getVerifyCodeButton.setEnabled(true);
			sendVerifyCodeSuccess();
			break;
		// verify code sending failed
		case NotifyUIOperateType.SendVerifyCodeFail:
			getVerifyCodeButton.setEnabled(true);
			sendVerifyCodeFail();
			break;
		}
	}
}
