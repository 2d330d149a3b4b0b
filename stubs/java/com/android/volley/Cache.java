// Stand-in for Volley: the response cache, in memory, keyed by url, filled by successful GETs.
package com.android.volley;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Cache {

    private static final int MAX_ENTRIES = 128;

    public static class Entry {
        public byte[] data;

        public Entry(byte[] data) {
            this.data = data;
        }
    }

    private final ReentrantLock lock = new ReentrantLock();
    private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Entry> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    /** True while another thread is reading or writing the cache. */
    public boolean isLocked() {
        return lock.isLocked();
    }

    public Entry get(String key) {
        lock.lock();
        try {
            return entries.get(key);
        } finally {
            lock.unlock();
        }
    }

    public void put(String key, Entry entry) {
        lock.lock();
        try {
            entries.put(key, entry);
        } finally {
            lock.unlock();
        }
    }
}
