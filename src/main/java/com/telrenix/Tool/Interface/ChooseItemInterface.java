/*
 * Callback interface with one method that reports a chosen item by its int key.
 */
package com.telrenix.Tool.Interface;

public interface ChooseItemInterface {
    public void chooseItem(int key);
}
