// Stand-in for the music catalog SDK: an object that tells its source type.
package com.selvanix.music.model;

public interface SourceClassify {
    SourceType getSourceType();
}
