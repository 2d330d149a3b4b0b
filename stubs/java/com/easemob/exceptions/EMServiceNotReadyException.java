// Stand-in for the chat SDK (com.easemob): thrown when a call is placed while not connected.
package com.easemob.exceptions;

public class EMServiceNotReadyException extends Exception {
    public EMServiceNotReadyException(String message) {
        super(message);
    }
}
