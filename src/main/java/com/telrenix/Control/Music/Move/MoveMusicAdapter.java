/*
 * Backs the move-music list: each row shows a song's name and its artist and album, with a
 * checkbox for whether that row's position is chosen. Choices live in a sparse array keyed by list
 * position, with the song as value. chooseItem, chooseAll and clearAll change it, then report its
 * size through UpdateFunction.UpdateMultipleChosenNumber and redraw. moveToFolder hands each
 * chosen song to UserDefineFolder.MoveMusicInFolder for Variable.currentFolder, clears the
 * choices, reloads folder music and notifies MainActivity.
 */
package com.telrenix.Control.Music.Move;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.UserDefineFolder;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Interface.ChooseItemInterface;
import com.telrenix.Tool.Interface.MultipleChooseAdapterInterface;

import java.util.ArrayList;

public class MoveMusicAdapter extends BaseArrayAdapter<TelreNixMusic> implements ChooseItemInterface, MultipleChooseAdapterInterface
{
	//region Variable

	//布局资源Id
	private final static int adapterViewResourceId = R.layout.row_move_music;

	//存储可移动到歌单的本地歌曲
	private ArrayList<TelreNixMusic> moveMusicList;

	//存储选中的音乐
	private TelreNixSparseArray<TelreNixMusic> musicChooseSparseArray;

	//endregion

	//region Event

	public MoveMusicAdapter(BaseActivity activityContext, ArrayList<TelreNixMusic> moveMusicList)
	{
		super(activityContext, MoveMusicAdapter.adapterViewResourceId, moveMusicList);

		this.moveMusicList = moveMusicList;
	}

	@Override
	public void initAdapterData()
	{
		// This must exist before getView or any choose method runs, since all of them read it.
		this.musicChooseSparseArray = new TelreNixSparseArray<>();
	}

	@Override
	protected Object bindViewHolder(View convertView)
	{
		new ViewHolder();
		ViewHolder viewHolder = new ViewHolder();

		//绑定View
		viewHolder.musicNameView = (TextView) convertView.findViewById(R.id.musicNameView);
		viewHolder.musicInformationView = (TextView) convertView.findViewById(R.id.musicInformationView);

		viewHolder.checkboxImage = (ImageView) convertView.findViewById(R.id.checkboxImage);
		viewHolder.musicImageView = (ImageView) convertView.findViewById(R.id.musicImageView);

		viewHolder.musicInformationLayout = (RelativeLayout) convertView.findViewById(R.id.musicInformationLayout);
		viewHolder.musicLayout = (RelativeLayout) convertView.findViewById(R.id.musicLayout);
		viewHolder.checkboxLayout = (RelativeLayout) convertView.findViewById(R.id.checkboxLayout);

		return viewHolder;
	}

	@Override
	protected void initViewHolder(Object object)
	{
		ViewHolder viewHolder = (ViewHolder) object;

		// Rows are 10% of screen height, e.g. 192 pixels on a 1920-high screen.
		viewHolder.musicInformationLayout.getLayoutParams().height = (int) (height * 0.1f);

		viewHolder.checkboxLayout.getLayoutParams().width = (int) (super.width * 0.135f);
		viewHolder.checkboxImage.getLayoutParams().width = (int) (super.width * 0.0675f);
		viewHolder.checkboxImage.getLayoutParams().height = viewHolder.checkboxImage.getLayoutParams().width;

		((RelativeLayout.LayoutParams) viewHolder.musicLayout.getLayoutParams()).leftMargin = (int) (super.width * 0.04f);
		((RelativeLayout.LayoutParams) viewHolder.musicLayout.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) viewHolder.musicLayout.getLayoutParams()).leftMargin;
		((RelativeLayout.LayoutParams) viewHolder.musicInformationView.getLayoutParams()).topMargin = (int) (super.height * 0.006f);

