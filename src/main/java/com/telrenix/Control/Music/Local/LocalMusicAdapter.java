/*
 * Binds a list of TelreNixMusic items to rows of the row_local_music layout and runs two modes
 * over that list. In normal mode one row at a time can open an operation bar with delete, collect,
 * ringtone and move-to-folder actions. In check mode rows show checkboxes and taps build a
 * multiple selection. The check flag, the open-row index and the selection sparse array are shared
 * by getView, the click listeners and the batch methods; each change is followed by
 * notifyDataSetChanged, so getView redraws rows from that state.
 */
package com.telrenix.Control.Music.Local;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Model.LocalFolder;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Dialog.MoveDialog;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Interface.ChooseItemInterface;
import com.telrenix.Tool.Interface.MultipleChooseAdapterInterface;

import java.util.ArrayList;

/**
 * Implements ChooseItemInterface and MultipleChooseAdapterInterface so row taps reach chooseItem,
 * and callers can switch modes with check() and disableCheck() and select with chooseAll() and
 * clearAll().
 */
public class LocalMusicAdapter extends BaseArrayAdapter<TelreNixMusic> implements ChooseItemInterface, MultipleChooseAdapterInterface {

	/**
	 * Used both for the super constructor and for createConvertView in getView, so both inflate
	 * the same row layout.
	 */
	private static final int adapterViewResourceId = R.layout.row_local_music;

	/**
	 * Shared across calls: bindViewHolder fills it and initViewHolder sizes it, and getView
	 * reassigns it from the row tag before each bind.
	 */
	private LocalMusicViewHolder localMusicViewHolder;

	/**
	 * True while the list is in multiple-choice mode; getView and chooseItem branch on it.
	 */
	private boolean check;
	/**
	 * Position of the row whose operation bar is open in normal mode, or -1 when no row is open.
	 */
	private int index;

	/**
	 * Same list object the base adapter shows, so deleteChoose removing from it changes the rows.
	 */
	private ArrayList<TelreNixMusic> userLocalMusicList;

	/**
	 * Compared with Variable.playingMusicType to highlight the playing row, picks the folder
	 * branch in deleteChoose and is passed to MusicFunction.ChangeMusic.
	 */
	private int musicType;

	/**
	 * Selected songs keyed by list position at the time of selection; values are the song objects
	 * themselves, so batch operations act on the right songs even after positions shift.
	 */
	private TelreNixSparseArray<TelreNixMusic> musicChooseSparseArray;

	/**
	 * musicType and the list are assigned before initAdapterData() so they are in place for anything
	 * it calls. The list is the same object given to the base adapter, so removals from it change
	 * what the adapter shows.
	 */
	public LocalMusicAdapter(BaseActivity activityContext, ArrayList<TelreNixMusic> userLocalMusicList, int musicType) {
		super(activityContext, adapterViewResourceId, userLocalMusicList);

		this.musicType = musicType;

		this.userLocalMusicList = userLocalMusicList;

		initAdapterData();
	}

	/**
	 * Puts the adapter back in normal mode with no open row and an empty selection; the
	 * constructor calls it once.
	 */
	@Override
	public void initAdapterData() {
		check = false;
		index = -1;

		musicChooseSparseArray = new TelreNixSparseArray<TelreNixMusic>();
	}

