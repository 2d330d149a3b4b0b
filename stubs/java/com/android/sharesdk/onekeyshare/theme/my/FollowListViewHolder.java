// Stand-in for the onekeyshare library (com.android.sharesdk.onekeyshare.theme.my): the views of one
// friend row.
package com.android.sharesdk.onekeyshare.theme.my;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mob.tools.gui.AsyncImageView;

public class FollowListViewHolder {
    public RelativeLayout followInformationLayout;
    public TextView followNameView;
    public TextView followSignView;
    public ImageView followCheckbox;
    public AsyncImageView followPhotoView;
}
