package com.telrenix.Tool.TelreNix;

import android.util.SparseArray;

/**
 * SparseArray keyed by int ids.
 */
public class TelreNixSparseArray<E> extends SparseArray<E> {
    public boolean containsKey(int key) {
        return indexOfKey(key) >= 0;
    }
}
