/*
 * Shows the knock-recognition setting screen. It sizes its views as fractions of the screen,
 * mirrors the global Variable.knockPhone flag on a switch image, and lets a click flip that flag
 * and persist it to the settings SharedPreferences. The first visit also sets and stores
 * Variable.openKnockPhoneSetting. The global flag is the source of truth, and the switch's
 * selected state only reflects it.
 */
package com.telrenix.Control.Setting.KnockPhone;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.User.TelreNixUserHelper;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Function.StorageDataFunction;
import com.telrenix.Tool.Global.Variable;

/**
 * 敲击寻歌设置
 */
public class KnockPhoneSettingActivity extends BaseActivity
{
    private Button feedbackButton;
    private TextView titleView, knockRecognitionText, knockRecognitionSampleText;
    private RelativeLayout knockRecognitionLayout;
    private ImageView knockRecognitionSwitch, knockRecognitionSampleImage;

    /**
     * Obtained in initData from StorageDataFunction; switchKnockRecognitionOption writes through
     * it, so it must be set before any click is handled.
     */
    private SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_knock_phone_setting);
    }

    @Override
    protected void bindView()
    {
        feedbackButton = (Button) findViewById(R.id.feedbackButton);
        titleView = (TextView) findViewById(R.id.titleView);
        knockRecognitionText = (TextView) findViewById(R.id.knockRecognitionText);
        knockRecognitionSampleText = (TextView) findViewById(R.id.knockRecognitionSampleText);
        knockRecognitionSwitch = (ImageView) findViewById(R.id.knockRecognitionSwitch);
        knockRecognitionSampleImage = (ImageView) findViewById(R.id.knockRecognitionSampleImage);
        knockRecognitionLayout = (RelativeLayout) findViewById(R.id.knockRecognitionLayout);
    }

    @Override
    protected void initView()
    {
        // Every size is a fraction of the screen height or width. With height 1920,
        // optionLayoutHeight is 144, layoutTopMargin is 43 (43.2 truncated) and switchHeight is
        // 86. The switch width is then derived from its height by a fixed factor, so the switch
        // keeps its proportions.
        int optionLayoutHeight = (int) (height * 0.075f);
        int layoutTopMargin = (int) (height * 0.0225);
        int textHorizontalMargin = (int) (width * 0.08f);
        int switchHeight = (int) (optionLayoutHeight * 0.6);
        int switchWidth = (int) (switchHeight * 1.645161290322581f);
        int switchHorizontalMargin = (int) (width * 0.04f);

        feedbackButton.getLayoutParams().width = (int) (width * 0.18f);
        feedbackButton.getLayoutParams().height = (int) (height * 0.072f);

        knockRecognitionLayout.getLayoutParams().height = optionLayoutHeight;
        ((RelativeLayout.LayoutParams) knockRecognitionLayout.getLayoutParams()).topMargin = layoutTopMargin;
        ((RelativeLayout.LayoutParams) knockRecognitionText.getLayoutParams()).leftMargin = textHorizontalMargin;
        knockRecognitionSwitch.getLayoutParams().width = switchWidth;
        knockRecognitionSwitch.getLayoutParams().height = switchHeight;
        ((RelativeLayout.LayoutParams) knockRecognitionSwitch.getLayoutParams()).leftMargin = switchHorizontalMargin;
        ((RelativeLayout.LayoutParams) knockRecognitionSwitch.getLayoutParams()).rightMargin = switchHorizontalMargin;
        knockRecognitionSampleImage.getLayoutParams().width = (int) (width * 0.64);
        // The sample image height follows its own width, so the width must be assigned first; with
        // width 1080 the image is 691 by 414.
        knockRecognitionSampleImage.getLayoutParams().height = (int) (knockRecognitionSampleImage.getLayoutParams().width * 0.6);
        ((RelativeLayout.LayoutParams) knockRecognitionSampleImage.getLayoutParams()).topMargin = (int) (height * 0.10);
        ((RelativeLayout.LayoutParams) knockRecognitionSampleText.getLayoutParams()).topMargin = (int) (height * 0.075);

        titleView.setTextSize(18.0f);
        knockRecognitionText.setTextSize(16.0f);
        knockRecognitionSampleText.setTextSize(16.0f);
        feedbackButton.setTextSize(16.0f);
    }

    @Override
    protected void initData()
    {
        activityId = ActivityId.KnockPhoneSetting;

        titleView.setText(R.string.knock_phone_setting);
        knockRecognitionSampleText.setLineSpacing((float) (height * 0.0075), 1.0f);

        editor = StorageDataFunction.GetSettingSharedPreferencesEditor();

        // Only the on case is set here; the off case relies on the switch starting unselected.
        if (Variable.knockPhone)
            knockRecognitionSwitch.setSelected(true);

        // Marks, both in memory and in storage, that the screen has been opened; the guard means
        // this happens once, and commit writes synchronously.
        if (!Variable.openKnockPhoneSetting)
        {
            Variable.openKnockPhoneSetting = true;
            editor.putBoolean("OpenKnockPhoneSetting", true).commit();
        }

        knockRecognitionSampleText.setText("如何使用【敲击寻歌】" + "\n" + "1.开启敲击，并播放歌曲" + "\n" + "2.锁定手机屏幕" + "\n" + "3.将手机静置于桌面" + "\n" + "4.轻敲三次手机，即可寻歌/切歌" + "\n");
    }

    // 点击
    public void switchKnockRecognitionOption(View v)
    {
        // The action is chosen from the current global flag, so after the call the flag holds the
        // opposite of its old value.
        if (Variable.knockPhone)
            closeKnockRecognition();
        else
            openKnockRecognition();

        // Runs after the toggle, so the stored "KnockPhone" value is the new state rather than the
        // old one.
        editor.putBoolean("KnockPhone", Variable.knockPhone).commit();
    }

    // 开启敲击识别
    private void openKnockRecognition()
    {
        // The global flag and the switch image are changed together so the screen never shows a
        // state different from Variable.knockPhone.
        Variable.knockPhone = true;
        knockRecognitionSwitch.setSelected(true);
        application.showToast("已开启锁屏敲击识别", className);
    }

    // 关闭敲击识别
    private void closeKnockRecognition()
    {
        Variable.knockPhone = false;
        knockRecognitionSwitch.setSelected(false);
        application.showToast("已关闭锁屏敲击识别", className);
    }

    // 点击意见反馈
    public void feedback(View v)
    {
        TelreNixUserHelper.GoChat(this, -2);
    }
}
