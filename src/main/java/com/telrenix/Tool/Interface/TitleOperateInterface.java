/*
 * Title bar actions, each taking a View: toggle the operate frame, choose all, save, complete and
 * back.
 */
package com.telrenix.Tool.Interface;

import android.view.View;

public interface TitleOperateInterface {
    public void switchOperateFrameState(View view);

    public void chooseAll(View view);

    public void save(View view);

    public void complete(View view);

    public void back(View view);
}
