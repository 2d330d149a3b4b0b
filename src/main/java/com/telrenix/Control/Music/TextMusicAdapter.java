/*
 * Adapts a list of TelreNixMusic items to text-only rows that show a name, an artist-album line, a
 * playing marker and, for downloaded songs, the file size, and also serves as the multi-choose
 * selection model. Chosen songs are kept in musicChooseSparseArray, keyed by list position, and
 * the check flag switches rows between checkboxes and the more-operations button. chooseItem
 * toggles the selection in check mode; otherwise it copies the list for local-folder playback and
 * calls MusicFunction.ChangeMusic. Batch collect and delete work on the chosen songs, clear the
 * selection and reload local music for local list types, and delete also removes each song from
 * this adapter's list.
 */
package com.telrenix.Control.Music;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Interface.ChooseItemInterface;
import com.telrenix.Tool.Interface.MultipleChooseAdapterInterface;

import java.util.ArrayList;

public class TextMusicAdapter extends BaseArrayAdapter<TelreNixMusic> implements ChooseItemInterface, MultipleChooseAdapterInterface {	
	private static final int adapterViewResourceId=R.layout.row_text_music;
	
	private ArrayList<TelreNixMusic> musicList;
	/**
	 * A MusicData.TelreNixMusicType value; it decides whether playback copies the list and whether
	 * batch actions reload local music.
	 */
	private int musicType;
	
	private boolean check;
	/**
	 * Only ever set to -1 here, by initAdapterData and clearIndex.
	 */
	private int index;
	/**
	 * A position counts as chosen exactly when its key is present; the value is the song that was
	 * at that position.
	 */
	private TelreNixSparseArray<TelreNixMusic> musicChooseSparseArray;
	private int listViewHeight;
	
	public TextMusicAdapter(BaseActivity activityContext,ArrayList<TelreNixMusic> musicList,int musicType) {
		super(activityContext, adapterViewResourceId, musicList);
		
		this.musicType=musicType;
		this.musicList=musicList;
	}
	
	@Override
	public void initAdapterData() {
		check=false;
		index=-1;
		//用来实现多选
		musicChooseSparseArray=new TelreNixSparseArray<TelreNixMusic>();
		// Row height in pixels, as 10.8% of the inherited height; a height of 1920 gives 207.
		listViewHeight=(int)(height*0.108);
	}

	@Override
	protected Object bindViewHolder(View rowView) {
		ViewHolder viewHolder=new ViewHolder();
		
		viewHolder.listPlayingView=rowView.findViewById(R.id.listPlayingView);
		viewHolder.musicNameView=(TextView)rowView.findViewById(R.id.musicNameView);
		viewHolder.fileSizeView=(TextView)rowView.findViewById(R.id.fileSizeView);
		viewHolder.musicInformationView=(TextView)rowView.findViewById(R.id.musicInformationView);
		viewHolder.checkboxImage=(ImageView)rowView.findViewById(R.id.checkboxImage);
		viewHolder.downloadedMarkImage=(ImageView)rowView.findViewById(R.id.downloadedMarkImage);
		viewHolder.moreOperateImage=(ImageView)rowView.findViewById(R.id.moreOperateImage);
		viewHolder.musicLayout=(RelativeLayout)rowView.findViewById(R.id.musicLayout);
		viewHolder.musicInformationLayout=(RelativeLayout)rowView.findViewById(R.id.musicInformationLayout);
		viewHolder.musicDownloadStateLayout=(RelativeLayout)rowView.findViewById(R.id.musicDownloadStateLayout);
		viewHolder.checkboxLayout=(RelativeLayout)rowView.findViewById(R.id.checkboxLayout);
		viewHolder.moreOperateLayout=(RelativeLayout)rowView.findViewById(R.id.moreOperateLayout);
		
		return viewHolder;
	}
	
