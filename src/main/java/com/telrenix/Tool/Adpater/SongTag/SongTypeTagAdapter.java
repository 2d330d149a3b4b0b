/*
 * Shows song category children as toggle buttons and records the user's picks in a sparse array
 * keyed by id. A click adds or removes that entry and calls notifyDataSetChanged, after which
 * getView draws selected buttons with white text and the selected state. The caller may pass in
 * its own sparse array, which is then the one edited here, so a selection can be shared or
 * restored; otherwise an empty one is created. The two string getters read the current selection
 * back as semicolon-terminated lists.
 */
package com.telrenix.Tool.Adpater.SongTag;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Response.Data.Analysis.CategoryData;

import java.util.ArrayList;

public class SongTypeTagAdapter extends BaseArrayAdapter<CategoryData.ListEntity.ChildrenEntity> {
	private static final int adapterViewResourceId = R.layout.row_song_type_tag; // BASE View!
	private String chooseSongTypeIdList;
	/**
	 * Selected entries keyed by id; when a set is passed to the constructor, this holds that same
	 * reference, so the caller sees every toggle.
	 */
	private TelreNixSparseArray<CategoryData.ListEntity.ChildrenEntity> songTypeTagSparseArray;

	public SongTypeTagAdapter(BaseActivity activityContext, ArrayList<CategoryData.ListEntity.ChildrenEntity> songTypeTagList,
					TelreNixSparseArray<CategoryData.ListEntity.ChildrenEntity> songTypeTagSparseArray) {
		super(activityContext, adapterViewResourceId, songTypeTagList);
		// A null set keeps the one initAdapterData made during the base construction.
		if (songTypeTagSparseArray != null) this.songTypeTagSparseArray = songTypeTagSparseArray;
	}

	public SongTypeTagAdapter(BaseActivity activityContext, ArrayList<CategoryData.ListEntity.ChildrenEntity> songTypeTagList) {
		this(activityContext, songTypeTagList, null);
	}

	public SongTypeTagAdapter(BaseActivity activityContext, ArrayList<CategoryData.ListEntity.ChildrenEntity> songTypeTagList,
					int width, TelreNixSparseArray<CategoryData.ListEntity.ChildrenEntity> songTypeTagSparseArray) {
		this(activityContext, songTypeTagList, songTypeTagSparseArray);
		// Replaces the inherited width, which initViewHolder uses to size the tag button and the
		// chosen image.
		this.width = width;
	}

	@Override
	protected void initAdapterData() {
		chooseSongTypeIdList = "";
		// Ensures an empty set exists when none has been assigned, so getView and the getters can
		// read it.
		if (songTypeTagSparseArray == null) {
			songTypeTagSparseArray = new TelreNixSparseArray<>();
		}
	}

