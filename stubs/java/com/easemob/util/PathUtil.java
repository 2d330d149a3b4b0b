// Stand-in for the chat SDK (com.easemob): where chat images are kept (app files dir, "image").
package com.easemob.util;

import com.easemob.chat.EMChat;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    public File getImagePath() {
        File dir = new File(EMChat.getInstance().getAppContext().getFilesDir(), "image");
        dir.mkdirs();
        return dir;
    }
}
