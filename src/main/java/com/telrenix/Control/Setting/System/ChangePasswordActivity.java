/*
 * Lets a user change their password using a phone-number account, a new password and an SMS verify
 * code. Text watchers on the three inputs show the clear icons and enable the two buttons.
 * sendVerifyCode sends the code request and starts a 60-second countdown that reposts countThread
 * on handler once a second. findPassword validates the inputs, stores the account and password in
 * the application's base information and requests the change. Results arrive as notify types in
 * beginUIOperate. waitTime is shared between the countdown and the account watcher: the value 60
 * means no countdown is running.
 */
package com.telrenix.Control.Setting.System;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseTextWatcher;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Data.VerifyCodeData;
import com.telrenix.Tool.Function.CheckFunction;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Global.Variable;

/**
 * initView and initData dereference the views that bindView assigns, and releaseMemory uses the
 * handler created in initData, so bindView must have run before the others.
 */
public class ChangePasswordActivity extends BaseActivity {


    //实例
    private static ChangePasswordActivity instance;
    //界面相关
    private TextView verifyCodeText, accountText, passwordText, titleView;
    private ImageView clearPasswordImage, clearAccountImage, clearVerifyCodeImage;
    private Button changePasswordVisibleButton, sendVerifyCodeButton, findPasswordButton;
    private EditText accountEditText, passwordEditText, verifyCodeEditText;
    private RelativeLayout findPasswordAccountLayout, findPasswordPasswordLayout, findPasswordInformationLayout, findPasswordVerifyCodeLayout;
    //其它
    private boolean isPasswordVisible;
    /**
     * Seconds left on the resend countdown. It is decremented before being shown, so the first
     * label after sending reads 59, and it is reset to 60 whenever the countdown stops.
     */
    private int waitTime;
    /**
     * The only poster of countThread; releaseMemory, the countdown end and a send failure all
     * remove pending posts through it.
     */
    private Handler handler;

