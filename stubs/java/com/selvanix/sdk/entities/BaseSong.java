// Stand-in for the music catalog SDK: the base of the catalog's online songs.
package com.selvanix.sdk.entities;

import com.selvanix.music.model.Song;

public class BaseSong extends Song {
}
