/*
 * Callbacks a dialog sends back: OK with a mail flag and input text, cancel, and dismiss.
 */
package com.telrenix.Tool.Interface;

public interface DialogCallbackInterface {
    public void sendDialogOkMessage(boolean isMail,String input);
    public void sendDialogCancelMessage();
    public void sendDialogDismissMessage();
}
