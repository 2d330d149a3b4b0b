/*
 * Fetches the app's configuration from the server and copies it into the global Variable holders,
 * with only one request in flight at a time. A static requesting flag is set just before the GET
 * is queued and is cleared in both the success and the failure handler, so every path that sets it
 * must end in one of them. Transport errors and unparseable bodies go to the failure handler as
 * well.
 */
package com.telrenix.Model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixOSS;
import com.telrenix.Tool.Response.Data.Analysis.ApplicationConfigData;
import com.telrenix.Tool.Response.RequestResponse;

/**
 * Model：ApplicationConfig（请求应用配置信息）
 */
public class ApplicationConfig {

    /*******************************************************************************************************************
     * 属性
     ******************************************************************************************************************/
    //是否正在通信
    private static boolean requesting = false;

    /*******************************************************************************************************************
     * 请求应用配置信息
     ******************************************************************************************************************/
    public static void GetApplicationConfig() {
        //正在通信
        if (requesting) {
            // A request is already in flight and its own handler will clear the flag, so this call
            // does nothing.
            return;
        }
        //网络通信
        if (!NetworkFunction.isNetworkConnected()) {
            // This failure runs before the flag is set, so requesting stays false and a later call
            // can try again.
            GetApplicationConfigFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
            return;
        }

        requesting = true;
        //请求数据
        Response.ResponseListener<String> getApplicationConfigResponseListener = new Response.ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                RequestResponse<ApplicationConfigData> data = ApplicationConfigData.analysisResponse(response);

                if (data == null) {
                    GetApplicationConfigFail("请检查网络连接");
                } else if (data.success) {
                    GetApplicationConfigSuccess(data.data);
                } else {
                    GetApplicationConfigFail(data.getMessage());
                }
            }

        };
        Response.ErrorListener getApplicationConfigErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GetApplicationConfigFail("请检查网络连接");
            }
        };
        NetworkFunction.getRequest("http://api.example/index.php?c=sys&m=appConf&deviceType=android",
                getApplicationConfigResponseListener, getApplicationConfigErrorListener);
    }


    /**
     * Clears the flag first, so it resets even when data is null.
     */
    public static void GetApplicationConfigSuccess(ApplicationConfigData data) {
        requesting = false;

        if (data != null) {
            //保存变量
            Variable.BuyHeadsetUrl = data.shopUri;
            Variable.crawlerFlag = data.crawlerFlag;
            Variable.RecordSubjectUrl = data.recordSubject;

            //不登录不能设置UserId
            if (!TelreNixUser.IsLogin()) {
                // Only guests take the server's user id; a logged-in user's id is kept.
                Variable.currentUserId = data.userId;
            }

            //修改OSS服务器
            ApplicationConfigData.OssServer oss = data.oss;
            if (oss != null) {
                TelreNixOSS.ChangeOSSConfig(oss.getServer(), oss.getBucket());
                // The success flag is raised only when an OSS block came back. A reply without one
                // leaves the flag unchanged, even though the other values were saved.
                Variable.getApplicationConfigSuccess = true;
            }
        }
    }

    /**
     * Only clears the flag; the message is not shown anywhere here.
     */
    public static void GetApplicationConfigFail(String errorMessage) {
        requesting = false;
    }

}
