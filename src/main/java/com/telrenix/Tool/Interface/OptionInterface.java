/*
 * Single callback reporting which option was chosen, as an int.
 */
package com.telrenix.Tool.Interface;

public interface OptionInterface {
    public void chooseOption(int option);
}
