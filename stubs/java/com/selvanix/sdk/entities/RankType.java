// Stand-in for the music catalog SDK: the charts; a catalog song lists the names of the charts it is on.
package com.selvanix.sdk.entities;

public enum RankType {
    music_all,
    music_huayu,
    music_oumei,
    music_han,
    music_ri,
    newmusic_all,
    newmusic_huayu,
    newmusic_oumei,
    newmusic_han,
    newmusic_ri
}
