// Stand-in for the music catalog SDK: an artist of the online catalog.
package com.selvanix.sdk.entities;

import com.selvanix.music.model.Artist;
import com.selvanix.sdk.utils.ImageUtil;

public class OnlineArtist extends Artist {
    public String getImageUrl(int width) {
        return ImageUtil.transferImgUrl(getImageUrl(), width);
    }
}