		viewHolder.musicNameView.setTextSize(17f);
		viewHolder.musicInformationView.setTextSize(11.5f);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = createConvertView(parent, R.layout.row_move_music);
		}

		// The cast relies on the row's tag holding the ViewHolder made by bindViewHolder.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		//绑定数据
		TelreNixMusic userLocalMusic = this.getItem(position);
		viewHolder.musicNameView.setText(userLocalMusic.getSongName());
		viewHolder.musicInformationView.setText(userLocalMusic.getArtistName() + " - " + userLocalMusic.getAlbumName());

		// Recycled rows keep the previous row's checkbox state, so it is corrected against the
		// choice set for this position: a row reused from chosen position 2 for unchosen position
		// 9 is unselected here.
		if (viewHolder.checkboxImage.isSelected())
		{
			if (!this.musicChooseSparseArray.containsKey(position))
			{
				viewHolder.checkboxImage.setSelected(false);
			}
		}
		else
		{
			if (this.musicChooseSparseArray.containsKey(position))
			{
				viewHolder.checkboxImage.setSelected(true);
			}
		}

		return convertView;
	}

	//region ViewHolder

	public class ViewHolder
	{
		public TextView musicNameView, musicInformationView;
		public ImageView musicImageView, checkboxImage;
		public RelativeLayout musicInformationLayout, musicLayout, checkboxLayout;
	}

	//endregion

	/**
	 * 移动至歌单
	 */
	public void moveToFolder()
	{
		int moveMusicSparseArrayLength = this.musicChooseSparseArray.size();
		if (moveMusicSparseArrayLength == 0)
		{
			// With nothing chosen, only a toast is shown and no folder is touched.
			CommonFunction.showToast("请选中歌曲", "MoveMusicAdapter");
		}
		else
		{
			for (int i = 0; i < moveMusicSparseArrayLength; i++)
			{
				// valueAt walks the stored songs by index from 0 to size-1, so each chosen song is
				// passed once whatever its key.
				UserDefineFolder.MoveMusicInFolder(Variable.currentFolder, this.musicChooseSparseArray.valueAt(i));
			}

			//清空选中并更新歌单歌曲
			this.clearAll();
			// Choices are cleared before the folder reloads, so the count is already 0. The main
			// screen is then told with UpdateCollectMusicNumber.
			UpdateFunction.ReloadFolderMusic();
			UpdateFunction.NotifyHandleUIOperate(MainActivity.getInstance(), NotifyUIOperateType.UpdateCollectMusicNumber);

			CommonFunction.showToast("移动选中歌曲至歌单结束", "MoveMusicAdapter");
		}
	}

	//endregion

	//region　Interface

	//region　ChooseItemInterface

	@Override
	public void chooseItem(int position)
	{
		if (this.musicChooseSparseArray.containsKey(position))
		{
			// Toggle: a second tap on the same position removes it, so each position is held at
			// most once.
			this.musicChooseSparseArray.remove(position);
		}
		else
		{
			// The song object is stored with its position, so moveToFolder can use it without
			// reading the list again.
			this.musicChooseSparseArray.put(position, this.getItem(position));
		}

		this.updateMultipleChosenNumber();
		this.notifyDataSetChanged();
	}

	//endregion

	//region　MultipleChooseAdapterInterface

	@Override
	public boolean isCheck()
	{
		//始终返回true
		return true;
	}

	@Override
	public void check()
	{

	}

	@Override
	public void disableCheck()
	{

	}

	@Override
	public void clearIndex()
	{

	}

	@Override
	public void chooseAll()
	{
		// Cleared first so that positions from a longer earlier list do not linger; afterwards the
		// keys run from 0 to size-1, e.g. 5 songs give keys 0 to 4 and a count of 5.
		this.musicChooseSparseArray.clear();

		int moveMusicListLength = this.moveMusicList.size();
		for (int i = 0; i < moveMusicListLength; i++)
		{
			this.musicChooseSparseArray.put(i, this.moveMusicList.get(i));
		}

		this.updateMultipleChosenNumber();
		this.notifyDataSetChanged();
	}

	@Override
	public void clearAll()
	{
		// clearIndex does nothing in this adapter, so only the array clear below changes state.
		this.clearIndex();
		this.musicChooseSparseArray.clear();
		this.updateMultipleChosenNumber();
		this.notifyDataSetChanged();
	}

	@Override
	public void updateMultipleChosenNumber()
	{
		// Sends the current choice count outward, which is 0 right after clearAll.
		UpdateFunction.UpdateMultipleChosenNumber(this.musicChooseSparseArray.size());
	}

	//endregion

	//endregion
}
