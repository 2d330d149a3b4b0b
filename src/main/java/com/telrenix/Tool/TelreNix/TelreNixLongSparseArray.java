/*
 * Adds a key-presence test to LongSparseArray: true when indexOfKey returns a non-negative index.
 */
package com.telrenix.Tool.TelreNix;

import android.util.LongSparseArray;

/**
 * LongSparseArray keyed by long ids.
 */
public class TelreNixLongSparseArray<E> extends LongSparseArray<E> {
    public boolean containsKey(long key) {
        return indexOfKey(key) >= 0;
    }
}