	/**
	 * Looks up every child view of a newly inflated row once, then hands the holder to
	 * initViewHolder for sizing; getView later reads the holder back from the row's tag.
	 */
	@Override
	protected Object bindViewHolder(View convertView) {
		localMusicViewHolder = new LocalMusicViewHolder();
		localMusicViewHolder.songNameView = (TextView) convertView.findViewById(R.id.musicNameView);
		localMusicViewHolder.songInformationView = (TextView) convertView.findViewById(R.id.musicInformationView);
		localMusicViewHolder.deleteText = (TextView) convertView.findViewById(R.id.deleteText);
		localMusicViewHolder.collectText = (TextView) convertView.findViewById(R.id.collectText);
		localMusicViewHolder.bellText = (TextView) convertView.findViewById(R.id.bellText);
		localMusicViewHolder.moveToFolderText = (TextView) convertView.findViewById(R.id.moveToFolderText);

		localMusicViewHolder.checkboxImage = (ImageView) convertView.findViewById(R.id.checkboxImage);
		localMusicViewHolder.musicImageView = (ImageView) convertView.findViewById(R.id.musicImageView);
		localMusicViewHolder.pullDownImage = (ImageView) convertView.findViewById(R.id.pullDownImage);
		localMusicViewHolder.pushUpImage = (ImageView) convertView.findViewById(R.id.pushUpImage);
		localMusicViewHolder.collectedImage = (ImageView) convertView.findViewById(R.id.collectedImage);
		localMusicViewHolder.deleteImage = (ImageView) convertView.findViewById(R.id.deleteImage);
		localMusicViewHolder.collectImage = (ImageView) convertView.findViewById(R.id.collectImage);
		localMusicViewHolder.bellImage = (ImageView) convertView.findViewById(R.id.bellImage);
		localMusicViewHolder.moveToFolderImage = (ImageView) convertView.findViewById(R.id.moveToFolderImage);

		localMusicViewHolder.musicInformationLayout = (RelativeLayout) convertView.findViewById(R.id.musicInformationLayout);
		localMusicViewHolder.musicLayout = (RelativeLayout) convertView.findViewById(R.id.musicLayout);
		localMusicViewHolder.checkboxLayout = (RelativeLayout) convertView.findViewById(R.id.checkboxLayout);
		localMusicViewHolder.changeStateLayout = (RelativeLayout) convertView.findViewById(R.id.moreOperateLayout);
		localMusicViewHolder.collectedLayout = (RelativeLayout) convertView.findViewById(R.id.collectedLayout);
		localMusicViewHolder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.deleteLayout);
		localMusicViewHolder.collectLayout = (RelativeLayout) convertView.findViewById(R.id.collectLayout);
		localMusicViewHolder.bellLayout = (RelativeLayout) convertView.findViewById(R.id.bellLayout);
		localMusicViewHolder.moveToFolderLayout = (RelativeLayout) convertView.findViewById(R.id.moveToFolderLayout);

