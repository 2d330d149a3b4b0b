package com.telrenix.Tool.TelreNix;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Interface.ThirdPlatformInterface;

import java.util.HashMap;

/**
 * Routes ShareSDK results to a ThirdPlatformInterface: share results to shareSuccess/shareFail,
 * follows to followingUserSuccess, user info and authorization to authorizeSuccess/authorizeFail.
 */
public class TelreNixPlatformActionListener implements PlatformActionListener {
    // Platform id and mode (0 silent, 1 manual) of a share; -1 when the listener serves sign-in
    private final int shareItem;
    private final int shareMode;
    private final ThirdPlatformInterface thirdPlatformInterface;

    public TelreNixPlatformActionListener(ThirdPlatformInterface thirdPlatformInterface) {
        this(-1, -1, thirdPlatformInterface);
    }

    public TelreNixPlatformActionListener(int shareItem, int shareMode, ThirdPlatformInterface thirdPlatformInterface) {
        this.shareItem = shareItem;
        this.shareMode = shareMode;
        this.thirdPlatformInterface = thirdPlatformInterface;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        switch (action) {
            case Platform.ACTION_SHARE:
                thirdPlatformInterface.shareSuccess();
                break;
            case Platform.ACTION_FOLLOWING_USER:
                thirdPlatformInterface.followingUserSuccess();
                break;
            default:
                thirdPlatformInterface.authorizeSuccess(platform, res);
                break;
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Callers recognise a missing client by the exception class name at the end of the message
        String failMessage = String.valueOf(throwable);
        LogFunction.log("第三方平台操作失败", "shareItem:" + shareItem + ",shareMode:" + shareMode + ",action:" + action + "," + failMessage);
        switch (action) {
            case Platform.ACTION_SHARE:
                thirdPlatformInterface.shareFail(failMessage);
                break;
            case Platform.ACTION_FOLLOWING_USER:
                // A failed follow leaves the authorization or share that preceded it standing
                break;
            default:
                thirdPlatformInterface.authorizeFail(failMessage);
                break;
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        thirdPlatformInterface.cancelAction(platform == null ? null : platform.getName());
    }
}
