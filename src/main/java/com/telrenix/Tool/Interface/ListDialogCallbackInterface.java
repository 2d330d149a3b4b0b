package com.telrenix.Tool.Interface;

// call back when click dialog
public interface ListDialogCallbackInterface {
    public void sendDialogOkMessage();

    public void sendDialogCancelMessage();

    /**
     * The first and second lists each have their own callback, receiving the chosen id.
     */
    public void firstChoose(int id);
    public void secondChoose(int id);
}
