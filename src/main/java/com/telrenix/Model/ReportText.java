/*
 * Sends user or behavior reports to the server and shows the outcome. The two public entry points
 * map their object to an id and a type code, then call Report. Report checks connectivity, stops
 * on placeholder user ids, URL-encodes the content and issues a GET. Both the response handler and
 * the error listener end in ReportSuccess or ReportFail, which show a toast and notify the report
 * activity.
 */
package com.telrenix.Model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Control.Report.ReportActivity;
import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseRequestResponse;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 举报内容类
 */
public class ReportText {
    //1：用户
    private static final String User = "1";

    //2：行为
    private static final String Behavior = "2";

    /**
     * 举报某个用户
     * @param user 用户
     * @param reportContent 举报内容
     */
    public static void UploadReportUser(BaseUser user, String reportContent) {
        // User reports carry the free text given by the caller.
        Report(user.getUserId(), User, reportContent);
    }

    /**
     * 举报某个行为
     * @param behavior 行为
     */
    public static void UploadReportBehavior(Behavior behavior) {
        // Behavior reports always send a fixed content string instead of user text.
        Report(behavior.getRecordId(), Behavior, "举报");
    }

    /**
     * 正准备发起举报
     * @param reportObjectId 举报的Id
     * @param type 举报类型
     * @param reportContent 举报内容
     */
    private static void Report(int reportObjectId, String type, String reportContent) {
        //判断是否联网
        if (!NetworkFunction.isNetworkConnected()) {
            // The connectivity check runs first, so an offline report fails even for the
            // placeholder ids checked below.
            ReportFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
            return;
        }

        //针对不同类型进行异常判断
        switch (type) {
            case User:
                // Only user reports check these ids. The toasts tell the user to wait for user
                // info (-1) or that this account cannot be reported (-2). Both cases return
                // without calling ReportFail and without sending a request.
                switch (reportObjectId) {
                    case -1:
                        CommonFunction.showToast("正在获取用户信息,请稍后...", "MessageHistoryAdapter");
                        return;
                    case -2:
                        CommonFunction.showToast("击音客服无法举报", "MessageHistoryAdapter");
                        return;
                }
                break;
        }

        //开启请求，直接返回举报
        Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                BaseRequestResponse baseRequestResponse = BaseRequestResponse.analysisResponse(response,true);
                //如果解析返回值为空，表明网络请求失败
                if (baseRequestResponse == null) {
                    ReportFail("举报失败");
                } else if (baseRequestResponse.success) { //成功返回真实数据，返回成功方法
                    ReportSuccess();
                } else { //返回失败错误信息，返回失败方法
                    ReportFail(baseRequestResponse.getMessage());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ReportFail("举报失败，请检查网络连接");
            }
        };

        //举报内容需要编码后才能放入url参数
        String encodedContent;
        try {
            // String.valueOf turns a null content into the text "null", so encode never receives
            // null. UTF-8 is a charset every Java platform must support, so the catch only
            // satisfies the checked exception.
            encodedContent = URLEncoder.encode(String.valueOf(reportContent), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedContent = reportContent;
        }

        // Type and id are appended as they are; only the content is encoded.
        String url = "http://api2.service.example/index.php?c=user&m=report&type=" + type + "&objId=" + reportObjectId + "&content=" + encodedContent;
        NetworkFunction.getRequest(url,responseListener,errorListener);
    }

    public static void ReportSuccess() {
        CommonFunction.showToast("举报成功", "ReportText");
        // After the toast, the UI notification goes to whatever ReportActivity.getInstance()
        // returns.
        UpdateFunction.NotifyHandleUIOperate(ReportActivity.getInstance(),NotifyUIOperateType.ReportSuccess);
    }

    public static void ReportFail(String failMessage) {
        CommonFunction.showToast(failMessage, "ReportText");
        // Also reached from the offline check, so the activity is notified even when no request
        // was sent.
        UpdateFunction.NotifyHandleUIOperate(ReportActivity.getInstance(),NotifyUIOperateType.ReportFail);
    }
}
