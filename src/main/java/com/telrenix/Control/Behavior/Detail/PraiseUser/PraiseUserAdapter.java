/*
 * Builds one row per praising user with a photo, a gender icon, the nickname and the job text, and
 * links both the photo and a homepage button to that user's homepage. initAdapterData fixes the
 * row height at a tenth of the screen height. initViewHolder derives every photo, icon and margin
 * size from that one height, so changing it rescales the whole row. getView only fills data and
 * click listeners into a recycled or newly inflated row whose ViewHolder is kept in the view's
 * tag.
 */
package com.telrenix.Control.Behavior.Detail.PraiseUser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.User.BaseUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.JobData;
import com.telrenix.Tool.View.Material.MaterialImageView;

import java.util.ArrayList;

public class PraiseUserAdapter extends BaseArrayAdapter<BaseUser>
{
	private static final int adapterViewResourceId= R.layout.row_praise_user;
	
	private int listViewHeight;
	
	public PraiseUserAdapter(BaseActivity activityContext, ArrayList<BaseUser> userList)
	{
		super(activityContext,adapterViewResourceId,userList);
	}
	
	@Override
	public void initAdapterData()
	{
		// For example, a screen 1920 pixels tall gives rows 192 pixels high.
		listViewHeight= (int)(height* 0.1f);
	}
	
	@Override
	protected Object bindViewHolder(View convertView)
	{
		ViewHolder viewHolder= new ViewHolder();
		viewHolder.photoView= (MaterialImageView)convertView.findViewById(R.id.photoView);
		viewHolder.genderImageView= (ImageView)convertView.findViewById(R.id.genderImageView);
		viewHolder.nicknameView= (TextView)convertView.findViewById(R.id.nicknameView);
		viewHolder.jobView= (TextView)convertView.findViewById(R.id.jobView);
		viewHolder.homepageButton= (TextView)convertView.findViewById(R.id.homepageButton);
		viewHolder.praiseUserLayout= (RelativeLayout)convertView.findViewById(R.id.praiseUserLayout);
		viewHolder.photoLayout= (RelativeLayout)convertView.findViewById(R.id.photoLayout);
		
		return viewHolder;
	}

	@Override
	protected void initViewHolder(Object object)
	{
		ViewHolder viewHolder= (ViewHolder)object;
		
		// With a 192-pixel row, the photo is 141 pixels and the gender icon 30. The photo
		// container is a 192-wide square with an 11-pixel left margin, the icon is indented 23
		// pixels, and the job text gets a 4-pixel top margin.
		int photoViewSize= (int)(listViewHeight* 0.735);
		int genderImageSize= (int)(listViewHeight* 0.16);
		
		viewHolder.praiseUserLayout.getLayoutParams().height= listViewHeight;
		viewHolder.photoLayout.getLayoutParams().width= listViewHeight;
		
		((RelativeLayout.LayoutParams)viewHolder.photoLayout.getLayoutParams()).leftMargin= (int)(listViewHeight* 0.06);
		
		viewHolder.photoView.getLayoutParams().width= photoViewSize;
		viewHolder.photoView.getLayoutParams().height= photoViewSize;
		
		viewHolder.genderImageView.getLayoutParams().width= genderImageSize;
		viewHolder.genderImageView.getLayoutParams().height= genderImageSize;
		
		((RelativeLayout.LayoutParams)viewHolder.genderImageView.getLayoutParams()).leftMargin= (int)(listViewHeight* 0.12);
		
		((RelativeLayout.LayoutParams)viewHolder.jobView.getLayoutParams()).topMargin= (int)(listViewHeight* 0.025);
		
		// Nicknames are capped at half the screen width, which is 540 pixels on a screen 1080
		// pixels wide.
		viewHolder.nicknameView.setMaxWidth((int)(width* 0.5));
		
		viewHolder.nicknameView.setTextSize(14.5f);
		viewHolder.jobView.setTextSize(12);
		
		viewHolder.photoView.setShowType(2);
	}

	@Override
	public View getView(final int position,View convertView,ViewGroup parent)
	{
		if(convertView== null)
		{
			convertView= createConvertView(parent,adapterViewResourceId);
		}
		
		ViewHolder viewHolder= (ViewHolder)convertView.getTag();
		BaseUser praiseUser= getItem(position);
		
		praiseUser.getPhoto(viewHolder.photoView);
		viewHolder.nicknameView.setText(praiseUser.getNickname());
		viewHolder.jobView.setText(JobData.GetString(praiseUser.getJob()));
		
		// Only the exact value "f" selects the female icon; any other gender string shows the male
		// icon.
		switch(praiseUser.getGender())
		{
			case "f":
				viewHolder.genderImageView.setImageResource(R.drawable.chat_sex_female);
				break;
			default:
				viewHolder.genderImageView.setImageResource(R.drawable.chat_sex_male);
				break;
		}
		
		// Both listeners look the user up by position when the click happens, because recycled
		// rows get new listeners on each getView call.
		viewHolder.photoView.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				BaseUser.GoHomepage(activityContext,getItem(position).getUserId());
			}
		});
		
		viewHolder.homepageButton.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				BaseUser.GoHomepage(activityContext,getItem(position).getUserId());
			}
		});
		
		return convertView;
	}
	
	public class ViewHolder
	{
		public ImageView genderImageView;
		public TextView nicknameView;
		public TextView jobView;
		
		public MaterialImageView photoView;
		public TextView homepageButton;
		
		public RelativeLayout praiseUserLayout;
		public RelativeLayout photoLayout;
	}
}
