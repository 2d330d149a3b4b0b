/*
 * Keeps a static buffer of recommended songs and tops up the shown recommendation list in
 * Variable.recommendMusicList to five songs from it, then refreshes the menu and may start
 * playback. startThread tries the buffer first and queues a single pooled task only when the
 * buffer cannot cover another fill. That task asks a paged HTTP endpoint for 30 songs and pads the
 * buffer toward 30 from SDK rank lists, which rotate through ten rank types. It then refills the
 * list and calls back on the main thread. Page number, rank cursors and buffer are static, so they
 * carry over between tasks.
 */
package com.telrenix.Tool.Thread;

import android.os.Handler;
import android.os.Looper;

import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.HttpFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixMusicSDK;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;
import com.telrenix.Tool.Interface.RequestMusicResultInterface;
import com.telrenix.Tool.Response.Data.Analysis.RecommendMusicArrayData;
import com.telrenix.Tool.Response.Data.MusicEntryData;
import com.telrenix.Tool.Response.HttpRequestResponse;
import com.telrenix.Tool.Response.RequestResponse;
import com.selvanix.sdk.entities.OnlineSong;
import com.selvanix.sdk.entities.RankType;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐歌曲子线程
 */
public class GetRecommendMusicThread implements Runnable
{
    /**
     * 线程实例对象
     */
    private static GetRecommendMusicThread instance;
    /**
     * 当前获取的推荐歌曲的页码
     */
    private static int recommendMusicPageIndex = 0;
    /**
     * 每间隔的时间进行一次歌曲列表清空
     */
    private final static long UpdateRecommendMusicPageIndexDuration = 4 * 60 * 60 * 1000;
    /**
     * 获取推荐歌曲时机
     */
    private static long GetRecommendMusicFirstPageTime;
    /**
     * 虾米歌曲排行榜Type序号
     */
    private static int rankTypeIndex = 0;
    /**
     * 虾米歌曲排行榜歌曲序号
     */
    private static int rankOnlineSongIndex = 0;
    /**
     * 推荐歌曲缓存歌曲列表
     */
    private static ArrayList<TelreNixMusic> recommendMusicBufferList = new ArrayList<>();
    /**
     * 虾米歌曲排行榜歌曲
     */
    private static List<OnlineSong> rankOnlineSongList;
    /**
     * 虾米歌曲排行榜类型列表
     */
    private static ArrayList<RankType> rankTypeList = null;
    /**
     * 是否重新初始化歌曲列表
     */
    private boolean initList;
    /**
     * 是否清空当前列表
     */
    private boolean resetList;
    /**
     * 获取推荐歌曲回调接口
     */
    private RequestMusicResultInterface requestMusicResultInterface;

    /**
     * Stores the per-request flags and callback that finishThread passes on. The shared rank type
     * list is built only on the first construction, with ten entries, and the starting rank type
     * is picked by CommonFunction.getRandomNumber over its size. Later instances keep the current
     * rotation position instead of picking again.
     */
    private GetRecommendMusicThread(boolean initList, boolean resetList
            , RequestMusicResultInterface requestMusicResultInterface)
    {
        this.initList = initList;
        this.resetList = resetList;
        this.requestMusicResultInterface = requestMusicResultInterface;
        if (rankTypeList == null)
        {
            rankTypeList = new ArrayList<>();
            /**
             * 虾米歌曲排行接口 全部音乐
             */
            rankTypeList.add(RankType.music_all);
            /**
             * 虾米歌曲排行接口 欧美音乐
             */
            rankTypeList.add(RankType.music_oumei);
            /**
             * 虾米歌曲排行接口 日本音乐
             */
            rankTypeList.add(RankType.music_ri);
            /**
             * 虾米歌曲排行接口 韩国音乐
             */
            rankTypeList.add(RankType.music_han);
            /**
             * 虾米歌曲排行接口 华语音乐
             */
            rankTypeList.add(RankType.music_huayu);
            /**
             * 虾米歌曲排行接口 全部新歌
             */
            rankTypeList.add(RankType.newmusic_all);
            /**
             * 虾米歌曲排行接口 欧美新歌
             */
            rankTypeList.add(RankType.newmusic_oumei);
            /**
             * 虾米歌曲排行接口 日本新歌
             */
            rankTypeList.add(RankType.newmusic_ri);
            /**
             * 虾米歌曲排行接口 韩国新歌
             */
            rankTypeList.add(RankType.newmusic_han);
            /**
             * 虾米歌曲排行接口 华语新歌
             */
            rankTypeList.add(RankType.newmusic_huayu);
            /**
             * 设置随机虾米榜单
             */
            rankTypeIndex = CommonFunction.getRandomNumber(rankTypeList.size());
        }
    }

