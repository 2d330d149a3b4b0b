/*
 * Renders a cell for each related behavior with the behavior's image, the author's photo and
 * nickname, a verification badge, the praise count and the praise state. initAdapterData derives
 * all sizes from the screen width, and initViewHolder applies them to each view; getView then
 * binds one Behavior's data and listeners. Tapping the author photo opens that user's homepage.
 * Tapping the image stores the behavior in Variable.detailBehavior and starts
 * BehaviorDetailActivity, and a tap on the rest of the cell is passed to the image layout.
 */
package com.telrenix.Control.Behavior.Detail;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.View.Material.MaterialImageView;
import com.telrenix.Tool.View.PartImageLayout;

import java.util.ArrayList;

public class RelevantBehaviorAdapter extends BaseArrayAdapter<Behavior>
{
	private static final int adapterViewResourceId= R.layout.column_relevant_behavior;
	
	private int listViewWidth;
	private int listViewHeight;
	
	private int behaviorImageWidth;
	private int behaviorImageHeight;
	
	public RelevantBehaviorAdapter(BaseActivity activityContext, ArrayList<Behavior> behaviorList)
	{
		super(activityContext,adapterViewResourceId,behaviorList);
	}
	
	@Override
	public void initAdapterData()
	{
		// Each cell is half the screen wide and 0.7 of that width tall, and the image takes 90
		// percent of the cell width at the same 0.7 ratio. On a screen 1080 pixels wide this gives
		// a 540 by 378 cell and a 486 by 340 image.
		listViewWidth= width/ 2;
		listViewHeight= (int)(listViewWidth* 0.7f);
		
		behaviorImageWidth= (int)(listViewWidth* 0.9);
		behaviorImageHeight= (int)(behaviorImageWidth* 0.7f);
	}

	@Override
	protected Object bindViewHolder(View convertView)
	{
		ViewHolder viewHolder= new ViewHolder();
		viewHolder.nicknameView= (TextView)convertView.findViewById(R.id.nicknameView);
		viewHolder.praiseCountView= (TextView)convertView.findViewById(R.id.praiseCountView);
		viewHolder.authenticationImage= (ImageView)convertView.findViewById(R.id.authenticationImage);
		viewHolder.behaviorVoicePlayingImage= (ImageView)convertView.findViewById(R.id.behaviorVoicePlayingImage);
		viewHolder.praiseImage= (ImageView)convertView.findViewById(R.id.praiseImage);
		viewHolder.behaviorImageLayout= (PartImageLayout)convertView.findViewById(R.id.behaviorImageLayout);
		viewHolder.photoView= (MaterialImageView)convertView.findViewById(R.id.photoView);
		viewHolder.behaviorLayout= (RelativeLayout)convertView.findViewById(R.id.behaviorLayout);
		viewHolder.behaviorInformationLayout= (RelativeLayout)convertView.findViewById(R.id.behaviorInformationLayout);
		viewHolder.photoLayout= (RelativeLayout)convertView.findViewById(R.id.photoLayout);
		viewHolder.praiseLayout= (RelativeLayout)convertView.findViewById(R.id.praiseLayout);
		
		return viewHolder;
	}

