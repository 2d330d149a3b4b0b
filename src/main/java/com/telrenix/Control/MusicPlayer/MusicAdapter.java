/*
 * Adapts a list of TelreNixMusic items into fixed-height rows that highlight the currently playing
 * track and animate its mark while playback runs. Rows are recycled: bindViewHolder finds the
 * row's views, initViewHolder sizes them from the screen dimensions, and getView fills them for
 * each position. setMusicType decides row behaviour. For RecommendMusic, each row gets a remove
 * button that edits both this adapter's list and the global recommend list, then moves playback on
 * or reloads recommendations. chooseItem hands the tapped row to MusicFunction.ChangeMusic.
 */
package com.telrenix.Control.MusicPlayer;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.Helper.RecommendMusicHelper;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.ChooseItemInterface;

import java.util.ArrayList;

/**
 * Row adapter for a music list that marks the playing row and, for RecommendMusic, shows a
 * remove button per row.
 */
public class MusicAdapter extends BaseArrayAdapter<TelreNixMusic> implements ChooseItemInterface{
	private static final int adapterViewResourceId = R.layout.row_menu_music;
	private ArrayList<TelreNixMusic> musicList;
	/**
	 * Holds the one playing-mark animation currently started, so a later refresh can stop it once
	 * playback pauses.
	 */
	private AnimationDrawable animationDrawable;
	public class ViewHolder {
		public TextView musicNameView;
		public TextView musicInformationView;
		
		public RelativeLayout removeLayout;
		public RelativeLayout musicInformationLayout;
		public RelativeLayout musicLayout;
		
		public ImageView playingMarkImage;
		public ImageView removeImage;
		
		
	}

	/**
	 * Row height, fixed at construction as 8% of the inherited height, e.g. 1920 px gives 153 px.
	 */
	private int listViewHeight;
	
	/**
	 * Chosen from the MusicData.TelreNixMusicType constants; it must be set before rows are drawn,
	 * because getView and chooseItem branch on it.
	 */
	private int musicType;
	
	public MusicAdapter(BaseActivity activityContext, ArrayList<TelreNixMusic> musicList,int width) {
		super(activityContext, adapterViewResourceId, musicList);
		
		this.musicList = musicList;
		this.width = width;
		// height is not declared in this class, so it comes from the base adapter and must already
		// hold a value when this line runs.
		listViewHeight = (int)(height*0.08f);
		
	}
	public void setMusicType(int musicType){
		this.musicType = musicType;
	}
	@Override
	public void initAdapterData() {
		
	}

