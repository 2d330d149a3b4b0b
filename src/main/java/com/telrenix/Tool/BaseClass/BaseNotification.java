/*
 * Shared state and alert logic for notifications: subclasses fill the manager, builder, view and
 * intent fields, while noticeUser decides whether to ring and vibrate. The constructor fetches the
 * vibrator service and sets a default pattern.
 */
package com.telrenix.Tool.BaseClass;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class BaseNotification {

    protected Context context;

    protected NotificationManager notificationManager;

    protected NotificationCompat.Builder notificationBuilder;

    protected Notification notification;

    protected RemoteViews contentView;

    protected int notificationId;

    protected Intent notificationIntent;

    protected PendingIntent notificationPendingIntent;

    protected int requestCode;

    protected Ringtone ringtone;

    protected Vibrator vibrator;

    protected long[] vibratorPattern;

    protected long lastNotifyTime;

    protected  BaseNotification(Context context){
        this.context = context;
        vibrator=(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Pattern values for Vibrator.vibrate: wait 100 ms, then vibrate for 500 ms.
        vibratorPattern= new long[]{100,500};
    }

    public int getNotificationId(){
        return notificationId;
    }

    public Notification getNotification(){
        return notification;
    }

    protected void noticeUser(int messageNoticeType){
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();

        if(ringerMode == AudioManager.RINGER_MODE_SILENT)
            return;
        // Throttles alerts: a call within 1000 ms of the last accepted one is dropped, so calls at
        // 0 ms and 600 ms give one alert; lastNotifyTime changes only when a call gets through.
        if((System.currentTimeMillis() - this.lastNotifyTime) < 1000)
            return;
        else
            this.lastNotifyTime=System.currentTimeMillis();

        ring();

        // Type 1 adds vibration after the ring; type 2 and any other value only ring.
        switch (messageNoticeType){
            case 1:
                vibrate();
                break;
            case 2:
            default:
                break;
        }
    }

    protected void ring(){

    }

    protected void vibrate(){
        // A repeat index of -1 plays the pattern once.
        vibrator.vibrate(vibratorPattern, -1);
    }
}
