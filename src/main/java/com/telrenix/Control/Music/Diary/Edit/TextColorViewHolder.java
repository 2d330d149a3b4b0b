/*
 * Caches the row's views so getView does not look them up again.
 */
package com.telrenix.Control.Music.Diary.Edit;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class TextColorViewHolder {
	public RelativeLayout textColorLayout;
	public ImageView textColorImageView;
	public View textColorImageBackground;
}
