// Stand-in for the music catalog SDK (its REST client): the server-synced clock; this one uses the device clock.
package com.selvanix.core.util;

public class TimeSync {
    public static long getCurrentSyncMills() {
        return System.currentTimeMillis();
    }
}
