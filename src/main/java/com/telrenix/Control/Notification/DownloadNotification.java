/*
 * Shows an ongoing progress notification while a new app version downloads, built by a lazily
 * created singleton on the application context. init builds a custom layout with a progress bar
 * and a tap action that opens MainActivity. updateDownloadProgress rewrites the text and the bar
 * on each call and reposts under id 3. downloadSuccess fills the bar and then hands off to
 * VersionUpgrade.InstallPackage, while downloadFail removes the notification. Because it is
 * ongoing, it stays in place until one of the cancel paths runs.
 */
package com.telrenix.Control.Notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Model.VersionUpgrade;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseNotification;
import com.telrenix.Tool.TelreNix.TelreNixApplication;

/*
 * Show Download New Version Notification
 */
public class DownloadNotification extends BaseNotification {

	private static DownloadNotification instance;
	
	public static DownloadNotification getInstance() {
		if (instance == null) {
			instance = new DownloadNotification(TelreNixApplication.getInstance());
		}
		return instance;
	}
	
	/**
	 * Drops only the singleton reference. A posted notification stays until cancelNotification or
	 * downloadFail removes it.
	 */
	public static void destroy() {
		instance = null;
	}
	
	protected DownloadNotification(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		requestCode = (int) SystemClock.uptimeMillis();
		notificationId = 3;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(context);
		notificationIntent = new Intent(context, MainActivity.class);
		notificationPendingIntent = PendingIntent.getActivity(context, requestCode, notificationIntent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		contentView = new RemoteViews(context.getPackageName(), R.layout.notification_download_install_new_version);
		// Ongoing means the user cannot swipe it away, so code has to clear it through
		// cancelNotification.
		notificationBuilder.setOngoing(true);
		notificationBuilder.setSmallIcon(R.drawable.default_notification);
		notificationBuilder.setWhen(System.currentTimeMillis());
		notificationBuilder.setContentIntent(notificationPendingIntent);
		notificationBuilder.setContent(contentView);
		notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
		notification = notificationBuilder.build();
	}
	
	/**
	 * The bar's maximum is 100, so progress is a percentage. For example, 42 sets the text to end
	 * in 42% and the bar to 42 of 100. The same contentView is edited and reposted, so each call
	 * replaces the previous state under id 3.
	 */
	public void updateDownloadProgress(int progress) {
		contentView.setTextViewText(R.id.notificationTitleView, "击音音乐");
		contentView.setTextViewText(R.id.notificationContentView, "下载进度 " + progress +"%");
		contentView.setProgressBar(R.id.downloadProgressBar, 100, progress, false);
		notificationManager.notify(notificationId, notificationBuilder.build());
	}
	
	public void downloadSuccess() {
		contentView.setTextViewText(R.id.notificationTitleView, "击音音乐");
		contentView.setTextViewText(R.id.notificationContentView, "下载完成");
		contentView.setProgressBar(R.id.downloadProgressBar, 100, 100, false);
		notificationManager.notify(notificationId, notificationBuilder.build());
		// Installation starts only after the final 100% state has been posted.
		VersionUpgrade.InstallPackage();
	}
	
	public void downloadFail() {
		cancelNotification();
	}
	
	public void cancelNotification() {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
	}
	

}
