/*
 * Keeps the shared play history list in Variable in step with the server, twenty entries per page.
 * The public entry points check connectivity and then send a Volley GET. Its listeners parse the
 * reply and route it to a success handler or a fail handler, and both end by calling
 * UpdateFunction.reloadPlayHistory, so the view refreshes either way. Deletion removes the entry
 * from the local list first and then tells the server, resolving the music id first when the entry
 * has none.
 */
package com.telrenix.Model.Music.Helper;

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
    //获取最新页播放历史
    public static void GetLatestPagePlayHistory() {
        //判断是否有网络
        if (!NetworkFunction.isNetworkConnected()) {
            GetPlayHistoryFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
        } else {
            //清空播放历史
            Variable.playHistoryList.clear();

            GetPlayHistory(0, 20);
        }
    }

    //获取下一页播放历史
    public static void GetNextPagePlayHistory() {
        //判断是否有网络
        if (!NetworkFunction.isNetworkConnected()) {
            GetPlayHistoryFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
        } else {
            // The next page index comes from how many entries are held: with 40 entries, 40 / 20
            // gives page 2. Because this is integer division, a list of 45 also asks for page 2.
            GetPlayHistory(Variable.playHistoryList.size() / 20, 20);
        }
    }

    //请求播放历史
    private static void GetPlayHistory(final int pageIndex, final int pageSize) {
        //成功监听
        Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                RequestResponse<MusicEntryArrayData> requestResponse = MusicEntryArrayData.analysisResponse(response);

                // A null parse result and a Volley error both show the fixed failure text, while a
                // reply flagged unsuccessful shows the server's own message.
                if (requestResponse == null) {
                    PlayHistoryHelper.GetPlayHistoryFail("获取播放历史失败");
                } else if (requestResponse.success) {
                    PlayHistoryHelper.GetPlayHistorySuccess(requestResponse.data);
                } else {
                    PlayHistoryHelper.GetPlayHistoryFail(requestResponse.getMessage());
                }
            }
        };
        //失败监听
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GetPlayHistoryFail("获取播放历史失败");
            }
        };

        NetworkFunction.getRequest("http://api2.music-service.example/index.php?c=user&m=history&p=" + pageIndex + "&pLen=" + pageSize, responseListener, errorListener);
    }

    //获取播放历史成功
    private static void GetPlayHistorySuccess(MusicEntryArrayData musicEntryArrayData) {
        // The size before appending is kept so the method can tell afterwards whether this page
        // added anything to the list.
        int lastPlayHistoryListSize = Variable.playHistoryList.size();
        MusicEntryData[] musicEntryDataArray = musicEntryArrayData.getMusics();
        int musicArraySize = musicEntryArrayData.getMusics().length;

        TelreNixMusic tempTelreNixMusic;
        for (int index = 0; index < musicArraySize; index++) {
            tempTelreNixMusic = new TelreNixMusic(musicEntryDataArray[index]);
            //依次加入播放历史列表
            TelreNixMusic.AddMusicInListByMarkId(tempTelreNixMusic, Variable.playHistoryList);
        }

        //如果没有获取到新数据
        if (Variable.playHistoryList.size() == lastPlayHistoryListSize) {
            // The no-more toast appears when the list size is unchanged, whether the page was
            // empty or none of its entries ended up in the list. The view is reloaded in every
            // case.
            CommonFunction.showToast(CommonFunction.getStringByResourceId(R.string.no_more), "PlayHistoryHelper");
        }

        UpdateFunction.reloadPlayHistory();
    }

    //获取播放历史失败
    private static void GetPlayHistoryFail(String failMessage) {
        UpdateFunction.showToastFromThread(failMessage);
        UpdateFunction.reloadPlayHistory();
    }

    //删除播放历史-传入IGeneMusic
    public static void DeletePlayHistory(final TelreNixMusic musicTelreNix) {
        // The entry leaves the local list before any server call and is not put back if the id
        // lookup or the server deletion fails; those paths only show a toast.
        Variable.playHistoryList.remove(musicTelreNix);

        // A positive music id is used directly. Zero or a negative value means the id must first
        // be resolved from the song id through TelreNixMusic.GetMusicId.
        if (musicTelreNix.getMusicId() > 0) {
            DeletePlayHistoryFromServer(musicTelreNix.getMusicId());
        } else {
            TelreNixMusic.GetMusicId(musicTelreNix.getSongId(), new GetMusicIdInterface() {
                @Override
                public void getMusicIdSuccess(long musicId) {
                    PlayHistoryHelper.DeletePlayHistoryFromServer(musicId);
                }

                @Override
                public void getMusicIdFail() {
                    UpdateFunction.showToastFromThread("删除播放历史失败");
                }
            });
        }
    }

    //删除播放历史-传入musicId
    private static void DeletePlayHistoryFromServer(long musicId) {
        //成功监听
        Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                BaseRequestResponse requestResponse = BaseRequestResponse.analysisResponse(response, true);

                if (requestResponse == null) {
                    PlayHistoryHelper.DeletePlayHistoryFromServerFail("删除播放历史失败");
                } else if (requestResponse.success) {
                    // Delete outcomes only produce toasts and never reload the history view, since
                    // the entry was already removed locally.
                    PlayHistoryHelper.DeletePlayHistoryFromServerSuccess();
                } else {
                    PlayHistoryHelper.DeletePlayHistoryFromServerFail(requestResponse.getMessage());
                }
            }
        };
        //失败监听
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DeletePlayHistoryFromServerFail("删除播放历史失败");
            }
        };

        NetworkFunction.getRequest("http://api2.music-service.example/index.php?c=user&m=delHistory&musicId=" + musicId, responseListener, errorListener);
    }

    //删除播放历史成功
    private static void DeletePlayHistoryFromServerSuccess() {
        UpdateFunction.showToastFromThread("删除播放历史成功");
    }

    //删除播放历史失败
    private static void DeletePlayHistoryFromServerFail(String failMessage) {
        UpdateFunction.showToastFromThread(failMessage);
    }
}
