/*
 * Side menu state: slide out, slide back, and report the current side position.
 */
package com.telrenix.Tool.Interface;

public interface SideListMenuStateInterface {
    void slideOut();

    void sideBack();

    int getSidePosition();
}