	@Override
	protected void initViewHolder(Object object)
	{
		ViewHolder viewHolder= (ViewHolder)object;
		
		// The remaining sizes scale from the image. For a 486 by 340 image, the side margins are
		// 14 pixels, the praise icon is 52 pixels and the author photo is 76 pixels square.
		int horizontalMargin= (int)(behaviorImageWidth* 0.03);
		
		int praiseOperateImageWidth= (int)(behaviorImageWidth* 0.108);
		int photoViewWidth= (int)(behaviorImageHeight* 0.225);
		
		viewHolder.behaviorLayout.getLayoutParams().height= listViewHeight;
		viewHolder.behaviorImageLayout.getLayoutParams().width= behaviorImageWidth;
		viewHolder.behaviorImageLayout.getLayoutParams().height= behaviorImageHeight;
		
		viewHolder.behaviorInformationLayout.getLayoutParams().width= behaviorImageWidth;
		// The information strip spans the image width and about a third of its height, which is
		// 113 pixels for a 340-pixel image.
		viewHolder.behaviorInformationLayout.getLayoutParams().height= (int)(behaviorImageHeight* 0.335f);
		
		viewHolder.photoView.getLayoutParams().width= photoViewWidth;
		viewHolder.photoView.getLayoutParams().height= photoViewWidth;
		
		((RelativeLayout.LayoutParams)viewHolder.photoLayout.getLayoutParams()).leftMargin= horizontalMargin;
		((RelativeLayout.LayoutParams)viewHolder.photoLayout.getLayoutParams()).rightMargin= horizontalMargin;
		
		((RelativeLayout.LayoutParams)viewHolder.nicknameView.getLayoutParams()).rightMargin= horizontalMargin;
		
		// The badge is a square a quarter of the photo size, 19 pixels for a 76-pixel photo; its
		// height copies the width set just above.
		viewHolder.authenticationImage.getLayoutParams().width= (int)(photoViewWidth* 0.25f);
		viewHolder.authenticationImage.getLayoutParams().height= viewHolder.authenticationImage.getLayoutParams().width;
		
		viewHolder.behaviorVoicePlayingImage.getLayoutParams().width= behaviorImageWidth;
		// The voice indicator is as wide as the image at a 6:1 ratio, 486 by 81 pixels in the
		// example.
		viewHolder.behaviorVoicePlayingImage.getLayoutParams().height= (int)(viewHolder.behaviorVoicePlayingImage.getLayoutParams().width/ 6.0f);
		
		// The praise area is 30 percent of the image's width and 25 percent of its height, 145 by
		// 85 pixels in the example.
		viewHolder.praiseLayout.getLayoutParams().width= (int)(behaviorImageWidth* 0.3);
		viewHolder.praiseLayout.getLayoutParams().height= (int)(behaviorImageHeight* 0.25);
		
		viewHolder.praiseImage.getLayoutParams().width= praiseOperateImageWidth;
		viewHolder.praiseImage.getLayoutParams().height= praiseOperateImageWidth;
		
		viewHolder.nicknameView.setTextSize(13.5f);
		viewHolder.praiseCountView.setTextSize(11.5f);
		
		viewHolder.photoView.setShowType(2);
		viewHolder.behaviorImageLayout.getPartImageView().setShowType(1);
		
		viewHolder.behaviorImageLayout.disableImageViewTouch();
		viewHolder.behaviorImageLayout.enableImageSpring();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if(convertView== null)
		{
			convertView= createConvertView(parent,adapterViewResourceId);
		}
		
		// The holder is final so the cell's click listener below can reach its image layout.
		final ViewHolder viewHolder= (ViewHolder)convertView.getTag();
		
		Behavior behavior= getItem(position);
		BaseUser user= behavior.getUser();
		
		behavior.getImage(viewHolder.behaviorImageLayout.getPartImageView());
		user.getPhoto(viewHolder.photoView);
		
		showAuthenticationState(user,viewHolder);
		showPraiseState(behavior,viewHolder);
		
		int praiseCount= behavior.getPraiseCount();
		
		viewHolder.nicknameView.setText(user.getNickname());
		viewHolder.praiseCountView.setText(CommonFunction.HandleBehaviorNumber(praiseCount));
		
		viewHolder.photoView.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				BaseUser.GoHomepage(activityContext,getItem(position).getUser().getUserId());
			}
		});
		
		viewHolder.behaviorImageLayout.setOnImageClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				// Variable.detailBehavior is the same shared slot that PraiseUserActivity reads in
				// initData. It is assigned before startActivity so it already holds this item when
				// the next screen starts.
				Variable.detailBehavior= getItem(position);
				activityContext.startActivity(new Intent(activityContext,BehaviorDetailActivity.class));
			}
		});
		
		viewHolder.behaviorLayout.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				// Cell taps are passed to the image layout's onImageClick instead of starting the
				// detail screen here.
				viewHolder.behaviorImageLayout.onImageClick();
			}
		});
		
		return convertView;
	}
	
	private void showAuthenticationState(BaseUser user,ViewHolder viewHolder)
	{
		// Unverified users get GONE, so the badge takes no space in the cell instead of only being
		// hidden.
		if(user.isVerify())
		{
			viewHolder.authenticationImage.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.authenticationImage.setVisibility(View.GONE);
		}
	}
	
	private void showPraiseState(Behavior behavior,ViewHolder viewHolder)
	{
		// The image's selected state follows isPraised; how that looks depends on the image's
		// drawable states.
		viewHolder.praiseImage.setSelected(behavior.isPraised());
	}
	
	private class ViewHolder
	{
		public TextView nicknameView;
		public TextView praiseCountView;
		
		public ImageView authenticationImage;
		public ImageView behaviorVoicePlayingImage;
		public ImageView praiseImage;
		
		public PartImageLayout behaviorImageLayout;

		public MaterialImageView photoView;
		
		public RelativeLayout behaviorLayout;
		public RelativeLayout behaviorInformationLayout;
		public RelativeLayout photoLayout;
		public RelativeLayout praiseLayout;
	}
}
