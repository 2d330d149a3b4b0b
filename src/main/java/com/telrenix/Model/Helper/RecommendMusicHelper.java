/*
 * Starts recommendation loading and online search on worker threads, and delivers search results
 * to SearchMusicActivity. Recommendations go into Variable.recommendMusicList and search hits into
 * Variable.searchOnlineMusicList; both are filled by the thread classes. Search outcomes reach the
 * activity as UI messages whose bundle carries the query, plus the failure message on failure.
 */
package com.telrenix.Model.Helper;

import android.os.Bundle;

import com.telrenix.Control.Music.WebSearch.SearchMusicActivity;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.RequestMusicResultInterface;
import com.telrenix.Tool.Thread.GetRecommendMusicThread;
import com.telrenix.Tool.Thread.SearchOnlineMusicThread;
import com.selvanix.sdk.entities.OnlineSong;

public class RecommendMusicHelper {

    public static void GetRecommendMusic() {
        GetRecommendMusic(false, false);
    }

    public static void GetRecommendMusic(boolean isInit, boolean isReset) {
        GetRecommendMusic(isInit, isReset, null);
    }

    public static void GetRecommendMusic(boolean isInit, boolean isReset, RequestMusicResultInterface requestMusicResultInterface) {
        // The list is cleared only for init or reset, so a plain call lets the thread add to the
        // existing entries.
        if (isInit || isReset) {
            Variable.recommendMusicList.clear();
        }
        GetRecommendMusicThread.startThread(isInit, isReset, requestMusicResultInterface);
    }

    public static void ResetRecommendMusic() {
        GetRecommendMusicThread.ResetRecommendMusic();
    }

    public static void SearchOnlineMusic(String searchContent, int searchMusicPageIndex) {
        if (!NetworkFunction.isNetworkConnected()) {
            // The failure is reported right away, without starting a thread.
            SearchMusicFail(searchContent, CommonFunction.getStringByResourceId(R.string.not_connect_network));
            return;
        }
        // The caller's page index starts at 0, while the thread is given one that starts at 1:
        // index 0 requests page 1.
        SearchOnlineMusicThread.startThread(searchContent, searchMusicPageIndex + 1);
    }

    public static void AddSearchMusic(OnlineSong onlineSong) {
        // Skips a song whose song id is already listed, so a repeat result is dropped; each call
        // scans the whole list.
        int searchMusicListSize = Variable.searchOnlineMusicList.size();
        for (int index = 0; index < searchMusicListSize; index++) {
            TelreNixMusic searchMusic = Variable.searchOnlineMusicList.get(index);
            if (searchMusic.getSongId() == onlineSong.getSongId()) {
                return;
            }
        }
        Variable.searchOnlineMusicList.add(new TelreNixMusic(onlineSong));
    }

    public static void SearchMusicSuccess(String searchContent) {
        Bundle bundle = new Bundle();
        // The query is sent along with the result so the activity can tell which search it belongs
        // to.
        bundle.putString("SearchContent", searchContent);
        UpdateFunction.NotifyHandleUIOperate(SearchMusicActivity.getInstance(), SearchMusicActivity.SearchMusicSuccess, bundle);
    }

    public static void SearchMusicFail(String searchContent, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("SearchContent", searchContent);
        bundle.putString("FailMessage", message);
        UpdateFunction.NotifyHandleUIOperate(SearchMusicActivity.getInstance(), SearchMusicActivity.SearchMusicFail, bundle);
    }

}
