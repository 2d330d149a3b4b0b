/*
 * Posts a user's feedback text to the server as JSON and reports the result to FeedbackActivity.
 * UploadFeedbackText builds a private instance whose fields (Context, Source 0 and the current
 * user id) are serialized by CommonFunction.toJson and sent with postRequest.
 */
package com.telrenix.Model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Control.Setting.System.FeedbackActivity;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;

/**
 * Model：FeedbackText（文本反馈）
 */
public class FeedbackText {

    /*******************************************************************************************************************
     * 属性
     ******************************************************************************************************************/
    //反馈文本内容
    protected String Context;
    // 来源
    protected int Source = 0;
    // 用户ID
    protected int UserId = CommonFunction.getUserId();


    /*******************************************************************************************************************
     * 方法
     ******************************************************************************************************************/
    private FeedbackText(String context) {
        // UserId and Source are already set by their initializers before this line runs, so the
        // user id is the one current at construction.
        Context = context;
    }

    /*******************************************************************************************************************
     * 上传用户反馈文字信息
     ******************************************************************************************************************/
    public static void UploadFeedbackText(String context) {
        FeedbackText feedbackText = new FeedbackText(context);

        Response.ResponseListener<String> uploadFeedbackTextResponseListener = new Response.ResponseListener<String>() {
            // Any response counts as success, whatever its content, because the body is not
            // parsed. The activity is looked up through getInstance() when the callback runs.
            @Override
            public void onResponse(String response) {
                //切换页面
                UpdateFunction.NotifyHandleUIOperate(FeedbackActivity.getInstance(), FeedbackActivity.FeedbackSuccess);
            }

        };
        // Only a transport-level error reaches the failure code.
        Response.ErrorListener uploadFeedbackTextErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //切换页面
                UpdateFunction.NotifyHandleUIOperate(FeedbackActivity.getInstance(), FeedbackActivity.FeedbackFail);
            }
        };
        NetworkFunction.postRequest("http://api.example/api/FeedBack/Post", CommonFunction.toJson(feedbackText),
                uploadFeedbackTextResponseListener, uploadFeedbackTextErrorListener);
    }

}
