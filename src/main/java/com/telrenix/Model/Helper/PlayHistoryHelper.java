/*
 * Loads the user's play history from the server in pages of 20 into the shared
 * Variable.playHistoryList, and deletes entries both locally and on the server. Requests are
 * asynchronous; on success and on failure alike, UpdateFunction.ReloadPlayHistory is called so the
 * screen redraws from the list. Deleting needs the song's music id, and when the song lacks one it
 * is looked up first through TelreNixMusic.GetMusicId.
 */
package com.telrenix.Model.Helper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseRequestResponse;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.GetMusicIdInterface;
import com.telrenix.Tool.Response.Data.Analysis.MusicEntryArrayData;
import com.telrenix.Tool.Response.Data.MusicEntryData;
import com.telrenix.Tool.Response.RequestResponse;

public class PlayHistoryHelper {

    public static void GetLatestPagePlayHistory() {
        // Without a network, the list is left as it is and the failure path still triggers a
        // reload.
        if (!NetworkFunction.isNetworkConnected()) {
            GetPlayHistoryFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
            return;
        }
        // Cleared before page 0 is requested, so the latest page replaces earlier contents instead
        // of adding to them.
        Variable.playHistoryList.clear();
        GetPlayHistory(0, 20);
    }

    public static void GetNextPagePlayHistory() {
        if (!NetworkFunction.isNetworkConnected()) {
            GetPlayHistoryFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
            return;
        }
        // The page number comes from how many entries are held. Example: 40 entries give page 2;
        // 25 give page 1, because integer division drops the remainder.
        GetPlayHistory(Variable.playHistoryList.size() / 20, 20);
    }

    private static void GetPlayHistory(int pageIndex, int pageSize) {
        Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                RequestResponse<MusicEntryArrayData> requestResponse = MusicEntryArrayData.analysisResponse(response);
                // A null parse result is treated as a failure with the fixed message, the same as
                // a network error.
                if (requestResponse == null) {
                    GetPlayHistoryFail("\u83b7\u53d6\u64ad\u653e\u5386\u53f2\u5931\u8d25");
                } else if (requestResponse.success == true) {
                    GetPlayHistorySuccess(requestResponse.data);
                } else {
                    GetPlayHistoryFail(requestResponse.getMessage());
                }
            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                GetPlayHistoryFail("\u83b7\u53d6\u64ad\u653e\u5386\u53f2\u5931\u8d25");
            }

        };
        String httpURL = "http://api.music.example/index.php?c=user&m=history&p=" + pageIndex + "&pLen=" + pageSize;
        NetworkFunction.getRequest(httpURL, responseListener, errorListener);
    }

    private static void GetPlayHistorySuccess(MusicEntryArrayData musicEntryArrayData) {
        // The size before adding is kept to tell whether this page added anything.
        int lastPlayHistoryListSize = Variable.playHistoryList.size();
        MusicEntryData[] musicEntryDataArray = musicEntryArrayData.getMusics();
        int musicArraySize = musicEntryArrayData.getMusics().length;
        for (int index = 0; index < musicArraySize; index++) {
            TelreNixMusic.AddMusicInListByMarkId(new TelreNixMusic(musicEntryDataArray[index]), Variable.playHistoryList);
        }
        // When the list did not grow, the "no more" toast is shown, but the reload below still
        // runs.
        if (Variable.playHistoryList.size() == lastPlayHistoryListSize) {
            CommonFunction.showToast(CommonFunction.getStringByResourceId(R.string.no_more), "PlayHistoryHelper");
        }
        UpdateFunction.ReloadPlayHistory();
    }

    private static void GetPlayHistoryFail(String failMessage) {
        UpdateFunction.ShowToastFromThread(failMessage);
        UpdateFunction.ReloadPlayHistory();
    }


    public static void DeletePlayHistory(final TelreNixMusic telreNixMusic) {
        // Removed locally before the server call, and a failure on the server does not put it
        // back.
        Variable.playHistoryList.remove(telreNixMusic);
        if (telreNixMusic.getMusicId() > 0) {
            DeletePlayHistoryFromServer(telreNixMusic.getMusicId());
        } else {
            // The id found here is used for this request only and is not stored on the song.
            TelreNixMusic.GetMusicId(telreNixMusic, new GetMusicIdInterface() {

                @Override
                public void getMusicIdSuccess(long musicId) {
                    DeletePlayHistoryFromServer(musicId);
                }

                @Override
                public void getMusicIdFail() {
                    UpdateFunction.ShowToastFromThread("\u5220\u9664\u64ad\u653e\u5386\u53f2\u5931\u8d25");
                }

            });
        }
    }

    private static void DeletePlayHistoryFromServer(final long musicId) {
        Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                // The second argument is passed through to BaseRequestResponse.analysisResponse;
                // null is handled below as a failure.
                BaseRequestResponse requestResponse = BaseRequestResponse.analysisResponse(response, true);
                if (requestResponse == null) {
                    DeletePlayHistoryFromServerFail("\u5220\u9664\u64ad\u653e\u5386\u53f2\u5931\u8d25");
                } else if (requestResponse.success == true) {
                    DeletePlayHistoryFromServerSuccess();
                } else {
                    DeletePlayHistoryFromServerFail(requestResponse.getMessage());
                }
            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                DeletePlayHistoryFromServerFail("\u5220\u9664\u64ad\u653e\u5386\u53f2\u5931\u8d25");
            }

        };
        String httpURL = "http://api.music.example/index.php?c=user&m=delHistory&musicId=" + musicId;
        NetworkFunction.getRequest(httpURL, responseListener, errorListener);
    }

    private static void DeletePlayHistoryFromServerSuccess() {
        UpdateFunction.ShowToastFromThread("\u5220\u9664\u64ad\u653e\u5386\u53f2\u6210\u529f");
    }

    private static void DeletePlayHistoryFromServerFail(String failMessage) {
        UpdateFunction.ShowToastFromThread(failMessage);
    }

}
