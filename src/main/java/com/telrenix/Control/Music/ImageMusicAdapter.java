/*
 * Adapts a list of TelreNixMusic items to rows with a cover image, a name, an artist-album line
 * and a playing marker, and also serves as the selection model for multi-choose mode. Selection
 * lives in musicChooseSparseArray, keyed by list position, and the check flag switches every row
 * between a checkbox and a more-operations button. Taps arrive through chooseItem: in check mode
 * they toggle a position and report the chosen count, otherwise they prepare the folder playing
 * list and hand the position to MusicFunction.ChangeMusic. Batch delete and collect act on the
 * chosen songs, then clearAll resets the selection and redraws.
 */
package com.telrenix.Control.Music;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Control.Music.Folder.FolderMusicActivity;
import com.telrenix.Control.Music.WebSearch.SearchMusicActivity;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Interface.ChooseItemInterface;
import com.telrenix.Tool.Interface.MultipleChooseAdapterInterface;

import java.util.ArrayList;

/**
 * Implements both the item-choosing and the multiple-choose callbacks, so the hosting screen
 * drives taps and batch mode through this one object.
 */
public class ImageMusicAdapter extends BaseArrayAdapter<TelreNixMusic> implements ChooseItemInterface, MultipleChooseAdapterInterface {
	private static final int adapterViewResourceId=R.layout.row_image_music;
	
	private ArrayList<TelreNixMusic> musicList;
	/**
	 * A MusicData.TelreNixMusicType value; it picks which playing list is prepared on a tap and is
	 * passed on to the playing checks, the more-operations dialog and deletion.
	 */
	private int musicType;
	
	/**
	 * True while in multi-choose mode; getView reads it on every bind to swap the checkbox and the
	 * more-operations views.
	 */
	private boolean check;
	private boolean hideMoreOperate;
	/**
	 * Only ever set to -1 here, by initAdapterData and clearIndex.
	 */
	private int index;
	/**
	 * A position counts as chosen exactly when its key is present; the value is the song at that
	 * position when it was chosen.
	 */
	private TelreNixSparseArray<TelreNixMusic> musicChooseSparseArray;
	private int listViewHeight;
	/**
	 * Holds the single playing-mark animation most recently started, so a later bind can stop it
	 * once playback pauses.
	 */
	private AnimationDrawable animationDrawable;
	
	public ImageMusicAdapter(BaseActivity activityContext,ArrayList<TelreNixMusic> musicList,int musicType) {
		super(activityContext, adapterViewResourceId, musicList);
		
		this.musicType=musicType;
		this.musicList=musicList;
	}
	
	@Override
	public void initAdapterData() {
		check=false;
		hideMoreOperate=false;
		index=-1;
		//用来实现多选
		musicChooseSparseArray=new TelreNixSparseArray<TelreNixMusic>();
		// Row height in pixels, as 10.8% of the inherited height; for example, a height of 1920
		// gives (int)207.36 = 207.
		listViewHeight=(int)(height*0.108);
	}

	@Override
	protected Object bindViewHolder(View rowView) {
		ViewHolder viewHolder=new ViewHolder();
		
		viewHolder.listPlayingView=rowView.findViewById(R.id.listPlayingView);
		viewHolder.musicNameView=(TextView)rowView.findViewById(R.id.musicNameView);
		viewHolder.musicInformationView=(TextView)rowView.findViewById(R.id.musicInformationView);
		viewHolder.checkboxImage=(ImageView)rowView.findViewById(R.id.checkboxImage);
		viewHolder.moreOperateImage=(ImageView)rowView.findViewById(R.id.moreOperateImage);
		viewHolder.musicImageView=(ImageView)rowView.findViewById(R.id.musicImageView);
		viewHolder.playingMarkImage=(ImageView)rowView.findViewById(R.id.playingMarkImage);
		viewHolder.musicLayout=(RelativeLayout)rowView.findViewById(R.id.musicLayout);
		viewHolder.musicInformationLayout=(RelativeLayout)rowView.findViewById(R.id.musicInformationLayout);
		viewHolder.checkboxLayout=(RelativeLayout)rowView.findViewById(R.id.checkboxLayout);
		viewHolder.moreOperateLayout=(RelativeLayout)rowView.findViewById(R.id.moreOperateLayout);
		
		return viewHolder;
	}
	
