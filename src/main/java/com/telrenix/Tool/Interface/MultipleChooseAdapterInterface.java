/*
 * Multi-select operations on the adapter side: select or clear all, toggle check mode, query it,
 * refresh the chosen count and clear the index.
 */
package com.telrenix.Tool.Interface;

public interface MultipleChooseAdapterInterface {
    public void chooseAll();

    public void clearAll();

    public void updateMultipleChosenNumber();

    public void check();

    public void disableCheck();

    public boolean isCheck();

    public void clearIndex();
}