    /**
     * 启动推荐歌曲获取线程
     */
    public synchronized static boolean startThread(boolean initList, boolean resetList
            , RequestMusicResultInterface requestMusicResultInterface)
    {
        // While a fetch task is live, instance is non-null, so every call returns false without
        // touching the list or calling back. instance is cleared only at the end of finishThread.
        if (GetRecommendMusicThread.instance == null)
        {
            //检测网络状态
            if (NetworkFunction.isNetworkConnected() == false)
            {
                // Without a network the call gives up at once with a toast and false, even if the
                // buffer alone could have filled the list.
                UpdateFunction.ShowToastFromThread(CommonFunction.getStringByResourceId(R.string.not_connect_network));
                return false;
            }
            else
            {
                //设置当前推荐列表显示序号
                Variable.recommendMusicPosition = 0;
                //尝试从本地缓存列表获取歌曲
                if (FillRecommendMusicList(initList, resetList) == true)
                {
                    // A true fill result means the buffer still holds enough for the next fill, so
                    // no fetch is queued and the callback fires directly on the calling thread.
                    // The list may already have been topped up inside FillRecommendMusicList even
                    // when it returns false.
                    if (requestMusicResultInterface != null)
                    {
                        requestMusicResultInterface.requestMusicSuccess();
                    }
                }
                else
                {
                    // The buffer is short, so a task is queued; its finishThread does the fill and
                    // the callback. true is returned in both branches, meaning a result was
                    // delivered or is on its way.
                    GetRecommendMusicThread.instance = new GetRecommendMusicThread(initList, resetList, requestMusicResultInterface);
                    TelreNixThreadPool.getThreadPool().addCachedTask(GetRecommendMusicThread.instance);
                }
                return true;
            }
        }
        // Reached only when an earlier fetch task has not finished yet.
        return false;
    }

    /**
     * 重置推荐列表歌曲获取线程
     */
    public static void ResetRecommendMusic()
    {
        // Resets paging to the first page and drops buffered songs. The rank list cursors and the
        // four-hour timer are left as they are.
        recommendMusicPageIndex = 0;
        recommendMusicBufferList.clear();
    }

    /**
     * 尝试从服务器获取列表
     */
    private void getRecommendMusicListFromServer(int pageIndex, int pageSize)
    {
        //超过间隔时间则重新从第一页获取
        long GetRecommendMusicTime = System.currentTimeMillis();
        // Paging restarts from page 0 once more than 4 * 60 * 60 * 1000 = 14,400,000 ms have
        // passed since the last rewind. The time starts at 0, so the first call always rewinds.
        // This request then asks for page 0 as well.
        if (GetRecommendMusicTime - GetRecommendMusicFirstPageTime > UpdateRecommendMusicPageIndexDuration)
        {
            recommendMusicPageIndex = 0;
            pageIndex = 0;
            GetRecommendMusicFirstPageTime = GetRecommendMusicTime;
        }
        //url生成
        StringBuilder urlStringBuilder = new StringBuilder();
        //接口主域名部分
        urlStringBuilder.append("http://api.example");
        //接口方法控制部分
        urlStringBuilder.append("/index.php?c=cate&m=rec&p=");
        //页序号
        urlStringBuilder.append(pageIndex);
        //每页获取歌曲数量
        urlStringBuilder.append("&pLen=");
        urlStringBuilder.append(pageSize);
        //附加后缀部分
        urlStringBuilder.append(NetworkFunction.getRequestSuffix());

        HttpRequestResponse httpResponseResult = HttpFunction.HttpGet(urlStringBuilder.toString());
        String responseString = httpResponseResult.getResponseString();
        // A null result from analysisResponse counts as a failure; a non-null one is judged by its
        // success flag.
        RequestResponse<RecommendMusicArrayData> requestResponse = RecommendMusicArrayData.analysisResponse(responseString);
        if (requestResponse == null)
        {
            // getRecommendMusicFail does nothing, so on failure recommendMusicPageIndex is not
            // advanced and the next run asks for the same page again.
            getRecommendMusicFail("获取推荐歌曲失败");
        }
        else
        {
            if (requestResponse.success)
            {
                getRecommendMusicSuccess(requestResponse.data);
            }
            else
            {
                getRecommendMusicFail(requestResponse.getMessage());
            }
        }
    }

