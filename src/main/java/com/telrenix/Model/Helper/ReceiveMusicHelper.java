/*
 * Fetches a batch of songs from the server's receive endpoint and fills the shared
 * Variable.receiveMusicList, then tells MainActivity whether the fetch worked.
 * ReceiveMusicInThread makes a blocking HTTP call and is started and stopped through
 * ReceiveMusicThread. Each entry is converted by TelreNixMusic.HandleMusicEntryDataInThread, and
 * entries it returns as null are dropped.
 */
package com.telrenix.Model.Helper;

import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.HttpFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Response.Data.Analysis.ReceiveMusicData;
import com.telrenix.Tool.Response.HttpRequestResponse;
import com.telrenix.Tool.Response.RequestResponseArray;
import com.telrenix.Tool.Thread.ReceiveMusicThread;

public class ReceiveMusicHelper {

    /**
     * Converts one entry; a null result means the entry is skipped by the caller.
     */
    public static TelreNixMusic GenerateTelreNixMusic(ReceiveMusicData receiveMusicData) {
        return TelreNixMusic.HandleMusicEntryDataInThread(receiveMusicData.getMusic());
    }

    /**
     * Synchronized on the class, so only one fetch at a time can clear and refill the shared list.
     */
    public static synchronized void ReceiveMusicInThread() {
        String httpURL = "http://api.music.example/index.php?c=music&m=receive" + NetworkFunction.getRequestSuffix();
        HttpRequestResponse httpResponseResult = HttpFunction.HttpGet(httpURL);
        String httpResponse = httpResponseResult.getResponseString();
        RequestResponseArray<ReceiveMusicData> requestResponseArray = ReceiveMusicData.analysisResponseArray(httpResponse);
        // A response that cannot be parsed is reported as a failure with the fixed message.
        if (requestResponseArray == null) {
            ReceiveMusicFail("\u6536\u6b4c\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
        } else if (requestResponseArray.success == true) {
            ReceiveMusicSuccess(requestResponseArray.data);
        } else {
            ReceiveMusicFail(requestResponseArray.getMessage());
        }
    }

    /**
     * The list is cleared first, so a null or empty array leaves it empty. Entries that fail to
     * convert are skipped. The UI is notified with ReceiveMusicSuccess before the empty-list
     * toast; failures send ReceiveMusicFail instead.
     */
    private static void ReceiveMusicSuccess(ReceiveMusicData[] receiveMusicDataArray) {
        Variable.receiveMusicList.clear();
        if (receiveMusicDataArray != null) {
            int receiveMusicDataArraySize = receiveMusicDataArray.length;
            if (receiveMusicDataArraySize > 0) {
                for (int index = 0; index < receiveMusicDataArraySize; index++) {
                    TelreNixMusic receiveMusic = GenerateTelreNixMusic(receiveMusicDataArray[index]);
                    if (receiveMusic != null) {
                        Variable.receiveMusicList.add(receiveMusic);
                    }
                }
            }
        }
        UpdateFunction.NotifyHandleUIOperate(MainActivity.getInstance(), NotifyUIOperateType.ReceiveMusicSuccess);
        if (Variable.receiveMusicList.size() == 0) {
            UpdateFunction.ShowToastFromThread("\u6b4c\u6c60\u5185\u6682\u65e0\u6b4c\u66f2");
        }
    }

    private static void ReceiveMusicFail(String message) {
        UpdateFunction.ShowToastFromThread(message);
        UpdateFunction.NotifyHandleUIOperate(MainActivity.getInstance(), NotifyUIOperateType.ReceiveMusicFail);
    }

    /**
     * Thread start and stop are delegated to ReceiveMusicThread.
     */
    public static void StartReceiveMusic() {
        ReceiveMusicThread.StartThread();
    }

    public static void StopReceiveMusic() {
        ReceiveMusicThread.StopThread();
    }

}
