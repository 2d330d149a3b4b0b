// Stand-in for the music catalog SDK (its REST client): client constants.
package com.selvanix.core.util;

public class AppConstants {
    public static final String USER_AGENT = "MusicSDK";
}
