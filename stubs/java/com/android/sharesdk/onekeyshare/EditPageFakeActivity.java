// Stand-in for the onekeyshare library (com.android.sharesdk.onekeyshare): base of the page where the
// share text and pictures are edited before they go to the platforms. OnekeyShare here shares
// without it; whoever shows the page first sets shareParamMap and platforms.
package com.android.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.BitmapProcessor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditPageFakeActivity extends FakeActivity {
    protected HashMap<String, Object> shareParamMap;
    protected List<Platform> platforms;
    protected boolean dialogMode;

    /**
     * Loads the pictures named by "imagePath" and "imageUrl" off the main thread and hands them to
     * callback on it. Returns false when there is no picture to load.
     */
    protected boolean initImageList(final ImageListResultsCallback callback) {
        final String imagePath = (String) shareParamMap.get("imagePath");
        final String imageUrl = (String) shareParamMap.get("imageUrl");
        if (imagePath == null && imageUrl == null) {
            return false;
        }
        new Thread() {
            @Override
            public void run() {
                final ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
                if (imagePath != null) {
                    images.add(new ImageInfo("imagePath", BitmapFactory.decodeFile(imagePath)));
                }
                if (imageUrl != null) {
                    try {
                        images.add(new ImageInfo("imageUrl", BitmapProcessor.load(imageUrl)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(images);
                    }
                });
            }
        }.start();
        return true;
    }

    protected void removeImage(ImageInfo image) {
        shareParamMap.remove(image.paramName);
    }

    // Each platform answers through its own PlatformActionListener.
    protected void setResultAndFinish() {
        for (Platform platform : platforms) {
            platform.share(new Platform.ShareParams(new HashMap<String, Object>(shareParamMap)));
        }
        finish();
    }

    // Platforms whose friend list can be read to mention friends.
    protected boolean isShowAtUserLayout(String platformName) {
        return "SinaWeibo".equals(platformName) || "Twitter".equals(platformName);
    }

    protected String getAtUserButtonText(String platformName) {
        return "@";
    }

    protected String getLogoName(String platformName) {
        return "SinaWeibo".equals(platformName) ? "新浪微博" : platformName;
    }

    // "@a @b " from the names a friend list page returned under "selected"; null when none.
    @SuppressWarnings("unchecked")
    protected String getJoinSelectedUser(HashMap<String, Object> data) {
        ArrayList<String> selected = data == null ? null : (ArrayList<String>) data.get("selected");
        if (selected == null || selected.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String name : selected) {
            builder.append('@').append(name).append(' ');
        }
        return builder.toString();
    }

    public static class ImageInfo {
        public final String paramName;
        public final Bitmap bitmap;

        public ImageInfo(String paramName, Bitmap bitmap) {
            this.paramName = paramName;
            this.bitmap = bitmap;
        }
    }

    public interface ImageListResultsCallback {
        void onFinish(ArrayList<ImageInfo> results);
    }
}
