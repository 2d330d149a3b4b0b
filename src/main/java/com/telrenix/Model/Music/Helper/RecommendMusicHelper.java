/*
 * Fronts the discovery and online search features. Fetching and resetting recommendations are
 * delegated to GetRecommendMusicThread, and searches go to SearchOnlineMusicThread after a
 * connectivity check. AddSearchMusic fills Variable.searchOnlineMusicList without duplicate song
 * ids. Search outcomes are reported to SearchMusicActivity through UpdateFunction in a Bundle
 * keyed by the search text. fetchRadioListsSync only writes the radio categories and their
 * stations to the log.
 */
package com.telrenix.Model.Music.Helper;

import android.os.Bundle;

import com.telrenix.Control.WebSearch.Music.SearchMusicActivity;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixMusicSDK;
import com.telrenix.Tool.Interface.RequestMusicResultInterface;
import com.telrenix.Tool.Thread.GetRecommendMusicThread;
import com.telrenix.Tool.Thread.SearchOnlineMusicThread;
import com.selvanix.music.model.RadioCategory;
import com.selvanix.music.model.RadioInfo;
import com.selvanix.sdk.entities.OnlineSong;

import java.util.List;

public class RecommendMusicHelper {
    public static void GetRecommendMusic() {
        GetRecommendMusic(null);
    }

    //获取当前发现页面推荐音乐
    public static void GetRecommendMusic(RequestMusicResultInterface requestMusicResultInterface) {
        GetRecommendMusicThread.startThread(requestMusicResultInterface);
    }

    //刷新发现页面
    public static void ResetRecommendMusic() {
        GetRecommendMusicThread.ResetRecommendMusic();
    }

    //获取电台信息
    public static void fetchRadioListsSync() {
        // The SDK fetch runs synchronously, and its result is only logged and never stored; a null
        // list logs nothing.
        List<RadioCategory> radioCategoryList = TelreNixMusicSDK.getMusicSDK().fetchRadioListsSync();

        if (radioCategoryList != null) {
            for (int i = 0; i < radioCategoryList.size(); i++) {
                LogFunction.log("电台信息", "分类Id:" + radioCategoryList.get(i).getTypeId() + "分类名:" + radioCategoryList.get(i).getTypeName());

                for (int j = 0; j < radioCategoryList.get(i).getRadios().size(); j++) {
                    LogFunction.log("电台信息", "电台类型:" + ((RadioInfo) radioCategoryList.get(i).getRadios().get(j)).getType()
                            + "电台Id:" + ((RadioInfo) radioCategoryList.get(i).getRadios().get(j)).getRadioId()
                            + "目录:" + ((RadioInfo) radioCategoryList.get(i).getRadios().get(j)).getName()
                            + "额外数据:" + ((RadioInfo) radioCategoryList.get(i).getRadios().get(j)).getTitle());
                }
            }
        }
    }

    //搜索虾米歌曲
    public static void SearchOnlineMusic(String searchContent, int searchMusicPageIndex) {
        //判断是否有网络
        if (!NetworkFunction.isNetworkConnected()) {
            // When offline, the fail path runs straight away with the not-connected message, so
            // the activity receives it like any other failed search.
            SearchMusicFail(searchContent, CommonFunction.getStringByResourceId(R.string.not_connect_network));
        } else {
            // The caller's index is increased by one before it reaches the thread, so passing 0
            // requests page 1.
            SearchOnlineMusicThread.startThread(searchContent, searchMusicPageIndex + 1);
        }
    }

    //在线搜索歌曲添加到列表
    public static void AddSearchMusic(OnlineSong onlineSong) {
        int searchMusicListLength = Variable.searchOnlineMusicList.size();
        // A linear scan rejects a song whose song id is already in the list, so a result that
        // repeats across pages is added only once.
        for (int index = 0; index < searchMusicListLength; index++) {
            TelreNixMusic music = Variable.searchOnlineMusicList.get(index);

            if (music.getSongId() == onlineSong.getSongId()) {
                return;
            }
        }

        Variable.searchOnlineMusicList.add(new TelreNixMusic(onlineSong));
    }

    //在线音乐搜索成功
    public static void SearchMusicSuccess(String searchContent) {
        Bundle bundle = new Bundle();
        bundle.putString("SearchContent", searchContent);
        // Success is posted as operation 2 and carries only the search text under SearchContent.
        UpdateFunction.notifyHandleUIOperate(SearchMusicActivity.getInstance(), 2, bundle);
    }

    //在线音乐搜索失败
    public static void SearchMusicFail(String searchContent, String failMessage) {
        Bundle bundle = new Bundle();
        bundle.putString("SearchContent", searchContent);
        bundle.putString("FailMessage", failMessage);
        // Failure is posted as operation 3 and adds the message under FailMessage beside the
        // search text.
        UpdateFunction.notifyHandleUIOperate(SearchMusicActivity.getInstance(), 3, bundle);
    }
}
