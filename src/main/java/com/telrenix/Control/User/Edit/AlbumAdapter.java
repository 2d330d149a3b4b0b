/*
 * Shows a user's album as a grid of square cells, with a null entry drawn as an upload placeholder
 * and the cover picture optionally marked by a label. bindViewHolder collects a cell's views,
 * initViewHolder sizes them from the inherited width, and getView fills a new or recycled cell
 * from the item at its position. getAlbumIdList turns the same list into a semicolon-separated id
 * string with the cover id moved to the front, reading only up to the first null.
 */
package com.telrenix.Control.User.Edit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.UserPicture;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;

import java.util.ArrayList;

/**
 * 主页相册的适配器类
 * 
 */
public class AlbumAdapter extends BaseArrayAdapter<UserPicture> {

	// 相册图片列表
	private ArrayList<UserPicture> albumList;

	// adapter资源id
	private static final int adapterViewResourceId = R.layout.row_album;

	// 是否显示cover-text
	private boolean showCoverText;

	public AlbumAdapter(BaseActivity activityContext,
			ArrayList<UserPicture> albumList, boolean showCoverText) {
		super(activityContext, adapterViewResourceId, albumList);
		this.albumList = albumList;
		this.showCoverText = showCoverText;
	}

	/**
	 * Reassigned on every getView call, so it only refers to the cell drawn last.
	 */
	private ViewHolder viewHolder;

	@Override
	protected void initAdapterData() {

	}

	@Override
	protected Object bindViewHolder(View itemView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.coverText = (TextView) itemView.findViewById(R.id.coverText);
		viewHolder.albumImageView = (ImageView) itemView
				.findViewById(R.id.albumImageView);
		viewHolder.albumLayout = (RelativeLayout) itemView
				.findViewById(R.id.albumLayout);

		return viewHolder;
	}

	@Override
	protected void initViewHolder(Object object) {
		ViewHolder viewHolder = (ViewHolder) object;

		// Sizes are fractions of the inherited width. At width 1080 the cell is 270 by 270, the
		// image is 256 by 256, and the label is 256 wide and 54 tall, which leaves a small margin
		// around the image.
		int albumLayoutWidth = (int) (width * 0.25f);
		int albumLayoutHeight = (int) (width * 0.25f);
		int albumImageSize = (int) (width * 0.2375f);
		viewHolder.albumLayout.getLayoutParams().width = albumLayoutWidth;
		viewHolder.albumLayout.getLayoutParams().height = albumLayoutHeight;
		viewHolder.albumImageView.getLayoutParams().width = albumImageSize;
		viewHolder.albumImageView.getLayoutParams().height = albumImageSize;
		viewHolder.coverText.getLayoutParams().width = albumImageSize;
		viewHolder.coverText.getLayoutParams().height = (int) (width * 0.05);

		viewHolder.coverText.setTextSize(12);
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		if (itemView == null) {
			itemView = createConvertView(parent, adapterViewResourceId);
		}
		// Expects the view's tag to hold the ViewHolder that bindViewHolder builds, so a recycled
		// view reuses its holder instead of looking the views up again.
		viewHolder = (ViewHolder) itemView.getTag();

		UserPicture userPicture = getItem(position);

		// A null item is the upload slot, so it gets the plus icon and never the cover label.
		if (userPicture == null) {
			// 加号图标
			viewHolder.albumImageView
					.setImageResource(R.drawable.edit_data_upload_photo);
			viewHolder.coverText.setVisibility(View.GONE);
		} else {
			userPicture.getUserPictureImage(viewHolder.albumImageView);
			// The label shows only for the cover picture, and only when the adapter was built with
			// showCoverText. The else branch hides it again on recycled cells that showed it
			// before.
			if (userPicture.getId() == UserPicture.CoverId && showCoverText) {
				viewHolder.coverText.setVisibility(View.VISIBLE);
			} else {
				viewHolder.coverText.setVisibility(View.GONE);
			}
		}
		return itemView;
	}

	/**
	 * 获取相册的Id列表，用;分割
	 */
	public String getAlbumIdList() {
		StringBuilder stringBuilder = new StringBuilder();

		int length = albumList.size();
		for (int i = 0; i < length; i++) {
			UserPicture userPicture = albumList.get(i);
			// Stops at the first null, so the upload slot and anything after it are left out of
			// the id string.
			if (userPicture == null) {
				break;
			}
			stringBuilder.append(userPicture.getId());
			stringBuilder.append(";");
		}

		String result = stringBuilder.toString();
		// 封面图片的Id排在最前面
		int specialIndex = result.indexOf(UserPicture.CoverId + ";");
		// Example with ids 12, C and 34, where C is the cover id: the loop gives "12;C;34;". The
		// cover entry is removed and put in front as "C;12;34;", and then the trailing separator
		// is cut to give "C;12;34".
		if (specialIndex >= 0) {
			result = UserPicture.CoverId
					+ ";"
					+ result.replace(UserPicture.CoverId + ";", "");
		}

		// An empty list, or one that starts with null, yields an empty string, which passes
		// through unchanged.
		if (result.endsWith(";")) {
			result = result.substring(0, result.length() - 1);
		}

		return result;
	}

	public class ViewHolder {
		public ImageView albumImageView;
		public TextView coverText;
		public RelativeLayout albumLayout;
	}
}
