/*
 * Handler that holds its Context only through a WeakReference, so a queued message does not keep
 * the context reachable; handleMessage returns early once the context is gone.
 */
package com.telrenix.Tool.BaseClass;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BaseHandler extends Handler {

    private final WeakReference<Context> weakActivityReference;

    public BaseHandler(Context context){
        weakActivityReference = new WeakReference<Context>(context);
    }

    @Override
    public void handleMessage(Message msg) {
        final Context activity = weakActivityReference.get();
        if(activity == null){
            return;
        }
    }
}
