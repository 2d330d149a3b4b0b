/*
 * Result callbacks for a music request, with no payload on either success or failure.
 */
package com.telrenix.Tool.Interface;

public interface RequestMusicResultInterface {
    public void requestMusicSuccess();

    public void requestMusicFail();
}
