// Stand-in for the chat SDK (com.easemob): body with a file; with no server nothing is uploaded,
// so there is no remote copy, secret or download.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {
    private final String localUrl;
    private final String fileName;

    FileMessageBody(File file) {
        localUrl = file.getAbsolutePath();
        fileName = file.getName();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getRemoteUrl() {
        return null;
    }

    public String getSecret() {
        return null;
    }

    // Files are never downloaded here, so the callback is never answered.
    public void setDownloadCallback(EMCallBack callBack) {
    }
}
