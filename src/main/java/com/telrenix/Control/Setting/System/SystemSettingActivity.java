/*
 * Runs the system settings screen: it sizes every settings row from the screen dimensions, shows
 * and persists three on/off options, measures and clears the cache directory, and opens the
 * related screens. bindView, initView and initData override base-class hooks; the last two read
 * the view fields that bindView assigns, so bindView has to run before them. Each toggle flips a
 * static flag in Variable, updates its switch image and writes the new value through the shared
 * preferences editor. The cache size is computed and cleared on an IO thread, and the click
 * handler reads the shared fields cacheDirectorySize and clearingCacheDirectory. Uploading the
 * error log shows a progress dialog, which beginUIOperate dismisses when the result arrives before
 * it shows a toast.
 */
package com.telrenix.Control.Setting.System;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.telrenix.Control.Setting.Blacklist.BlacklistActivity;
import com.telrenix.Control.Setting.Headset.SynchronizeShareSettingActivity;
import com.telrenix.Control.Setting.VersionHistory.VersionHistoryActivity;
import com.telrenix.Control.User.SetPassword.SetPasswordActivity;
import com.telrenix.Control.User.Start.Login.LoginActivity;
import com.telrenix.Model.Channel;
import com.telrenix.Model.TelreNixLog;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Model.User.TelreNixUserHelper;
import com.telrenix.Model.VersionUpgrade;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.ThirdPlatformData;
import com.telrenix.Tool.Dialog.ShareDialog;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.StorageDataFunction;
import com.telrenix.Tool.Global.Variable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * SystemSettingActivity 系统设置界面
 */
public class SystemSettingActivity extends BaseActivity
{
    //单例模式
    private static SystemSettingActivity instance;          //单例模式

    private TextView titleView;                             //页面标题
    private TextView downloadMusicWhenCollectText;          //收藏时下载音乐
    private TextView authorizeText;                         //第三方平台授权
    private TextView uploadErrorLogText;                    //上传错误日志
    private TextView updateRemindText;                      //新版本提醒
    private TextView systemNoticeText;                      //系统通知
    private TextView goBlacklistText;                       //前往黑名单
    private TextView watchUpdateHistoryText;                //更新历史
    private TextView updateRankText;                        //更新
    private TextView changePasswordText;                    //修改密码
    private TextView aboutTelreNixText;                        //关于我们
    private TextView newVersionName;                        //最新版本名
    private TextView shareSoftwareText;                     //分享软件
    private TextView connectCustomServiceText;              //联系客服
    private TextView clearCacheText;                        //清空缓存
    private TextView cacheSizeView;                         //缓存大小
    private TextView logoutButton;                          //注销按钮

    private ImageView downloadMusicWhenCollectSwitch;       //收藏时下载音乐开关
    private ImageView updateRemindSwitch;                   //更新提醒开关
    private ImageView systemNoticeSwitch;                   //系统通知开关
    private ImageView goThirdPlatformAuthorizeImage;        //前往第三方平台授权
    private ImageView goBlacklistImage;                     //前往黑名单
    private ImageView goWatchUpdateHistoryImage;            //前往更新历史
    private ImageView goUpdateRankImage;                    //前往更新
    private ImageView goChangePasswordImage;                //前往修改密码
    private ImageView goAboutTelreNixImage;                    //前往关于我们
    private ImageView goShareSoftwareImage;                 //前往分享软件
    private ImageView goConnectCustomServiceImage;          //前往联系客服
    private ImageView goClearCacheImage;                    //前往清空缓存

    private RelativeLayout downloadMusicWhenCollectLayout;  //收藏时下载音乐布局
    private RelativeLayout thirdPlatformAuthorizeLayout;    //第三方平台授权布局
    private RelativeLayout uploadErrorLogLayout;            //上传错误日志布局
    private RelativeLayout updateRemindLayout;              //更新提醒布局
    private RelativeLayout systemNoticeLayout;              //系统通知布局
    private RelativeLayout goBlacklistLayout;               //前往黑名单布局
    private RelativeLayout updateRankLayout;                //更新布局
    private RelativeLayout watchUpdateHistoryLayout;        //更新历史布局
    private RelativeLayout aboutTelreNixLayout;                //关于我们布局
    private RelativeLayout changePasswordLayout;            //修改密码
    private RelativeLayout shareSoftwareLayout;             //分享软件
    private RelativeLayout connectCustomServiceLayout;      //联系客服
    private RelativeLayout clearCacheLayout;                //清空缓存布局
    private View settingLayoutPaddingView;                  //系统设置中布局补白控件

