/*
 * Fetches paged favorite-music lists for the current user and for other users, and adds a track to
 * or removes it from the current user's favorites on the server. A "latest page" call clears the
 * target list and asks for page 0. A "next page" call works out the page index from how many
 * entries the list already holds. Each response is parsed into MusicEntryArrayData, merged into
 * the list, and followed by a UI reload, which runs on failure too. Favorite and unfavorite first
 * resolve the server music id when the track lacks one.
 */
package com.telrenix.Model.Music.Helper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Model.UserDefineFolder;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseRequestResponse;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Interface.GetMusicIdInterface;
import com.telrenix.Tool.Response.Data.Analysis.MusicEntryArrayData;
import com.telrenix.Tool.Response.Data.MusicEntryData;
import com.telrenix.Tool.Response.RequestResponse;

public class CollectMusicHelper {

    /**
     * public method, get latest user collect music
     */
    public static void GetLatestPageUserCollectMusic(boolean fromHand) {
        if (!NetworkFunction.isNetworkConnected()) {
            GetUserCollectMusicFail(CommonFunction.getStringByResourceId(R.string.not_connect_network),fromHand);
        } else {
            // Clearing first makes a refresh replace the list instead of appending to stale
            // entries.
            TelreNixUser.getUser().getCollectMusicList().clear();
            GetUserCollectMusic(0, 200, fromHand);
        }
    }

    /**
     * public method, get next page user collect music
     */
    public static void GetNextPageUserCollectMusic(){
        if(!NetworkFunction.isNetworkConnected()){
            GetUserCollectMusicFail(CommonFunction.getStringByResourceId(R.string.not_connect_network),true);
        }else{
            // The page index is the integer division of the current size by the page size of 200.
            // For example, 0 to 199 entries request page 0 and 350 entries request page 1, which
            // is the page that was last received only in part.
            GetUserCollectMusic(TelreNixUser.getUser().getCollectMusicList().size() / 200, 200, true);
        }
    }

    /**
     * fromHand marks a user-triggered fetch. It decides whether failures and "no more" results
     * produce a toast.
     */
    private static void GetUserCollectMusic(int pageIndex,int requestListSize, final boolean fromHand){
        Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                RequestResponse<MusicEntryArrayData> requestResponse = MusicEntryArrayData.analysisResponse(response);
                if(requestResponse == null){
                    GetUserCollectMusicFail("获取收藏音乐失败", fromHand);
                }else if(requestResponse.success){
                    GetUserCollectMusicSuccess(requestResponse.data, fromHand);
                }else{
                    GetUserCollectMusicFail(requestResponse.getMessage(), fromHand);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GetUserCollectMusicFail("获取收藏音乐失败", fromHand);
            }
        };

