/*
 * Uploads a voice recording tied to a music track and registers it on the server, and deletes such
 * recorded entries. An upload runs in a fixed chain: RequestUpload checks the network and makes
 * sure the track has a server music id, RequestUploadBehavior uploads the local temp file,
 * UploadBehavior sends the save request with the returned file id, and UploadBehaviorSuccess moves
 * the temp file. A delete runs DeleteBehavior, then DeleteBehaviorFromServer, then on success
 * removes the entry from the current user's list and tells the homepage to refresh. Every failure
 * along either chain ends in a toast showing the message.
 */
package com.telrenix.Model.Music.Helper;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Control.User.HomepageActivity;
import com.telrenix.Model.Behavior;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.UploadFile;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseRequestResponse;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Interface.GetMusicIdInterface;
import com.telrenix.Tool.Interface.UploadFileInterface;

import java.io.File;

public class BehaviorHelper {

    /**
     * A music id above zero means the track is already known to the server. Otherwise the id is
     * looked up from the song id first, and a failed lookup ends the upload with a toast.
     */
    public static void RequestUpload(final TelreNixMusic music,final int startTime,final int timeLen,final String localTempVoiceUrl){
        if(!NetworkFunction.isNetworkConnected()){
            UploadBehaviorFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
        }else if(music.getMusicId() > 0){
            RequestUploadBehavior(music, startTime, timeLen, localTempVoiceUrl);
        }else{
            TelreNixMusic.GetMusicId(music.getSongId(), new GetMusicIdInterface() {
                @Override
                public void getMusicIdSuccess(long musicId) {
                    // Storing the id on the music object lets later calls on the same track skip
                    // the lookup.
                    music.setMusicId(musicId);
                    RequestUploadBehavior(music, startTime, timeLen, localTempVoiceUrl);
                }

                @Override
                public void getMusicIdFail() {
                    UploadBehaviorFail("此歌曲不支持录音");
                }
            });
        }
    }

    private static void RequestUploadBehavior(final TelreNixMusic music,final int startTime,final int timeLen,final String localTempVoiceUrl){
        File tempFile = new File(localTempVoiceUrl);
        // When the recording file is absent, the method returns without a callback or a toast.
        if(tempFile.exists()){
            // The fileId from the success callback is the key that the save request uses to refer
            // to this upload.
            UploadFile.UploadStartFile(localTempVoiceUrl,music.getVoiceFileName(),
                    3, new UploadFileInterface() {
                        @Override
                        public void uploadFileSuccess(int uploadFileType, int fileId, String fileUrl) {
                            UploadBehavior(music,fileId,startTime,timeLen,localTempVoiceUrl);
                        }

                        @Override
                        public void uploadFileFail(int uploadFileType, String failMessage) {
                            UploadBehaviorFail(failMessage);
                        }

                    });
        }
    }

    private static void UploadBehavior(final TelreNixMusic music,final int fileId,final int startTime,final int timeLen,final String localTempVoiceUrl){
        Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                // A null parse result is treated like a network error and gets the same generic
                // failure message.
                BaseRequestResponse baseRequestResponse = BaseRequestResponse.analysisResponse(response, true);
                if (baseRequestResponse == null) {
                    UploadBehaviorFail("上传个人动态失败");
                } else if (baseRequestResponse.success) {
                    UploadBehaviorSuccess(fileId,localTempVoiceUrl);
                } else {
                    UploadBehaviorFail(baseRequestResponse.getMessage());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UploadBehaviorFail("上传个人动态失败");
            }
        };

        // The query string carries the file id, the resolved music id and the clip's start time
        // and length, all as raw numbers.
        NetworkFunction.getRequest("http://api.musicapp.example/index.php?c=record&m=save&fileId=" + fileId + "&musicId=" + music.getMusicId()  + "&startTime=" + startTime + "&timeLen=" + timeLen	, responseListener, errorListener);
    }

    /**
     * The new Behavior has only its file id set before getLocalVoiceUrl is asked for the target
     * path. So the destination comes from whatever that getter builds from this partial object.
     */
    private static void UploadBehaviorSuccess(int fileId,String localTempVoiceUrl){
        Behavior behavior = new Behavior();
        behavior.setFileId(fileId);

        File tempFile = new File(localTempVoiceUrl);
        // The temp file is renamed rather than copied, so after success it no longer exists at
        // localTempVoiceUrl.
        if(tempFile.exists()){
            tempFile.renameTo(new File(behavior.getLocalVoiceUrl()));
        }

    }

    private static void UploadBehaviorFail(String failMessage){
        UpdateFunction.showToastFromThread(failMessage);
    }

    /**
     * Deletion is keyed by the record id that the server assigned, not by the file or music id.
     */
    public static void DeleteBehavior(final Behavior behavior){
        if(!NetworkFunction.isNetworkConnected()){
            DeleteBehaviorFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
        }else{
            DeleteBehaviorFromServer(behavior.getRecordId(),behavior);
        }
    }

    private static void DeleteBehaviorFromServer(long recordId,final Behavior behavior) {
        Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                BaseRequestResponse baseRequestResponse = BaseRequestResponse.analysisResponse(response, true);
                if (baseRequestResponse == null) {
                    DeleteBehaviorFail("动态删除失败");
                } else if (baseRequestResponse.success) {
                    DeleteBehaviorSuccess(behavior);
                } else {
                    DeleteBehaviorFail(baseRequestResponse.getMessage());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DeleteBehaviorFail("动态删除失败");
            }
        };

        NetworkFunction.getRequest("http://api.musicapp.example/index.php?c=record&m=rm&recordId=" + recordId, responseListener, errorListener);
    }

    private static void DeleteBehaviorSuccess(Behavior behavior){
        UpdateFunction.showToastFromThread("动态删除成功");
        // List.remove(Object) finds the entry through Behavior's equals, so the removal only works
        // if the passed object matches an entry in the list.
        TelreNixUser.getUser().getBehaviorList().remove(behavior);

        Bundle bundle = new Bundle();
        // The current user's id is sent as ExtraData so the homepage can tell which user's
        // behavior list changed.
        bundle.putInt("ExtraData",TelreNixUser.getUser().getUserId());
        // 1041: homepage behavior list update
        UpdateFunction.notifyHandleUIOperate(HomepageActivity.getInstance(), 1041, bundle);
    }

    private static void DeleteBehaviorFail(String failMessage){
        UpdateFunction.showToastFromThread(failMessage);
    }

}
