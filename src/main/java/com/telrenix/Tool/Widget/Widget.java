/*
 * Shows the current song's name, artist, album, cover and play state on a home-screen widget. Its
 * previous, toggle and next buttons start CommandService with action intents. Every broadcast this
 * provider receives, not only update requests, rebuilds the views for all of its instances. The
 * helpers read the contentView and context fields, so they only work after onUpdate assigns them.
 */
package com.telrenix.Tool.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.telrenix.R;
import com.telrenix.Tool.Data.ActionData;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.Tool.Service.CommandService;

public class Widget extends AppWidgetProvider {
	private RemoteViews contentView;
	private Context context;
	private int requestCode;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// A fresh RemoteViews is built each time and fully replaces the widget's views, so every
		// view and click handler is set again.
		contentView=new RemoteViews(context.getPackageName(), R.layout.widget_music_player);
		this.context=context;
		contentView.setOnClickPendingIntent(R.id.playPreviousLayout, playPrevious());
		contentView.setOnClickPendingIntent(R.id.playToggleLayout, playToggle());
		contentView.setOnClickPendingIntent(R.id.playNextLayout, playNext());
		updatePlayingMusicNotification();
		appWidgetManager.updateAppWidget(appWidgetIds, contentView);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context); 
		// After the base class handles the broadcast, all instances of this provider are refreshed
		// from current music state, so any broadcast delivered here updates the display.
		onUpdate(context,appWidgetManager,appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget.class)));
	}

	public void updatePlayingMusicNotification() {
		contentView.setTextViewText(R.id.songName, MusicFunction.getPlayingMusicSongName());
		contentView.setTextViewText(R.id.singerName, MusicFunction.getPlayingMusicArtistName());
		contentView.setTextViewText(R.id.songAlbum, MusicFunction.getPlayingMusicSongAlbum());
		
		// Load Music Image
		Bitmap musicImage = ImageFunction.GetPlayingMusicImage();
		// Falls back to the default music icon when no cover image is available.
		if (musicImage == null) {
			contentView.setImageViewResource(R.id.musicImageView, R.drawable.g_icon_default_music);
		}
		else {
			contentView.setImageViewBitmap(R.id.musicImageView, musicImage);
		}
		
		updatePlayToggleUI();
	}
	
	// ---------- UI ---------- //
	public void updatePlayToggleUI() {
		// The toggle icon shows the action a tap performs: pause while playing, play otherwise.
		if (MusicFunction.isPlaying()) {
			// If playing
			contentView.setImageViewResource(R.id.playToggleImage, R.drawable.home_pause);
		}
		else {
			// If not
			contentView.setImageViewResource(R.id.playToggleImage, R.drawable.home_play);
		}
	}	
	
	private PendingIntent playPrevious() {
        // The request code comes from uptime milliseconds. The three intents differ by action
        // anyway, and FLAG_UPDATE_CURRENT replaces the extras of a matching existing
        // PendingIntent.
        requestCode = (int) SystemClock.uptimeMillis();
        Intent intent = new Intent(ActionData.SlideBack);
        // The intent targets CommandService by class through the application instance, while the
        // PendingIntent is created with the widget's context.
        intent.setClass(TelreNixApplication.getInstance(), CommandService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
 
    private PendingIntent playToggle() {
        requestCode = (int) SystemClock.uptimeMillis();
        Intent intent = new Intent(ActionData.OneClick);
        intent.setClass(TelreNixApplication.getInstance(), CommandService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
 
    private PendingIntent playNext() {
        requestCode = (int) SystemClock.uptimeMillis();
        Intent intent = new Intent(ActionData.SlideFont);
        intent.setClass(TelreNixApplication.getInstance(), CommandService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
}
