// Stand-in for the music catalog SDK: where a song stands in the catalog.
package com.selvanix.music.model;

public enum SourceType {
    ORDINARY,
    OFF_SELF
}
