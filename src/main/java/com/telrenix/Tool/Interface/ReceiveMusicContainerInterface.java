/*
 * Start and stop hooks for receiving music in a container.
 */
package com.telrenix.Tool.Interface;

public interface ReceiveMusicContainerInterface {
    public void startReceiveMusic();
    public void stopReceiveMusic();
}
