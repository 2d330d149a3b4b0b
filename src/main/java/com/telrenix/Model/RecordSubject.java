/*
 * Fetches the list of record subjects from the server and stores it in
 * Variable.RecordSubjectArray. GetRecordSubject checks connectivity, issues a GET, parses the body
 * and routes the result to the success or failure method. A parse failure and a transport error
 * are both handled as failure, and only the success path touches shared state.
 */
package com.telrenix.Model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Response.Data.Analysis.RecordSubjectData;
import com.telrenix.Tool.Response.RequestResponse;

/**
 * 获取动态主题类
 */

public class RecordSubject {

    /**
     * 请求动态主题
     */
    public static void GetRecordSubject() {
        //检查没有网络
        if (!NetworkFunction.isNetworkConnected()) {
            // Offline: fail without sending the request.
            GetRecordSubjectFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
            return;
        }

        Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                //解析返回值
                RequestResponse<RecordSubjectData> requestResponse = RecordSubjectData.analysisResponse(response);
                //如果解析返回值为空，表明网络请求失败
                if (requestResponse == null) {
                    GetRecordSubjectFail("获取动态主题失败");
                } else if (requestResponse.success) { //成功返回真实数据，返回成功方法
                    // Only the list inside the parsed data is kept, and it is handed on as a whole
                    // array.
                    GetRecordSubjectSuccess(requestResponse.data.getList());
                } else { //返回失败错误信息，返回失败方法
                    GetRecordSubjectFail(requestResponse.getMessage());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GetRecordSubjectFail("获取动态主题失败");
            }
        };

        NetworkFunction.getRequest("http://api2.service.example/index.php?c=record&m=guide", responseListener,errorListener);
    }

    //获取动态主题成功
    private static void GetRecordSubjectSuccess(String[] recordSubjectArray) {
        // Replaces any earlier array; failures leave the previous array in place.
        Variable.RecordSubjectArray = recordSubjectArray;
    }

    //获取动态主题失败
    private static void GetRecordSubjectFail(String failMessage) {
    }
}
