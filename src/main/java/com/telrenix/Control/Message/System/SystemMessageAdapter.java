/*
 * Builds the rows for a list of SystemMessage objects that the activity owns, showing the time, a
 * shared system photo and the content text. Three LayoutParams objects are built once in
 * initAdapterData and assigned to every row in getView. One viewHolder field is shared:
 * bindViewHolder fills a new holder, initViewHolder sizes that same one and returns it, and
 * getView replaces it with the tag of the row being drawn. Choosing a row passes its redirect URL
 * to CommonFunction.Redirect.
 */
package com.telrenix.Control.Message.System;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.util.DateUtils;
import com.telrenix.Model.SystemMessage;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseBaseAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Interface.ChooseItemInterface;
import com.telrenix.Tool.View.Material.MaterialImageView;

import java.util.ArrayList;
import java.util.Date;

public class SystemMessageAdapter extends BaseBaseAdapter implements ChooseItemInterface {

	private static final int adapterViewResourceId=R.layout.row_system_message;
	/**
	 * Refers only to the row most recently bound or created; it carries no state between rows.
	 */
	private SystemMessageViewHolder viewHolder;
	/**
	 * Replaced on every getView call by a fresh call to ImageFunction.GetSystemMessagePhoto.
	 */
	private Bitmap messagePhoto;
	/**
	 * Each object is shared by every row, so changing one changes the placement of all rows.
	 */
	private RelativeLayout.LayoutParams systemMessageLayoutParams,photoLayoutParams,messageLayoutParams;
	private ArrayList<SystemMessage> systemMessageList;
	
	public SystemMessageAdapter(BaseActivity activityContext,ArrayList<SystemMessage> systemMessageList) {
		super(activityContext);
		this.systemMessageList=systemMessageList;
	}
	
