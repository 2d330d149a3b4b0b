/*
 * Builds the friend-picker rows, each showing a user's nickname and photo, and acts as the
 * SectionIndexer for the header sidebar. getSections builds the section list: a search header as
 * section 0, then one section each time the header character changes from one item to the next. It
 * also fills two maps, one from section to first position and one from position to section.
 * getPositionForSection and getSectionForPosition only read those maps, so they reflect the data
 * as it was at the last getSections call. Row parts are sized as fractions of the screen height
 * and width.
 */
package com.telrenix.Control.Message.Forward;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telrenix.Model.User.BaseUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.View.HeaderSidebar;
import com.telrenix.Tool.View.Material.MaterialImageView;

import java.util.ArrayList;
import java.util.List;

public class ChooseSongFriendAdapter extends BaseArrayAdapter<BaseUser> implements SectionIndexer {

	/**
	 * The same row layout is used by the constructor and by getView when a row has to be created.
	 */
	private static final int adapterViewResourceId=R.layout.row_choose_song_friend;
	/**
	 * Filled only by getSections; a key missing from either map reads as 0, SparseIntArray's
	 * default.
	 */
	private SparseIntArray headerBeginPositionArray,positionHeaderArray;
	
	public ChooseSongFriendAdapter(BaseActivity activityContext,
			List<BaseUser> objects,HeaderSidebar headerSidebar) {
		super(activityContext,adapterViewResourceId, objects);
	}
	
	@Override
	protected Object bindViewHolder(View convertView){
		ViewHolder viewHolder=new ViewHolder();
		viewHolder.headerText=(TextView) convertView.findViewById(R.id.headerText);
		viewHolder.nicknameView=(TextView) convertView.findViewById(R.id.nicknameView);
		viewHolder.photoBackground = (ImageView) convertView.findViewById(R.id.photoBackground);
		viewHolder.photoView=(MaterialImageView) convertView.findViewById(R.id.photoView);
		viewHolder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.headerLayout);
		viewHolder.mainBodyLayout = (RelativeLayout) convertView.findViewById(R.id.mainBodyLayout);
		viewHolder.photoLayout=(RelativeLayout) convertView.findViewById(R.id.photoLayout);
		return viewHolder;
	}
	
	@Override
	protected void initViewHolder(Object object){
		ViewHolder viewHolder=(ViewHolder) object;
		// With a 1920 px high, 1080 px wide screen: row body 192 px, photo 172 px
		// (0.09*1920=172.8), photo background 188 px (1.096*172=188.5), photo layout 192 px square
		// with 43 px side margins (0.04*1080=43.2).
		viewHolder.mainBodyLayout.getLayoutParams().height = (int)(0.1f*height);
		viewHolder.photoView.getLayoutParams().width=(int)(0.09f*height);
		viewHolder.photoView.getLayoutParams().height= viewHolder.photoView.getLayoutParams().width;
		viewHolder.photoBackground.getLayoutParams().width = (int)(1.096f*viewHolder.photoView.getLayoutParams().width);
		viewHolder.photoBackground.getLayoutParams().height = viewHolder.photoBackground.getLayoutParams().width;
		viewHolder.photoLayout.getLayoutParams().width= (int)(0.1f*height);
		viewHolder.photoLayout.getLayoutParams().height= viewHolder.photoLayout.getLayoutParams().width;
		((RelativeLayout.LayoutParams)viewHolder.photoLayout.getLayoutParams()).leftMargin = (int)(0.04f*width);
		((RelativeLayout.LayoutParams)viewHolder.photoLayout.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams)viewHolder.photoLayout.getLayoutParams()).leftMargin;
		viewHolder.nicknameView.setTextSize(17f);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
		{
			convertView=createConvertView(parent,R.layout.row_choose_song_friend);
		}
		// The holder is read back from the row's tag, so every new or reused row must carry one of
		// this class.
		ViewHolder viewHolder=(ViewHolder)convertView.getTag();
		BaseUser songFriend = getItem(position);
		viewHolder.nicknameView.setText(songFriend.getNickname());
		// The user object loads its own photo into the given view.
		songFriend.getPhoto(viewHolder.photoView);
		return convertView;
	}
	
	@Override
	public int getCount(){
		return super.getCount();
	}
	
	@Override
	public int getPositionForSection(int section) {
		return headerBeginPositionArray.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return positionHeaderArray.get(position);
	}

	@Override
	public Object[] getSections() {
		int songFriendNumber=getCount();
		List<String> headerList=new ArrayList<String>();
		headerBeginPositionArray=new SparseIntArray();
		positionHeaderArray=new SparseIntArray();
		headerList.add(getContext().getString(R.string.search_header));
		headerBeginPositionArray.put(0, 0);
		positionHeaderArray.put(0, 0);
		// Worked case with headers A, A, B: the sections become [search, "A", "B"]; section to
		// position gives {0:0, 1:0, 2:2}; position to section gives {0:1, 1:1, 2:2}, overwriting
		// the earlier entry for position 0.
		for(int i=0;i<songFriendNumber;i++){
			char header = getItem(i).getHeader();
			int headerBeginPosition=headerList.size()-1;
			// A new section starts only when this item's header differs from the last section's
			// name, so equal headers must be adjacent in the list to share a section.
			if(CommonFunction.notEmpty(headerList.get(headerBeginPosition))&&!headerList.get(headerBeginPosition).equals(String.valueOf(header))){
				headerList.add(String.valueOf(header));
				headerBeginPosition++;
				headerBeginPositionArray.put(headerBeginPosition, i);
			}
			// Every position is mapped to the section that is current after the check, whether or
			// not a new one was opened.
			positionHeaderArray.put(i, headerBeginPosition);
		}
		return headerList.toArray(new String[headerList.size()]);
	}

	/**
	 * Only the fields looked up in bindViewHolder are set; the others stay null.
	 */
	public class ViewHolder{
		public TextView headerText,nicknameView;
		public RelativeLayout headerLayout,mainBodyLayout,photoLayout,songFriendInformationLayout,whisperLayout,cancelConcernLayout;
		public MaterialImageView photoView;
		public ImageView photoBackground,whisperImage,cancelConcernImage;
		public TextView whisperText,cancelConcernText,unreadMessageNumberView;
	}

}