    /**
     * Editor for the settings preferences, obtained once in initData; the three switch handlers
     * write through it, so it must be set before any switch can be tapped.
     */
    private SharedPreferences.Editor editor;                //SharedPreferences的编辑器

    /**
     * Tag recorded when an upload starts; beginUIOperate shows a toast only when the result bundle
     * carries the same value. uploadErrorLog always sets it to UploadLogFail.
     */
    private int uploadLogType;                              //上传日志类型

    /**
     * True from the moment clearCache starts until its background work completes; while true, a
     * tap on the clear-cache row only shows a toast and does not start a second clear.
     */
    private boolean clearingCacheDirectory;                 //是否正在清除缓存目录
    /**
     * Cache size in bytes as measured on the IO thread: -1 while not yet known, 0 after a clear,
     * otherwise the measured size. The clear-cache handler picks its branch from this value.
     */
    private long cacheDirectorySize;                        //缓存目录大小

    //全局静态变量
    public static final int UploadLogSuccess = 0;
    /**
     * These two constants serve both as the notify operation types handled in beginUIOperate and
     * as the log-type tag compared against uploadLogType.
     */
    public static final int UploadLogFail = 1;

    /**
     * 创建Create
     *
     * @param savedInstanceState 保存状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The base class must finish its own setup before init inflates the layout given here.
        super.onCreate(savedInstanceState);

        init(R.layout.activity_system_setting);               //初始化活动

        // The static instance is published only after init returns, so getInstance hands out a
        // screen whose views are already bound; releaseMemory clears it again.
        instance = this;
    }

    /**
     * 绑定控件
     */
    @Override
    protected void bindView()
    {
        // Each lookup casts to the widget type that the matching field declares, so an id must
        // refer to a view of that type in activity_system_setting or the cast throws.
        titleView = (TextView) findViewById(R.id.titleView);
        downloadMusicWhenCollectText = (TextView) findViewById(R.id.downloadMusicWhenCollectText);
        authorizeText = (TextView) findViewById(R.id.thirdPlatformAuthorizeText);
        uploadErrorLogText = (TextView) findViewById(R.id.uploadErrorLogText);
        updateRemindText = (TextView) findViewById(R.id.updateRemindText);
        systemNoticeText = (TextView) findViewById(R.id.systemNoticeText);
        goBlacklistText = (TextView) findViewById(R.id.goBlacklistText);
        watchUpdateHistoryText = (TextView) findViewById(R.id.watchUpdateHistoryText);
        updateRankText = (TextView) findViewById(R.id.updateRankText);
        newVersionName = (TextView) findViewById(R.id.newVersionName);
        aboutTelreNixText = (TextView) findViewById(R.id.aboutTelreNixText);
        changePasswordText = (TextView) findViewById(R.id.changePasswordText);
        shareSoftwareText = (TextView) findViewById(R.id.shareSoftwareText);
        connectCustomServiceText = (TextView) findViewById(R.id.connectCustomServiceText);
        clearCacheText = (TextView) findViewById(R.id.clearCacheText);
        cacheSizeView = (TextView) findViewById(R.id.cacheSizeView);
        logoutButton = (TextView) findViewById(R.id.logoutButton);

        // Switches and forward arrows are ImageViews; their selected state stands for on or off.
        downloadMusicWhenCollectSwitch = (ImageView) findViewById(R.id.downloadMusicWhenCollectSwitch);
        updateRemindSwitch = (ImageView) findViewById(R.id.updateRemindSwitch);
        systemNoticeSwitch = (ImageView) findViewById(R.id.systemNoticeSwitch);
        goThirdPlatformAuthorizeImage = (ImageView) findViewById(R.id.goThirdPlatformAuthorizeImage);
        goBlacklistImage = (ImageView) findViewById(R.id.goBlacklistImage);
        goWatchUpdateHistoryImage = (ImageView) findViewById(R.id.goWatchUpdateHistoryImage);
        goChangePasswordImage = (ImageView) findViewById(R.id.goChangePasswordImage);
        goShareSoftwareImage = (ImageView) findViewById(R.id.goShareSoftwareImage);
        goAboutTelreNixImage = (ImageView) findViewById(R.id.goAboutTelreNixImage);
        goConnectCustomServiceImage = (ImageView) findViewById(R.id.goConnectCustomServiceImage);
        goClearCacheImage = (ImageView) findViewById(R.id.goClearCacheImage);
        goUpdateRankImage = (ImageView) findViewById(R.id.goUpdateRankImage);

        // The authorize row field is named differently from its layout id
        // goThirdPlatformAuthorizeLayout.
        thirdPlatformAuthorizeLayout = (RelativeLayout) findViewById(R.id.goThirdPlatformAuthorizeLayout);
        downloadMusicWhenCollectLayout = (RelativeLayout) findViewById(R.id.downloadMusicWhenCollectLayout);
        uploadErrorLogLayout = (RelativeLayout) findViewById(R.id.uploadErrorLogLayout);
        updateRemindLayout = (RelativeLayout) findViewById(R.id.updateRemindLayout);
        systemNoticeLayout = (RelativeLayout) findViewById(R.id.systemNoticeLayout);
        goBlacklistLayout = (RelativeLayout) findViewById(R.id.goBlacklistLayout);
        updateRankLayout = (RelativeLayout) findViewById(R.id.updateRankLayout);
        watchUpdateHistoryLayout = (RelativeLayout) findViewById(R.id.watchUpdateHistoryLayout);
        aboutTelreNixLayout = (RelativeLayout) findViewById(R.id.aboutTelreNixLayout);
        changePasswordLayout = (RelativeLayout) findViewById(R.id.changePasswordLayout);
        shareSoftwareLayout = (RelativeLayout) findViewById(R.id.shareSoftwareLayout);
        connectCustomServiceLayout = (RelativeLayout) findViewById(R.id.connectCustomServiceLayout);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.clearCacheLayout);
        // An empty spacer view whose height initView sets as a fraction of the screen height.
        settingLayoutPaddingView = findViewById(R.id.settingLayoutPaddingView);

    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView()
    {
        // All sizes are fractions of the inherited screen width and height fields. For example,
        // with height 1920 the row height is (int)(1920*0.0925)=177, the switch height is
        // (int)(177*0.5)=88 and the switch width is (int)(88*1.6451613)=144.
        int settingLayoutItemHeight = (int) (height * 0.0925f);
        int textHorizontalMargin = (int) (width * 0.08f);
        int forwardImageSize = (int) (height * 0.045f);
        int forwardImageHorizontalMargin = (int) (width * 0.04f);
        // The switch height follows the row height, so the switches shrink and grow together with
        // the rows.
        int switchHeight = (int) (settingLayoutItemHeight * 0.5);
        int switchWidth = (int) (switchHeight * 1.6451613f);
        int switchHorizontalMargin = (int) (width * 0.04f);

        // Every settings row gets the same height, so the list keeps an even rhythm on any screen.
        downloadMusicWhenCollectLayout.getLayoutParams().height = settingLayoutItemHeight;
        thirdPlatformAuthorizeLayout.getLayoutParams().height = settingLayoutItemHeight;
        uploadErrorLogLayout.getLayoutParams().height = settingLayoutItemHeight;
        updateRemindLayout.getLayoutParams().height = settingLayoutItemHeight;
        systemNoticeLayout.getLayoutParams().height = settingLayoutItemHeight;
        goBlacklistLayout.getLayoutParams().height = settingLayoutItemHeight;
        updateRankLayout.getLayoutParams().height = settingLayoutItemHeight;
        watchUpdateHistoryLayout.getLayoutParams().height = settingLayoutItemHeight;
        aboutTelreNixLayout.getLayoutParams().height = settingLayoutItemHeight;
        changePasswordLayout.getLayoutParams().height = settingLayoutItemHeight;
        shareSoftwareLayout.getLayoutParams().height = settingLayoutItemHeight;
        connectCustomServiceLayout.getLayoutParams().height = settingLayoutItemHeight;
        clearCacheLayout.getLayoutParams().height = settingLayoutItemHeight;

        ((RelativeLayout.LayoutParams) downloadMusicWhenCollectText.getLayoutParams()).leftMargin = textHorizontalMargin;
        ((RelativeLayout.LayoutParams) authorizeText.getLayoutParams()).leftMargin = textHorizontalMargin;
        ((RelativeLayout.LayoutParams) uploadErrorLogText.getLayoutParams()).leftMargin = textHorizontalMargin;
        ((RelativeLayout.LayoutParams) updateRemindText.getLayoutParams()).leftMargin = textHorizontalMargin;
        ((RelativeLayout.LayoutParams) systemNoticeText.getLayoutParams()).leftMargin = textHorizontalMargin;
        ((RelativeLayout.LayoutParams) goBlacklistText.getLayoutParams()).leftMargin = textHorizontalMargin;
        ((RelativeLayout.LayoutParams) watchUpdateHistoryText.getLayoutParams()).leftMargin = textHorizontalMargin;
        ((RelativeLayout.LayoutParams) updateRankText.getLayoutParams()).leftMargin = textHorizontalMargin;
        ((RelativeLayout.LayoutParams) changePasswordText.getLayoutParams()).leftMargin = textHorizontalMargin;
        ((RelativeLayout.LayoutParams) aboutTelreNixText.getLayoutParams()).leftMargin = textHorizontalMargin;
        ((RelativeLayout.LayoutParams) shareSoftwareText.getLayoutParams()).leftMargin = textHorizontalMargin;
        ((RelativeLayout.LayoutParams) connectCustomServiceText.getLayoutParams()).leftMargin = textHorizontalMargin;
        ((RelativeLayout.LayoutParams) clearCacheText.getLayoutParams()).leftMargin = textHorizontalMargin;

        // The three switches share one width, height and margin set, both left and right.
        downloadMusicWhenCollectSwitch.getLayoutParams().width = switchWidth;
        downloadMusicWhenCollectSwitch.getLayoutParams().height = switchHeight;
        ((RelativeLayout.LayoutParams) downloadMusicWhenCollectSwitch.getLayoutParams()).leftMargin = switchHorizontalMargin;
        ((RelativeLayout.LayoutParams) downloadMusicWhenCollectSwitch.getLayoutParams()).rightMargin = switchHorizontalMargin;
        updateRemindSwitch.getLayoutParams().width = switchWidth;
        updateRemindSwitch.getLayoutParams().height = switchHeight;
        ((RelativeLayout.LayoutParams) updateRemindSwitch.getLayoutParams()).leftMargin = switchHorizontalMargin;
        ((RelativeLayout.LayoutParams) updateRemindSwitch.getLayoutParams()).rightMargin = switchHorizontalMargin;
        systemNoticeSwitch.getLayoutParams().width = switchWidth;
        systemNoticeSwitch.getLayoutParams().height = switchHeight;
        ((RelativeLayout.LayoutParams) systemNoticeSwitch.getLayoutParams()).leftMargin = switchHorizontalMargin;
        ((RelativeLayout.LayoutParams) systemNoticeSwitch.getLayoutParams()).rightMargin = switchHorizontalMargin;

        // Forward arrows are square, side forwardImageSize, and sit forwardImageHorizontalMargin
        // from the right edge.
        goThirdPlatformAuthorizeImage.getLayoutParams().width = forwardImageSize;
        goThirdPlatformAuthorizeImage.getLayoutParams().height = forwardImageSize;
        ((RelativeLayout.LayoutParams) goThirdPlatformAuthorizeImage.getLayoutParams()).rightMargin = forwardImageHorizontalMargin;
        goBlacklistImage.getLayoutParams().width = forwardImageSize;
        goBlacklistImage.getLayoutParams().height = forwardImageSize;
        ((RelativeLayout.LayoutParams) goBlacklistImage.getLayoutParams()).rightMargin = forwardImageHorizontalMargin;
        goWatchUpdateHistoryImage.getLayoutParams().width = forwardImageSize;
        goWatchUpdateHistoryImage.getLayoutParams().height = forwardImageSize;
        ((RelativeLayout.LayoutParams) goWatchUpdateHistoryImage.getLayoutParams()).rightMargin = forwardImageHorizontalMargin;
        goAboutTelreNixImage.getLayoutParams().width = forwardImageSize;
        goAboutTelreNixImage.getLayoutParams().height = forwardImageSize;
        ((RelativeLayout.LayoutParams) goAboutTelreNixImage.getLayoutParams()).rightMargin = forwardImageHorizontalMargin;
        goChangePasswordImage.getLayoutParams().width = forwardImageSize;
        goChangePasswordImage.getLayoutParams().height = forwardImageSize;
        ((RelativeLayout.LayoutParams) goChangePasswordImage.getLayoutParams()).rightMargin = forwardImageHorizontalMargin;
        goShareSoftwareImage.getLayoutParams().width = forwardImageSize;
        goShareSoftwareImage.getLayoutParams().height = forwardImageSize;
        ((RelativeLayout.LayoutParams) goShareSoftwareImage.getLayoutParams()).rightMargin = forwardImageHorizontalMargin;
        goConnectCustomServiceImage.getLayoutParams().width = forwardImageSize;
        goConnectCustomServiceImage.getLayoutParams().height = forwardImageSize;
        ((RelativeLayout.LayoutParams) goConnectCustomServiceImage.getLayoutParams()).rightMargin = forwardImageHorizontalMargin;
        goClearCacheImage.getLayoutParams().width = forwardImageSize;
        goClearCacheImage.getLayoutParams().height = forwardImageSize;
        ((RelativeLayout.LayoutParams) goClearCacheImage.getLayoutParams()).rightMargin = forwardImageHorizontalMargin;
        goUpdateRankImage.getLayoutParams().width = forwardImageSize;
        goUpdateRankImage.getLayoutParams().height = forwardImageSize;
        ((RelativeLayout.LayoutParams) goUpdateRankImage.getLayoutParams()).rightMargin = forwardImageHorizontalMargin;

        ((RelativeLayout.LayoutParams) cacheSizeView.getLayoutParams()).rightMargin = (int) (width * 0.03);
        ((RelativeLayout.LayoutParams) newVersionName.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) cacheSizeView.getLayoutParams()).rightMargin;

