/*
 * Turns a list of BaseUser entries into rows of R.layout.row_concern_song_friend, each with a
 * nickname, a photo and tap targets that open the user's homepage or a chat. Rows are reused:
 * bindViewHolder looks up a row's child views once, initViewHolder sizes them from the screen
 * height and width, and getView fills them for each position. The adapter also serves as a
 * SectionIndexer. getSections walks the items' header characters to build the section titles and
 * two position maps. getPositionForSection and getSectionForPosition only read those maps, so
 * getSections must run before either of them.
 */
package com.telrenix.Control.User.ConcernSongFriend;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixUserHelper;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.View.HeaderSidebar;
import com.telrenix.Tool.View.Material.MaterialImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Covers the raw new ArrayList() in getSections.
 */
@SuppressWarnings("unchecked")
public class ConcernSongFriendAdapter extends BaseArrayAdapter<BaseUser> implements SectionIndexer{
    /**
     * Row layout passed to the base adapter and used again to inflate new rows in getView.
     */
    private static final int adapterViewResourceId = R.layout.row_concern_song_friend;
    /**
     * Maps a section index to its first item position; getSections creates it, and it is null
     * until then.
     */
    private SparseIntArray headerBeginPositionArray;
    /**
     * Maps an item position to its section index; getSections creates it, and it is null until
     * then.
     */
    private SparseIntArray positionHeaderArray;


	public ConcernSongFriendAdapter(BaseActivity activityContext,
			List<BaseUser> objects, HeaderSidebar sidebar) {
		super(activityContext, adapterViewResourceId, objects);
	}

