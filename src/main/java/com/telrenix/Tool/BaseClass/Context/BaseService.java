package com.telrenix.Tool.BaseClass.Context;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telrenix.Tool.TelreNix.TelreNixApplication;

/**
 * Base of the app's started (unbound) services; gives them the application instance.
 */
public class BaseService extends Service {

    protected TelreNixApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = TelreNixApplication.getInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