    /**
     * 成功从服务器获取数据
     */
    private void getRecommendMusicSuccess(RecommendMusicArrayData recommendMusicArrayData)
    {
        // The page index advances on every successful response, even when its list is null or
        // empty. For example, page 2 succeeding makes the next run request page 3.
        recommendMusicPageIndex++;
        if (recommendMusicArrayData != null)
        {
            MusicEntryData[] musicEntryDataArray = recommendMusicArrayData.getList();
            if (musicEntryDataArray != null)
            {
                //读取list长度
                int recommendMusicFromServerLength = musicEntryDataArray.length;
                for (int i = 0; i < recommendMusicFromServerLength; i++)
                {
                    //处理歌曲实体数据
                    TelreNixMusic music = TelreNixMusic.HandleMusicEntryDataInThread(musicEntryDataArray[i]);
                    // Entries that HandleMusicEntryDataInThread turns into null are skipped, so a
                    // page can add fewer than its 30 songs.
                    if (music != null)
                    {
                        recommendMusicBufferList.add(music);
                    }
                }
            }
        }
    }

    /**
     * 请求服务器获取推荐歌曲失败
     */
    private void getRecommendMusicFail(String failMessage)
    {
    }

    /**
     * The order matters: the server page is fetched first, rank songs only make up the buffer's
     * shortfall to 30, and finishThread always runs last. For example, 4 buffered plus 20 from the
     * page gives 24, so 6 rank songs are asked for.
     */
    @Override
    public void run()
    {
        //获取数据
        getRecommendMusicListFromServer(recommendMusicPageIndex, 30);
        //填满处于播放状态的列表
        int restRecommendMusicLength = 30 - recommendMusicBufferList.size();
        // If the buffer already holds 30 or more, for example 8 left over plus 25 from the page,
        // the rank lists are not touched.
        if (restRecommendMusicLength <= 0)
        {
            finishThread();
        }
        else
        {
            //新歌获取和虾米接口数据获取
            handleOnlineSong(getSongListByRank(restRecommendMusicLength));
            finishThread();
        }
    }

    /**
     * 结束线程的收尾工作
     */
    private void finishThread()
    {
        //尝试从本地缓存列表获取歌曲
        FillRecommendMusicList(initList, resetList);
        //返回调用线程
        Handler handler = new Handler(Looper.getMainLooper());
        // The callback runs on the main looper after the fill was done on this worker thread.
        // Success means the shown list holds any songs at all, not that anything was fetched.
        handler.post(new Runnable()
        {
            public void run()
            {
                if (GetRecommendMusicThread.this.requestMusicResultInterface != null)
                {
                    if (Variable.recommendMusicList.size() > 0)
                    {
                        GetRecommendMusicThread.this.requestMusicResultInterface.requestMusicSuccess();
                    }
                    else
                    {
                        GetRecommendMusicThread.this.requestMusicResultInterface.requestMusicFail();
                    }
                }
            }
        });
        // instance is cleared on this worker thread without waiting for the posted callback, which
        // lets the next startThread queue a new task.
        instance = null;
    }