	@Override
	protected void initAdapterData() {
		systemMessageLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		photoLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		messageLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		systemMessageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		photoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The message part sits right of R.id.photoLayout, which must be a sibling inside the same
		// RelativeLayout.
		messageLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.photoLayout);
		// On a 1080 px wide screen: message block 756 px wide (0.7*1080), photo margins 43 px left
		// (43.2) and 16 px right (16.2).
		systemMessageLayoutParams.width = (int)(0.7*width);
		photoLayoutParams.leftMargin = (int)(width*0.04);
		photoLayoutParams.rightMargin = (int)(width*0.015);
	}

	@Override
	public int getCount() {
		// Reads the activity's list directly, so after changing it the activity must call
		// notifyDataSetChanged.
		return systemMessageList.size();
	}

	@Override
	public SystemMessage getItem(int position) {
		return systemMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}
	
	@Override
	protected void bindViewHolder(View convertView) {
		viewHolder=new SystemMessageViewHolder();
		viewHolder.photoBackground = (ImageView) convertView.findViewById(R.id.photoBackground);
		viewHolder.sendPictureImage=(ImageView)convertView.findViewById(R.id.sendPictureImage);
		viewHolder.fileImage=(ImageView)convertView.findViewById(R.id.fileImage);
		viewHolder.voiceMessageImage=(ImageView)convertView.findViewById(R.id.voiceMessageImage);
		viewHolder.unreadVoiceImage=(ImageView)convertView.findViewById(R.id.unreadVoiceImage);
		viewHolder.messageStateImage=(ImageView)convertView.findViewById(R.id.messageStateImage);
		viewHolder.photoView=(MaterialImageView)convertView.findViewById(R.id.photoView);
		viewHolder.systemMessageTime=(TextView)convertView.findViewById(R.id.systemMessageTime);
		viewHolder.systemContentView=(TextView)convertView.findViewById(R.id.systemContentView);
		viewHolder.fileNameView=(TextView)convertView.findViewById(R.id.fileNameView);
		viewHolder.fileSizeView=(TextView)convertView.findViewById(R.id.fileSizeView);
		viewHolder.fileDownloadStateView=(TextView)convertView.findViewById(R.id.fileDownloadStateView);
		viewHolder.voiceMessageLengthView=(TextView)convertView.findViewById(R.id.voiceMessageLengthView);
		viewHolder.locationText=(TextView)convertView.findViewById(R.id.locationText);
		viewHolder.systemMessageLayout=(RelativeLayout)convertView.findViewById(R.id.systemMessageLayout);
		viewHolder.photoLayout=(RelativeLayout)convertView.findViewById(R.id.photoLayout);
		viewHolder.messageLayout=(RelativeLayout)convertView.findViewById(R.id.messageLayout);
		viewHolder.fileLayout=(LinearLayout)convertView.findViewById(R.id.fileLayout);
	}

	@Override
	protected Object initViewHolder() {
		// On a 1080 px wide screen: photo 162 px square, background 177 px (1.096*162=177.55),
		// file icon 108 px, download-state margin 32 px (32.4).
		viewHolder.photoView.getLayoutParams().width= (int)(0.15*width);
		viewHolder.photoView.getLayoutParams().height= viewHolder.photoView.getLayoutParams().width;
		viewHolder.photoBackground.getLayoutParams().width = (int)(1.096f*viewHolder.photoView.getLayoutParams().width);
		viewHolder.photoBackground.getLayoutParams().height = viewHolder.photoBackground.getLayoutParams().width;
		viewHolder.fileImage.getLayoutParams().width = (int)(0.1*width);
		viewHolder.fileImage.getLayoutParams().height = viewHolder.fileImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams)viewHolder.fileDownloadStateView.getLayoutParams()).leftMargin = (int)(0.03*width);
		viewHolder.systemMessageTime.setTextSize(12f);
		viewHolder.fileNameView.setTextSize(11.25f);
		viewHolder.fileSizeView.setTextSize(10.5f);
		viewHolder.fileDownloadStateView.setTextSize(9.75f);
		return viewHolder;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
		{
			convertView=createConvertView(parent,R.layout.row_system_message);
		}
		viewHolder=(SystemMessageViewHolder)convertView.getTag();
		SystemMessage systemMessage = getItem(position);
		// The shared params are reassigned on each bind, so recycled rows always get the same
		// placement.
		viewHolder.systemMessageLayout.setLayoutParams(systemMessageLayoutParams);
		viewHolder.photoLayout.setLayoutParams(photoLayoutParams);
		viewHolder.messageLayout.setLayoutParams(messageLayoutParams);
		// The Date constructor treats getTime() as milliseconds since the epoch.
		viewHolder.systemMessageTime.setText(DateUtils.getTimestampString(new Date(systemMessage.getTime())));
		// Visibility is set on every bind, so a recycled row always shows the time.
		viewHolder.systemMessageTime.setVisibility(View.VISIBLE);
		messagePhoto = ImageFunction.GetSystemMessagePhoto();
		viewHolder.photoView.setImageBitmap(messagePhoto);
		viewHolder.systemContentView.setText(systemMessage.getContent());
		return convertView;
	}
	
	@Override
	public void chooseItem(int position) {
		String redirectUrl = getItem(position).getRedirectUrl();
		// The URL is passed as it is, with the owning activity as the context.
		CommonFunction.Redirect(activityContext, redirectUrl);
	}
	
	/**
	 * getView writes only the time, content, photo and the three layouts; the file, voice,
	 * location and state views are looked up but never set by this adapter.
	 */
	public class SystemMessageViewHolder{
		public TextView systemMessageTime,systemContentView,locationText,fileNameView,fileSizeView,voiceMessageLengthView,fileDownloadStateView;
		public RelativeLayout systemMessageLayout,messageLayout,photoLayout;
		public LinearLayout fileLayout;
		public MaterialImageView photoView;
		public ImageView sendPictureImage,fileImage,voiceMessageImage,unreadVoiceImage,photoBackground,messageStateImage;
	}

}