	@Override
	protected void initViewHolder(Object object) {
		ViewHolder viewHolder=(ViewHolder)object;
		
		//设置控件大小
		int moreOperateImageSize=(int)(width*0.08f);
		int playingMarkImageSize=(int)(listViewHeight*0.6f);
		
		viewHolder.musicLayout.getLayoutParams().height=listViewHeight;
		viewHolder.listPlayingView.getLayoutParams().width=(int)(width*0.009f);
		viewHolder.listPlayingView.getLayoutParams().height=(int)(listViewHeight*0.72f);
		viewHolder.checkboxLayout.getLayoutParams().width=(int)(width*0.135f);
		viewHolder.checkboxImage.getLayoutParams().width=(int)(width*0.0675f);
		// Copies the width into the height so the checkbox stays square.
		viewHolder.checkboxImage.getLayoutParams().height=viewHolder.checkboxImage.getLayoutParams().width;
		viewHolder.musicImageView.getLayoutParams().width=(int)(listViewHeight*0.72);
		viewHolder.musicImageView.getLayoutParams().height=viewHolder.musicImageView.getLayoutParams().width;
		((RelativeLayout.LayoutParams)viewHolder.musicImageView.getLayoutParams()).leftMargin=(int)(width*0.05);
		((RelativeLayout.LayoutParams)viewHolder.musicImageView.getLayoutParams()).rightMargin=(int)(width*0.036);
		((RelativeLayout.LayoutParams)viewHolder.musicInformationLayout.getLayoutParams()).rightMargin=(int)(width*0.04f);
		((RelativeLayout.LayoutParams)viewHolder.musicInformationView.getLayoutParams()).topMargin=(int)(height*0.006f);
				
		viewHolder.moreOperateLayout.getLayoutParams().width=(int)(width*0.16f);
		viewHolder.moreOperateImage.getLayoutParams().width=moreOperateImageSize;
		viewHolder.moreOperateImage.getLayoutParams().height=moreOperateImageSize;
		viewHolder.playingMarkImage.getLayoutParams().width=playingMarkImageSize;
		viewHolder.playingMarkImage.getLayoutParams().height=playingMarkImageSize;
		
		viewHolder.musicNameView.setTextSize(17f);
		viewHolder.musicInformationView.setTextSize(11.5f);
		// Sets the animation resource that showMusicPlayState later reads back and casts to
		// AnimationDrawable.
		viewHolder.playingMarkImage.setImageResource(R.anim.playing_mark);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView==null)
			convertView=createConvertView(parent, adapterViewResourceId);
		
		ViewHolder viewHolder=(ViewHolder)convertView.getTag();
		
		TelreNixMusic music=getItem(position);
		viewHolder.musicNameView.setText(music.getSongName());
		viewHolder.musicInformationView.setText(music.getArtistName()+" - "+music.getAlbumName());
		
		//显示图片
		music.getImage(viewHolder.musicImageView);
				
		// Runs before the check-mode branch, so colours and the playing marker are refreshed in
		// both modes.
		showMusicPlayState(position,viewHolder);
		
