/*
 * Fetches a batch of received songs from the server and rebuilds the shared receive list from
 * them. ReceiveMusicInThread makes an HTTP GET that returns its response directly and parses it as
 * an array. It then hands off to a success or fail handler, each of which posts a UI operation to
 * MainActivity. Starting and stopping the worker that drives this is delegated to
 * ReceiveMusicThread.
 */
package com.telrenix.Model.Music.Helper;

import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Tool.Function.HttpFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Response.Data.Analysis.ReceiveMusicData;
import com.telrenix.Tool.Response.HttpRequestResponse;
import com.telrenix.Tool.Response.RequestResponseArray;
import com.telrenix.Tool.Thread.ReceiveMusicThread;

public class ReceiveMusicHelper {
    private int sender;
    private long thirdId;
    private String thirdType;

    //获取IGeneMusic
    public static TelreNixMusic GenerateTelreNixMusic(ReceiveMusicData receiveMusicData) {
        // The success handler checks this result for null and skips such entries rather than
        // adding them.
        return TelreNixMusic.HandleMusicEntryDataInThread(receiveMusicData.getMusic());
    }

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public long getThirdId() {
        return thirdId;
    }

    public void setThirdId(long thirdId) {
        this.thirdId = thirdId;
    }

    public String getThirdType() {
        return thirdType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    /**
     * The method is synchronized on the class, so overlapping callers run one after another, and
     * each caller waits for the HTTP reply before parsing it.
     */
    public synchronized static void ReceiveMusicInThread() {
        HttpRequestResponse httpResponseResult = HttpFunction.HttpGet("http://api2.music-service.example/index.php?c=music&m=receive" + NetworkFunction.getRequestSuffix());

        String responseString = httpResponseResult.getResponseString();

        RequestResponseArray<ReceiveMusicData> requestResponse = ReceiveMusicData.analysisResponseArray(responseString);

        if (requestResponse == null) {
            ReceiveMusicFail("收歌失败，请稍后再试");
        } else if (requestResponse.success) {
            ReceiveMusicSuccess(requestResponse.data);
        } else {
            ReceiveMusicFail(requestResponse.getMessage());
        }
    }

    //收歌成功
    private static void ReceiveMusicSuccess(ReceiveMusicData[] receiveMusicDataArray) {
        // The list is cleared even when the reply carries a null or empty array, so a successful
        // but empty receive also removes the songs shown before.
        Variable.receiveMusicList.clear();
        if (receiveMusicDataArray != null) {
            int requestResponseArrayLength = receiveMusicDataArray.length;
            if (requestResponseArrayLength > 0) {
                TelreNixMusic receiveMusic;
                for (int index = 0; index < requestResponseArrayLength; index++) {
                    receiveMusic = GenerateTelreNixMusic(receiveMusicDataArray[index]);
                    //此处最好已经获取完IGeneMusic数据
                    if (receiveMusic != null) {
                        Variable.receiveMusicList.add(receiveMusic);
                    }
                }
            }
        }

        //更新UI
        UpdateFunction.notifyHandleUIOperate(MainActivity.getInstance(), 1112);

        // The UI is notified with operation 1112 before this check, so the empty-pool toast comes
        // after a refresh that shows no songs.
        if (Variable.receiveMusicList.size() == 0) {
            UpdateFunction.showToastFromThread("歌池内暂无歌曲");
        }
    }

    //收歌失败
    private static void ReceiveMusicFail(String failMessage) {
        UpdateFunction.showToastFromThread(failMessage);

        // Failure posts operation 1113 instead of 1112 and leaves the receive list as it was.
        UpdateFunction.notifyHandleUIOperate(MainActivity.getInstance(), 1113);
    }

    //开启线程-收歌
    public static void StartReceiveMusic() {
        ReceiveMusicThread.StartThread();
    }

    //关闭线程-收歌
    public static void StopReceiveMusic() {
        ReceiveMusicThread.StopThread();
    }
}
