// Stand-in for the music catalog SDK: the kind of entry whose tags are asked for.
package com.selvanix.sdk.entities;

public enum TagType {
    song
}
