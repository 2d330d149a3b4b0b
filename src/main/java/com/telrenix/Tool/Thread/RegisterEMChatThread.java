/*
 * Creates a chat account on the EMChatManager server from a user name and password on a pooled
 * thread, then logs in through ThirdServiceFunction.LoginInChatServer.
 */
package com.telrenix.Tool.Thread;

import com.easemob.chat.EMChatManager;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.ThirdServiceFunction;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;

public class RegisterEMChatThread implements Runnable
{
    private String huanxinUname;
    private String huanxinPasswd;

    private RegisterEMChatThread(String huanxinUname, String huanxinPasswd)
    {
        this.huanxinUname = huanxinUname;
        this.huanxinPasswd = huanxinPasswd;
    }

    public static void startThread(String huanxinUname, String huanxinPasswd)
    {
        // If either the name or the password is empty, nothing is queued, so no account is created
        // and nothing is logged.
        if (CommonFunction.notEmpty(huanxinUname)
                && CommonFunction.notEmpty(huanxinPasswd))
        {
            TelreNixThreadPool.getThreadPool().addCachedTask(new RegisterEMChatThread(huanxinUname, huanxinPasswd));
        }
    }


    @Override
    public void run()
    {
        // Only the user name goes into the log, never the password.
        LogFunction.log("环信聊天模块注册开始", "环信账号:" + this.huanxinUname);
        try
        {
            // If account creation throws, the login is skipped and the exception is only logged;
            // the caller gets no result either way.
            EMChatManager.getInstance().createAccountOnServer(huanxinUname, huanxinPasswd);
            ThirdServiceFunction.LoginInChatServer();
        } catch (Exception e)
        {
            LogFunction.error("注册环信账号异常", e);
        }
    }
}
