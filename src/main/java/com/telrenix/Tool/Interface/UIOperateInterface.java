/*
 * Integer-coded UI operations, some carrying a Bundle: begin, prepare and handle, with handle
 * overloaded with and without data.
 */
package com.telrenix.Tool.Interface;

import android.os.Bundle;

public interface UIOperateInterface {
    public void beginUIOperate(int operate, Bundle data);

    public void handleUIOperate(int operate);

    public void prepareUIOperate(int operate, Bundle data);

    public void handleUIOperate(int operate, Bundle data);
}
