/*
 * Click callback for a side list menu, passing the clicked entry's int key.
 */
package com.telrenix.Tool.Interface;

public interface SideListMenuClickInterface {
    public void onClick(int key);
}