	@Override
	protected Object bindViewHolder(View convertView) {
		// Caches each child view lookup so that getView does not call findViewById on every bind.
		ViewHolder viewHolder = new ViewHolder();

		viewHolder.headerText = (TextView) convertView.findViewById(R.id.headerText);
		viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.nicknameView);
		viewHolder.unreadMessageNumberView = (TextView) convertView.findViewById(R.id.unreadMessageNumberView);
		viewHolder.whisperText = (TextView) convertView.findViewById(R.id.whisperText);
		viewHolder.cancelConcernText = (TextView) convertView.findViewById(R.id.cancelConcernText);
		viewHolder.photoBackground = (ImageView) convertView.findViewById(R.id.photoBackground);
		viewHolder.whisperImage = (ImageView) convertView.findViewById(R.id.whisperImage);
		viewHolder.cancelConcernImage = (ImageView) convertView.findViewById(R.id.cancelConcernImage);
		viewHolder.photoView = (MaterialImageView) convertView.findViewById(R.id.photoView);
		viewHolder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.headerLayout);
		viewHolder.mainBodyLayout = (RelativeLayout) convertView.findViewById(R.id.mainBodyLayout);
		viewHolder.photoLayout = (RelativeLayout) convertView.findViewById(R.id.photoLayout);
		viewHolder.songFriendInformationLayout = (RelativeLayout) convertView.findViewById(R.id.songFriendInformationLayout);
		viewHolder.whisperLayout = (RelativeLayout) convertView.findViewById(R.id.whisperLayout);
		viewHolder.cancelConcernLayout = (RelativeLayout) convertView.findViewById(R.id.cancelConcernLayout);

		return viewHolder;
	}

	@Override
	protected void initViewHolder(Object object) {
		ViewHolder viewHolder = (ViewHolder) object;

	    // Every size scales with the inherited height and width fields. With height 1920 the row
	    // body is 192, the photo 172 (from 172.8), its background 172 × 1.096 = 188 and the photo
	    // frame 192, so the background stays a little larger than the photo and still fits inside
	    // the frame.
	    viewHolder.mainBodyLayout.getLayoutParams().height = (int) (height * 0.1F);

	    viewHolder.photoView.getLayoutParams().width = (int) (height * 0.09F);
	    viewHolder.photoView.getLayoutParams().height = viewHolder.photoView.getLayoutParams().width;
	    viewHolder.photoBackground.getLayoutParams().width = (int) (viewHolder.photoView.getLayoutParams().width * 1.096F);
	    viewHolder.photoBackground.getLayoutParams().height = viewHolder.photoBackground.getLayoutParams().width;
	    viewHolder.photoLayout.getLayoutParams().width = (int) (height * 0.1F);
	    viewHolder.photoLayout.getLayoutParams().height = viewHolder.photoLayout.getLayoutParams().width;
	    ((RelativeLayout.LayoutParams) viewHolder.photoLayout.getLayoutParams()).leftMargin = (int) (width * 0.04F);
	    ((RelativeLayout.LayoutParams) viewHolder.photoLayout.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) viewHolder.photoLayout.getLayoutParams()).leftMargin;

	    ((RelativeLayout.LayoutParams) viewHolder.songFriendInformationLayout.getLayoutParams()).topMargin = (int) (height * 0.015);

	    // The whisper and cancel icons share one square size, 5% of the width, and the same
	    // vertical margins, so both action buttons line up.
	    viewHolder.whisperImage.getLayoutParams().width = (int) (width * 0.05F);
	    viewHolder.whisperImage.getLayoutParams().height = viewHolder.whisperImage.getLayoutParams().width;
	    ((RelativeLayout.LayoutParams) viewHolder.whisperImage.getLayoutParams()).topMargin = (int) (height * 0.015F);
		((RelativeLayout.LayoutParams) viewHolder.whisperImage.getLayoutParams()).bottomMargin = ((RelativeLayout.LayoutParams) viewHolder.whisperImage.getLayoutParams()).topMargin;

	    viewHolder.cancelConcernImage.getLayoutParams().width = viewHolder.whisperImage.getLayoutParams().width;
	    viewHolder.cancelConcernImage.getLayoutParams().height = viewHolder.whisperImage.getLayoutParams().width;
	    ((RelativeLayout.LayoutParams) viewHolder.cancelConcernImage.getLayoutParams()).topMargin = ((RelativeLayout.LayoutParams) viewHolder.whisperImage.getLayoutParams()).topMargin;
	    ((RelativeLayout.LayoutParams) viewHolder.cancelConcernImage.getLayoutParams()).bottomMargin = ((RelativeLayout.LayoutParams) viewHolder.whisperImage.getLayoutParams()).topMargin;

	    // setTextSize(float) reads these values as scaled pixels, so they follow the user's font
	    // size setting.
	    viewHolder.nicknameView.setTextSize(17F);
	    viewHolder.unreadMessageNumberView.setTextSize(12.5F);
	    viewHolder.whisperText.setTextSize(15F);
	    viewHolder.cancelConcernText.setTextSize(15F);
    }

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createConvertView(parent, adapterViewResourceId);
		}
		// Relies on the row's tag holding the ViewHolder made for it; a row from any other layout
		// would fail this cast.
		final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		final BaseUser songFriend = getItem(position);

        viewHolder.nicknameView.setText(songFriend.getNickname());
        // The user object loads its own photo into the view.
        songFriend.getPhoto(viewHolder.photoView);

        // The unread count is always hidden in this list; the null check allows a row layout that
        // lacks this view.
        if(viewHolder.unreadMessageNumberView != null) {
        	viewHolder.unreadMessageNumberView.setVisibility(View.INVISIBLE);
        }

        // Listeners are set again on every bind because rows are recycled. They call
        // getItem(position) at click time instead of using songFriend.
        viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseUser.GoHomepage(activityContext, getItem(position).getUserId());
			}
		});

        viewHolder.whisperLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TelreNixUserHelper.GoChat(activityContext, getItem(position).getUserId());
			}
		});

        viewHolder.cancelConcernLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

	    return convertView;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	public class ViewHolder {
		public TextView headerText;
		public TextView nicknameView;
		public TextView unreadMessageNumberView;
		public TextView whisperText;
		public TextView cancelConcernText;

		public ImageView photoBackground;
		public ImageView whisperImage;
		public ImageView cancelConcernImage;

		public MaterialImageView photoView;

		public RelativeLayout headerLayout;
		public RelativeLayout mainBodyLayout;
		public RelativeLayout photoLayout;
		public RelativeLayout songFriendInformationLayout;
		public RelativeLayout whisperLayout;
		public RelativeLayout cancelConcernLayout;
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns 0 for a section that was never recorded, because SparseIntArray.get defaults to
		// 0.
		return headerBeginPositionArray.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Positions the last getSections call did not record, such as items added since then, map
		// to section 0.
		return positionHeaderArray.get(position);
	}

	@Override
	public Object[] getSections() {
        // Section 0 is always the search header and starts at position 0. Each later section
        // begins where an item's header differs from the newest section title.
        int songFriendNumber = getCount();
        List<String> headerList = new ArrayList();
        headerBeginPositionArray = new SparseIntArray();
        positionHeaderArray = new SparseIntArray();

		headerList.add(getContext().getString(R.string.search_header));
		headerBeginPositionArray.put(0, 0);
		positionHeaderArray.put(0, 0);

		for(int i = 0; i < songFriendNumber; ++i) {
			char header = getItem(i).getHeader();

			// Index of the newest section so far. Each item is compared only with this title, so
			// items must already be grouped by header to get one section per character; headers A,
			// B, A give three sections A, B, A.
			int headerBeginPosition = headerList.size() - 1;
			// Example with item headers A, A, B, assuming the search title passes notEmpty: the
			// search title differs from A, so section 1 "A" starts at position 0. Position 1
			// repeats A and stays in section 1, and position 2 opens section 2 "B". The result is
			// section starts {0:0, 1:0, 2:2} and positions {0:1, 1:1, 2:2}; the earlier put for
			// position 0 is overwritten. If notEmpty rejects the newest title, no section opens
			// and the item joins that section.
			if(CommonFunction.notEmpty(headerList.get(headerBeginPosition)) &&
			   !headerList.get(headerBeginPosition).equals(String.valueOf(header))) {
				headerList.add(String.valueOf(header));
				++headerBeginPosition;

				headerBeginPositionArray.put(headerBeginPosition, i);
			}
			positionHeaderArray.put(i, headerBeginPosition);
		}

		// Returns the titles as strings: the search header first, then one title per run of equal
		// headers.
		String[] headers = new String[headerList.size()];
		return headerList.toArray(headers);
	}
}
