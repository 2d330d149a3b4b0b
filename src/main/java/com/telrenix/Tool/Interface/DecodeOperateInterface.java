/*
 * Callbacks a decode task reports through: integer progress, success and failure.
 */
package com.telrenix.Tool.Interface;

public interface DecodeOperateInterface {
    public void decodeSuccess();
    public void updateDecodeProgress(int progress);
    public void decodeFail();
}
