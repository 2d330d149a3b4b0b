/*
 * Opens a chat file through the chat library's FileUtils.openFile, first downloading it to its
 * local path when it is not on the device. initData reads the FileMessageBody from the intent,
 * shows its file name and calls show. show either opens the file, gives up with a toast, or runs a
 * background download whose progress drives the progress bar. Every path ends in finish, either
 * after opening the file or after a failure toast. Subclasses can supply their own layout through
 * getLayoutId and reuse show.
 */
package com.telrenix.Tool.File;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.LogFunction;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Opens a chat file ("msgbody"), first downloading it with a progress bar when it is not on the
 * device yet.
 */
public class ShowNormalFileActivity extends BaseActivity {

    protected ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(getLayoutId());
    }

    /**
     * The layout must contain progressBar and textView, which bindView and initData look up.
     */
    protected int getLayoutId() {
        return R.layout.activity_show_file;
    }

    @Override
    protected void bindView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    protected void initData() {
        // The intent must carry a FileMessageBody under "msgbody"; its local path is where a
        // download is written.
        FileMessageBody fileMessageBody = (FileMessageBody) getIntent().getSerializableExtra("msgbody");
        ((TextView) findViewById(R.id.textView)).setText(fileMessageBody.getFileName());
        show(fileMessageBody.getLocalUrl(), fileMessageBody.getRemoteUrl());
    }

    /**
     * Shows the local file, fetching it from remoteUrl first when it is missing.
     */
    protected void show(final String localPath, final String remoteUrl) {
        if (FileFunction.IsFileExists(localPath)) {
            showFile(localPath);
        } else if (remoteUrl == null) {
            application.showToast("文件不存在", className);
            finish();
        } else {
            new AsyncTask<Void, Integer, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    HttpURLConnection connection = FileFunction.GetOnlineFileConnection(remoteUrl);
                    if (connection == null) {
                        return false;
                    }
                    File file = new File(localPath);
                    InputStream inputStream = null;
                    FileOutputStream outputStream = null;
                    try {
                        file.getParentFile().mkdirs();
                        inputStream = connection.getInputStream();
                        outputStream = new FileOutputStream(file);
                        // getContentLength is -1 when the size is unknown, and then no progress is
                        // published.
                        int length = connection.getContentLength();
                        long total = 0;
                        byte[] buffer = new byte[8192];
                        for (int count; (count = inputStream.read(buffer)) != -1; ) {
                            outputStream.write(buffer, 0, count);
                            total += count;
                            if (length > 0) {
                                // For example, 500000 of 2000000 bytes gives 25; the product is
                                // computed as a long, so large files do not overflow int.
                                publishProgress((int) (total * 100 / length));
                            }
                        }
                        // The streams are closed inside try so that an error on close still counts
                        // as a failure; the finally block closes them again quietly.
                        outputStream.close();
                        inputStream.close();
                        return true;
                    } catch (Exception e) {
                        LogFunction.error("下载文件异常", e);
                        // Deleting the partial file keeps a later show from finding it and opening
                        // it as complete.
                        file.delete();
                        return false;
                    } finally {
                        closeQuietly(outputStream);
                        closeQuietly(inputStream);
                        // The connection is released on every outcome, including a successful
                        // return.
                        connection.disconnect();
                    }
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    // Progress values arrive on the main thread, so the bar can be updated
                    // directly.
                    progressBar.setProgress(values[0]);
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    if (success) {
                        showFile(localPath);
                    } else {
                        application.showToast("下载文件失败", className);
                        finish();
                    }
                }
            }.execute();
        }
    }

    protected void showFile(String localPath) {
        // The activity finishes right after handing the file to openFile.
        FileUtils.openFile(new File(localPath), this);
        finish();
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
