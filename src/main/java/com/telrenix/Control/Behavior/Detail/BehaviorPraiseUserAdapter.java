/*
 * Lays out one small cell per praising user showing only the user's photo, and opens that user's
 * homepage on a tap. initAdapterData sizes the cell once from the inherited screen width and
 * height. initViewHolder applies those sizes to each new cell's views, and getView binds the photo
 * and the click listener, reading the ViewHolder back from the view's tag.
 */
package com.telrenix.Control.Behavior.Detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telrenix.Model.User.BaseUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.View.Material.MaterialImageView;

import java.util.ArrayList;

public class BehaviorPraiseUserAdapter extends BaseArrayAdapter<BaseUser>
{
	private static final int adapterViewResourceId= R.layout.column_praise_user;
	
	private int listViewWidth;
	private int listViewHeight;

	public BehaviorPraiseUserAdapter(BaseActivity activityContext, ArrayList<BaseUser> userList)
	{
		super(activityContext,adapterViewResourceId,userList);
	}
	
	@Override
	public void initAdapterData()
	{
		// On a 1080 by 1920 screen the cell is 108 by 153 pixels, because the int casts truncate
		// 153.6 down.
		listViewWidth= (int)(width* 0.1);
		listViewHeight= (int)(height* 0.08);
	}
	
	@Override
	protected Object bindViewHolder(View convertView)
	{
		ViewHolder viewHolder= new ViewHolder();
		viewHolder.photoView= (MaterialImageView)convertView.findViewById(R.id.photoView);
		viewHolder.userLayout= (RelativeLayout)convertView.findViewById(R.id.userLayout);
		
		return viewHolder;
	}

	@Override
	protected void initViewHolder(Object object)
	{
		ViewHolder viewHolder= (ViewHolder)object;
		
		// The square photo is also sized from screen width: 77 pixels in that example (77.76
		// truncated), a little narrower than the 108-pixel cell.
		int photoViewWidth= (int)(width* 0.072);
		
		viewHolder.userLayout.getLayoutParams().width= listViewWidth;
		viewHolder.userLayout.getLayoutParams().height= listViewHeight;
		viewHolder.photoView.getLayoutParams().width= photoViewWidth;
		viewHolder.photoView.getLayoutParams().height= photoViewWidth;
		
		viewHolder.photoView.setShowType(2);
		viewHolder.photoView.disableAnimation();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if(convertView== null)
		{
			convertView= createConvertView(parent,adapterViewResourceId);
		}
		
		ViewHolder viewHolder= (ViewHolder)convertView.getTag();
		BaseUser praiseUser= getItem(position);
		
		praiseUser.getPhoto(viewHolder.photoView);
		
		viewHolder.userLayout.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				// The user is looked up by position when the click happens, because a recycled
				// cell gets a new listener on each getView call.
				BaseUser.GoHomepage(activityContext,getItem(position).getUserId());
			}
		});
		
		return convertView;
	}
	
	public class ViewHolder
	{
		public MaterialImageView photoView;
		
		public RelativeLayout userLayout;
	}
}