    /**
     * 异步获取在线歌曲信息
     */
    private void handleOnlineSong(List<OnlineSong> onlineSongList)
    {
        // getSongListByRank returns null when no rank songs were available, and then nothing is
        // added.
        if (onlineSongList != null)
        {
            int onlineSongListLength = onlineSongList.size();
            for (int i = 0; i < onlineSongListLength; i++)
            {
                recommendMusicBufferList.add(new TelreNixMusic(onlineSongList.get(i)));
            }
            // The list cleared here is the fresh ArrayList built by getSongListByRank, so the
            // shared rank list is not touched.
            onlineSongList.clear();
        }
    }

    /**
     * 填充推荐歌曲列表
     */
    private static boolean FillRecommendMusicList(boolean initList, boolean resetList)
    {
        //记录缓存歌曲是否足够下一次填充
        boolean result;
        //获取当前推荐歌曲列表中的歌曲数量
        int listSize = Variable.recommendMusicList.size();
        //计算缓存推荐歌曲列表中歌曲
        int bufferListSize = recommendMusicBufferList.size();

        // The shown list is topped up to 5 from the buffer only when it holds fewer than 5. Size
        // is re-read from the list after each add. For example, 3 shown and 14 buffered: the list
        // reaches 5 at i = 1, and 14 - 1 - 1 = 12 >= 10 returns true.
        if (listSize < 5)
        {
            //读取需要填充列表的长度
            int i = 0;
            for (; i < bufferListSize; i++)
            {
                TelreNixMusic.AddMusicInList(recommendMusicBufferList.get(i), Variable.recommendMusicList);
                listSize = Variable.recommendMusicList.size();
                //当列表满足歌曲要求时，跳出填充歌曲循环
                if (listSize == 5)
                {
                    // i stays at the index of the song that made the list reach 5, so i + 1 songs
                    // have been taken from the buffer.
                    break;
                }
            }
            //根据推荐歌曲列表中歌曲数量决定是否可以播放
            if (listSize == 5)
            {
                //判断剩余缓存歌曲是否能满足下一次填充请求
                result = bufferListSize - i - 1 >= 10;
                //移除已加入列表的缓存歌曲
                CommonFunction.RemoveRange(recommendMusicBufferList, 0, i + 1);
            }
            else
            {
                //不可播放则清空缓存
                recommendMusicBufferList.clear();
                // The buffer could not bring the list to 5, so every buffered song was used up.
                // The buffer is emptied and false makes startThread queue a fetch.
                result = false;
            }
            //判断是否可播放
            if (listSize > 0)
            {
                //由于需要向fragment请求同步信息，单独记录是否需要同步
                boolean reloadRecommendMusic = false;
                //判断播放列表是否为初始即是否播放列表为0
                if (Variable.playingMusicList.size() == 0)
                {
                    //设置即将播放列表为推荐歌曲列表
                    Variable.playingMusicType = MusicData.TelreNixMusicType.RecommendMusic;
                    // With nothing queued for playback, RecommendMusic becomes both the playing and
                    // the menu-shown type, starting at index 0.
                    Variable.menuShowMusicType = MusicData.TelreNixMusicType.RecommendMusic;
                    //设置即将播放下标为默认开始歌曲
                    Variable.playingMusicIndex = 0;
                    //获取即将播放的歌曲列表
                    MusicFunction.GetPlayingMusicList();
                }
                // initList or resetList rewinds to the first song only when RecommendMusic is
                // playing. The playing song then becomes the current recommended song.
                if (Variable.playingMusicType == MusicData.TelreNixMusicType.RecommendMusic)
                {
                    // initList and resetList act alike here. They differ only in the resume check
                    // below, where initList suppresses playback.
                    if (initList || resetList)
                    {
                        //重置正在播放歌曲指针
                        Variable.playingMusicIndex = 0;
                    }
                    //获取当前播放歌曲
                    MusicFunction.GetPlayingMusic();
                    //设置当前推荐歌曲
                    Variable.currentRecommendMusic = Variable.playingMusic;
                    //更新歌曲信息
                    UpdateFunction.UpdateMusicInformation();
                    //设置刷新播放列表
                    reloadRecommendMusic = true;
                }
                // A reload is also needed when the menu shows RecommendMusic while another type is
                // playing.
                if (Variable.menuShowMusicType == MusicData.TelreNixMusicType.RecommendMusic)
                {
                    //设置刷新播放列表
                    reloadRecommendMusic = true;
                }
                //刷新Fragment内歌曲列表
                if (reloadRecommendMusic)
                {
                    // Playback resumes only when initList is false, and only from player states
                    // reset or pausing.
                    UpdateFunction.ReloadMenuMusic();
                    //恢复播放
                    if (!initList)
                    {
                        //播放器处于可播放状态时开始播放
                        int musicState = MusicFunction.getMusicPlayerState();
                        // Any other player state leaves playback as it is.
                        if (musicState == MusicData.MusicPlayerState.reset
                                || musicState == MusicData.MusicPlayerState.pausing)
                        {
                            MusicFunction.PlayMusic();
                        }
                    }
                }
            }
        }
        else
        {
            //缓存歌曲是否能满足填充请求
            result = bufferListSize >= 10;
        }
        // true tells startThread that no fetch is needed. If the list already held 5 or more,
        // nothing is added and true needs at least 10 buffered songs; for example, 7 buffered
        // gives false and a fetch.
        return result;
    }

