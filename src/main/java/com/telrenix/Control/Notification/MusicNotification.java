/*
 * Shows the ongoing music control notification with the playing song's name, artist, album and
 * cover, plus play/pause, next and close buttons. Each button fires a PendingIntent that sends an
 * ActionData action to CommandService, while a tap elsewhere opens MusicPlayerActivity.
 * updatePlayingMusicNotification rebuilds the layout from MusicFunction and then calls
 * updatePlayToggleUI. That method sets the play or pause icon and posts under id 1 unless
 * Variable.shouldNoRecommendMusic is set. Every cancel path, whether direct, through destroy or
 * because MainActivity has no instance, sets Variable.musicNotificationClosed.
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
import com.telrenix.Control.MusicPlayer.MusicPlayerActivity;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseNotification;
import com.telrenix.Tool.Data.ActionData;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.Tool.Service.CommandService;

/*
 * Show Music Control Notification
 */
public class MusicNotification extends BaseNotification {

	private static MusicNotification instance;
	
	public static MusicNotification getInstance() {
		if (instance == null) {
			instance = new MusicNotification(TelreNixApplication.getInstance());
		}
		return instance;
	}
	
	public static void destroy() {
		if (instance != null) {
			instance.cancelNotification();
		}
		instance = null;
	}
	
	private MusicNotification(Context context) {
		super(context);
		init();
	}
	
	/**
	 * No notification is built here, so nothing is posted until updatePlayToggleUI runs.
	 */
	private void init() {
		requestCode = (int) SystemClock.uptimeMillis();
		notificationId = 1;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(context);
		notificationIntent = new Intent(context, MusicPlayerActivity.class);
		notificationPendingIntent = PendingIntent.getActivity(context, requestCode, notificationIntent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		contentView = new RemoteViews(context.getPackageName(), R.layout.notification_music);
		// The three button intents may get the same uptime-based request code, but they carry
		// different actions. Android therefore keeps them as separate PendingIntents.
		contentView.setOnClickPendingIntent(R.id.playToggleLayout, playToggle());
		contentView.setOnClickPendingIntent(R.id.playNextLayout, playNext());
		contentView.setOnClickPendingIntent(R.id.closeMusicNotificationLayout, closeMusicNotification());
		
		notificationBuilder.setOngoing(true);
		notificationBuilder.setSmallIcon(R.drawable.default_notification);
		notificationBuilder.setWhen(System.currentTimeMillis());
		notificationBuilder.setContentIntent(notificationPendingIntent);
		notificationBuilder.setContent(contentView);
		notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
	}
	
	public void updatePlayingMusicNotification() {
		// A fresh RemoteViews has no click handlers, so all three are attached again before the
		// song fields are filled in.
		contentView = new RemoteViews(context.getPackageName(), R.layout.notification_music);
		contentView.setOnClickPendingIntent(R.id.playToggleLayout, playToggle());
		contentView.setOnClickPendingIntent(R.id.playNextLayout, playNext());
		contentView.setOnClickPendingIntent(R.id.closeMusicNotificationLayout, closeMusicNotification());
		contentView.setTextViewText(R.id.musicNameView, MusicFunction.getPlayingMusicSongName());
		contentView.setTextViewText(R.id.musicArtistNameView, MusicFunction.getPlayingMusicArtistName());
		contentView.setTextViewText(R.id.musicAlbumView, MusicFunction.getPlayingMusicSongAlbum());
		contentView.setImageViewBitmap(R.id.musicImageView, ImageFunction.GetPlayingMusicImage(false));
		notificationBuilder.setContent(contentView);
		updatePlayToggleUI();
	}
	
	/**
	 * Can also be called on its own after the play state changes. It reuses the current
	 * contentView and only swaps the toggle icon before posting.
	 */
	public void updatePlayToggleUI() {
		if (MusicFunction.isPlaying()) {
			contentView.setImageViewResource(R.id.playToggleImage, R.drawable.notice_pause);
		} else {
			contentView.setImageViewResource(R.id.playToggleImage, R.drawable.notice_play);
		}
		// While shouldNoRecommendMusic is true, the icon is still set but nothing is built, posted
		// or cancelled.
		if(!Variable.shouldNoRecommendMusic) {
			notificationBuilder.setWhen(System.currentTimeMillis());
			notification = notificationBuilder.build();
			if (MainActivity.getInstance() != null) {
				notificationManager.notify(notificationId, notification);
			}
			else {
				// Without a MainActivity instance the notification is removed instead of posted,
				// which also sets musicNotificationClosed.
				cancelNotification();
			}
		}
	}
	
	public void cancelNotification() {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
		// The flag is set on every cancel path, including destroy and the missing-MainActivity
		// case in updatePlayToggleUI.
		Variable.musicNotificationClosed = true;
	}

	private PendingIntent playNext() {
		// Each of these builders overwrites the shared requestCode field, so after init the field
		// holds the value from the last one built.
		requestCode = (int) SystemClock.uptimeMillis();
		Intent intent = new Intent(ActionData.SlideFont);
		intent.setClass(TelreNixApplication.getInstance(), CommandService.class);
		PendingIntent pIntent = PendingIntent.getService(context, requestCode, intent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		return pIntent;
	}

	private PendingIntent playToggle() {
		requestCode = (int) SystemClock.uptimeMillis();
		Intent intent = new Intent(ActionData.OneClick);
		intent.setClass(TelreNixApplication.getInstance(), CommandService.class);
		PendingIntent pIntent = PendingIntent.getService(context, requestCode, intent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		return pIntent;
	}
	
	private PendingIntent closeMusicNotification() {
		requestCode = (int) SystemClock.uptimeMillis();
		Intent intent = new Intent(ActionData.CloseMusicNotification);
		intent.setClass(TelreNixApplication.getInstance(), CommandService.class);
		PendingIntent pIntent = PendingIntent.getService(context, requestCode, intent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		return pIntent;
	}

}
