/*
 * Loads the music gene catalogue from a bundled asset file into a global array and reports the
 * outcome to the preference settings screen through UI-operation notifications. It also fetches
 * the user's chosen entries from the server into a global sparse array keyed by entry id.
 * GetSongType runs synchronously. GetChooseSongType fills its map only from inside the response
 * listener. GetRandomMiniChildren takes a sparse array of chosen entries, picks one entry at
 * random, then picks one of that entry's mini children at random, returning null whenever the
 * array is null or empty.
 */
package com.telrenix.Model.Preference;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Control.Setting.Preference.PreferenceSettingActivity;
import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Response.Data.Analysis.SongTypeData;
import com.telrenix.Tool.Response.RequestResponseArray;

/**
 * 音乐基因
 */
public class SongType {
    //获取音乐基因.
    public static void GetSongType(){
        //从本地存储的asset文件中获取音乐基因
            String songTypeDataString = FileFunction.GetDataFromAssetsFile("style.json");
            // Although the data is local, a parse failure reports the same fixed message as the
            // network request's error path. Success or server-side failure is taken from the
            // parsed flag and message.
            RequestResponseArray<SongTypeData> requestResponseArray = SongTypeData.analysisResponse(songTypeDataString);

            if(requestResponseArray == null)
                GetSongTypeFail("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
            else if(requestResponseArray.success){
                GetSongTypeSuccess(requestResponseArray.data);
            }else{
                GetSongTypeFail(requestResponseArray.getMessage());
            }
    }

    //处理获取音乐基因成功.
    public static void GetSongTypeSuccess(SongTypeData[] songTypeData){
        // The global array is replaced as a whole, then GetSongTypeSuccess tells the settings
        // screen that loading succeeded.
        Variable.songTypeDataArray = songTypeData;
        // The screen is looked up through its static getInstance at call time, so the notification
        // goes to whatever instance that returns.
        UpdateFunction.NotifyHandleUIOperate(PreferenceSettingActivity.getInstance(),PreferenceSettingActivity.GetSongTypeSuccess);
    }

    //处理获取音乐基因失败.
    public static void GetSongTypeFail(String failMessage){
        //存储失败信息.
        Bundle bundle = new Bundle();
        // The message travels under the key "FailMessage" with GetSongTypeFail, so the receiver
        // must read that same key.
        bundle.putString("FailMessage",failMessage);
        // Failure uses the overload that carries a bundle. Success passes none because its data is
        // already in the global array.
        UpdateFunction.NotifyHandleUIOperate(PreferenceSettingActivity.getInstance(),
                PreferenceSettingActivity.GetSongTypeFail,bundle);
    }

    //获取用户选择的音乐基因.
    public static void GetChooseSongType(){
        //判断是否有网络.
        if(!NetworkFunction.isNetworkConnected()){
            // Offline, the failure handler is called directly and no listeners or request are
            // created.
            GetChooseSongSongTypeFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
        }else {
            //创建网络请求监听器.
            Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    // The body is parsed as an array of child entries, not as full catalogue
                    // entries like the asset data.
                    RequestResponseArray<SongTypeData.ChildrenEntry> requestResponseArray =
                            SongTypeData.ChildrenEntry.analysisResponse(response);

                    if(requestResponseArray == null)
                        GetChooseSongSongTypeFail("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                    else if(requestResponseArray.success){
                        GetChooseSongTypeSuccess(requestResponseArray.data);
                    }else{
                        GetChooseSongSongTypeFail(requestResponseArray.getMessage());
                    }
                }
            };
            //创建网络请求错误监听器.
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    //网络请求错误时的处理.
                    GetChooseSongSongTypeFail("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                }
            };
            //发起网络请求
            String url = "http://api.example/index.php?c=style&m=user";
            NetworkFunction.getRequest(url,responseListener,errorListener);
        }
    }

    //处理获取用户选择的音乐基因成功.
    private static void GetChooseSongTypeSuccess(SongTypeData.ChildrenEntry[] childrenEntryArray){
        // A null array leaves the previous selections untouched. A non-null array, even an empty
        // one, clears them first.
        if(childrenEntryArray != null){
            //清空之前的数据.
            Variable.userChooseSongTypeSparseArray.clear();

            int arrayLength = childrenEntryArray.length;
            for(int chooseSongTypeIndex = 0;chooseSongTypeIndex < arrayLength;chooseSongTypeIndex++){
                SongTypeData.ChildrenEntry childrenEntry = childrenEntryArray[chooseSongTypeIndex];
                // Entries are keyed by id, so duplicate ids keep only the last one. For example,
                // ids 3, 5, 3 leave two keys, and the second entry with id 3 wins.
                Variable.userChooseSongTypeSparseArray.put(childrenEntry.getId(),childrenEntry);
            }
        }
    }

    //处理获取用户选择的音乐基因失败.
    public static void GetChooseSongSongTypeFail(String failMessage){
    }

    //获取一个随机的子迷你子类型.
    public static SongTypeData.MiniChildrenEntry GetRandomMiniChildren(TelreNixSparseArray<SongTypeData.ChildrenEntry>
                                                                               childrenEntryTelreNixSparseArray){
        if(childrenEntryTelreNixSparseArray != null){
            int sizeOfChildrenEntryArray = childrenEntryTelreNixSparseArray.size();
            if(sizeOfChildrenEntryArray > 0){
                // valueAt takes a position, not an id key, so the random number selects an entry
                // by its index among the stored entries, whatever their ids are.
                int randomMiniChildrenParentIndex = CommonFunction.getRandomNumber(sizeOfChildrenEntryArray);
                // Delegates to the private overload, which can still return null when the chosen
                // entry has no mini children.
                return GetRandomMiniChildren(childrenEntryTelreNixSparseArray.valueAt(randomMiniChildrenParentIndex));
            }
        }
        return null;
    }

    private static SongTypeData.MiniChildrenEntry GetRandomMiniChildren(SongTypeData.ChildrenEntry childrenEntry){
        if(childrenEntry != null){
            // getChildren() is dereferenced without a null check, so each entry must carry a
            // non-null children array. An empty array yields null.
            int sizeOfMiniChildrenEntryArray = childrenEntry.getChildren().length;
            if(sizeOfMiniChildrenEntryArray > 0){
                int randomMiniChildrenIndex = CommonFunction.getRandomNumber(sizeOfMiniChildrenEntryArray);
                return childrenEntry.getChildren()[randomMiniChildrenIndex];
            }
        }
        return null;
    }
}
