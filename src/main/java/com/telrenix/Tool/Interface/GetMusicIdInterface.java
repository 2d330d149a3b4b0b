/*
 * Result callback for looking up a music id: the long id on success, or failure.
 */
package com.telrenix.Tool.Interface;

public interface GetMusicIdInterface {
    public void getMusicIdSuccess(long musicId);
    public void getMusicIdFail();
}
