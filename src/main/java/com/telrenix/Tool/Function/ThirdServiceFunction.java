/*
 * Starts the third-party SDKs when the application launches and logs the app into the chat server.
 * InitThirdService runs five setup steps in a fixed order, each in its own try/catch, so a failure
 * is logged and the later steps still run. Pass-through push messages are counted as clicks and
 * turned into system messages when their extra map is not empty. The chat SDK is set up in a fixed
 * order: init, options, listeners, and setAppInited last. Login reads the chat account from the
 * current user, and on most errors it falls back to registering that account.
 */
package com.telrenix.Tool.Function;

import android.app.Application;
import android.app.Notification;
import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMContactManager;
import com.iflytek.cloud.SpeechUtility;
import com.telrenix.Model.SystemMessage;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Tool.Chat.MyConnectionListener;
import com.telrenix.Tool.Chat.MyContactListener;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Location.Location;
import com.telrenix.Tool.Thread.RegisterEMChatThread;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import java.util.Map;

/**
 * 第三方服务方法类
 */
public class ThirdServiceFunction {

    /**
     * 初始化第三方服务
     */
    public static void InitThirdService(Application application) {
        // The order is location, ShareSDK, push and analytics, chat, then speech. Each step
        // catches its own Exception, so a failing SDK does not leave the later ones uninitialised.
        try {
            InitBaiduMap(application);
        } catch (Exception e) {
            LogFunction.error("初始化BaiduMap异常", e);
        }
        try {
            InitMob(application);
        } catch (Exception e) {
            LogFunction.error("初始化Mob异常", e);
        }
        try {
            InitUmeng(application);
        } catch (Exception e) {
            LogFunction.error("初始化Umeng异常", e);
        }
        try {
            InitEMChat(application);
        } catch (Exception e) {
            LogFunction.error("初始化EMChat异常", e);
        }
        try {
            InitIflyte(application);
        } catch (Exception e) {
            LogFunction.error("初始化讯飞服务异常", e);
        }
    }

    /**
     * 初始化百度地图
     */
    private static void InitBaiduMap(Application application) {
        //百度地图 - 初始化地图定位SDK
        Location.initLocation(application);
    }

    /**
     * 初始化Mob
     */
    private static void InitMob(Application application) {
        //第三方登录 - 初始化ShareSDK
        ShareSDK.initSDK(application);
    }

    /**
     * 初始化友盟相关
     */
    private static void InitUmeng(Application application) {
        //友盟 - 初始化消息推送
        InitPushAgent(application);
        //友盟 - 初始化Token
        GetUmengToken(application);
        //友盟 - 上传数据
        UploadAnalysisData(application);
    }