        // The page index and page length are passed to the server as the p and pLen parameters.
        NetworkFunction.getRequest("http://api.musicapp.example/index.php?c=user&m=favList" + "&p=" + pageIndex + "&pLen=" + requestListSize, responseListener, errorListener);
    }

    private static void GetUserCollectMusicSuccess(MusicEntryArrayData musicEntryArrayData,boolean fromHand){
        // The size is taken from MusicFunction's collect list before merging. An unchanged size
        // afterwards is read as "nothing new arrived".
        int lastUserCollectMusicListSize = MusicFunction.getCollectMusicList().size();

        for(MusicEntryData musicEntryData : musicEntryArrayData.getMusics()){
            // Each entry is wrapped in a TelreNixMusic and passed to the collect-folder move with
            // false as its second argument.
            UserDefineFolder.MoveMusicInCollectFolder(new TelreNixMusic(musicEntryData), false);
        }
        if(fromHand){
            // The "no more" toast only appears for user-triggered fetches whose merge added no
            // entries. This branch calls CommonFunction.showToast with a tag rather than
            // showToastFromThread.
            if(MusicFunction.getCollectMusicList().size() == lastUserCollectMusicListSize) CommonFunction.showToast(CommonFunction.getStringByResourceId(R.string.no_more),"CollectMusicHelper");
        }

        // The reload runs on every success, even when nothing was added.
        UpdateFunction.reloadUserCollectMusic();
    }

    private static void GetUserCollectMusicFail(String failMessage,boolean fromHand){
        // Background fetches fail silently. The reload still runs, so the view shows whatever the
        // list holds, which may be the list just cleared.
        if(fromHand) UpdateFunction.showToastFromThread(failMessage);

        UpdateFunction.reloadUserCollectMusic();
    }



    /**
     * public method, get latest other collect music
     */
    public static void GetLatestPageOtherCollectMusic(final BaseUser baseUser,boolean fromHand) {
        if (!NetworkFunction.isNetworkConnected()) {
            GetOtherCollectMusicFail(CommonFunction.getStringByResourceId(R.string.not_connect_network),baseUser,fromHand);
        } else {
            baseUser.getCollectMusicList().clear();
            // Other users' lists use a page size of 20, not the 200 used for the current user.
            GetOtherCollectMusic(baseUser,0,20,fromHand);
        }
    }

    /**
     * public method, get next page other collect music
     */
    public static void GetNextPageOtherCollectMusic(final BaseUser baseUser){
        if(!NetworkFunction.isNetworkConnected()){
            GetOtherCollectMusicFail(CommonFunction.getStringByResourceId(R.string.not_connect_network),baseUser,true);
        }else{
            // The page is computed the same way with a size of 20. For example, 40 entries give
            // page 2 and 45 entries also give page 2.
            GetOtherCollectMusic(baseUser,baseUser.getCollectMusicList().size()/20,20,true);
        }
    }

    private static void GetOtherCollectMusic(final BaseUser baseUser,int pageIndex,int requestListSize, final boolean fromHand){
        Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                RequestResponse<MusicEntryArrayData> requestResponse = MusicEntryArrayData.analysisResponse(response);
                if(requestResponse == null){
                    GetOtherCollectMusicFail("获取收藏音乐失败",baseUser,fromHand);
                }else if(requestResponse.success){
                    GetOtherCollectMusicSuccess(requestResponse.data,baseUser,fromHand);
                }else{
                    GetOtherCollectMusicFail(requestResponse.getMessage(),baseUser,fromHand);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GetOtherCollectMusicFail("获取收藏音乐失败",baseUser,fromHand);
            }
        };

        // The target user's id goes into the query so the server returns that user's favorites
        // rather than the caller's.
        NetworkFunction.getRequest("http://api.musicapp.example/index.php?c=user&m=othersfavList&userId=" + baseUser.getUserId() + "&p=" + pageIndex + "&pLen=" + requestListSize, responseListener, errorListener);
    }

    private static void GetOtherCollectMusicSuccess(MusicEntryArrayData musicEntryArrayData,BaseUser baseUser,boolean fromHand){
        // This snapshot of the target user's list size serves the same "nothing new" check as in
        // the current-user path.
        int lastOtherCollectMusicListSize = baseUser.getCollectMusicList().size();

        for(MusicEntryData musicEntryData : musicEntryArrayData.getMusics()){
            // Entries go through AddMusicInList into the target user's own list, not into a
            // collect folder.
            TelreNixMusic.AddMusicInList(new TelreNixMusic(musicEntryData), baseUser.getCollectMusicList());
        }
        // The toast needs both a user-triggered fetch and an unchanged size.
        if(baseUser.getCollectMusicList().size() == lastOtherCollectMusicListSize && fromHand){
            UpdateFunction.showToastFromThread(CommonFunction.getStringByResourceId(R.string.no_more));
        }

        UpdateFunction.reloadOtherCollectMusic(baseUser);
    }

    /**
     * The reload for the target user runs even after a failure.
     */
    private static void GetOtherCollectMusicFail(String failMessage,BaseUser baseUser,boolean fromHand){
        if(fromHand) UpdateFunction.showToastFromThread(failMessage);

        UpdateFunction.reloadOtherCollectMusic(baseUser);
    }


    /**
     * Unlike the behavior upload, a looked-up id is not written back onto the track, so each call
     * on a track without an id repeats the lookup.
     */
    public static void UploadCollectMusic(final TelreNixMusic telreNixMusic){
        if(!NetworkFunction.isNetworkConnected()){
            UploadCollectMusicFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
        }else if(telreNixMusic.getMusicId() > 0){
            UploadCollectMusicToServer(telreNixMusic.getMusicId());
        }else{
            TelreNixMusic.GetMusicId(telreNixMusic.getSongId(), new GetMusicIdInterface() {
                @Override
                public void getMusicIdSuccess(long musicId) {
                    UploadCollectMusicToServer(musicId);
                }

                @Override
                public void getMusicIdFail() {
                    UploadCollectMusicFail("添加至喜欢列表失败");
                }
            });
        }
    }

    private static void UploadCollectMusicToServer(long musicId) {
        Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                // The parser gets false as its second argument here, where the list and behavior
                // paths pass true.
                BaseRequestResponse baseRequestResponse = BaseRequestResponse.analysisResponse(response, false);
                if(baseRequestResponse == null){
                    UploadCollectMusicFail("添加至喜欢列表失败");
                }else if(baseRequestResponse.success){
                    // Success only shows a toast. No local list is updated by this path.
                    UploadCollectMusicSuccess();
                }else{
                    UploadCollectMusicFail(baseRequestResponse.getMessage());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UploadCollectMusicFail("添加至喜欢列表失败");
            }
        };

        // The request sends only the music id. The server applies it to whichever user the request
        // is made as.
        NetworkFunction.getRequest("http://api.musicapp.example/index.php?c=music&m=fav&musicId=" + musicId, responseListener, errorListener);
    }

    private static void UploadCollectMusicSuccess(){
        UpdateFunction.showToastFromThread("已添加至喜欢列表");
    }

    private static void UploadCollectMusicFail(String failMessage){
        UpdateFunction.showToastFromThread(failMessage);
    }


    /**
     * This mirrors UploadCollectMusic: it resolves the id in the same way and sends the unfav call
     * instead of fav.
     */
    public static void DeleteCollectMusic(final TelreNixMusic telreNixMusic){

        if(!NetworkFunction.isNetworkConnected()){
            DeleteCollectMusicFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
        }else if(telreNixMusic.getMusicId() > 0){
            DeleteCollectMusicFromServer(telreNixMusic.getMusicId());
        }else{
            TelreNixMusic.GetMusicId(telreNixMusic.getSongId(), new GetMusicIdInterface() {
                @Override
                public void getMusicIdSuccess(long musicId) {
                    DeleteCollectMusicFromServer(musicId);
                }

                @Override
                public void getMusicIdFail() {
                    DeleteCollectMusicFail("从喜欢列表删除失败");
                }
            });
        }
    }

    private static void DeleteCollectMusicFromServer(long musicId) {

        Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                BaseRequestResponse baseRequestResponse = BaseRequestResponse.analysisResponse(response, false);
                if(baseRequestResponse == null){
                    DeleteCollectMusicFail("从喜欢列表删除失败");
                }else if(baseRequestResponse.success){
                    // As with adding, success changes no local list. Any collect list shown stays
                    // as it is until the next fetch.
                    DeleteCollectMusicSuccess();
                }else{
                    DeleteCollectMusicFail(baseRequestResponse.getMessage());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DeleteCollectMusicFail("从喜欢列表删除失败");
            }
        };

        // The unfav request takes the same single musicId parameter as the fav request.
        NetworkFunction.getRequest("http://api.musicapp.example/index.php?c=music&m=unfav&musicId=" + musicId, responseListener, errorListener);
    }

    private static void DeleteCollectMusicSuccess(){
        UpdateFunction.showToastFromThread("已从喜欢列表删除");
    }

    private static void DeleteCollectMusicFail(String failMessage){
        UpdateFunction.showToastFromThread(failMessage);
    }

}
