/*
 * Callbacks for ShareSDK platform actions: authorization success with the Platform and a user-info
 * map or failure with a message, cancellation naming the action, share success or failure, and
 * follow success.
 */
package com.telrenix.Tool.Interface;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThirdPlatformInterface {
    public void authorizeSuccess(Platform platform,HashMap<String,Object> userInfo);

    public void authorizeFail(String errorMessage);

    public void cancelAction(String actionName);

    public void shareSuccess();

    public void followingUserSuccess();

    public void shareFail(String errorMessage);
}
