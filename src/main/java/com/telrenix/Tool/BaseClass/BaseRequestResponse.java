/*
 * Parses a JSON API reply with Gson into a status, a message and timing fields, then acts on the
 * status. Only the success status leaves success true. A not-logged-in status and a frozen-account
 * status trigger user handling, which runs on the UI thread. When called from another thread, that
 * handling is posted to the current activity.
 */
package com.telrenix.Tool.BaseClass;

import com.google.gson.Gson;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Tool.Data.RequestResponseStatus;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Global.Variable;

public class BaseRequestResponse {

    /**
     * Gson may fill this from the reply, but handleRequestResponse overwrites it from status.
     */
    public boolean success;

    private boolean isLogin;

    private int status;

    private double apiStartTime;

    private double apiEndTime;

    private double timeLen;

    private String message;

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getApiStartTime() {
        return apiStartTime;
    }

    public void setApiStartTime(double apiStartTime) {
        this.apiStartTime = apiStartTime;
    }

    public double getApiEndTime() {
        return apiEndTime;
    }

    public void setApiEndTime(double apiEndTime) {
        this.apiEndTime = apiEndTime;
    }

    public double getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(double timeLen) {
        this.timeLen = timeLen;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static BaseRequestResponse analysisResponse(String response, boolean loginRight){
        // Stays null when Gson throws on malformed input, and callers get that null. Gson returns
        // null for empty input, which then throws in handleRequestResponse and is caught the same
        // way.
        BaseRequestResponse baseRequestResponse = null;
        Gson gson = new Gson();

        try{
            baseRequestResponse = gson.fromJson(response, BaseRequestResponse.class);
            baseRequestResponse.handleRequestResponse(loginRight);
        }
        catch (Exception e){
            LogFunction.error("解析BaseRequestResponse异常", e);
        }
        return baseRequestResponse;
    }

    public void handleRequestResponse(final boolean loginRight){

        // Reset on every call, so Success is the only status that leaves success true.
        this.success = false;

        switch (this.getStatus()){
            case RequestResponseStatus.Success:
                this.success = true;
                break;
            // The message is cleared here, and the not-login path never reads it.
            case RequestResponseStatus.NotLogin:
                this.setMessage("");
                if(CommonFunction.IsInMainThread()){
                    handleWhenNotLogin(loginRight);
                }
                else{
                    // Off the main thread, the handling is posted to the current activity; if that
                    // activity is not usable, nothing happens for this status.
                    if(CommonFunction.isActivityEnable(Variable.currentActivityContext)){
                        Variable.currentActivityContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleWhenNotLogin(loginRight);
                            }
                        });
                    }
                }

                break;
            // The frozen-account handling also needs the UI thread. It is routed the same way as
            // case NotLogin.
            case RequestResponseStatus.sFreeze:
                if(CommonFunction.IsInMainThread()){
                    handleWhenFreeze();
                }
                else{
                    if(CommonFunction.isActivityEnable(Variable.currentActivityContext)){
                        Variable.currentActivityContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleWhenFreeze();
                            }
                        });
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * With loginRight false the status is ignored. Otherwise any current user is destroyed before
     * the login flow starts.
     */
    public void handleWhenNotLogin(boolean loginRight){
        if(loginRight){
            if(TelreNixUser.IsLogin()){
                TelreNixUser.getUser().destroy();
            }
            TelreNixUser.IdentifyLogin();
        }
    }

    /**
     * Shows the frozen dialog with the reply message only when a user is logged in.
     */
    public void handleWhenFreeze(){
        if(TelreNixUser.IsLogin())
            TelreNixUser.ShowFrozenDialog(Variable.currentActivityContext, this.getMessage());
    }
}