		localMusicViewHolder.musicOperationLayout = (LinearLayout) convertView.findViewById(R.id.musicOperationLayout);
		return initViewHolder();
	}

	/**
	 * Sizes views as fractions of the adapter's width and height values; for example, with width
	 * 1080 the checkbox layout gets 145 px (145.8 cut to int) and the checkbox image 72 px (72.9
	 * cut to int).
	 */
	protected Object initViewHolder() {
		localMusicViewHolder.musicInformationLayout.getLayoutParams().height = (int) (height * 0.1);
		
		localMusicViewHolder.checkboxLayout.getLayoutParams().width = (int) (width * 0.135);
		localMusicViewHolder.checkboxImage.getLayoutParams().width = (int) (width * 0.0675);
		// Copying the width makes the checkbox image square.
		localMusicViewHolder.checkboxImage.getLayoutParams().height = localMusicViewHolder.checkboxImage.getLayoutParams().width;

		((RelativeLayout.LayoutParams) localMusicViewHolder.musicLayout.getLayoutParams()).leftMargin = (int) (width * 0.04);

		((RelativeLayout.LayoutParams) localMusicViewHolder.songInformationView.getLayoutParams()).topMargin = (int) (height * 0.006);

		// The collected layout copies this width, so the collected marker shown in check mode
		// fills the same slot as the arrow shown in normal mode.
		localMusicViewHolder.changeStateLayout.getLayoutParams().width = (int) (width * 0.14);

		// Push-up copies the pull-down size so swapping the two arrows does not shift the row.
		localMusicViewHolder.pullDownImage.getLayoutParams().width = (int) (width * 0.056);
		localMusicViewHolder.pullDownImage.getLayoutParams().height = localMusicViewHolder.pullDownImage.getLayoutParams().width;

		localMusicViewHolder.pushUpImage.getLayoutParams().width = localMusicViewHolder.pullDownImage.getLayoutParams().width;
		localMusicViewHolder.pushUpImage.getLayoutParams().height = localMusicViewHolder.pullDownImage.getLayoutParams().width;

		localMusicViewHolder.collectedLayout.getLayoutParams().width = localMusicViewHolder.changeStateLayout.getLayoutParams().width;

		localMusicViewHolder.musicOperationLayout.getLayoutParams().height = (int) (height * 0.08);

		// The collect, bell and move-to-folder icons all copy the delete icon size, so the four
		// actions line up.
		localMusicViewHolder.deleteImage.getLayoutParams().width = (int) (width * 0.06);
		localMusicViewHolder.deleteImage.getLayoutParams().height = localMusicViewHolder.deleteImage.getLayoutParams().width;

		localMusicViewHolder.collectImage.getLayoutParams().width = localMusicViewHolder.deleteImage.getLayoutParams().width;
		localMusicViewHolder.collectImage.getLayoutParams().height = localMusicViewHolder.deleteImage.getLayoutParams().width;

		localMusicViewHolder.bellImage.getLayoutParams().width = localMusicViewHolder.deleteImage.getLayoutParams().width;
		localMusicViewHolder.bellImage.getLayoutParams().height = localMusicViewHolder.deleteImage.getLayoutParams().width;

		localMusicViewHolder.moveToFolderImage.getLayoutParams().width = localMusicViewHolder.deleteImage.getLayoutParams().width;
		localMusicViewHolder.moveToFolderImage.getLayoutParams().height = localMusicViewHolder.deleteImage.getLayoutParams().width;

		((RelativeLayout.LayoutParams) localMusicViewHolder.deleteText.getLayoutParams()).leftMargin = (int) (height * 0.0075);

		((RelativeLayout.LayoutParams) localMusicViewHolder.collectText.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) localMusicViewHolder.deleteText
				.getLayoutParams()).leftMargin;
		((RelativeLayout.LayoutParams) localMusicViewHolder.bellText.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) localMusicViewHolder.deleteText
				.getLayoutParams()).leftMargin;
		((RelativeLayout.LayoutParams) localMusicViewHolder.moveToFolderText.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) localMusicViewHolder.deleteText
				.getLayoutParams()).leftMargin;
		
		// setTextSize(float) takes scaled pixels, so these sizes follow the user's font scale.
		localMusicViewHolder.songNameView.setTextSize(17);
		localMusicViewHolder.songInformationView.setTextSize(11.5f);
		
		localMusicViewHolder.deleteText.setTextSize(15);
		localMusicViewHolder.collectText.setTextSize(15);
		localMusicViewHolder.bellText.setTextSize(15);
		localMusicViewHolder.moveToFolderText.setTextSize(15);
		return localMusicViewHolder;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled row already carries its holder, so only a null view is inflated.
		if (convertView == null) {
			convertView = createConvertView(parent, adapterViewResourceId);
		}

		// Positions at or past the list size return the view unbound.
		if (position < userLocalMusicList.size()) {
			localMusicViewHolder = (LocalMusicViewHolder) convertView.getTag();// get
																				// holder
			final TelreNixMusic userLocalMusic = getItem(position);

			localMusicViewHolder.songNameView.setText(userLocalMusic.getSongName());
			localMusicViewHolder.songInformationView.setText(userLocalMusic.getArtistName() + " - " + userLocalMusic.getAlbumName());

			// Highlight needs both the same music type and the same object reference; an equal but
			// distinct song object is not highlighted.
			if (Variable.playingMusicType == musicType && Variable.playingMusic == userLocalMusic) {
				localMusicViewHolder.songNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme));
				localMusicViewHolder.songInformationView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme));
			} else {
				localMusicViewHolder.songNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.normal_text_deep_gray));
				localMusicViewHolder.songInformationView.setTextColor(CommonFunction.getColorByResourceId(R.color.normal_text_shallow_gray));
			}

			// Check mode hides the operation bar and arrow and shows the checkbox and collected
			// marker.
			if (check) {
				localMusicViewHolder.checkboxLayout.setVisibility(View.VISIBLE);
				localMusicViewHolder.changeStateLayout.setVisibility(View.INVISIBLE);
				localMusicViewHolder.collectedLayout.setVisibility(View.VISIBLE);

				localMusicViewHolder.musicOperationLayout.setVisibility(View.GONE);

				// A recycled row keeps the checkbox state of the row it showed before, so the
				// state is set from the sparse array for this position.
				if (localMusicViewHolder.checkboxImage.isSelected()) {
					if (!musicChooseSparseArray.containsKey(position)) {
						localMusicViewHolder.checkboxImage.setSelected(false);
					}
				} else {
					if (musicChooseSparseArray.containsKey(position)) {
						localMusicViewHolder.checkboxImage.setSelected(true);
					}
				}
				if (userLocalMusic.isCollected()) {
					localMusicViewHolder.collectedImage.setVisibility(View.VISIBLE);
				} else {
					localMusicViewHolder.collectedImage.setVisibility(View.GONE);
				}
			} else {
				localMusicViewHolder.checkboxLayout.setVisibility(View.GONE);
				localMusicViewHolder.changeStateLayout.setVisibility(View.VISIBLE);
				localMusicViewHolder.collectedLayout.setVisibility(View.GONE);

				// The collect label and icon show the song's current collected state, so the same
				// button toggles either way.
				if (userLocalMusic.isCollected()) {
					localMusicViewHolder.collectText.setText("取消收藏");
					localMusicViewHolder.collectImage.setImageResource(R.drawable.g_icon_collect_selected);
				} else {
					localMusicViewHolder.collectText.setText("收藏");
					localMusicViewHolder.collectImage.setImageResource(R.drawable.g_icon_collect);
				}

				// Visibility is only changed when it differs, since a recycled row may already
				// show the right arrow and bar.
				if (position == index) {
					if (localMusicViewHolder.pushUpImage.getVisibility() != View.VISIBLE) {
						localMusicViewHolder.pushUpImage.setVisibility(View.VISIBLE);
						localMusicViewHolder.pullDownImage.setVisibility(View.GONE);

						localMusicViewHolder.musicOperationLayout.setVisibility(View.VISIBLE);
					}
				} else {
					if (localMusicViewHolder.pushUpImage.getVisibility() == View.VISIBLE) {
						localMusicViewHolder.pushUpImage.setVisibility(View.GONE);
						localMusicViewHolder.pullDownImage.setVisibility(View.VISIBLE);

						localMusicViewHolder.musicOperationLayout.setVisibility(View.GONE);
					}
				}

				// Listeners are set on every bind because each captures this row's position.
				// Tapping the open row closes it and tapping another moves the opening there, so
				// at most one bar is open.
				localMusicViewHolder.changeStateLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (index == position) {
							clearIndex();
						} else {
							index = position;
						}
						notifyDataSetChanged();
					}
				});

				// deleteChoose removes the song from the list before clearIndex, and the song
				// object is kept for the toast text after removal.
				localMusicViewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TelreNixMusic userLocalMusic = getItem(position);

						deleteChoose(userLocalMusic);

						clearIndex();
						UpdateFunction.ReloadLocalMusic();

						CommonFunction.showToast("已删除" + userLocalMusic.getSongName(), "LocalMusicAdapter");
					}
				});

				// After toggling, local music is reloaded and the main activity is asked to
				// refresh its play toggle state.
				localMusicViewHolder.collectLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TelreNixMusic userLocalMusic = getItem(position);

						if (userLocalMusic.isCollected()) {
							disCollectChoose(userLocalMusic);
							CommonFunction.showToast("已取消收藏" + userLocalMusic.getSongName(), "LocalMusicAdapter");
						} else {
							collectChoose(userLocalMusic);
							CommonFunction.showToast("已收藏" + userLocalMusic.getSongName(), "LocalMusicAdapter");
						}

						UpdateFunction.ReloadLocalMusic();
						UpdateFunction.NotifyHandleUIOperate(MainActivity.getInstance(), NotifyUIOperateType.UpdatePlayToggleState);
					}
				});

				// Passes the song id and its listen file to CommonFunction.setRingtone.
				localMusicViewHolder.bellLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TelreNixMusic userLocalMusic = getItem(position);

						CommonFunction.setRingtone(userLocalMusic.getLocalMusicSongId(), userLocalMusic.getListenFile());
					}
				});

				// Opens a MoveDialog for the song at this row.
				localMusicViewHolder.moveToFolderLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new MoveDialog(activityContext, getItem(position)).showDialog();
					}
				});
			}
		}

		// Returned even for out-of-range positions, bound or not.
		return convertView;
	}

	private void collectChoose(TelreNixMusic localMusic) {
		localMusic.collectMusic();
	}

	private void disCollectChoose(TelreNixMusic localMusic) {
		localMusic.cancelCollectMusic();
	}

	/**
	 * With no selection only a toast is shown. With two selected songs both are collected, then
	 * clearAll empties the selection, closes any open row and reports 0 chosen.
	 */
	public void collect() {
		int musicChooseSparseArrayLength = musicChooseSparseArray.size();

		if (musicChooseSparseArrayLength == 0) {
			CommonFunction.showToast("您未选中歌曲", "LocalMusicAdapter");
		} else {
			// Iterates by valueAt, so it works on the stored song objects and ignores their
			// position keys.
			for (int i = 0; i < musicChooseSparseArrayLength; i++) {
				collectChoose(musicChooseSparseArray.valueAt(i));
			}
			clearAll();
			UpdateFunction.ReloadLocalMusic();
			UpdateFunction.NotifyHandleUIOperate(MainActivity.getInstance(), NotifyUIOperateType.UpdatePlayToggleState);
			CommonFunction.showToast("已收藏选中歌曲", "LocalMusicAdapter");
		}
	}

	/**
	 * For LocalFolderMusic the song leaves only the current folder, and for every other type
	 * LocalFolder.RemoveMusicInLocalFolder is used. Both happen before the song itself is deleted
	 * and removed from the list this adapter shows.
	 */
	private void deleteChoose(TelreNixMusic userLocalMusic) {
		// Folder removal must come first so the song leaves the folder before it is deleted.
		switch (musicType) {
		case MusicData.TelreNixMusicType.LocalFolderMusic:
			Variable.currentLocalFolder.deleteMusic(userLocalMusic);
			break;
		default:
			LocalFolder.RemoveMusicInLocalFolder(userLocalMusic);
			break;
		}
		// Deleting the song and then removing it from the list keeps the list from showing a
		// deleted entry.
		userLocalMusic.deleteLocalMusic();
		userLocalMusicList.remove(userLocalMusic);
	}

	/**
	 * Deletes every selected song through deleteChoose. With rows [A,B,C,D] and selection {1:B,
	 * 3:D}, removing B shifts D to position 2, but removal by object still takes D; clearAll
	 * afterwards drops the now stale position keys.
	 */
	public void delete() {
		int musicChooseSparseArrayLength = musicChooseSparseArray.size();

		if (musicChooseSparseArrayLength == 0) {
			CommonFunction.showToast("您未选中歌曲", "LocalMusicAdapter");
		} else {
			for (int i = 0; i < musicChooseSparseArrayLength; i++) {
				deleteChoose(musicChooseSparseArray.valueAt(i));
			}
			clearAll();
			UpdateFunction.ReloadLocalMusic();

			CommonFunction.showToast("已删除选中歌曲", "LocalMusicAdapter");
		}
	}

	/**
	 * In check mode a tap toggles that position in the selection and redraws. Otherwise the tap
	 * plays the song at that position under this adapter's music type.
	 */
	@Override
	public void chooseItem(int position) {
		if (check) {
			if (musicChooseSparseArray.containsKey(position)) {
				musicChooseSparseArray.remove(position);
			} else {
				musicChooseSparseArray.put(position, getItem(position));
			}
			updateMultipleChosenNumber();
			notifyDataSetChanged();
		} else {
			if (musicType == MusicData.TelreNixMusicType.SearchLocalMusic) {
				// ArrayList.clone makes a shallow copy, so later removals from this list do not
				// change the playing search list.
				Variable.playingSearchLocalMusicList = (ArrayList<TelreNixMusic>) userLocalMusicList.clone();
			}
			MusicFunction.ChangeMusic(musicType, position, getItem(position));
		}
	}

	@Override
	public boolean isCheck() {
		return check;
	}

	/**
	 * Closing the open row before redraw leaves no operation bar marked open when rows switch to
	 * checkboxes.
	 */
	@Override
	public void check() {
		check = true;
		clearIndex();
		notifyDataSetChanged();
	}

	@Override
	public void disableCheck() {
		check = false;
		clearAll();
	}

	@Override
	public void clearIndex() {
		index = -1;
	}

	/**
	 * Clears first so positions past the current list size do not remain; with three songs the
	 * keys become 0, 1 and 2 and the reported count is 3.
	 */
	@Override
	public void chooseAll() {
		musicChooseSparseArray.clear();
		int userLocalMusicListLength = userLocalMusicList.size();
		for (int i = 0; i < userLocalMusicListLength; i++) {
			musicChooseSparseArray.put(i, userLocalMusicList.get(i));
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
		// Music types LocalMusic, LocalFolderMusic and SearchLocalMusic map to ids LocalMusic,
		// LocalFolderMusic and 125. Any other type falls back to LocalMusic.
		int activityId=ActivityId.LocalMusic;
		switch (musicType) {
		case MusicData.TelreNixMusicType.LocalMusic:
			activityId=ActivityId.LocalMusic;
			break;
		case MusicData.TelreNixMusicType.LocalFolderMusic:
			activityId=ActivityId.LocalFolderMusic;
			break;
		case MusicData.TelreNixMusicType.SearchLocalMusic:
			activityId=125;
			break;
		default:
			break;
		}
		// Reports the current selection size; after clearAll this is 0.
		UpdateFunction.UpdateMultipleChosenNumber(musicChooseSparseArray.size());
	}

	/**
	 * Filled once per inflated row by bindViewHolder. Each action has an image and a text inside a
	 * layout, and getView sets the click listener on that layout.
	 */
	public class LocalMusicViewHolder {

		public TextView songNameView;

		public TextView songInformationView;

		public ImageView musicImageView;

		public ImageView checkboxImage;

		public ImageView pullDownImage;

		public ImageView pushUpImage;

		public ImageView collectedImage;

		public ImageView deleteImage;
		public TextView deleteText;

		public ImageView collectImage;
		public TextView collectText;

		public ImageView bellImage;
		public TextView bellText;

		public ImageView moveToFolderImage;
		public TextView moveToFolderText;

		public RelativeLayout musicInformationLayout;

		public RelativeLayout musicLayout;

		public RelativeLayout checkboxLayout;

		public RelativeLayout changeStateLayout;

		public RelativeLayout collectedLayout;

		public RelativeLayout deleteLayout;

		public RelativeLayout collectLayout;

		public RelativeLayout bellLayout;

		public RelativeLayout moveToFolderLayout;

		public LinearLayout musicOperationLayout;
	}
}
