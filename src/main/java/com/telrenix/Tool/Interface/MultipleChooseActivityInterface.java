/*
 * Multi-select operations on the activity side: entering and leaving check mode, choosing all,
 * cancelling and showing the chosen count; several take a View argument, the shape Android uses
 * for click handlers.
 */
package com.telrenix.Tool.Interface;

import android.view.View;

public interface MultipleChooseActivityInterface {
    public void finishMultipleChoose();

    public void check();

    public void multipleChoose(View view);

    public void chooseAll(View view);

    public void cancelCheck();

    public void cancel(View view);

    public void updateMultipleChosenNumber(int num);

    public boolean isCheck();
}
