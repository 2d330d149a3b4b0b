/*
 * Holds a user's preference as a sex code, starting at -1, and an integer flag, starting at 0.
 * Separately, it sends a list of chosen ids to a remote endpoint. The upload checks connectivity
 * first and otherwise issues a GET request with the list in the query. Only a reply that parses
 * and reports success clears the locally stored chosen list. Being offline, an unparseable body, a
 * rejected reply and a request error all go to the failure handler instead.
 */
package com.telrenix.Model.Preference;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseRequestResponse;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.StorageDataFunction;

/**
 * 用户的偏好类型
 * 性别
 * 目标交友类型
 */
public class PreferenceType {
    private int sex = -1;
    private int songFriendTypeFlag = 0;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSongFriendTypeFlag() {
        return songFriendTypeFlag;
    }

    public void setSongFriendTypeFlag(int songFriendTypeFlag) {
        this.songFriendTypeFlag = songFriendTypeFlag;
    }

    //上传所选择的音乐基因id列表.
    public static void UploadChooseSongTypeIdList(String chooseIdList) {
        // When offline, no request is built and the failure handler receives the localized
        // not-connected text.
        if (!NetworkFunction.isNetworkConnected()) {
            UploadChooseSongTypeIdListFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
        } else {
            //创建网络请求监听器.
            Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    // A null result means the body could not be parsed into a response object, so
                    // a fixed message is used in place of a server message.
                    BaseRequestResponse baseRequestResponse = BaseRequestResponse.analysisResponse(response,false);
                    if(baseRequestResponse == null){
                        UploadChooseSongTypeIdListFail("\u4e0a\u4f20\u97f3\u4e50\u57fa\u56e0\u5931\u8d25");
                    }else if(baseRequestResponse.success){
                        UploadChooseSongTypeIdListSuccess();
                    }else{
                        UploadChooseSongTypeIdListFail(baseRequestResponse.getMessage());
                    }
                }
            };
            //创建网络请求错误监听器.
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    //网络请求错误时的处理.
                    UploadChooseSongTypeIdListFail("\u4e0a\u4f20\u97f3\u4e50\u57fa\u56e0\u5931\u8d25");
                }
            };

            //发起网络请求
            String url = "http://api.example/index.php?c=style&m=choose&chooseIds=" + chooseIdList;
            // chooseIdList is concatenated into the query exactly as passed, so the caller must
            // supply it already in the form the endpoint expects.
            NetworkFunction.getRequest(url, responseListener, errorListener);
        }
    }

    //处理上传所选择的音乐基因id列表成功.
    private static void UploadChooseSongTypeIdListSuccess() {
        // The stored list is removed only after the server confirms success, so every failure path
        // leaves it in storage.
        StorageDataFunction.RemoveChooseSongTypeIdList();
    }

    //处理上传所选择的音乐基因id列表失败.
    private static void UploadChooseSongTypeIdListFail(String failMessage) {
    }
}
