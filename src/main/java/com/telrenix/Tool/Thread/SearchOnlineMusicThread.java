/*
 * Runs one page of an online song search, 20 songs per page, through the SDK on a pooled thread.
 * It feeds the songs into RecommendMusicHelper and reports success, or a failure message tagged
 * with the keyword. The volatile static instance points at the latest search. After the blocking
 * call, each task compares itself with it to decide whether its results still apply.
 */
package com.telrenix.Tool.Thread;

import android.util.Pair;

import com.telrenix.Model.Helper.RecommendMusicHelper;
import com.telrenix.Tool.TelreNix.TelreNixMusicSDK;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;
import com.selvanix.sdk.entities.OnlineSong;
import com.selvanix.sdk.entities.QueryInfo;

import java.util.List;

/**
 * 搜索歌曲线程
 */
public class SearchOnlineMusicThread implements Runnable
{
    /**
     * 搜索歌曲页码
     */
    private int searchMusicPageIndex;
    /**
     * 搜索内容
     */
    private String searchContent;
    /**
     * 线程实例对象
     */
    private static volatile SearchOnlineMusicThread instance;

    private SearchOnlineMusicThread(String searchContent, int searchMusicPageIndex)
    {
        this.searchMusicPageIndex = searchMusicPageIndex;
        this.searchContent = searchContent;
    }

    /**
     * 开启搜索歌曲线程
     */
    public static void startThread(String searchContent, int searchMusicPageIndex)
    {
        // Every call starts a new search. An earlier search still running for another keyword
        // drops its results when it returns.
        instance = new SearchOnlineMusicThread(searchContent, searchMusicPageIndex);
        TelreNixThreadPool.getThreadPool().addCachedTask(instance);
    }


    @Override
    public void run()
    {
        Pair<QueryInfo, List<OnlineSong>> onlineSongPair;
        List<OnlineSong> onlineSongList = null;
        int resultNumber = 0;
        int onlineSongListLength;
        onlineSongPair = TelreNixMusicSDK.getMusicSDK().searchSongSync(searchContent, 20, searchMusicPageIndex);
        SearchOnlineMusicThread current = instance;
        // Results are still delivered when this is the latest task, or when the latest task
        // searches the same keyword, for example for a different page.
        if (current != this && !current.searchContent.equals(searchContent))
        {
            return;
        }
        if (onlineSongPair != null)
        {
            // resultNumber is the total match count the SDK reports. Below, it tells a search with
            // no matches apart from one past its last page.
            resultNumber = onlineSongPair.first.getResultCount();
            onlineSongList = onlineSongPair.second;
        }
        if (onlineSongList != null)
        {
            onlineSongListLength = onlineSongList.size();
        }
        else
        {
            onlineSongListLength = 0;
        }
        if (onlineSongListLength > 0)
        {
            //向搜索的歌曲列表中加入歌曲
            for (int i = 0; i < onlineSongListLength; i++)
            {
                RecommendMusicHelper.AddSearchMusic(onlineSongList.get(i));
            }
            RecommendMusicHelper.SearchMusicSuccess(searchContent);
        }
        else
        {
            String failMessage = null;
            // For example, 45 results with page index 3 give 45 / 20 = 2 < 3, which selects the
            // no-more message. Page 2 gives 2 < 2, which is false, so failMessage stays null and
            // SearchMusicFail receives null.
            if (resultNumber == 0)
            {
                failMessage = "未找到相关的歌曲，请检查您的搜索关键字";
            }
            else if (resultNumber / 20 < searchMusicPageIndex)
            {
                failMessage = "没有更多了";
            }
            RecommendMusicHelper.SearchMusicFail(searchContent, failMessage);
        }
    }
}
