// Stand-in for the chat SDK (com.easemob): video body with local thumbnail, length in seconds and file size.
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {
    private final String localThumb;
    private final int length;
    private final long videoFileLength;

    public VideoMessageBody(File videoFile, String localThumb, int length, long videoFileLength) {
        super(videoFile);
        this.localThumb = localThumb;
        this.length = length;
        this.videoFileLength = videoFileLength;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public int getLength() {
        return length;
    }

    public long getVideoFileLength() {
        return videoFileLength;
    }

    public String getThumbnailUrl() {
        return null;
    }
}