	@Override
	protected Object bindViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.firstTagChosenImage = (ImageView) convertView.findViewById(R.id.firstTagChosenImage);
		viewHolder.firstTagButton = (Button) convertView.findViewById(R.id.firstTagButton);
		viewHolder.firstTagLayout = (RelativeLayout) convertView.findViewById(R.id.firstTagLayout);
		viewHolder.songTypeTagLayout = (LinearLayout) convertView.findViewById(R.id.songTypeTagLayout);
		return viewHolder;
	}

	@Override
	protected void initViewHolder(Object object) {
		ViewHolder viewHolder = (ViewHolder) object;
		// Example with width 500 and height 1000: image 100, margin 50, button width 105, row
		// height 50 and button height 37 (50 * 0.75 = 37.5, truncated).
		int tagImageSize = (int) (width * 0.2F);
		int tagImageMargin = (int) (width * 0.1F);
		int tagLayoutRowHeight = (int) (height * 0.05F);
		int tagLayoutButtonWidth = (int) (width * 0.21);
		int tagLayoutButtonHeight = (int) (tagLayoutRowHeight * 0.75);
		viewHolder.firstTagButton.getLayoutParams().width = tagLayoutButtonWidth;
		viewHolder.firstTagButton.getLayoutParams().height = tagLayoutButtonHeight;
		viewHolder.firstTagChosenImage.getLayoutParams().width = tagImageSize;
		viewHolder.firstTagChosenImage.getLayoutParams().height = tagImageSize;
		((RelativeLayout.LayoutParams) viewHolder.firstTagChosenImage.getLayoutParams()).rightMargin = tagImageMargin;
		((RelativeLayout.LayoutParams) viewHolder.firstTagChosenImage.getLayoutParams()).topMargin = tagImageMargin;
		// The tag layout matches the button width and takes the full row height.
		viewHolder.songTypeTagLayout.getLayoutParams().width = tagLayoutButtonWidth;
		viewHolder.songTypeTagLayout.getLayoutParams().height = (int) (height * 0.05F);
		viewHolder.firstTagButton.setTextSize(15.0f);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createConvertView(parent, adapterViewResourceId);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		CategoryData.ListEntity.ChildrenEntity songTypeTag = getItem(position);
		viewHolder.firstTagLayout.setVisibility(View.VISIBLE);
		viewHolder.firstTagButton.setText(songTypeTag.getName());
		/**
		 * Set click listener
		 */
		viewHolder.firstTagButton.setOnClickListener(new SongTypeTagOnClickListener(songTypeTag));
		/**
		 * Set UI
		 */
		if (songTypeTagSparseArray.containsKey(songTypeTag.getId())) {
			// Both branches set color and selected state so a recycled button does not keep the
			// previous tag's look.
			viewHolder.firstTagButton.setTextColor(CommonFunction.getColorByResourceId(R.color.white));
			viewHolder.firstTagButton.setSelected(true);
		} else {
			viewHolder.firstTagButton.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));
			viewHolder.firstTagButton.setSelected(false);
		}
		return convertView;
	}

	public String getChooseSongTypeIdList() {
		int songTypeTagSparseArrayLength = songTypeTagSparseArray.size();
		StringBuilder stringBuilder = new StringBuilder();
		for (int index = 0; index < songTypeTagSparseArrayLength; index++) {
			// Each id is followed by a semicolon, so two selected entries give a string of the
			// form "a;b;" with a trailing separator, and an empty selection gives an empty string.
			stringBuilder.append(songTypeTagSparseArray.valueAt(index).getId());
			stringBuilder.append(";");
		}
		return stringBuilder.toString();
	}

	public String getChooseSongTypeList() {
		int songTypeTagSparseArrayLength = songTypeTagSparseArray.size();
		StringBuilder stringBuilder = new StringBuilder();
		for (int index = 0; index < songTypeTagSparseArrayLength; index++) {
			// Same format as getChooseSongTypeIdList, with names in place of ids.
			stringBuilder.append(songTypeTagSparseArray.valueAt(index).getName());
			stringBuilder.append(";");
		}
		return stringBuilder.toString();
	}

	public class ViewHolder {
		public RelativeLayout firstTagLayout;
		public LinearLayout songTypeTagLayout;
		public Button firstTagButton;
		public ImageView firstTagChosenImage;
	}

	/**
	 * Captures the item bound at creation; getView attaches a new listener on every bind, so a
	 * recycled button toggles the tag it currently shows.
	 */
	private class SongTypeTagOnClickListener implements View.OnClickListener {
		private CategoryData.ListEntity.ChildrenEntity songTypeChildren;
		public SongTypeTagOnClickListener(CategoryData.ListEntity.ChildrenEntity songTypeChildren) {
			this.songTypeChildren = songTypeChildren;
		}
		@Override
		public void onClick(View v) {
			// Toggles membership by id; notifyDataSetChanged then redraws the rows so each
			// button's color and selected state match the set.
			if (songTypeTagSparseArray.containsKey(songTypeChildren.getId())) {
				songTypeTagSparseArray.remove(songTypeChildren.getId());
			} else {
				songTypeTagSparseArray.put(songTypeChildren.getId(), songTypeChildren);
			}
			notifyDataSetChanged();
		}
	}
}