        // The logout button is slightly shorter than a row (92.5 percent) and sits below the list
        // with a top margin of 4 percent of the screen height.
        logoutButton.getLayoutParams().height = (int) (settingLayoutItemHeight * 0.925f);
        ((RelativeLayout.LayoutParams) logoutButton.getLayoutParams()).topMargin = (int) (height * 0.04);

        ((RelativeLayout.LayoutParams) settingLayoutPaddingView.getLayoutParams()).height = (int) (height * 0.05f);

        // Text sizes are fixed values in scaled pixels, independent of the screen-based layout
        // sizes above.
        titleView.setTextSize(18f);
        downloadMusicWhenCollectText.setTextSize(16f);
        authorizeText.setTextSize(16f);
        uploadErrorLogText.setTextSize(16f);
        updateRemindText.setTextSize(16f);
        systemNoticeText.setTextSize(16f);
        goBlacklistText.setTextSize(16f);
        watchUpdateHistoryText.setTextSize(16f);
        updateRankText.setTextSize(16f);
        changePasswordText.setTextSize(16f);
        connectCustomServiceText.setTextSize(16f);
        aboutTelreNixText.setTextSize(16f);
        newVersionName.setTextSize(13.5f);
        shareSoftwareText.setTextSize(16f);
        clearCacheText.setTextSize(16f);
        cacheSizeView.setTextSize(13.5f);
        logoutButton.setTextSize(15.5f);
    }

    /**
     * 初始化信息
     */
    @Override
    protected void initData()
    {
        // Identifies this screen to the base class through the shared ActivityId table.
        activityId = ActivityId.SystemSetting;

        clearingCacheDirectory = false;
        // The -1 marker makes the clear-cache handler answer that the calculation is still
        // running.
        cacheDirectorySize = -1;                              //-1表示缓存大小尚未计算完成

        titleView.setText(R.string.system_setting);

        // Touching outside the dialog does not dismiss it, so the upload dialog stays up until
        // beginUIOperate dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);

        // Placeholder text shown until getCacheDirectorySize completes and replaces it with the
        // formatted size.
        cacheSizeView.setText("正在计算...");

        // The editor is fetched before any switch handler can run; each handler commits through
        // it.
        editor = StorageDataFunction.GetSettingSharedPreferencesEditor();

        // Each switch image starts in the state held in its Variable flag, so the screen reflects
        // values loaded elsewhere.
        if (Variable.downloadMusicWhenCollect)
        {
            downloadMusicWhenCollectSwitch.setSelected(true);
        }

        if (Variable.updateRemind)
        {
            updateRemindSwitch.setSelected(true);
        }

        if (Variable.systemMessageNotice)
        {
            systemNoticeSwitch.setSelected(true);
        }

        // The new-version label is shown only when a newer version name is known; otherwise it
        // keeps its layout visibility.
        if (CommonFunction.notEmpty(Variable.newVersionName))
        {
            newVersionName.setVisibility(View.VISIBLE);
            newVersionName.setText("击音新版本   " + Variable.newVersionName);
        }

        // Started last, after the placeholder text has been set, so the result always overwrites
        // the placeholder.
        getCacheDirectorySize();
    }

    /**
     * 重启
     */
    @Override
    public void onResume()
    {
        // This runs on every return to the screen, so the rows below follow the login state
        // current at that moment, for example after the user logs in from another screen.
        super.onResume();

        if (TelreNixUser.IsLogin())
        {
            // The change-password row is shown only for the normal channel; other channels hide it
            // even when logged in.
            if (Channel.isNormalChannel())
            {
                changePasswordLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                changePasswordLayout.setVisibility(View.GONE);
            }

            // The blacklist row and logout button appear only for a logged-in user.
            goBlacklistLayout.setVisibility(View.VISIBLE);

            logoutButton.setVisibility(View.VISIBLE);
        }
        else
        {
            // When logged out, all three login-dependent items are hidden.
            changePasswordLayout.setVisibility(View.GONE);

            goBlacklistLayout.setVisibility(View.GONE);

            logoutButton.setVisibility(View.GONE);
        }
    }

    /**
     * 释放内存
     */
    @Override
    public void releaseMemory()
    {
        // Clearing the static reference after the base release means getInstance returns null once
        // this screen is released.
        super.releaseMemory();

        instance = null;
    }

    /**
     * 获取单例模式
     *
     * @return 单例模式
     */
    public static SystemSettingActivity getInstance()
    {
        // Returns null before onCreate has run and after releaseMemory.
        return instance;
    }

    /**
     * 获取缓存大小
     */
    private void getCacheDirectorySize()
    {
        // The size is measured off the main thread; the Observable emits no item and only signals
        // completion, so the String type is never used.
        Observable.create(new Observable.OnSubscribe<String>()
        {
            @Override
            public void call(Subscriber<? super String> subscriber)
            {
                // This write happens on the IO thread; the value is read in onCompleted after
                // observeOn switches to the main thread.
                cacheDirectorySize = FileFunction.GetCacheDirectorySize();
                // Completion is what triggers the label update; no onNext value is sent.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>()
                {
                    @Override
                    public void onCompleted()
                    {
                        // Runs on the main thread, so touching the TextView here is allowed.
                        setCacheSize(FileFunction.FormatFileSize(cacheDirectorySize));
                    }

                    // Errors are ignored, and nothing on the screen changes.
                    @Override
                    public void onError(Throwable e)
                    {

                    }

                    @Override
                    public void onNext(String s)
                    {

                    }
                });
    }

    /**
     * 清除缓存
     */
    private void clearCache()
    {
        // Set before the work is scheduled, so a second tap during the clear hits the
        // clearingCacheDirectory branch.
        clearingCacheDirectory = true;

        // Same pattern as getCacheDirectorySize: the directory is cleared on an IO thread and the
        // UI is updated on the main thread.
        Observable.create(new Observable.OnSubscribe<String>()
        {
            @Override
            public void call(Subscriber<? super String> subscriber)
            {
                // Deletes the cache directory contents on the IO thread.
                FileFunction.ClearCacheDirectory();
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>()
                {
                    @Override
                    public void onCompleted()
                    {
                        // The size is set to 0 without measuring again, so a later tap reports the
                        // cache as already empty.
                        cacheDirectorySize = 0;
                        clearingCacheDirectory = false;

                        // Shows the formatted zero size in the label.
                        setCacheSize(FileFunction.FormatFileSize(cacheDirectorySize));

                        // Confirms the clear to the user with a toast.
                        application.showToast("本地缓存已清空", className);
                    }

                    @Override
                    public void onError(Throwable e)
                    {

                    }

                    @Override
                    public void onNext(String s)
                    {

                    }
                });
    }

    /**
     * 设置缓存大小
     *
     * @param cacheSize 缓存大小
     */
    private void setCacheSize(String cacheSize)
    {
        // Only ever called from main-thread completion callbacks.
        cacheSizeView.setText(cacheSize);
    }

    /**
     * 开启下载音乐当收藏时选项
     */
    private void openDownloadMusicWhenCollect()
    {
        // The open and close helpers only change the in-memory flag and the switch image and show
        // a toast; persisting is left to the switch handler that calls them.
        Variable.downloadMusicWhenCollect = true;
        downloadMusicWhenCollectSwitch.setSelected(true);

        application.showToast("已开启收藏时下载音乐", className);
    }

    /**
     * 关闭下载音乐当收藏时选项
     */
    private void closeDownloadMusicWhenCollect()
    {
        Variable.downloadMusicWhenCollect = false;
        downloadMusicWhenCollectSwitch.setSelected(false);

        application.showToast("已关闭收藏时下载音乐", className);
    }

    /**
     * 开启更新提醒选项
     */
    private void openUpdateRemind()
    {
        Variable.updateRemind = true;
        updateRemindSwitch.setSelected(true);

        application.showToast("已开启更新提醒", className);
    }

    /**
     * 关闭更新提醒选项
     */
    private void closeUpdateRemind()
    {
        Variable.updateRemind = false;
        updateRemindSwitch.setSelected(false);

        application.showToast("已关闭更新提醒", className);
    }

    /**
     * 开启系统通知选项
     */
    private void openSystemNotice()
    {
        Variable.systemMessageNotice = true;
        systemNoticeSwitch.setSelected(true);

        application.showToast("已开启系统通知", className);
    }

    /**
     * 关闭系统通知选项
     */
    private void closeSystemNotice()
    {
        Variable.systemMessageNotice = false;
        systemNoticeSwitch.setSelected(false);

        application.showToast("已关闭系统通知", className);
    }

    /**
     * 注销
     */
    private void logout()
    {
        // Only non-normal channels have a third-party platform account to remove.
        if (!Channel.isNormalChannel())
        {
            int platformID = Channel.getPlatformId();
            // Maps the channel's platform id to a ShareSDK platform name; an empty result skips
            // the removal.
            String platformString = ThirdPlatformData.GetPlatform(platformID);
            if (CommonFunction.notEmpty(platformString))
            {
                // Removes the stored authorization on that platform so the next login does not
                // reuse it.
                ShareSDK.getPlatform(this, platformString).removeAccount(true);
            }
        }

        // Logs out at application level first, then closes this screen before showing the login
        // screen.
        application.logout();
        // Finishing removes this screen from the back stack, so backing out of the login screen
        // does not land here.
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * 切换收藏时下载音乐的选项
     *
     * @param view 触发的视图
     */
    public void switchDownloadMusicOption(View view)
    {
        // The flag is flipped by the helper, then the new value is committed, so the stored value
        // matches the switch.
        if (Variable.downloadMusicWhenCollect)
        {
            closeDownloadMusicWhenCollect();
        }
        else
        {
            openDownloadMusicWhenCollect();
        }

        // commit writes synchronously on the main thread under the key DownloadMusicWhenCollect.
        editor.putBoolean("DownloadMusicWhenCollect", Variable.downloadMusicWhenCollect).commit();
    }

    /**
     * 切换更新提醒的选项
     *
     * @param view 触发的视图
     */
    public void switchUpdateRemindOption(View view)
    {
        // Same flip-then-commit order as the download toggle, under the key UpdateRemind.
        if (Variable.updateRemind)
        {
            closeUpdateRemind();
        }
        else
        {
            openUpdateRemind();
        }

        editor.putBoolean("UpdateRemind", Variable.updateRemind).commit();
    }

    /**
     * 切换系统通知的选项
     *
     * @param view 触发的视图
     */
    public void switchSystemNoticeOption(View view)
    {
        // Same flip-then-commit order, under the key SystemNotice.
        if (Variable.systemMessageNotice)
        {
            closeSystemNotice();
        }
        else
        {
            openSystemNotice();
        }

        editor.putBoolean("SystemNotice", Variable.systemMessageNotice).commit();
    }

    /**
     * 前往第三方平台授权设置
     *
     * @param view 触发的视图
     */
    public void goThirdPlatformAuthorizeSetting(View view)
    {
        // Opens the third-party authorization screen from the same package.
        startActivity(new Intent(this, AuthorizeSettingActivity.class));
    }

    /**
     * 前往同步分享设置
     *
     * @param view 触发的视图
     */
    public void goSynchronizeShareSetting(View view)
    {
        startActivity(new Intent(this, SynchronizeShareSettingActivity.class));
    }

    /**
     * 修改密码
     *
     * @param view 触发的视图
     */
    public void changePassword(View view)
    {
        Intent intent = new Intent(this, SetPasswordActivity.class);
        // This extra tells SetPasswordActivity that it was opened to change a password.
        intent.putExtra("ChangePassword", true);
        startActivity(intent);
    }

    /**
     * 分享软件
     *
     * @param view 触发的视图
     */
    public void shareSoftware(View view)
    {
        // The second argument is passed as null.
        ShareDialog shareDialog = new ShareDialog(this, null);
        shareDialog.show();
    }

    /**
     * 联系客服
     *
     * @param view 触发的视图
     */
    public void connectCustomService(View view)
    {
        // Opens a chat through the user helper with the fixed id -2.
        TelreNixUserHelper.GoChat(this, -2);
    }

    /**
     * 清空缓存
     *
     * @param view 触发的视图
     */
    public void clearCache(View view)
    {
        // The branch is chosen from the shared state: clearing in progress, size known and
        // positive, size zero, or -1 still calculating. For example, a 3 MB cache starts a clear,
        // and a tap right after it completes reports the cache as already empty.
        if (clearingCacheDirectory)
        {
            application.showToast("正在清除缓存...", className);
        }
        else if (cacheDirectorySize > 0)
        {
            // Only a known, non-empty cache starts a clear.
            clearCache();
        }
        else if (cacheDirectorySize == 0)
        {
            // Size 0 means either an empty measured cache or a clear that has just finished.
            application.showToast("本地缓存已清空", className);
        }
        else
        {
            // Only -1 reaches this branch, while the size is still being calculated.
            application.showToast("正在计算本地缓存", className);
        }
    }

    /**
     * 查看更新历史
     *
     * @param view 触发的视图
     */
    public void watchUpdateHistory(View view)
    {
        startActivity(new Intent(this, VersionHistoryActivity.class));
    }

    /**
     * 前往关于
     *
     * @param view 触发的视图
     */
    public void aboutTelreNix(View view)
    {
        startActivity(new Intent(this, AboutTelreNixActivity.class));
    }

    /**
     * 更新
     *
     * @param view 触发的视图
     */
    public void updateRank(View view)
    {
        // Without a known new version the user gets a notice dialog, which includes the current
        // version name when that is known.
        if (CommonFunction.isEmpty(Variable.newVersionName))
        {
            if (CommonFunction.isEmpty(Variable.versionName))
            {
                showTextDialog("通知", "您已经是最新的版本", 0, 0, false);
            }
            else
            {
                showTextDialog("通知", "您已经是最新的版本,您的版本为" + Variable.versionName, 0, 0, false);
            }
        }
        else
        {
            // A known new version name leads straight to installing the package.
            VersionUpgrade.InstallPackage();
        }
    }

    /**
     *  前往黑名单
     *
     * @param view 触发的视图
     */
    public void goBlacklist(View view)
    {
        // Opens the blacklist screen; its row is shown only while logged in.
        startActivity(new Intent(this, BlacklistActivity.class));
    }

    /**
     * 上传错误日志
     *
     * @param view 触发的视图
     */
    public void uploadErrorLog(View view)
    {
        // The tag is set before the upload starts, so a result that arrives quickly is still
        // matched.
        uploadLogType = UploadLogFail;

        // The upload result comes back through beginUIOperate, which dismisses the dialog shown
        // below.
        TelreNixLog.UploadErrorLog();

        progressDialog.setMessage("上传错误日志......");

        // The dialog cannot be cancelled by touching outside it, so it stays until a result
        // arrives.
        progressDialog.show();
    }

    /**
     * 注销登录
     *
     * @param view 触发的视图
     */
    public void logout(View view){ logout(); }

    /**
     * 开启处理界面操作
     *
     * @param notifyUIOperateType 通知界面操作类型
     * @param extraData 额外数据
     */
    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle extraData)
    {
        // Dismissed for every notify type, including the types the switch below ignores.
        progressDialog.dismiss();
        switch (notifyUIOperateType)
        {
            case UploadLogSuccess:
                // The log type is read from the key FailMessage and defaults to UploadLogFail when
                // missing. A matching type of UploadLogFail (1) shows the success toast.
                int uploadLogSuccessType = extraData.getInt("FailMessage", UploadLogFail);
                if (uploadLogType == uploadLogSuccessType)
                {
                    switch (uploadLogSuccessType)
                    {
                        case UploadLogFail:
                            application.showToast("上传错误日志成功", className);
                            break;
                    }
                }
                break;
            case UploadLogFail:
                // The failure path reads the same key with the same default, and shows the failure
                // toast only when the type matches uploadLogType.
                int uploadLogFailType = extraData.getInt("FailMessage", UploadLogFail);
                if (uploadLogType == uploadLogFailType)
                {
                    switch (uploadLogFailType)
                    {
                        case UploadLogFail:
                            application.showToast("上传错误日志失败", className);
                            break;
                    }
                }
                break;
        }
    }
}
