/*
 * One callback signalling that an operation on the touch image layout has begun.
 */
package com.telrenix.Tool.Interface;

public interface OperateTouchImageLayoutInterface {
    public void operateBegin();
}
