/*
 * Bottom-sheet dialog that shares a music item, a behavior or the software itself to a chosen
 * social platform. Each constructor fixes shareType and loads the layout. bindView looks up the
 * views, initView sizes them from the dialog's height, and initData wires the click listeners and
 * builds the handler. A platform tap stores platformId and posts message 10001; the handler then
 * picks the share routine by shareType and closes the dialog. The ThirdPlatformInterface callbacks
 * store their argument in a field and post a code to the same handler, which passes failures on to
 * the caller's thirdPlatformInterface.
 */
package com.telrenix.Tool.Dialog;

import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.Helper.ShareMusicHelper;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseDialog;
import com.telrenix.Tool.BaseClass.BaseHandler;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ShareType;
import com.telrenix.Tool.Data.ThirdPlatformData;
import com.telrenix.Tool.Function.ThirdPlatformFunction;
import com.telrenix.Tool.TelreNix.TelreNixPlatformActionListener;
import com.telrenix.Tool.Interface.ThirdPlatformInterface;

import java.util.HashMap;

/**
 * Implements ThirdPlatformInterface itself so that platform callbacks reach this dialog and are
 * relayed to the caller's own interface through the handler.
 */
public class ShareDialog extends BaseDialog implements ThirdPlatformInterface {

    private TextView titleView;

    private TextView qqFriendText;//QQ好友
    private TextView wechatFriendText;//微信好友
    private TextView sinaMicroBlogShareText;//新浪微博
    private TextView qzoneShareText;//QQ空间
    private TextView wechatMomentShareText;//微信朋友圈
    private TextView nearbyFriendShareText;

    private ImageView closeDialogImage;

    private ImageView qqFriendImage;
    private ImageView wechatFriendImage;
    private ImageView sinaMicroBlogShareImage;
    private ImageView qzoneShareImage;
    private ImageView wechatMomentShareImage;
    private ImageView nearbyFriendShareImage;

    private RelativeLayout titleLayout;
    private RelativeLayout closeDialogLayout;
    private RelativeLayout shareByQQFriendLayout;
    private RelativeLayout shareByWechatFriendLayout;
    private RelativeLayout shareBySinaMicroBlogLayout;
    private RelativeLayout shareByQZoneLayout;
    private RelativeLayout shareByWeChatMomentLayout;
    private RelativeLayout shareByNearbyFriendLayout;
    private LinearLayout thirdShareLayout;

    /**
     * Platform code of the last tapped option. Each click listener sets it before posting 10001,
     * and the handler reads it only when that message runs, so the value at that moment decides
     * the target platform.
     */
    private int platformId;
    private Platform platform;
    /**
     * Last failure text from authorizeFail or shareFail. It is stored before 10002 or 10004 is
     * posted, so the handler reads the matching text.
     */
    private String failMessage;
    /**
     * Every constructor overwrites this, and the handler's 10001 case uses it to choose between
     * music, behavior and software sharing.
     */
    private int shareType = ShareType.ShareMusic;

    private TelreNixMusic music;
    private Behavior behavior;
    /**
     * The caller's listener. The handler hands it to the share routines and reports failures to
     * it.
     */
    private ThirdPlatformInterface thirdPlatformInterface;
    private TelreNixPlatformActionListener platformActionListener;
    private BaseHandler handler;

    /**
     * Only music is set here and behavior stays null, so this dialog must keep shareType
     * ShareMusic.
     */
    public ShareDialog(BaseActivity activityContext, ThirdPlatformInterface thirdPlatformInterface, TelreNixMusic music) {
        super(activityContext, R.style.TelreNixDialog, Gravity.BOTTOM, 1f);
        this.getWindow().setWindowAnimations(R.style.DialogTranslationYAnimation);
        this.thirdPlatformInterface = thirdPlatformInterface;
        this.music = music;
        shareType = ShareType.ShareMusic;
        init(R.layout.dialog_share);
    }

    /**
     * Only behavior is set here and music stays null. shareType ShareBehavior routes the share
     * through ManualShareBehavior.
     */
    public ShareDialog(BaseActivity activityContext, ThirdPlatformInterface thirdPlatformInterface, Behavior behavior) {
        super(activityContext, R.style.TelreNixDialog, Gravity.BOTTOM, 1f);
        this.getWindow().setWindowAnimations(R.style.DialogTranslationYAnimation);
        this.thirdPlatformInterface = thirdPlatformInterface;
        this.behavior = behavior;
        shareType = ShareType.ShareBehavior;
        init(R.layout.dialog_share);
    }

    /**
     * Neither music nor behavior is set. shareType ShareSoftware shares the software itself.
     */
    public ShareDialog(BaseActivity activityContext, ThirdPlatformInterface thirdPlatformInterface) {
        super(activityContext, R.style.TelreNixDialog, Gravity.BOTTOM, 1f);
        this.getWindow().setWindowAnimations(R.style.DialogTranslationYAnimation);
        this.thirdPlatformInterface = thirdPlatformInterface;
        shareType = ShareType.ShareSoftware;
        init(R.layout.dialog_share);
    }