    /**
     * Snapshots of the inputs taken when a button is pressed; the clear methods also reset them to
     * empty.
     */
    private String account, password, verifyCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化基类变量
        init(R.layout.activity_change_password);
        //赋值
        instance = this;

    }

    @Override
    protected void bindView() {
        // Each id must exist in activity_change_password with the cast type, or the cast throws
        // ClassCastException.
        changePasswordVisibleButton = (Button) findViewById(R.id.changePasswordVisibleButton);
        sendVerifyCodeButton = (Button) findViewById(R.id.sendVerifyCodeButton);
        findPasswordButton = (Button) findViewById(R.id.findPasswordButton);
        titleView = (TextView) findViewById(R.id.titleView);
        accountText = (TextView) findViewById(R.id.accountText);
        passwordText = (TextView) findViewById(R.id.passwordText);
        verifyCodeText = (TextView) findViewById(R.id.verifyCodeText);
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
        // Sizes are fractions of the width and height fields, truncated by the int casts. For
        // example, a height of 1920 gives a clear icon of 57 px (57.6), and a width of 1080 gives
        // a margin of 32 px (32.4).
        int clearImageSize = (int) (height * 0.03);
        int clearImageMargin = (int) (width * 0.03);
        //设置主界面布局的尺寸
        findPasswordInformationLayout.getLayoutParams().width = (int) (width * 0.80);
        ((RelativeLayout.LayoutParams) findPasswordInformationLayout.getLayoutParams()).topMargin = (int) (height * 0.075);
        //设置输入框区域布局的尺寸
        findPasswordAccountLayout.getLayoutParams().height = (int) (height * 0.075);
        // All three input rows share the account row height, e.g. 1920 * 0.075 = 144 px.
        findPasswordPasswordLayout.getLayoutParams().height = findPasswordAccountLayout.getLayoutParams().height;
        findPasswordVerifyCodeLayout.getLayoutParams().height = findPasswordAccountLayout.getLayoutParams().height;
        //设置标签的尺寸
        ((RelativeLayout.LayoutParams) accountText.getLayoutParams()).leftMargin = (int) (width * 0.030);
        ((RelativeLayout.LayoutParams) accountText.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) accountText.getLayoutParams()).leftMargin;
        ((RelativeLayout.LayoutParams) passwordText.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) accountText.getLayoutParams()).leftMargin;
        ((RelativeLayout.LayoutParams) passwordText.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) accountText.getLayoutParams()).leftMargin;
        ((RelativeLayout.LayoutParams) verifyCodeText.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) accountText.getLayoutParams()).leftMargin;
        ((RelativeLayout.LayoutParams) verifyCodeText.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) accountText.getLayoutParams()).leftMargin;
        //设置清除按钮的尺寸
        clearAccountImage.getLayoutParams().width = clearImageSize;
        clearAccountImage.getLayoutParams().height = clearImageSize;
        ((RelativeLayout.LayoutParams) clearAccountImage.getLayoutParams()).leftMargin = clearImageMargin;
        ((RelativeLayout.LayoutParams) clearAccountImage.getLayoutParams()).rightMargin = clearImageMargin;
        clearPasswordImage.getLayoutParams().width = clearImageSize;
        clearPasswordImage.getLayoutParams().height = clearImageSize;
        ((RelativeLayout.LayoutParams) clearPasswordImage.getLayoutParams()).leftMargin = clearImageMargin;
        ((RelativeLayout.LayoutParams) clearPasswordImage.getLayoutParams()).rightMargin = clearImageMargin;
        clearVerifyCodeImage.getLayoutParams().width = clearImageSize;
        clearVerifyCodeImage.getLayoutParams().height = clearImageSize;
        ((RelativeLayout.LayoutParams) clearVerifyCodeImage.getLayoutParams()).leftMargin = clearImageMargin;
        ((RelativeLayout.LayoutParams) clearVerifyCodeImage.getLayoutParams()).rightMargin = clearImageMargin;
        //设置按钮的尺寸
        changePasswordVisibleButton.getLayoutParams().width = findPasswordAccountLayout.getLayoutParams().height;
        // The visibility toggle is a square whose side is the row height, 144 px in the example
        // above.
        changePasswordVisibleButton.getLayoutParams().height = changePasswordVisibleButton.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) changePasswordVisibleButton.getLayoutParams()).leftMargin = (int) (width * 0.015);
        //设置发送验证码按钮的尺寸
        sendVerifyCodeButton.getLayoutParams().width = (int) (width * 0.25);
        // With a 144 px row this is 92 px high (92.16 truncated); the width is 270 px on a 1080 px
        // screen.
        sendVerifyCodeButton.getLayoutParams().height = (int) (findPasswordAccountLayout.getLayoutParams().height * 0.64);
        ((RelativeLayout.LayoutParams) sendVerifyCodeButton.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) changePasswordVisibleButton.getLayoutParams()).leftMargin;
        //设置找回密码按钮的尺寸
        findPasswordButton.getLayoutParams().width = findPasswordInformationLayout.getLayoutParams().width;
        findPasswordButton.getLayoutParams().height = (int) (height * 0.075);
        ((RelativeLayout.LayoutParams) findPasswordButton.getLayoutParams()).topMargin = (int) (height * 0.100);
        //设置文字大小
        titleView.setTextSize(20);
        accountText.setTextSize(17.5f);
        passwordText.setTextSize(17.5f);
        verifyCodeText.setTextSize(17.5f);
        accountEditText.setTextSize(16.5f);
        passwordEditText.setTextSize(16.5f);
        verifyCodeEditText.setTextSize(16.5f);
        sendVerifyCodeButton.setTextSize(13.5f);
        findPasswordButton.setTextSize(20);
    }

    @Override
    protected void initData() {
        //设置Activity Id
        activityId = 44;
        //设置标题
        titleView.setText(R.string.change_password);

        isPasswordVisible = false;
        // Starts the countdown in its idle state, so the account watcher is allowed to enable the
        // send button.
        waitTime = 60;

        // 默认用户名密码不可见
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // 用户名
        accountEditText.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 设置清除图标是否可见
                if (s.length() > 0) {
                    if (clearAccountImage.getVisibility() != View.VISIBLE) {
                        clearAccountImage.setVisibility(View.VISIBLE);
                    }

                    // Any non-empty account enables sending unless a countdown is running.
                    if (!sendVerifyCodeButton.isEnabled() && waitTime == 60) {
                        sendVerifyCodeButton.setEnabled(true);
                    }

                    // The change button needs both an account and a password. The verify code is
                    // not checked here and is only validated when the button is pressed.
                    if (!findPasswordButton.isEnabled()
                            && CommonFunction.notEmpty(passwordEditText.getText().toString())) {
                        findPasswordButton.setEnabled(true);
                    }

                } else {
                    // An empty account disables both buttons, whatever the password or countdown
                    // state.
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

        // 密码
        passwordEditText.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 设置清除图标是否可见
                if (s.length() > 0) {
                    if (clearPasswordImage.getVisibility() != View.VISIBLE) {
                        clearPasswordImage.setVisibility(View.VISIBLE);
                    }

                    // Mirrors the account watcher: the password becoming non-empty enables the
                    // change button only if an account is already present.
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

        // 验证码
        verifyCodeEditText.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 设置清除图标是否可见
                if (s.length() > 0) {
                    if (clearVerifyCodeImage.getVisibility() != View.VISIBLE) {
                        clearVerifyCodeImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The verify code field only controls its clear icon and never gates either
                    // button.
                    clearVerifyCodeImage.setVisibility(View.GONE);
                }
            }
        });

        // Both buttons start disabled. The watchers fire only on text changes, so nothing enables
        // the buttons until the user types.
        sendVerifyCodeButton.setEnabled(false);
        findPasswordButton.setEnabled(false);

        //初始化Handler
        handler = new Handler();
    }

    @Override
    public void hideSoftInput() {
        // 隐藏软键盘
        CommonFunction.hideSoftInputFromWindow(accountEditText);
    }


    @Override
    protected void releaseMemory() {
        super.releaseMemory();
        // After this, getInstance returns null, and removing countThread stops a running countdown
        // from touching views after release.
        instance = null;
        //取消线程
        handler.removeCallbacks(countThread);
    }


    @Override
    public void finish() {
        super.finish();

    }

    /**
     * Returns null before onCreate has run or after releaseMemory.
     */
    public static ChangePasswordActivity getInstance() {
        return instance;
    }


    @Override
    public void sendDialogDismissMessage() {
        switch (normalDialogState) {
            // Only state finish, set by the success dialog, closes the screen; any other dialog
            // just dismisses.
            case DialogData.DialogState.finish:
                // The flag is set before finish, so it is already true when the screen closes.
                Variable.findPassword = true;
                finish();
                break;
            default:
                break;
        }
    }


    //////////////////////////////////////各种Button的事件///////////////////////////////////////////

    /**
     * 清除账号
     */
    public void clearAccount(View view) {
        // setText("") triggers the account watcher, which hides the clear icon and disables both
        // buttons.
        account = "";
        accountEditText.setText(account);
    }

    /**
     * 清除密码
     */
    public void clearPassword(View view) {
        // Going through setText lets the password watcher hide its icon and disable the change
        // button.
        password = "";
        passwordEditText.setText(password);
    }

    /**
     * 清除验证码
     */
    public void clearVerifyCode(View view) {
        verifyCode = "";
        verifyCodeEditText.setText(verifyCode);
    }

    /**
     * 改变密码是否可见
     */
    public void changePasswordVisible(View view) {
        // The flag, the input type and the button drawable switch together, so the drawable always
        // shows the current state.
        if (isPasswordVisible) {
            isPasswordVisible = false;
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            changePasswordVisibleButton.setBackgroundResource(R.drawable.register_password_invisible_button);
        } else {
            isPasswordVisible = true;
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            changePasswordVisibleButton.setBackgroundResource(R.drawable.register_password_visible_button);
        }
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode(View view) {
        // The account is read from the field at the moment of the press, not from the snapshot
        // taken by findPassword.
        account = accountEditText.getText().toString();

        // The send request and the countdown start together, before any result arrives. A
        // SendVerifyCodeFail result later stops the countdown.
        if (CheckFunction.IsPhoneNumber(account)) {
            TelreNixUser.SendVerifyCode(this, account, VerifyCodeData.VerifyCodeType.Other);
            // The first call runs at once: waitTime goes from 60 to 59, the label shows 59
            // seconds, the button is disabled and countThread is posted for 1000 ms later.
            waitVerifyCode();

        } else {
            // An invalid number only shows a toast; no request is sent and no countdown starts.
            application.showToast("请输入正确的中国电话号码", className);
        }
    }

    /**
     * 找回密码
     */
    public void findPassword(View view) {
        // The checks run in order and only the first failure is shown: network, phone number, then
        // length within 6..16 inclusive, then a non-empty code. For example, a 5-character
        // password is too short, 16 characters pass and 17 are too long.
        account = getAccount();
        password = getPassword();
        verifyCode = getVerifyCode();
        int passwordLength = password.length();

        if (!NetworkFunction.isNetworkConnected()) {
            showTextDialog("通知", CommonFunction.getStringByResourceId(R.string.not_connect_network));
        } else if (!CheckFunction.IsPhoneNumber(account)) {
            showTextDialog("通知", "抱歉，账号处请输入不带区号的中国手机号码");
        } else if (passwordLength < 6) {
            showTextDialog("通知", "抱歉，密码长度至少为六位");
        } else if (passwordLength > 16) {
            showTextDialog("通知", "抱歉，密码长度过长");
        } else if (CommonFunction.isEmpty(verifyCode)) {
            showTextDialog("通知", "抱歉，验证码不得为空");
        } else {
            // Runs the request only when every check above has passed.
            findPassword();
        }
    }

    private void findPassword() {
        // The progress dialog stays up until beginUIOperate dismisses it, which it does for every
        // notify type.
        progressDialog.setMessage("开始验证...");
        progressDialog.show();
        // Only the verify code is passed to ChangePassword; the account and password are stored in
        // the application's base information just before the call.
        application.getBaseInformation().setAccount(account);
        application.getBaseInformation().setPassword(password);
        TelreNixUser.ChangePassword(verifyCode);
    }

    /**
     * A single shared instance, so removeCallbacks(countThread) cancels whichever tick is pending.
     */
    private Runnable countThread = new Runnable() {
        @Override
        public void run() {
            waitVerifyCode();
        }
    };

    /**
     * Each call is one tick. Trace: the call made on sending leaves 59, the 59th call leaves 1,
     * and the 60th call, about 59 seconds after sending, reaches 0 and ends the countdown.
     */
    private void waitVerifyCode() {
        waitTime--;

        if (waitTime <= 0) {
            sendVerifyCodeButton.setText("重新发送");
            sendVerifyCodeButton.setEnabled(true);
            // Restoring 60 marks the countdown idle again, letting the account watcher re-enable
            // the send button after a later clear and retype.
            waitTime = 60;
            //取消线程
            handler.removeCallbacks(countThread);
        } else {
            sendVerifyCodeButton.setText(waitTime + "秒");
            // Disabling the button on every tick keeps it off for the whole countdown; the account
            // watcher cannot turn it back on, because waitTime is not 60 during the countdown.
            sendVerifyCodeButton.setEnabled(false);
            //1秒后再次执行该线程
            handler.postDelayed(countThread, 1000);
        }
    }


    //////////////////////////////////////////普通方法//////////////////////////////////////////////

    // 获取用户名
    private String getAccount() {
        // These getters read the live field text each time, unlike the account, password and
        // verifyCode snapshot fields.
        return accountEditText.getText().toString();
    }

    // 获取密码
    private String getPassword() {
        return passwordEditText.getText().toString();
    }

    // 获取验证码
    private String getVerifyCode() {
        return verifyCodeEditText.getText().toString();
    }

    private void sendVerifyCodeSuccess() {
        // On success the countdown keeps running, so the user must still wait before resending.
        application.showToast("验证码发送成功", className);
    }

    private void sendVerifyCodeFail() {
        application.showToast("验证码发送失败，请检测您的网络连接", className);
        // Stops the countdown the same way the countdown end does, so the user can resend at once.
        sendVerifyCodeButton.setText("重新发送");
        sendVerifyCodeButton.setEnabled(true);
        // Resetting to 60 puts the countdown back in its idle state, the same state the account
        // watcher checks.
        waitTime = 60;
        //取消线程
        handler.removeCallbacks(countThread);
    }


    //////////////////////////////////////////基类方法//////////////////////////////////////////////
    @Override
    public void beginUIOperate(int notifyUiOperateType, Bundle extraData) {
        // Dismissed for every notify type, including the verify-code results, for which the
        // progress dialog may not be showing.
        progressDialog.dismiss();

        switch (notifyUiOperateType) {
            // SendVerifyCode* are the verify-code send results; ChangePassword* are the
            // change-password results.
            case NotifyUIOperateType.SendVerifyCodeSuccess:
                sendVerifyCodeSuccess();
                break;
            case NotifyUIOperateType.SendVerifyCodeFail:
                sendVerifyCodeFail();
                break;
            case NotifyUIOperateType.ChangePasswordSuccess:
                // Dialog state finish is what sendDialogDismissMessage acts on, so closing this
                // dialog sets Variable.findPassword and finishes the activity.
                showTextDialog("通知", "密码修改成功", DialogData.DialogState.finish, 0);
                break;
            case NotifyUIOperateType.ChangePasswordFail:
                // For this type extraData must be non-null. A missing FailMessage key shows an
                // empty message.
                showTextDialog("通知", extraData.getString("FailMessage", ""));
                break;
            // Any other notify type is ignored apart from the progress dialog dismissal above.
            default:
                break;
        }
    }

}
