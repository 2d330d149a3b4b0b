/*
 * Shares a song to a third-party platform, after checking for a network and making sure the song
 * has a music id. When the id is missing, it is fetched, stored on the song, and the share goes
 * ahead; if the fetch fails, a toast reports the failure.
 */
package com.telrenix.Model.Helper;

import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.ThirdPlatformFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Interface.GetMusicIdInterface;
import com.telrenix.Tool.Interface.ThirdPlatformInterface;

public class ShareMusicHelper {

    public static void ShareMusic(final TelreNixMusic telreNixMusic, final int platformId, final ThirdPlatformInterface thirdPlatformInterface) {
        if (!NetworkFunction.isNetworkConnected()) {
            ShareMusicFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
            return;
        }
        // A music id above 0 is taken as already known, so the share starts without a lookup.
        if (telreNixMusic.getMusicId() > 0) {
            ThirdPlatformFunction.ManualShareMusic(platformId, telreNixMusic, thirdPlatformInterface);
        } else {
            TelreNixMusic.GetMusicId(telreNixMusic, new GetMusicIdInterface() {

                @Override
                public void getMusicIdSuccess(long musicId) {
                    // The fetched id is stored on the song, so a later share of the same object
                    // skips the lookup.
                    telreNixMusic.setMusicId(musicId);
                    ThirdPlatformFunction.ManualShareMusic(platformId, telreNixMusic, thirdPlatformInterface);
                }

                @Override
                public void getMusicIdFail() {
                    ShareMusicFail("\u6b64\u6b4c\u66f2\u4e0d\u652f\u6301\u5206\u4eab");
                }

            });
        }
    }

    /**
     * Only shows a toast, from whichever thread calls it.
     */
    public static void ShareMusicFail(String message) {
        UpdateFunction.ShowToastFromThread(message);
    }

}
