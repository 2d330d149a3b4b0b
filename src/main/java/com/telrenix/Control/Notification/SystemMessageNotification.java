/*
 * Creates one notification per system message; each is a separate instance kept in a static list
 * so destroy can cancel them all. The constructor picks the notification id, offsetting saved
 * message ids by 4 so they stay clear of the fixed ids 1 to 3 used by the music, chat and download
 * notifications. init decides where a tap leads: BehaviorDetailActivity with a record id,
 * SystemMessageActivity with the message id, or a view of redirectUrl when one is given.
 * showNotification fills the layout and posts it while MainActivity has an instance.
 */
package com.telrenix.Control.Notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.telrenix.Control.Behavior.Detail.BehaviorDetailActivity;
import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Control.Message.System.SystemMessageActivity;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseNotification;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.SoundPoolFunction;
import com.telrenix.Tool.TelreNix.TelreNixApplication;

import java.util.ArrayList;

/*
 * Show System Message Notification
 */
public class SystemMessageNotification extends BaseNotification {

	private String eventType;
	private String eventObjectId;
	private String redirectUrl;
	/**
	 * Every created instance is added here until destroy cancels all of them and empties the
	 * list.
	 */
	private static ArrayList<SystemMessageNotification> notificationList = new ArrayList<SystemMessageNotification>();

	/**
	 * Behavior ("0") messages are not saved, so their id is always 0. Each of their notifications
	 * takes the next id below 0 instead, clear of the saved messages' ids, so a later one neither
	 * replaces an earlier one nor takes over its PendingIntent (same request code).
	 */
	private static int lastBehaviorNotificationId = 0;
	
	/**
	 * Each call adds another instance to notificationList, even when the message id repeats.
	 * Instances with the same id share one notification slot.
	 */
	public static SystemMessageNotification CreateSystemMessageNotification(int notificationId, String eventType, String eventObjectId, String redirectUrl) {
		return new SystemMessageNotification(notificationId, eventType,eventObjectId, redirectUrl);
	}
	
	/**
	 * Cancels every instance created since the last destroy, then empties the list.
	 * lastBehaviorNotificationId is not reset, so behavior ids keep counting down.
	 */
	public static void destroy() {
		int notificationListLength = notificationList.size();
		for (int i = 0; i < notificationListLength; i++) {
			notificationList.get(i).cancelNotification();
		}
		notificationList.clear();
	}
	
	private SystemMessageNotification(int notificationId, String eventType, String eventObjectId, String redirectUrl) {
		super(TelreNixApplication.getInstance());
		// Example: message id 7 becomes notification id 11, while the first and second behavior
		// messages get -1 and -2.
		this.notificationId = "0".equals(eventType) ? --lastBehaviorNotificationId : notificationId + 4; // avoid conflict
		this.eventType = eventType;
		this.eventObjectId = eventObjectId;
		this.redirectUrl = redirectUrl;
		init();
	}
	
	private void init() {
		// The request code equals the notification id, so each message gets its own PendingIntent.
		// FLAG_UPDATE_CURRENT then refreshes extras only for that same id.
		requestCode = notificationId;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(context);
		switch (eventType) {
		case "0":
			// to behavior detail view
			notificationIntent = new Intent(context, BehaviorDetailActivity.class);
			// The record id travels in this notification's own intent, so a later "0"
			// notification does not replace it.
			notificationIntent.putExtra("RecordId", CommonFunction.convertStringToInteger(eventObjectId));
			break;
		default:
			notificationIntent = new Intent(context, SystemMessageActivity.class);
			// Subtracting 4 undoes the constructor's offset, so notification id 11 passes message
			// id 7.
			notificationIntent.putExtra("SystemMessageId", notificationId - 4);
			break;
		}
		if (CommonFunction.notEmpty(redirectUrl)) {
			if (!CommonFunction.IsHttpUrl(redirectUrl)) {
				redirectUrl = "http://" + redirectUrl;
			}
			notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
		}
		notificationPendingIntent = PendingIntent.getActivity(context, requestCode, notificationIntent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		contentView = new RemoteViews(context.getPackageName(), R.layout.notification_system_message);
		notificationBuilder.setAutoCancel(true);
		notificationBuilder.setSmallIcon(R.drawable.default_notification);
		notificationBuilder.setWhen(System.currentTimeMillis());
		notificationBuilder.setContentIntent(notificationPendingIntent);
		notificationBuilder.setContent(contentView);
		notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
		notification = notificationBuilder.build();
		notificationList.add(this);
	}
	
	public void showNotification(String messageTitle, String messageContent, String messageDate) {
		// noticeUser runs before the view is built, even when MainActivity is missing and nothing
		// gets posted.
		noticeUser(1);
		contentView = new RemoteViews(context.getPackageName(), R.layout.notification_system_message);
		contentView.setTextViewText(R.id.messageTitleView, messageTitle);
		contentView.setTextViewText(R.id.messageDateView, messageDate);
		contentView.setTextViewText(R.id.messageContentView, messageContent);
		notificationBuilder.setContent(contentView);
		notification = notificationBuilder.build();
		notificationBuilder.setWhen(System.currentTimeMillis());
		if (MainActivity.getInstance() != null) {
			notificationManager.notify(notificationId, notification);
		}
	}
	
	/**
	 * Replaces the base class's ring with the system-message sound from SoundPoolFunction.
	 */
	@Override
	protected void ring() {
		SoundPoolFunction.PlaySystemMessageNotice();
	}
	
	/**
	 * Cancels only this instance's id; its list entry stays until destroy clears the list.
	 */
	public void cancelNotification() {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
	}

}
