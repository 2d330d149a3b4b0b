package com.telrenix.Tool.Thread;

import android.os.Bundle;

import com.telrenix.Control.Setting.System.SystemSettingActivity;
import com.telrenix.Model.TelreNixLog;
import com.telrenix.Tool.Data.TelreNixLogType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.HttpFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;
import com.telrenix.Tool.Response.HttpRequestResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 上传日志
 */
public class UploadTelreNixLogThread implements Runnable
{
    /**
     * 实例对象
     */
    private static UploadTelreNixLogThread instance;
    /**
     * 待上传的日志
     */
    private TelreNixLog log;

    private UploadTelreNixLogThread(TelreNixLog log)
    {
        this.log = log;
    }

    /**
     * 开启上传日志线程
     */
    public static void startThread(TelreNixLog log)
    {
        UploadTelreNixLogThread.instance = new UploadTelreNixLogThread(log);
        // Queued on the fixed pool. Each call replaces instance.
        TelreNixThreadPool.getThreadPool().addFixedTask(UploadTelreNixLogThread.instance);
    }

    @Override
    public void run()
    {
        File file = new File(log.getFilePath());
        Bundle bundle = new Bundle();
        // The same bundle, carrying the log type, goes with every notice. UploadLogFail is sent on
        // failure, and UploadLogSuccess on success or an empty file.
        bundle.putInt("FailMessage", log.getLogType());
        if (!file.exists())//没有日志文件，返回失败
        {
            UpdateFunction.NotifyHandleUIOperate(SystemSettingActivity.getInstance(), SystemSettingActivity.UploadLogFail, bundle);
            return;
        }
        // An empty file counts as success without an upload and is not deleted.
        if (file.length() > 0)//有日志则进行上传
        {
            HashMap<String, String> textContents = new HashMap<>();
            textContents.put("ErrorLog", CommonFunction.toJson(log));
            ArrayList<String> fileNames = new ArrayList<>();
            ArrayList<File> localFiles = new ArrayList<>();
            fileNames.add("FilePath");
            localFiles.add(file);

            //上传日志文件
            HttpRequestResponse httpResponseResult = HttpFunction.uploadFile("http://api.example/api/ErrorLog/Post", textContents, fileNames, localFiles);
            if (httpResponseResult.isResponseSuccess())//上传日志成功
            {
                UpdateFunction.NotifyHandleUIOperate(SystemSettingActivity.getInstance(), SystemSettingActivity.UploadLogSuccess, bundle);
            }
            else
            {
                UpdateFunction.NotifyHandleUIOperate(SystemSettingActivity.getInstance(), SystemSettingActivity.UploadLogFail, bundle);
                return;
            }
            // The file is deleted only after a successful upload, so a failed upload can
            // be retried from it.
            file.delete();
            switch (log.getLogType())
            {

                // Only the error log type reopens the error output stream after its file is
                // deleted.
                case TelreNixLogType.error:
                    LogFunction.UpdateErrorOutputStream();
                    break;
            }
        }
        else
        {
            UpdateFunction.NotifyHandleUIOperate(SystemSettingActivity.getInstance(), SystemSettingActivity.UploadLogSuccess, bundle);
        }
    }
}
