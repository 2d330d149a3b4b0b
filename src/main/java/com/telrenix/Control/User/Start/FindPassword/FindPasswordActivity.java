/*
 * A password-recovery screen where the user enters a phone-number account, a new password and a
 * verification code. Text watchers enable the send and submit buttons and show the clear icons as
 * the fields fill. Sending a code calls TelreNixUser.SendVerifyCode and starts a per-second
 * countdown on the send button, driven by handler and countThread through waitVerifyCode.
 * Submitting validates the fields, stores the account and password on the application's
 * BaseInformation, and calls TelreNixUser.ChangePassword. Results come back through
 * beginUIOperate, and finish discards the stored user data unless Variable.findPassword has been
 * set.
 */
package com.telrenix.Control.User.Start.FindPassword;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.telrenix.Model.BaseInformation;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseTextWatcher;
import com.telrenix.Tool.BaseClass.Context.BaseStartActivity;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Data.VerifyCodeData;
import com.telrenix.Tool.Function.CheckFunction;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Global.Variable;

/**
 * The static instance lets other code reach the live screen through getInstance; it is null before
 * onCreate and after releaseMemory.
 */
public class FindPasswordActivity extends BaseStartActivity {
	private RelativeLayout findPasswordInformationLayout, findPasswordAccountLayout,
			findPasswordPasswordLayout, findPasswordVerifyCodeLayout;
	private Button changePasswordVisibleButton, sendVerifyCodeButton, findPasswordButton;
	private TextView accountText, passwordText, verifyCodeText;
	private ImageView backImage, clearAccountImage, clearPasswordImage, clearVerifyCodeImage;
	private EditText accountEditText, passwordEditText, verifyCodeEditText;

