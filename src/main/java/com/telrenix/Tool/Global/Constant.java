package com.telrenix.Tool.Global;

import android.net.Uri;

/**
 * Fixed values shared by several screens.
 */
public class Constant {
    // Index letters of the side bar, in the order of CommonFunction.getHeader's results.
    public static final String[] HeaderSectionArray = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    // Lower-case suffixes of the audio files taken as music.
    public static final String[] MusicFileSuffixArray = {".mp3", ".wma", ".wav", ".aac", ".m4a", ".flac", ".ogg", ".ape"};

    public static final Uri SmsUri = Uri.parse("content://sms/");
}