    @Override
    protected void bindView() {
        titleView = (TextView) findViewById(R.id.titleView);

        qqFriendText = (TextView) findViewById(R.id.qqFriendText);
        wechatFriendText = (TextView) findViewById(R.id.wechatFriendShareText);
        sinaMicroBlogShareText = (TextView) findViewById(R.id.sinaMicroBlogShareText);
        qzoneShareText = (TextView) findViewById(R.id.qzoneShareText);
        wechatMomentShareText = (TextView) findViewById(R.id.wechatMomentShareText);
        nearbyFriendShareText = (TextView) findViewById(R.id.nearbyFriendShareText);

        closeDialogImage = (ImageView) findViewById(R.id.closeDialogImage);

        qqFriendImage = (ImageView) findViewById(R.id.qqFriendImage);
        wechatFriendImage = (ImageView) findViewById(R.id.wechatFriendImage);
        sinaMicroBlogShareImage = (ImageView) findViewById(R.id.sinaMicroBlogShareImage);
        qzoneShareImage = (ImageView) findViewById(R.id.qzoneShareImage);
        wechatMomentShareImage = (ImageView) findViewById(R.id.wechatMomentShareImage);
        nearbyFriendShareImage = (ImageView) findViewById(R.id.nearbyFriendShareImage);

        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        closeDialogLayout = (RelativeLayout) findViewById(R.id.closeDialogLayout);

        shareByQQFriendLayout = (RelativeLayout) findViewById(R.id.shareByQQFriendLayout);
        shareByWechatFriendLayout = (RelativeLayout) findViewById(R.id.shareByWechatFriendLayout);
        shareBySinaMicroBlogLayout = (RelativeLayout) findViewById(R.id.shareBySinaMicroBlogLayout);
        shareByQZoneLayout = (RelativeLayout) findViewById(R.id.shareByQZoneLayout);
        shareByWeChatMomentLayout = (RelativeLayout) findViewById(R.id.shareByWeChatMomentLayout);
        shareByNearbyFriendLayout = (RelativeLayout) findViewById(R.id.shareByNearbyFriendLayout);
        thirdShareLayout = (LinearLayout) findViewById(R.id.thirdShareLayout);
    }

    @Override
    protected void initView() {
        // The outer layout takes the dialog's width field; every other size below is scaled from
        // height.
        findViewById(R.id.dialogLayout).getLayoutParams().width = width;

        // 设置分享图标大小
        int shareImageSize = (int) (height * 0.072);
        int shareTextTopMargin = (int) (height * 0.01);

        int closeImageSize = (int) (height * 0.04f);
        ((RelativeLayout.LayoutParams) titleLayout.getLayoutParams()).height = (int) (height * 0.072);
        closeDialogLayout.getLayoutParams().width = closeImageSize * 2;
        closeDialogImage.getLayoutParams().width = closeImageSize;
        closeDialogImage.getLayoutParams().height = closeImageSize;
        thirdShareLayout.getLayoutParams().height = (int) (height * 0.3);

        // All six icons get the same square size, so the grid stays even.
        qqFriendImage.getLayoutParams().width = shareImageSize;
        qqFriendImage.getLayoutParams().height = shareImageSize;
        wechatFriendImage.getLayoutParams().width = shareImageSize;
        wechatFriendImage.getLayoutParams().height = shareImageSize;
        sinaMicroBlogShareImage.getLayoutParams().width = shareImageSize;
        sinaMicroBlogShareImage.getLayoutParams().height = shareImageSize;
        qzoneShareImage.getLayoutParams().width = shareImageSize;
        qzoneShareImage.getLayoutParams().height = shareImageSize;
        wechatMomentShareImage.getLayoutParams().width = shareImageSize;
        wechatMomentShareImage.getLayoutParams().height = shareImageSize;
        nearbyFriendShareImage.getLayoutParams().width = shareImageSize;
        nearbyFriendShareImage.getLayoutParams().height = shareImageSize;

        ((RelativeLayout.LayoutParams) qqFriendText.getLayoutParams()).topMargin = shareTextTopMargin;
        ((RelativeLayout.LayoutParams) wechatFriendText.getLayoutParams()).topMargin = shareTextTopMargin;
        ((RelativeLayout.LayoutParams) sinaMicroBlogShareText.getLayoutParams()).topMargin = shareTextTopMargin;
        ((RelativeLayout.LayoutParams) qzoneShareText.getLayoutParams()).topMargin = shareTextTopMargin;
        ((RelativeLayout.LayoutParams) wechatMomentShareText.getLayoutParams()).topMargin = shareTextTopMargin;
        ((RelativeLayout.LayoutParams) nearbyFriendShareText.getLayoutParams()).topMargin = shareTextTopMargin;

        // setTextSize(float) takes sp, so the text follows the user's font scale, unlike the pixel
        // sizes above, which follow the dialog height.
        titleView.setTextSize(18);

        qqFriendText.setTextSize(12);
        wechatFriendText.setTextSize(12);
        sinaMicroBlogShareText.setTextSize(12);
        qzoneShareText.setTextSize(12);
        wechatMomentShareText.setTextSize(12);
        nearbyFriendShareText.setTextSize(12);
    }