	private static FindPasswordActivity instance;
	private Handler handler;
	/**
	 * Snapshots of the field texts, taken on send and submit; the clear handlers set the matching
	 * one to an empty string.
	 */
	private String account, password, verifyCode;
	private boolean isPasswordVisible;
	/**
	 * Seconds left in the resend countdown. The value 60 means no countdown is running, and the
	 * account watcher tests for exactly that value.
	 */
	private int waitTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init(R.layout.activity_find_password);
		// Assigned only after init has returned, so getInstance still returns null while init
		// runs.
		instance = this;
	}

	@Override
	protected void bindView() {
		changePasswordVisibleButton = (Button) findViewById(R.id.changePasswordVisibleButton);
		sendVerifyCodeButton = (Button) findViewById(R.id.sendVerifyCodeButton);
		findPasswordButton = (Button) findViewById(R.id.findPasswordButton);
		accountText = (TextView) findViewById(R.id.accountText);
		passwordText = (TextView) findViewById(R.id.passwordText);
		verifyCodeText = (TextView) findViewById(R.id.verifyCodeText);
		backImage = (ImageView) findViewById(R.id.backImage);
		clearAccountImage = (ImageView) findViewById(R.id.clearAccountImage);
		clearPasswordImage = (ImageView) findViewById(R.id.clearPasswordImage);
		clearVerifyCodeImage = (ImageView) findViewById(R.id.clearVerifyCodeImage);
		accountEditText = (EditText) findViewById(R.id.accountEditText);
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		verifyCodeEditText = (EditText) findViewById(R.id.verifyCodeEditText);
		findPasswordInformationLayout = (RelativeLayout) findViewById(R.id.findPasswordInformationLayout);
		findPasswordAccountLayout = (RelativeLayout) findViewById(R.id.findPasswordAccountLayout);
		findPasswordPasswordLayout = (RelativeLayout) findViewById(R.id.findPasswordPasswordLayout);
		findPasswordVerifyCodeLayout = (RelativeLayout) findViewById(R.id.findPasswordVerifyCodeLayout);
	}

	@Override
	protected void initView() {
		int titleLayoutHeight, clearImageSize, clearImageMargin;

		// Sizes scale with the screen's height and width fields. For example, a height of 1920
		// gives a title height of 153 (from 153.6) and a clear icon of 57 (from 57.6), and a width
		// of 1080 gives a margin of 32 (from 32.4).
		titleLayoutHeight = (int) (height * 0.08);
		clearImageSize = (int) (height * 0.03);
		clearImageMargin = (int) (width * 0.03);
		backImage.getLayoutParams().width = titleLayoutHeight;
		backImage.getLayoutParams().height = titleLayoutHeight;
		findPasswordInformationLayout.getLayoutParams().width = (int) (width * 0.8);
		((LayoutParams) findPasswordInformationLayout.getLayoutParams())
				.topMargin = (int) (height * 0.075);
		findPasswordAccountLayout.getLayoutParams().height = (int) (height * 0.075);
		// The password and verify-code rows copy the account row's height, so all three rows
		// match; this line must run after the account row height is set.
		findPasswordPasswordLayout.getLayoutParams().height = findPasswordAccountLayout
				.getLayoutParams().height;
		findPasswordVerifyCodeLayout.getLayoutParams().height = findPasswordAccountLayout
				.getLayoutParams().height;
		((LayoutParams) accountText.getLayoutParams()).leftMargin = (int) (width * 0.03);
		((LayoutParams) accountText.getLayoutParams()).rightMargin = ((LayoutParams) accountText
				.getLayoutParams()).leftMargin;
		((LayoutParams) passwordText.getLayoutParams()).leftMargin = ((LayoutParams) accountText
				.getLayoutParams()).leftMargin;
		((LayoutParams) passwordText.getLayoutParams()).rightMargin = ((LayoutParams) accountText
				.getLayoutParams()).leftMargin;
		((LayoutParams) verifyCodeText.getLayoutParams()).leftMargin = ((LayoutParams) accountText
				.getLayoutParams()).leftMargin;
		((LayoutParams) verifyCodeText.getLayoutParams()).rightMargin = ((LayoutParams) accountText
				.getLayoutParams()).leftMargin;
		clearAccountImage.getLayoutParams().width = clearImageSize;
		clearAccountImage.getLayoutParams().height = clearImageSize;
		((LayoutParams) clearAccountImage.getLayoutParams()).leftMargin = clearImageMargin;
		((LayoutParams) clearAccountImage.getLayoutParams()).rightMargin = clearImageMargin;
		clearPasswordImage.getLayoutParams().width = clearImageSize;
		clearPasswordImage.getLayoutParams().height = clearImageSize;
		((LayoutParams) clearPasswordImage.getLayoutParams()).leftMargin = clearImageMargin;
		((LayoutParams) clearPasswordImage.getLayoutParams()).rightMargin = clearImageMargin;
		clearVerifyCodeImage.getLayoutParams().width = clearImageSize;
		clearVerifyCodeImage.getLayoutParams().height = clearImageSize;
		((LayoutParams) clearVerifyCodeImage.getLayoutParams()).leftMargin = clearImageMargin;
		((LayoutParams) clearVerifyCodeImage.getLayoutParams()).rightMargin = clearImageMargin;
		// The visibility toggle is made square, with its side equal to the row height.
		changePasswordVisibleButton.getLayoutParams().width = findPasswordAccountLayout
				.getLayoutParams().height;
		changePasswordVisibleButton.getLayoutParams().height = changePasswordVisibleButton
				.getLayoutParams().width;
		((LayoutParams) changePasswordVisibleButton.getLayoutParams()).leftMargin = (int) (width * 0.015);
		sendVerifyCodeButton.getLayoutParams().width = (int) (width * 0.25);
		// 64% of the row height; for a row of 144 (1920 * 0.075) this gives 92 (from 92.16).
		sendVerifyCodeButton.getLayoutParams().height = (int) (findPasswordAccountLayout
				.getLayoutParams().height * 0.64);
		((LayoutParams) sendVerifyCodeButton.getLayoutParams()).leftMargin = ((LayoutParams) changePasswordVisibleButton
				.getLayoutParams()).leftMargin;
		// Copies the information layout's width, which was set to 80% of the screen width above.
		findPasswordButton.getLayoutParams().width = findPasswordInformationLayout
				.getLayoutParams().width;
		findPasswordButton.getLayoutParams().height = (int) (height * 0.075);
		((LayoutParams) findPasswordButton.getLayoutParams()).topMargin = (int) (height * 0.1);
		// setTextSize(float) takes its value in scaled pixels, so these sizes follow the user's
		// font scale rather than the screen size.
		accountText.setTextSize(17.5f);
		passwordText.setTextSize(17.5f);
		verifyCodeText.setTextSize(17.5f);
		accountEditText.setTextSize(16.5f);
		passwordEditText.setTextSize(16.5f);
		verifyCodeEditText.setTextSize(16.5f);
		sendVerifyCodeButton.setTextSize(13.5f);
		findPasswordButton.setTextSize(20f);
	}

	@Override
	protected void initData() {
		activityId = 2;
		isPasswordVisible = false;
		waitTime = 60;
		backImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The send button is enabled while the account is non-empty and no countdown runs. The find
		// button needs a non-empty account and password; the verify code is checked only on submit.
		accountEditText.addTextChangedListener(new BaseTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					if (clearAccountImage.getVisibility() != View.VISIBLE) {
						clearAccountImage.setVisibility(View.VISIBLE);
					}
					// The waitTime == 60 test keeps typing from re-enabling the send button while
					// a countdown is running.
					if (!sendVerifyCodeButton.isEnabled() && waitTime == 60) {
						sendVerifyCodeButton.setEnabled(true);
					}
					if (!findPasswordButton.isEnabled()
							&& CommonFunction.notEmpty(passwordEditText.getText().toString())) {
						findPasswordButton.setEnabled(true);
					}
				} else {
					// Emptying the account disables both buttons. A running countdown keeps
					// ticking, and each tick sets the send button's enabled state itself.
					clearAccountImage.setVisibility(View.GONE);
					if (findPasswordButton.isEnabled()) {
						findPasswordButton.setEnabled(false);
					}
					if (sendVerifyCodeButton.isEnabled()) {
						sendVerifyCodeButton.setEnabled(false);
					}
				}
			}
		});
		passwordEditText.addTextChangedListener(new BaseTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					if (clearPasswordImage.getVisibility() != View.VISIBLE) {
						clearPasswordImage.setVisibility(View.VISIBLE);
					}
					// Mirrors the account watcher: the submit button turns on only once both
					// fields hold text, whichever of them was filled last.
					if (!findPasswordButton.isEnabled()
							&& CommonFunction.notEmpty(accountEditText.getText().toString())) {
						findPasswordButton.setEnabled(true);
					}
				} else {
					clearPasswordImage.setVisibility(View.GONE);
					if (findPasswordButton.isEnabled()) {
						findPasswordButton.setEnabled(false);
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
				} else {
					clearVerifyCodeImage.setVisibility(View.GONE);
				}
			}
		});
		// Both buttons start disabled because the fields start empty. Calling setEnabled here does
		// not fire the text watchers.
		sendVerifyCodeButton.setEnabled(false);
		findPasswordButton.setEnabled(false);
		// Created with no arguments, so it is bound to the Looper of the thread running initData,
		// and countThread runs on that thread.
		handler = new Handler();
	}

	@Override
	public void hideSoftInput() {
		CommonFunction.hideSoftInputFromWindow(accountEditText);
	}

	@Override
	protected void releaseMemory() {
		super.releaseMemory();

		instance = null;
		// Removes a pending countdown tick, so waitVerifyCode cannot run against a released
		// screen.
		handler.removeCallbacks(countThread);
	}

	@Override
	public void finish() {
		// Unless Variable.findPassword is true, which sendDialogDismissMessage sets after a
		// successful change, leaving the screen resets the user id to -1. It also replaces the
		// BaseInformation that holds the account and password stored by findPassword().
		if (!Variable.findPassword) {
			TelreNixUser.getUser().setUserId(-1);
			application.setBaseInformation(new BaseInformation());
		}
		super.finish();
	}

	public static FindPasswordActivity getInstance() {
		return instance;
	}

	@Override
	public void sendDialogDismissMessage() {
		switch (normalDialogState) {
		// The success dialog in beginUIOperate (ChangePasswordSuccess) is opened with state finish;
		// dismissing it marks the flow done before closing.
		case DialogData.DialogState.finish:
			Variable.findPassword = true;
			finish();
			break;
		default:
			break;
		}
	}

	public void clearAccount(View view) {
		// Setting the empty text fires the account watcher's empty branch, which hides the clear
		// icon and disables both buttons.
		account = "";
		accountEditText.setText(account);
	}

	public void clearPassword(View view) {
		password = "";
		passwordEditText.setText(password);
	}

	public void clearVerifyCode(View view) {
		verifyCode = "";
		verifyCodeEditText.setText(verifyCode);
	}

	/**
	 * Toggles the input type between masked and plain text and swaps the button background, so the
	 * icon always reflects isPasswordVisible.
	 */
	public void changePasswordVisible(View view) {
		if (isPasswordVisible) {// 设置为密码不可见
			isPasswordVisible = false;
			passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			changePasswordVisibleButton
					.setBackgroundResource(R.drawable.register_password_invisible_button);
		} else {// 设置为密码可见
			isPasswordVisible = true;
			passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			changePasswordVisibleButton
					.setBackgroundResource(R.drawable.register_password_visible_button);
		}
	}

	public void sendVerifyCode(View view) {
		account = accountEditText.getText().toString();
		// On a valid number the request is sent and the countdown starts without waiting for the
		// result; a failure (SendVerifyCodeFail) stops it again.
		if (CheckFunction.IsPhoneNumber(account)) {
			TelreNixUser.SendVerifyCode(this, account, VerifyCodeData.VerifyCodeType.Other);
			// The first call decrements waitTime at once, so the button shows 59 seconds right
			// after the tap.
			waitVerifyCode();
		} else {
			application.showToast("请输入正确的中国电话号码", className);
		}
	}

	/**
	 * The checks run in order, and only the first failure is shown. For example, a five-character
	 * password with an empty code reports the password length, not the missing code. A password
	 * length from 6 to 16 inclusive is accepted.
	 */
	public void findPassword(View view) {
		account = getAccount();
		password = getPassword();
		verifyCode = getVerifyCode();
		// The length is never taken from null, because getPassword returns the EditText's text as
		// a string.
		int passwordLength = password.length();
		if (!NetworkFunction.isNetworkConnected()) {
			showTextDialog("通知",
					CommonFunction.getStringByResourceId(R.string.not_connect_network));
		} else if (CommonFunction.isEmpty(account)) {
			showTextDialog("通知", "抱歉，账号不得为空");
		} else if (!CheckFunction.IsPhoneNumber(account)) {
			showTextDialog("通知", "抱歉，账号处请输入不带区号的中国手机号码");
		} else if (passwordLength < 6) {
			showTextDialog("通知", "抱歉，密码长度至少为六位");
		} else if (passwordLength > 16) {
			showTextDialog("通知", "抱歉，密码长度过长");
		} else if (CommonFunction.isEmpty(verifyCode)) {
			showTextDialog("通知", "抱歉，验证码不得为空");
		} else {
			findPassword();
		}
	}

	private void findPassword() {
		// The progress dialog stays open until beginUIOperate dismisses it on the server's result.
		progressDialog.setMessage("开始验证...");
		progressDialog.show();
		// Stored before the call because ChangePassword is handed only the code.
		application.getBaseInformation().setAccount(account);
		application.getBaseInformation().setPassword(password);
		TelreNixUser.ChangePassword(verifyCode);
	}

	/**
	 * Decrements before checking. Starting at 60, calls show 59 down to 1 at one-second intervals;
	 * the call that reaches 0 shows the resend label, re-enables the button and restores waitTime
	 * to 60 (the idle marker).
	 */
	private void waitVerifyCode() {
		waitTime--;
		if (waitTime <= 0) {
			sendVerifyCodeButton.setText("重新发送");
			sendVerifyCodeButton.setEnabled(true);
			waitTime = 60;
			// Drops any tick still queued, so an early reset does not leave a second countdown
			// running.
			handler.removeCallbacks(countThread);
		} else {
			sendVerifyCodeButton.setText(waitTime + "秒");
			sendVerifyCodeButton.setEnabled(false);

			handler.postDelayed(countThread, 1000);
		}
	}

	/**
	 * Posted to handler instead of being started as a thread. run only calls waitVerifyCode, and
	 * waitVerifyCode decides whether to re-post it.
	 */
	private Runnable countThread = new Runnable() {
		@Override
		public void run() {
			waitVerifyCode();
		}
	};

	/**
	 * Each getter reads the field's current text at the time of the call, not the cached account,
	 * password or verifyCode.
	 */
	private String getAccount() {
		return accountEditText.getText().toString();
	}

	private String getPassword() {
		return passwordEditText.getText().toString();
	}

	private String getVerifyCode() {
		return verifyCodeEditText.getText().toString();
	}

	private void sendVerifyCodeSuccess() {
		application.showToast("验证码发送成功", className);
	}

	/**
	 * Returns the countdown to its idle state (waitTime 60, no pending tick), so the account
	 * watcher can enable the send button again.
	 */
	private void sendVerifyCodeFail() {
		application.showToast("验证码发送失败，请检测您的网络连接", className);

		sendVerifyCodeButton.setText("重新发送");
		sendVerifyCodeButton.setEnabled(true);
		waitTime = 60;
		handler.removeCallbacks(countThread);
	}

	@Override
	public void beginUIOperate(int notifyUiOperateType, Bundle extraData) {
		progressDialog.dismiss();
		switch (notifyUiOperateType) {
		case NotifyUIOperateType.SendVerifyCodeSuccess:
			sendVerifyCodeSuccess();
			break;
		case NotifyUIOperateType.SendVerifyCodeFail:
			sendVerifyCodeFail();
			break;
		case NotifyUIOperateType.ChangePasswordSuccess:
			// Opening with state finish is what lets sendDialogDismissMessage complete the flow
			// when this dialog is closed.
			showTextDialog("通知", "密码修改成功", DialogData.DialogState.finish, 0);
			break;
		case NotifyUIOperateType.ChangePasswordFail:
			// Uses the server's FailMessage text, or an empty message if the bundle has none.
			showTextDialog("通知", extraData.getString("FailMessage", ""));
			break;
		}
	}
}
