/*
 * Shares a song to a third-party platform once the song has a server-side music id. With no
 * network it only shows a toast. When an id is present it calls
 * ThirdPlatformFunction.manualShareMusic directly; otherwise it resolves the id from the song id
 * first.
 */
package com.telrenix.Model.Music.Helper;

import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.ThirdPlatformFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Interface.GetMusicIdInterface;
import com.telrenix.Tool.Interface.ThirdPlatformInterface;

public class ShareMusicHelper {
    //分享歌曲
    public static void ShareMusic(final TelreNixMusic telreNixMusic, final int platformId, final ThirdPlatformInterface thirdPlatformInterface) {
        //判断是否有网络
        if (!NetworkFunction.isNetworkConnected()) {
            ShareMusicFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
        } else if (telreNixMusic.getMusicId() > 0) {
            ThirdPlatformFunction.manualShareMusic(platformId, false, telreNixMusic, thirdPlatformInterface);
        } else {
            TelreNixMusic.GetMusicId(telreNixMusic.getSongId(), new GetMusicIdInterface() {
                @Override
                public void getMusicIdSuccess(long musicId) {
                    // The resolved id is stored on the song, so a later share of the same object
                    // takes the direct path and skips the lookup.
                    telreNixMusic.setMusicId(musicId);
                    ThirdPlatformFunction.manualShareMusic(platformId, false, telreNixMusic, thirdPlatformInterface);
                }

                @Override
                public void getMusicIdFail() {
                    // A failed lookup is reported as the song not supporting sharing, and the
                    // platform callback is not invoked on this path.
                    ShareMusicFail("此歌曲不支持分享");
                }
            });
        }
    }

    //分享歌曲失败
    public static void ShareMusicFail(String failMessage) {
        UpdateFunction.showToastFromThread(failMessage);
    }
}