	@Override
	protected void initViewHolder(Object object) {
		ViewHolder viewHolder=(ViewHolder)object;
		
		//设置控件大小
		int moreOperateImageSize=(int)(width*0.08f);
		
		viewHolder.musicLayout.getLayoutParams().height=listViewHeight;
		viewHolder.listPlayingView.getLayoutParams().width=(int)(width*0.009f);
		viewHolder.listPlayingView.getLayoutParams().height=(int)(listViewHeight*0.72f);
		viewHolder.checkboxLayout.getLayoutParams().width=(int)(width*0.135f);
		viewHolder.checkboxImage.getLayoutParams().width=(int)(width*0.0675f);
		viewHolder.checkboxImage.getLayoutParams().height=viewHolder.checkboxImage.getLayoutParams().width;
		
		((RelativeLayout.LayoutParams)viewHolder.musicInformationLayout.getLayoutParams()).leftMargin=(int)(width*0.04f);
		((RelativeLayout.LayoutParams)viewHolder.musicNameView.getLayoutParams()).bottomMargin=(int)(height*0.006f);
		viewHolder.downloadedMarkImage.getLayoutParams().width=(int)(height*0.018f);
		viewHolder.downloadedMarkImage.getLayoutParams().height=viewHolder.downloadedMarkImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams)viewHolder.fileSizeView.getLayoutParams()).leftMargin=(int)(width*0.015f);
		((RelativeLayout.LayoutParams)viewHolder.fileSizeView.getLayoutParams()).rightMargin=(int)(width*0.03f);
				
		viewHolder.moreOperateLayout.getLayoutParams().width=(int)(width*0.16f);
		viewHolder.moreOperateImage.getLayoutParams().width=moreOperateImageSize;
		viewHolder.moreOperateImage.getLayoutParams().height=moreOperateImageSize;
		
		viewHolder.musicNameView.setTextSize(17f);
		viewHolder.fileSizeView.setTextSize(11f);
		viewHolder.musicInformationView.setTextSize(11.5f);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView==null)
			convertView=createConvertView(parent, adapterViewResourceId);
		
		ViewHolder viewHolder=(ViewHolder)convertView.getTag();
		
		TelreNixMusic music=getItem(position);
		viewHolder.musicNameView.setText(music.getSongName());
		viewHolder.musicInformationView.setText(music.getArtistName()+" - "+music.getAlbumName());
		
		showMusicPlayState(position,viewHolder);
		// Runs on every bind, so the size shown always comes from the file currently at the
		// downloaded path.
		showMusicDownloadState(music,viewHolder);
		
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
			
			// The listener captures this call's final position, and each bind outside check mode
			// replaces it.
			viewHolder.moreOperateLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moreOperate(getItem(position));
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * Unlike the image rows, the file size text is recoloured too, so a downloaded playing song is
	 * fully red.
	 */
	private void showMusicPlayState(int position,ViewHolder viewHolder) {
		//显示字体颜色和播放歌曲标记
		if (MusicFunction.isPlaying(musicType, position, getItem(position))) {
			viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_red));
			viewHolder.musicInformationView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_red));
			viewHolder.fileSizeView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_red));
			viewHolder.listPlayingView.setVisibility(View.VISIBLE);
		}
		else {
			viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));
			viewHolder.musicInformationView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_less_gray));
			viewHolder.fileSizeView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_less_gray));
			viewHolder.listPlayingView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rows without a downloaded file hide the whole size-and-mark area, so the size text of a
	 * recycled row never shows for them.
	 */
	private void showMusicDownloadState(TelreNixMusic music,ViewHolder viewHolder) {
		//显示音乐下载状态
		if (music.isDownloadedMusic()) {
			viewHolder.musicDownloadStateLayout.setVisibility(View.VISIBLE);
			viewHolder.fileSizeView.setText(FileFunction.FormatFileSize(FileFunction.GetFileSize(music.getDownloadedMusicPath())));
		}
		else {
			viewHolder.musicDownloadStateLayout.setVisibility(View.GONE);
		}
	}
	
	private void moreOperate(TelreNixMusic music) {
		TelreNixMusic.ShowMoreOperateDialog(activityContext, music, musicType);
	}
	
	private void collectChoose(TelreNixMusic music) {
		music.collectMusic();
	}
	
	/**
	 * Collects each chosen song and clears the selection; with an empty selection it only shows a
	 * toast.
	 */
	public void collect() {
		int musicChooseSparseArrayLength=musicChooseSparseArray.size();
		if (musicChooseSparseArrayLength==0) {
			CommonFunction.showToast("\u60a8\u672a\u9009\u4e2d\u6b4c\u66f2", "TextMusicAdapter");
		}
		else {
			//收藏
			for (int i=0;i<musicChooseSparseArrayLength;i++) {
				collectChoose(musicChooseSparseArray.valueAt(i));
			}
			
			clearAll();
			//这些列表需要重新读取本地歌曲
			switch (musicType) {
				case MusicData.TelreNixMusicType.LocalMusic:
				case MusicData.TelreNixMusicType.LocalFolderMusic:
					UpdateFunction.ReloadLocalMusic();
					break;
			}
			
			CommonFunction.showToast("\u5df2\u6536\u85cf\u9009\u4e2d\u6b4c\u66f2", "TextMusicAdapter");	
		}
	}
	
	/**
	 * List.remove(Object) removes the first element equal to the song, so this relies on the
	 * chosen value being in musicList.
	 */
	private void deleteChoose(TelreNixMusic music) {
		music.deleteMusic(activityContext, musicType);
		musicList.remove(music);
	}
	
	/**
	 * Removal in the loop does not upset it, because it walks the sparse array's values, not
	 * musicList positions.
	 */
	public void delete() {
		int musicChooseSparseArrayLength=musicChooseSparseArray.size();
		if (musicChooseSparseArrayLength==0) {
			CommonFunction.showToast("\u60a8\u672a\u9009\u4e2d\u6b4c\u66f2", "TextMusicAdapter");
		}
		else {
			for (int i=0;i<musicChooseSparseArrayLength;i++) {
				deleteChoose(musicChooseSparseArray.valueAt(i));
			}
			
			// Clearing afterwards matters because removals shift positions: deleting position 1 of
			// 3 moves the old position 2 to 1, so the old keys no longer match.
			clearAll();
			//这些列表需要重新读取本地歌曲
			switch (musicType) {
				case MusicData.TelreNixMusicType.LocalMusic:
				case MusicData.TelreNixMusicType.LocalFolderMusic:
					UpdateFunction.ReloadLocalMusic();
					break;
			}
					
			CommonFunction.showToast("\u5df2\u5220\u9664\u9009\u4e2d\u6b4c\u66f2", "TextMusicAdapter");	
		}
	}
	
	@Override
	public void chooseItem(int position) {
		// Tapping a chosen position removes its key, and tapping an unchosen one adds it; the
		// count and the rows refresh either way.
		if (check) {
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
			if (musicType == MusicData.TelreNixMusicType.LocalFolderMusic) {
				// ArrayList.clone makes a shallow copy, so later changes to musicList do not
				// reorder or resize the playing list, though the song objects are shared.
				Variable.playingLocalFolderMusicList = (ArrayList<TelreNixMusic>) musicList.clone();
			}
			MusicFunction.ChangeMusic(musicType, position, getItem(position));
		}
	}
	
	/**
	 * Row child cache, one instance per row, stored as the row's tag.
	 */
	public class ViewHolder {
		public View listPlayingView;
		public TextView musicNameView;
		public TextView fileSizeView;
		public TextView musicInformationView;
		public ImageView checkboxImage;
		public ImageView downloadedMarkImage;
		public ImageView moreOperateImage;
		public RelativeLayout musicLayout;
		public RelativeLayout musicInformationLayout;
		public RelativeLayout musicDownloadStateLayout;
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
		
		int userLocalMusicListLength=musicList.size();
		for (int i=0;i<userLocalMusicListLength;i++) {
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
