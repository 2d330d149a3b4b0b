/*
 * Shows one chat-message notification for the app, built by a lazily created singleton on the
 * application context. init prepares a builder, a custom layout and a tap action that opens
 * MessageHistoryActivity. Each showNotification call rebuilds the layout with a fixed title, the
 * given date and a generic line of text, then posts it under id 2. Because the id never changes, a
 * new message replaces the earlier notification instead of stacking next to it. destroy cancels
 * the posted notification and drops the singleton, so the next getInstance builds a fresh one.
 */
package com.telrenix.Control.Notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.easemob.chat.EMMessage;
import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Control.Message.MessageHistoryActivity;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseNotification;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.TelreNix.TelreNixApplication;

/*
 * Show Chat Message Notification
 */
public class ChatMessageNotification extends BaseNotification {
	
	private static ChatMessageNotification instance;
	
	/**
	 * Creates the instance on first use with the application context, so it holds no activity.
	 */
	public static ChatMessageNotification getInstance() {
		if (instance == null) {
			instance = new ChatMessageNotification(TelreNixApplication.getInstance());
		}
		return instance;
	}
	
	/**
	 * Cancelling before clearing the reference means no stale chat notification is left behind for
	 * the next instance.
	 */
	public static void destroy() {
		if (instance != null) {
			instance.cancelNotification();
		}
		instance = null;
	}
	
	private ChatMessageNotification(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		// The request code is uptime truncated to int. With FLAG_UPDATE_CURRENT it keys the
		// PendingIntent that opens the message history.
		requestCode = (int) SystemClock.uptimeMillis();
		notificationId = 2;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(context);
		notificationIntent = new Intent(context, MessageHistoryActivity.class);
		notificationPendingIntent = PendingIntent.getActivity(context, requestCode, notificationIntent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		contentView = new RemoteViews(context.getPackageName(), R.layout.notification_chat_message);
		
		notificationBuilder.setAutoCancel(true);
		notificationBuilder.setSmallIcon(R.drawable.default_notification);
		notificationBuilder.setWhen(System.currentTimeMillis());
		notificationBuilder.setContentIntent(notificationPendingIntent);
		notificationBuilder.setContent(contentView);
		notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
		notification = notificationBuilder.build();
	}
	
	/**
	 * Turns the message into a digest and the current time into a string with CommonFunction, then
	 * hands both to the string overload.
	 */
	public void showNotification(EMMessage emMessage) {
		showNotification(CommonFunction.getMessageDigest(emMessage), 
					CommonFunction.convertTimeToString(System.currentTimeMillis()));
	}
	
	public void showNotification(String messageContent, String messageDate) {
		String messageTitle = "击音音乐";
		// noticeUser is the base class's alert step. It runs before the view is built, even when
		// the post below is skipped.
		noticeUser(0);
		contentView = new RemoteViews(context.getPackageName(), R.layout.notification_chat_message);
		contentView.setTextViewText(R.id.messageTitleView, messageTitle);
		contentView.setTextViewText(R.id.messageDateView, messageDate);
		//不显示消息内容
		contentView.setTextViewText(R.id.messageContentView, "您收到一条新消息~");
		notificationBuilder.setContent(contentView);
		notification = notificationBuilder.build();
		notificationBuilder.setWhen(System.currentTimeMillis());
		// The notification is posted only while MainActivity has an instance; otherwise the call
		// ends without showing anything.
		if (MainActivity.getInstance() != null) {
			notificationManager.notify(notificationId, notification);
		}
	}
	
	public void cancelNotification() {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
	}

}