	@Override
	protected Object bindViewHolder(View rowView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.musicNameView = (TextView) rowView.findViewById(R.id.musicNameView);
		viewHolder.musicInformationView = (TextView) rowView.findViewById(R.id.musicInformationView);
		
		viewHolder.playingMarkImage = (ImageView) rowView.findViewById(R.id.playingMarkImage);
		viewHolder.removeImage = (ImageView) rowView.findViewById(R.id.removeImage);
		
		viewHolder.musicLayout = (RelativeLayout) rowView.findViewById(R.id.musicLayout);
		viewHolder.musicInformationLayout = (RelativeLayout) rowView.findViewById(R.id.musicInformationLayout);
		viewHolder.removeLayout = (RelativeLayout) rowView.findViewById(R.id.removeLayout);
		
		
		return viewHolder;
	}
	@Override
	protected void initViewHolder(Object holder) {
		ViewHolder viewHolder = (ViewHolder) holder;
		// Sizes derive from screen dimensions, e.g. width 1080 gives a 43 px margin, height 1920
		// gives a 76 px remove icon inside a 152 px touch area, and a 153 px row gives a 91 px
		// playing mark.
		int leftMargin = (int)(width*0.04f);
		int removeImageSize = (int)(height*0.04f);
		int playingMarkImageSize = (int)(listViewHeight*0.6f);
		viewHolder.musicLayout.getLayoutParams().height = listViewHeight;
		((RelativeLayout.LayoutParams)viewHolder.musicInformationLayout.getLayoutParams()).leftMargin = leftMargin;
		((RelativeLayout.LayoutParams)viewHolder.musicInformationLayout.getLayoutParams()).rightMargin = leftMargin;
		
		viewHolder.playingMarkImage.getLayoutParams().width = playingMarkImageSize;
		viewHolder.playingMarkImage.getLayoutParams().height = playingMarkImageSize;
		viewHolder.removeLayout.getLayoutParams().width = removeImageSize*2;
		viewHolder.removeImage.getLayoutParams().width = removeImageSize;
		viewHolder.removeImage.getLayoutParams().height = removeImageSize;
		
		viewHolder.musicNameView.setTextSize(16);
		viewHolder.musicInformationView.setTextSize(13.5f);
		
		// The mark uses an animation resource, which is why showMusicPlayState can cast its
		// drawable to AnimationDrawable.
		viewHolder.playingMarkImage.setImageResource(R.anim.playing_mark);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) { 
		if (convertView == null) {
			convertView = createConvertView(parent, adapterViewResourceId);
		}
		boolean showRemoveImage = false;
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		
		TelreNixMusic music = getItem(position);
		// Recycled rows keep old text, colours and visibility, so every field is reset here for
		// each position.
		viewHolder.musicInformationView.setText(" - "+music.getArtistName());
		viewHolder.musicNameView.setText(music.getSongName());
		showMusicPlayState(position,viewHolder);
		
		
		switch (musicType) {
		// Only recommended music gets a remove button; every other type hides it.
		case MusicData.TelreNixMusicType.RecommendMusic:
			showRemoveImage = true;
			break;

		default:
			break;
		}
		if (showRemoveImage) {
			viewHolder.removeLayout.setVisibility(View.VISIBLE);
			viewHolder.removeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					// position is captured when the row was drawn; the bounds check skips taps
					// that land after earlier removals have shortened the list.
					int size = musicList.size();
					if (position<size) {
						TelreNixMusic musicItem = getItem(position);
						musicList.remove(musicItem);
						notifyDataSetChanged(); 
						switch (musicType) {
						case MusicData.TelreNixMusicType.RecommendMusic:
							Variable.recommendMusicList.remove(musicItem);
							int recommendMusicListLength = Variable.recommendMusicList.size();
							// Compared by reference, so only the exact playing object counts. If
							// the list is now empty, the player is reset and the display
							// refreshed; otherwise playback restarts at playingMusicIndex in the
							// shortened list.
							if (musicItem == Variable.playingMusic) {//刚好当前被删除的
								if (recommendMusicListLength == 0) {
									MusicFunction.reset();
									MusicFunction.GetPlayingMusic();
									UpdateFunction.UpdateMusicInformation();
								}else{
									MusicFunction.PlayMusic(musicType,Variable.playingMusicIndex);
								}
							}
							// An emptied recommend list is refetched and the playing info
							// refreshed, even if the removed track was not the one playing.
							if (recommendMusicListLength == 0) {
								RecommendMusicHelper.GetRecommendMusic();
								MusicFunction.GetPlayingMusic();
								UpdateFunction.UpdateMusicInformation();
							}
							break;
						default:
							break;
						}
					}
				}
			});
		}else{
			// INVISIBLE rather than GONE, so the button's width still keeps its space in the row.
			viewHolder.removeLayout.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	private void showMusicPlayState(int index,ViewHolder viewHolder){
		// A row counts as playing only when type, index and item all match the player's state.
		if (MusicFunction.isPlaying(musicType,index,getItem(index))) {
			viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_red));
			viewHolder.musicInformationView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_red));
			
			
			viewHolder.playingMarkImage.setVisibility(View.VISIBLE);
			// The start/stop decision follows the player's overall state. Stopping uses the stored
			// drawable, which may belong to a row drawn earlier.
			if (MusicFunction.isPlaying()) {
				animationDrawable = (AnimationDrawable) viewHolder.playingMarkImage.getDrawable();
				animationDrawable.start();
			}else if(animationDrawable !=null) {
				animationDrawable.stop();
				animationDrawable = null;
			}
		}else{
			viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.white));
			viewHolder.musicInformationView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_less_gray));
			
			viewHolder.playingMarkImage.setVisibility(View.GONE);
		}
	}
	@Override
	public void chooseItem(int position) {
		switch (musicType) {
		case MusicData.TelreNixMusicType.CollectFolderMusic:
			// For CollectFolderMusic, the user's collected list becomes the playing folder list
			// before the change.
			Variable.playingFolderMusicList = TelreNixUser.getUser().getCollectMusicList();
			break;

		default:
			break;
		}
		MusicFunction.ChangeMusic(musicType,position, getItem(position));
		
	}

	
}