		if (check) {
			viewHolder.checkboxLayout.setVisibility(View.VISIBLE);
			viewHolder.moreOperateLayout.setVisibility(View.GONE);
			
			//维护checkbox的选择情况
			if (viewHolder.checkboxImage.isSelected()) {
				//如果被选中 则判断列表中是否有这首歌 如果没有也要去掉选中状态
				if (!musicChooseSparseArray.containsKey(position)) {
					viewHolder.checkboxImage.setSelected(false);
				}
			}
			else {
				if (musicChooseSparseArray.containsKey(position)) {
					viewHolder.checkboxImage.setSelected(true);
				}
			}
		}
		else {
			viewHolder.checkboxLayout.setVisibility(View.GONE);
			viewHolder.moreOperateLayout.setVisibility(View.VISIBLE);
			
			// The listener captures this call's final position; a recycled row gets a fresh
			// listener on each bind outside check mode.
			viewHolder.moreOperateLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moreOperate(getItem(position));
				}
			});
		}
		
		// Applied after the branch, so it overrides both VISIBLE and GONE; INVISIBLE keeps the
		// area's width in the layout.
		if (hideMoreOperate)
			viewHolder.moreOperateLayout.setVisibility(View.INVISIBLE);
		
		return convertView;
	}
	
	/**
	 * The three-argument isPlaying asks whether this position of this list type is the current
	 * song; the no-argument call asks whether playback is running, which decides whether the mark
	 * animates or stops.
	 */
	private void showMusicPlayState(int position,ViewHolder viewHolder) {
		//显示字体颜色和播放歌曲标记
		if (MusicFunction.isPlaying(musicType, position, getItem(position))) {
			viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_red));
			viewHolder.musicInformationView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_red));
			viewHolder.listPlayingView.setVisibility(View.VISIBLE);
			viewHolder.playingMarkImage.setVisibility(View.VISIBLE);
			//正在播放的动画标记
			if (MusicFunction.isPlaying()) {
				animationDrawable=(AnimationDrawable)viewHolder.playingMarkImage.getDrawable();
				animationDrawable.start();
			}
			else {
				// Only the drawable kept in the field can be stopped here; the null check covers
				// the cases where nothing was started or it was already stopped.
				if (animationDrawable!=null) {
					animationDrawable.stop();
					animationDrawable=null;
				}
			}
		}
		else {
			viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));
			viewHolder.musicInformationView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_less_gray));
			viewHolder.listPlayingView.setVisibility(View.GONE);
			viewHolder.playingMarkImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A one-way switch, since nothing in this class sets it back; rows show the change only when
	 * they are next bound.
	 */
	public void hideMoreOperate() {
		hideMoreOperate=true;
	}
	
	private void moreOperate(TelreNixMusic music) {
		TelreNixMusic.ShowMoreOperateDialog(activityContext, music, musicType);
	}
	
	private void deleteChoose(TelreNixMusic music) {
		music.deleteMusic(activityContext, musicType);
	}
	
	/**
	 * With an empty selection it only shows a toast; otherwise each chosen song goes through
	 * deleteMusic with this list type, using the size read before the loop.
	 */
	public void delete() {
		int musicChooseSparseArrayLength=musicChooseSparseArray.size();
		if (musicChooseSparseArrayLength==0) {
			CommonFunction.showToast("\u60a8\u672a\u9009\u4e2d\u6b4c\u66f2", "ImageMusicAdapter");
		}
		else {
			for (int i=0;i<musicChooseSparseArrayLength;i++) {
				deleteChoose(musicChooseSparseArray.valueAt(i));
			}
			
			// Clears the selection after the deletions so stale position keys do not carry over
			// into the redrawn list.
			clearAll();
			CommonFunction.showToast("\u5df2\u5220\u9664\u9009\u4e2d\u6b4c\u66f2", "ImageMusicAdapter");	
			notifyDataSetChanged();
		}
	}
	
	private void collectChoose(TelreNixMusic music) {
		music.collectMusic();
	}
	
	/**
	 * Collects each chosen song, clears the selection, reloads folder music and asks the main
	 * screen to refresh its collected count; with an empty selection it only shows a toast.
	 */
	public void collect() {
		int musicChooseSparseArrayLength=musicChooseSparseArray.size();
		if (musicChooseSparseArrayLength==0) {
			CommonFunction.showToast("\u60a8\u672a\u9009\u4e2d\u6b4c\u66f2", "SearchMusicAdapter");
		}
		else {
			//收藏
			for (int i=0;i<musicChooseSparseArrayLength;i++) {
				collectChoose(musicChooseSparseArray.valueAt(i));
			}
			
			clearAll();
			
			//重新读取文件夹歌曲，并通知主界面更新
			UpdateFunction.ReloadFolderMusic();
			UpdateFunction.NotifyHandleUIOperate(MainActivity.getInstance(), NotifyUIOperateType.UpdateCollectMusicNumber);
			
			CommonFunction.showToast("\u5df2\u6536\u85cf\u9009\u4e2d\u6b4c\u66f2", "SearchMusicAdapter");	
		}
	}
	
	@Override
	public void chooseItem(int position) {
		//让搜索界面显示播放状态
		try {
			SearchMusicActivity.getInstance().showPlaying();
		}
		catch (Exception e) {
			LogFunction.error("", "");
		}
		
		if (check) {
			// Tapping position 4 twice first adds key 4 and then removes it, so the reported count
			// goes to 1 and then back to 0.
			if (musicChooseSparseArray.containsKey(position)) {
				//当存在的时候 再次点击就是取消这首歌
				musicChooseSparseArray.remove(position);
			}
			else {
				//当不存在的时候 再次点击就是选择这首歌
				musicChooseSparseArray.put(position, getItem(position));
			}
			
			updateMultipleChosenNumber();
			notifyDataSetChanged();
		}
		else {
			//需要播放相应的歌曲列表
			switch (musicType) {
				case MusicData.TelreNixMusicType.CollectFolderMusic:
				case MusicData.TelreNixMusicType.UserFolderMusic:
				case MusicData.TelreNixMusicType.OtherFolderMusic:
					// ArrayList.clone makes a shallow copy, so later changes to
					// currentFolderMusicList do not alter the playing list's order or length,
					// though both lists share the song objects.
					Variable.playingFolderMusicList=(ArrayList<TelreNixMusic>)Variable.currentFolderMusicList.clone();
					break;
			}
			
			try {
				FolderMusicActivity.getInstance().showPlaying();
			}
			catch (Exception e) {
				LogFunction.error("", e.toString());
			}
			
			// Comes last so that, for folder types, the playing list has already been replaced
			// when playback moves to this position.
			MusicFunction.ChangeMusic(musicType, position, getItem(position));
		}
	}
	
	/**
	 * Row child cache, one instance per row, stored as the row's tag.
	 */
	public class ViewHolder {
		public View listPlayingView;
		public TextView musicNameView;
		public TextView musicInformationView;
		public ImageView checkboxImage;
		public ImageView moreOperateImage;
		public ImageView musicImageView;
		public ImageView playingMarkImage;
		public RelativeLayout musicLayout;
		public RelativeLayout musicInformationLayout;
		public RelativeLayout checkboxLayout;
		public RelativeLayout moreOperateLayout;
	}

	@Override
	public boolean isCheck() {
		return check;
	}
	
	@Override
	public void check() {
		check=true;
		clearIndex();
		notifyDataSetChanged();
	}

	@Override
	public void disableCheck() {
		check=false;
		clearAll();
	}
	
	@Override
	public void clearIndex() {
		index=-1;
	}

	@Override
	public void chooseAll() {
		musicChooseSparseArray.clear();
		
		int musicListLength=musicList.size();
		for (int i=0;i<musicListLength;i++) {
			musicChooseSparseArray.put(i, musicList.get(i));
		}
		
		updateMultipleChosenNumber();
		notifyDataSetChanged();
	}

	@Override
	public void clearAll() {
		clearIndex();
		musicChooseSparseArray.clear();
		
		updateMultipleChosenNumber();
		notifyDataSetChanged();
	}

	@Override
	public void updateMultipleChosenNumber() {
		UpdateFunction.UpdateMultipleChosenNumber(musicChooseSparseArray.size());
	}
}
