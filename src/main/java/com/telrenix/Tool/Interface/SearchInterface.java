/*
 * Single hook that runs a search for the given keyword string.
 */
package com.telrenix.Tool.Interface;

public interface SearchInterface {
    public void search(String keyWord);
}