    /**
     * 友盟消息推送初始化
     */
    private static void InitPushAgent(final Application application) {
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            // Pass-through messages show no notification, so the click is counted here by hand
            // before the message is turned into a system message.
            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                //透传的消息需要自己在这里统计
                UTrack.getInstance(application).trackMsgClick(uMessage);
                HandleUmengPushMessage(uMessage);
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                //调用super，会展示通知，不调用super，则不展示通知。
                super.dealWithNotificationMessage(context, uMessage);
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                return super.getNotification(context, msg);
            }
        };
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {

            }

        };
        // Both handlers are set before enable(), so the agent already has them when the push
        // service starts.
        PushAgent mPushAgent = PushAgent.getInstance(application);
        mPushAgent.setDebugMode(false);
        mPushAgent.setMessageHandler(messageHandler);
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        // 打开推送服务
        mPushAgent.enable();
    }

    /**
     * 获取友盟推送Token
     */
    private static void GetUmengToken(Application application) {
        // The registration id is read only here, once for each InitThirdService call, and is kept
        // in the global Variable for other code to use.
        Variable.umengDeviceToken = UmengRegistrar.getRegistrationId(application);
    }

    /**
     * 统计数据上传
     */
    private static void UploadAnalysisData(Application application) {
        // Called last in InitUmeng, after the push agent is enabled and the token is stored.
        MobclickAgent.updateOnlineConfig(application);
    }

    /**
     * 初始化环信服务
     */
    private static void InitEMChat(Application application) {
        //环信 - 初始化SDK
        EMChat.getInstance().init(application);

        //环信 - 初始化EMChat相关选项
        InitEMChatOptions();

        // 环信 - 初始化EMChat监听器
        InitEMChatListener();

        //环信 - SDK初始化成功的标志
        EMChat.getInstance().setAppInited();
    }

    /**
     * 初始化EMChat选项
     */
    private static void InitEMChatOptions() {
        // 获取到EMChatOptions对象
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        // 设置自动接受加好友申请
        options.setAcceptInvitationAlways(true);
        // 不使用环信好友体系
        options.setUseRoster(false);
        // 设置是否打开扬声器
        options.setUseSpeaker(true);
        //关闭环信推送
        options.setNotificationEnable(false);
        //开启通知声音
        options.setNoticeBySound(true);
        //开启通知震动
        options.setNoticedByVibrate(true);
        //关闭后台通知显示
        options.setShowNotificationInBackgroud(false);
    }

    /**
     * 初始化EMChat监听器
     */
    private static void InitEMChatListener() {
        // 设置好友变化监听器
        EMContactManager.getInstance().setContactListener(new MyContactListener());

        //注册一个连接监听者
        EMChatManager.getInstance().addConnectionListener(MyConnectionListener.getInstance());
    }

    /**
     * 初始化讯飞相关服务
     */
    private static void InitIflyte(Application application) {
        // 讯飞语音听写 - 配置SDK
        SpeechUtility.createUtility(application, "appid=YOUR_IFLYTEK_APP_ID");
    }

    /**
     * 处理Umeng消息推送
     */
    public static void HandleUmengPushMessage(UMessage uMessage) {
        // Only the message's extra key/value map is used. An empty map creates nothing, and a
        // non-empty one becomes one SystemMessage.
        Map<String, String> map = uMessage.extra;
        if (map.size() > 0) {
            SystemMessage.CreateSystemMessage(map);
        }
    }

    /**
     * 注册到聊天服务器
     */
    public static synchronized void RegisterInChatServer() {
        // It is synchronized on the class with LoginInChatServer, so a login and a registration
        // never start at the same moment. Offline calls do nothing. The registration itself runs
        // on RegisterEMChatThread with the current user's chat name and password.
        if (NetworkFunction.isNetworkConnected()) {
            //注册到环信
            TelreNixUser mUser = TelreNixUser.getUser();
            RegisterEMChatThread.startThread(mUser.getHuanxinUname(), mUser.getHuanxinPasswd());
        }
    }

    /**
     * 登录聊天服务器
     */
    public static synchronized void LoginInChatServer() {
        // It does nothing when offline or when either credential is empty. login() returns at
        // once, and the result arrives later through the callback below.
        if (NetworkFunction.isNetworkConnected()) {
            TelreNixUser mUser = TelreNixUser.getUser();
            String username = mUser.getHuanxinUname();
            String password = mUser.getHuanxinPasswd();
            if (CommonFunction.notEmpty(username) && CommonFunction.notEmpty(password)) {
                LogFunction.log("环信聊天模块登录开始", "环信账号:" + username);
                // 调用login方法登录
                EMChatManager.getInstance().login(username, password, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        LogFunction.log("环信聊天模块登录结束", "登录成功");
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        // Any error code other than -1015 triggers RegisterInChatServer, so a
                        // login failure can lead to registering the account. Every error is
                        // logged, including -1015.
                        if (code != -1015) {
                            RegisterInChatServer();
                        }
                        LogFunction.error("环信登录错误", "错误代码:" + code + ",错误信息:" + message);
                    }
                });

            }
        }
    }

    /**
     * 判断环信服务登录状态
     */
    public static boolean IsEMChatLoggedIn() {
        // Reports the login state held by EMChat, which is separate from the live connection
        // checked by IsEMChatConnected.
        return EMChat.getInstance().isLoggedIn();
    }

    /**
     * 判断环信服务连接状态
     */
    public static boolean IsEMChatConnected() {
        // Asks EMChatManager whether the connection to the chat server is up right now.
        return EMChatManager.getInstance().isConnected();
    }


}
