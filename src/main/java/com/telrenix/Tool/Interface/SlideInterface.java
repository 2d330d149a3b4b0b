/*
 * Single callback fired when a slide movement finishes.
 */
package com.telrenix.Tool.Interface;

public interface SlideInterface {
    public void slideFinish();
}