    @Override
    protected void initData() {
        platformActionListener = new TelreNixPlatformActionListener(this);
        // Each platform listener stores the platform code and then calls authorize with the
        // Platform that ShareSDK returns for it. The share itself runs later in the handler and
        // uses platformId.
        shareByQQFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                platformId = ThirdPlatformData.QQId;
                Platform sinaMicroBlog = ShareSDK.getPlatform(activityContext,
                        ThirdPlatformData.GetPlatform(platformId));
                authorize(sinaMicroBlog);
            }
        });
        shareByWechatFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                platformId = ThirdPlatformData.WeChatId;
                Platform sinaMicroBlog = ShareSDK.getPlatform(activityContext,
                        ThirdPlatformData.GetPlatform(platformId));
                authorize(sinaMicroBlog);
            }
        });
        shareBySinaMicroBlogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                platformId = ThirdPlatformData.SinaWeiboId;
                Platform sinaMicroBlog = ShareSDK.getPlatform(activityContext,
                        ThirdPlatformData.GetPlatform(platformId));
                authorize(sinaMicroBlog);
            }
        });
        shareByQZoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                platformId = ThirdPlatformData.QZoneId;
                Platform qq = ShareSDK.getPlatform(activityContext,
                        ThirdPlatformData.GetPlatform(platformId));
                authorize(qq);
            }
        });
        shareByWeChatMomentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                platformId = ThirdPlatformData.WeChatMomentsId;
                Platform weChat = ShareSDK.getPlatform(activityContext,
                        ThirdPlatformData.GetPlatform(platformId));
                authorize(weChat);
            }
        });
        shareByNearbyFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the music item directly and closes the dialog, without going through the
                // handler.
                music.sendMusic();
                ShareDialog.this.dismiss();
            }
        });
        closeDialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.this.dismiss();
            }
        });

        // All three share types hide the nearby option with INVISIBLE rather than GONE, so its
        // cell keeps its place and the other icons don't shift.
        switch (shareType) {
            case ShareType.ShareMusic:
                shareByNearbyFriendLayout.setVisibility(View.INVISIBLE);
                break;
            case ShareType.ShareBehavior:
                shareByNearbyFriendLayout.setVisibility(View.INVISIBLE);
                break;
            case ShareType.ShareSoftware:
                shareByNearbyFriendLayout.setVisibility(View.INVISIBLE);
                break;
        }

        // Built last in initData. Until it exists, the callbacks below post nothing because they
        // check it for null. Posted messages run later, after the posting code has returned.
        handler = new BaseHandler(activityContext) {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    // Success path: runs the routine for the current shareType with the stored
                    // platformId and the caller's interface, then closes the dialog.
                    case 10001:
                        // A shareType outside the three ShareType values shares nothing, but the
                        // dialog is still dismissed.
                        switch (shareType) {
                            case ShareType.ShareMusic:
                                ShareMusicHelper.ShareMusic(music, platformId, thirdPlatformInterface);
                                break;
                            case ShareType.ShareBehavior:
                                ThirdPlatformFunction.ManualShareBehavior(behavior, platformId, thirdPlatformInterface);
                                break;
                            case ShareType.ShareSoftware:
                                ThirdPlatformFunction.ManualShareSoftware(platformId, thirdPlatformInterface);
                                break;


                        }
                        ShareDialog.this.dismiss();
                        break;
                    // 10002 (authorization failure) and 10004 (share failure) both pass
                    // failMessage on. Neither case dismisses, so the dialog stays open for another
                    // choice.
                    case 10002:
                        thirdPlatformInterface.shareFail(failMessage);
                        break;
                    case 10004:
                        thirdPlatformInterface.shareFail(failMessage);
                        break;
                }
            }
        };
    }

    /**
     * Posts 10001 at once, without calling the platform, so a tap goes straight to the share step
     * in the handler.
     */
    private void authorize(Platform platform) {
        Message.obtain(handler,
                10001).sendToTarget();
    }

    /**
     * Keeps the platform and posts 10001, which shares to the current platformId and closes the
     * dialog.
     */
    @Override
    public void authorizeSuccess(Platform platform, HashMap<String, Object> infomationMap) {
        this.platform = platform;
        if (handler != null) {
            Message.obtain(handler,
                    10001).sendToTarget();
        }
    }

    /**
     * Stores the message for the handler, then posts 10002.
     */
    @Override
    public void authorizeFail(String failMessage) {
        this.failMessage = failMessage;
        if (handler != null) {
            Message.obtain(handler,
                    10002).sendToTarget();
        }
    }

    /**
     * Same as authorizeFail but with code 10004; both codes end in the same shareFail call on the
     * caller's interface.
     */
    @Override
    public void shareFail(String failMessage) {
        this.failMessage = failMessage;
        if (handler != null) {
            Message.obtain(handler,
                    10004).sendToTarget();
        }
    }

    /**
     * The success, follow and cancel callbacks do nothing here. The dialog closes through the
     * 10001 path instead.
     */
    @Override
    public void shareSuccess() {
    }

    @Override
    public void followingUserSuccess() {
    }

    @Override
    public void cancelAction(String cancelMessage) {
    }
}
