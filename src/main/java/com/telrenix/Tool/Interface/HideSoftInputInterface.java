/*
 * Single-method hook asking an implementer to hide the soft input keyboard.
 */
package com.telrenix.Tool.Interface;

public interface HideSoftInputInterface {
    public void hideSoftInput();
}
