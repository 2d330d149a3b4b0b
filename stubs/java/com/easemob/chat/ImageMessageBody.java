// Stand-in for the chat SDK (com.easemob): image body; the image stays at its local path.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
    public ImageMessageBody(File file) {
        super(file);
    }

    public String getThumbnailUrl() {
        return null;
    }
}
