/*
 * Reads the wired-headset flag from AudioManager into the shared Variable.isWiredHeadsetOn when
 * InitData runs. It also sends start-service intents to CommandService that carry the matching
 * ActionData action to open or close line control.
 */
package com.telrenix.Tool.Function;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.telrenix.Tool.Data.ActionData;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.Tool.Service.CommandService;

public class HeadsetFunction {
    public static void InitData(Application application) {
        getWiredHeadsetState(application);
    }

    public static void getWiredHeadsetState(Application application) {
        AudioManager audioManager = (AudioManager) application
                .getSystemService(Context.AUDIO_SERVICE);// 获取系统服务。
        @SuppressWarnings("deprecation")
        boolean state = audioManager.isWiredHeadsetOn();
        // The flag is a snapshot taken on each call and is not refreshed here when a headset is
        // later plugged in or removed.
        Variable.isWiredHeadsetOn = state;
    }

    public static void OpenLineControl() {
        TelreNixApplication application = TelreNixApplication.getInstance();
        Intent CommandServiceIntent = new Intent(application, CommandService.class);
        CommandServiceIntent.setAction(ActionData.OpenLineControl);
        // startService delivers the action to CommandService and starts the service if it is not
        // already running.
        application.startService(CommandServiceIntent);
    }

    public static void CloseLineControl() {
        TelreNixApplication application = TelreNixApplication.getInstance();
        Intent CommandServiceIntent = new Intent(application, CommandService.class);
        CommandServiceIntent.setAction(ActionData.CloseLineControl);
        application.startService(CommandServiceIntent);
    }

}