    /**
     * 根据歌曲排行榜获取歌曲列表
     */
    private List<OnlineSong> getSongListByRank(int restRecommendMusicLength)
    {
        // Hands out the next restRecommendMusicLength songs from the current rank list, fetching
        // it synchronously from the SDK when none is held. Once a list is used up, or comes back
        // null or empty, the rotation moves to the next rank type and wraps to 0 after the last
        // one.
        List<OnlineSong> onlineSongList = null;
        int rankOnlineSongListSize = 0;
        if (rankOnlineSongList == null)
        {
            rankOnlineSongIndex = 0;
            // This fetch runs on the worker thread. If it returns null, rankOnlineSongList stays
            // null, so the next call fetches again for the next rank type.
            rankOnlineSongList = TelreNixMusicSDK.getMusicSDK().getRankSongsSync(rankTypeList.get(rankTypeIndex));
        }
        if (rankOnlineSongList != null)
        {
            rankOnlineSongListSize = rankOnlineSongList.size();
        }
        if (rankOnlineSongListSize > 0)
        {
            onlineSongList = new ArrayList<>();
            // The strict < leaves the last slice to the else branch. With 50 songs, index 40 and 6
            // wanted, 46 < 50 takes songs 40..45 and moves the index to 46. With 10 wanted, 50 is
            // not < 50, so songs 40..49 are returned and the list is dropped.
            if (rankOnlineSongIndex + restRecommendMusicLength < rankOnlineSongListSize)
            {
                onlineSongList.addAll(rankOnlineSongList.subList(rankOnlineSongIndex, rankOnlineSongIndex + restRecommendMusicLength));
                rankOnlineSongIndex += restRecommendMusicLength;
            }
            else
            {
                if (rankOnlineSongIndex < rankOnlineSongListSize)
                {
                    onlineSongList.addAll(rankOnlineSongList.subList(rankOnlineSongIndex, rankOnlineSongListSize));
                }
                // Dropping the list makes the next call fetch the next rank type with its index
                // reset to 0. This time, fewer songs than asked may be returned.
                rankOnlineSongList.clear();
                rankOnlineSongList = null;
                rankTypeIndex++;
                if (rankTypeIndex >= rankTypeList.size())
                {
                    rankTypeIndex = 0;
                }

            }
        }
        else
        {
            // An absent or empty list moves on to the next rank type and returns null, so run adds
            // no rank songs this time.
            rankTypeIndex++;
            if (rankTypeIndex >= rankTypeList.size())
            {
                rankTypeIndex = 0;
            }

        }
        return onlineSongList;
    }
}
