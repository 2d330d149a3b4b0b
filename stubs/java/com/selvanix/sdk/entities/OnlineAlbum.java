// Stand-in for the music catalog SDK: an album of the online catalog.
package com.selvanix.sdk.entities;

import com.selvanix.music.model.Album;
import com.selvanix.sdk.utils.ImageUtil;

public class OnlineAlbum extends Album {
    public String getImageUrl(int width) {
        return ImageUtil.transferImgUrl(getImageUrl(), width);
    }
}
