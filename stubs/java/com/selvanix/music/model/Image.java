// Stand-in for the music catalog SDK: an object that has a picture.
package com.selvanix.music.model;

public interface Image {
    String getImageName();

    String getImageUrl();
}
