/*
 * Shows music diary entries as list rows, each with a cover image, the poster's photo and
 * nickname, share and play controls, and a spinning image while that entry plays. The constructor
 * stores the list and its type, then calls initAdapterData, which builds one rotation animation
 * and one set of row layout params that every row shares. bindViewHolder looks up a row's views
 * and passes them to initViewHolder, which sizes them as fractions of width and height. getView
 * then reads that holder from the row's tag and fills it for one item, resetting every state a
 * recycled row may carry. Taps open the poster's homepage, a share dialog, or the detail screen
 * through chooseItem, which hands the item over in Variable.detailVoiceMusic.
 */
package com.telrenix.Control.Music.Diary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Control.Music.Diary.Detail.DiaryMusicDetailActivity;
import com.telrenix.Control.Music.Diary.Edit.EditDiaryMusicActivity;
import com.telrenix.Control.User.HomepageActivity;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixFriend;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Data.RippleAnimationData;
import com.telrenix.Tool.Dialog.ShareDialog;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.ChooseItemInterface;
import com.telrenix.Tool.Interface.NotifyAdapterUIChangeInterface;
import com.telrenix.Tool.View.Material.MaterialImageView;

import java.util.ArrayList;

public class MusicDiaryAdapter extends BaseArrayAdapter<TelreNixMusic> implements ChooseItemInterface, NotifyAdapterUIChangeInterface
{
	/**
	 * When true, tapping a poster's photo no longer opens their homepage; set through
	 * setStopSkipHomepage and read only in that click listener.
	 */
	private boolean stopSkipHomepage;

	/**
	 * Multiplier on every size computed in initViewHolder; it is set to 1, so the fractions of
	 * width and height are used unchanged.
	 */
	private int scale;

	private final static int adapterViewResourceId = R.layout.row_music_diary;

	/**
	 * List type compared with Variable.playingMusicType to decide whether a row can be the playing
	 * one, and passed to the detail screen as the "MusicType" extra.
	 */
	private int musicType;

	/**
	 * The same list given to the base adapter; deleteChoose removes items from it directly.
	 */
	private ArrayList<TelreNixMusic> musicDiaryList;

	/**
	 * One instance is set on every row's musicDiaryLayout, so changing it resizes all rows at
	 * once.
	 */
	private RelativeLayout.LayoutParams musicDiaryLayoutParams;

	/**
	 * Holder of the row currently being created or bound; bindViewHolder and getView overwrite it
	 * on each call, so its value means nothing between calls.
	 */
	private MusicDiaryViewHolder musicDiaryViewHolder;

	private LinearInterpolator linearInterpolator;

	/**
	 * Shared by all rows; getView changes its duration with the player state, which speeds up or
	 * slows the spin on whichever row shows it.
	 */
	private RotateAnimation playingAnimation;

	public MusicDiaryAdapter(BaseActivity activityContext, ArrayList<TelreNixMusic> musicDiaryList, int musicType)
	{
		super(activityContext, adapterViewResourceId, musicDiaryList);

		this.musicType = musicType;

		this.musicDiaryList = musicDiaryList;

		initAdapterData();
	}

	@Override
	public void initAdapterData()
	{
		// init variables

		stopSkipHomepage = false;

		scale = 1;

		// init playing animation

		linearInterpolator = new LinearInterpolator();

		// Turns a full circle about the view's centre, since both pivots are half of the view's
		// own size.
		playingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		// One turn per 10 seconds; with INFINITE repeats and a linear interpolator the spin is
		// steady and never ends on its own.
		playingAnimation.setDuration(10000);

		playingAnimation.setRepeatCount(Animation.INFINITE);

		playingAnimation.setInterpolator(linearInterpolator);

		// init music diary's layout params

		musicDiaryLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Example with width 1080: row width (int)507.6 = 507 and side margins (int)10.8 = 10
		// each, so a row with its margins takes 527, about 49% of the width.
		musicDiaryLayoutParams.width = (int) (width * 0.47);

		musicDiaryLayoutParams.leftMargin = (int) (width * 0.01);

		musicDiaryLayoutParams.rightMargin = musicDiaryLayoutParams.leftMargin;

		// Top and bottom margins are each 1% of height, e.g. 19 for a height of 1920.
		musicDiaryLayoutParams.topMargin = (int) (height * 0.01);

		musicDiaryLayoutParams.bottomMargin = musicDiaryLayoutParams.topMargin;
	}

	public void setStopSkipHomepage(boolean stopSkipHomepage)
	{
		// Takes effect on the next tap, since the photo listener reads the field when clicked
		// rather than when bound.
		this.stopSkipHomepage = stopSkipHomepage;
	}

	// view holder

	public class MusicDiaryViewHolder
	{
		public RelativeLayout playLayout;

		public RelativeLayout collectedByOtherLayout;

		public RelativeLayout shareLayout;

		public RelativeLayout musicDiaryLayout;

		public RelativeLayout musicDiaryInformationLayout;

		public RelativeLayout musicDiaryImageLayout;

		public RelativeLayout informationLayout;

		public RelativeLayout userInformationLayout;

		public LinearLayout musicDiaryStateLayout;

		public MaterialImageView userPhotoView;

		public MaterialImageView musicDiaryImageView;

		public MaterialImageView editMusicDiaryImage;

		public TextView commentView;

		public View shadowView;

		public TextView userNicknameView;

		public TextView collectTimeView;

		public TextView heardByOtherNumberView;

		public TextView collectedByOtherNumberView;

		public TextView musicDiarySongNameView;

		public TextView markedLyricView;

		public ImageView playImage;

		public ImageView playingImage;

		public ImageView collectedByOtherImage;

		public ImageView heardByOtherImage;

		public ImageView shareImage;

	}

	@Override
	protected Object bindViewHolder(View frameLayout)
	{
		// Stored in the shared field because initViewHolder reads it from there rather than from a
		// parameter, so the lookups must finish before initViewHolder runs.
		musicDiaryViewHolder = new MusicDiaryViewHolder();

		musicDiaryViewHolder.markedLyricView = (TextView) frameLayout.findViewById(R.id.markedLyricView);

		musicDiaryViewHolder.musicDiarySongNameView = (TextView) frameLayout.findViewById(R.id.musicDiarySongNameView);

		musicDiaryViewHolder.userNicknameView = (TextView) frameLayout.findViewById(R.id.nicknameView);

		musicDiaryViewHolder.commentView = (TextView) frameLayout.findViewById(R.id.commentView);

		musicDiaryViewHolder.collectTimeView = (TextView) frameLayout.findViewById(R.id.collectTimeView);

		musicDiaryViewHolder.heardByOtherNumberView = (TextView) frameLayout.findViewById(R.id.heardByOtherNumberView);

		musicDiaryViewHolder.collectedByOtherNumberView = (TextView) frameLayout.findViewById(R.id.collectedByOtherNumberView);

		musicDiaryViewHolder.playImage = (ImageView) frameLayout.findViewById(R.id.playImage);

		musicDiaryViewHolder.playingImage = (ImageView) frameLayout.findViewById(R.id.playingImage);

		musicDiaryViewHolder.shareImage = (ImageView) frameLayout.findViewById(R.id.shareImage);

		musicDiaryViewHolder.heardByOtherImage = (ImageView) frameLayout.findViewById(R.id.heardByOtherImage);

		musicDiaryViewHolder.collectedByOtherImage = (ImageView) frameLayout.findViewById(R.id.collectedByOtherImage);

		musicDiaryViewHolder.userPhotoView = (MaterialImageView) frameLayout.findViewById(R.id.userPhotoView);

		musicDiaryViewHolder.musicDiaryImageView = (MaterialImageView) frameLayout.findViewById(R.id.musicImageView);

		musicDiaryViewHolder.editMusicDiaryImage = (MaterialImageView) frameLayout.findViewById(R.id.editMusicDiaryImage);

		musicDiaryViewHolder.musicDiaryLayout = (RelativeLayout) frameLayout.findViewById(R.id.musicDiaryLayout);

		musicDiaryViewHolder.musicDiaryInformationLayout = (RelativeLayout) frameLayout.findViewById(R.id.musicDiaryInformationLayout);

		musicDiaryViewHolder.musicDiaryImageLayout = (RelativeLayout) frameLayout.findViewById(R.id.musicDiaryImageLayout);

		musicDiaryViewHolder.playLayout = (RelativeLayout) frameLayout.findViewById(R.id.playLayout);

		musicDiaryViewHolder.userInformationLayout = (RelativeLayout) frameLayout.findViewById(R.id.userInformationLayout);

		musicDiaryViewHolder.informationLayout = (RelativeLayout) frameLayout.findViewById(R.id.informationLayout);

		musicDiaryViewHolder.collectedByOtherLayout = (RelativeLayout) frameLayout.findViewById(R.id.collectedByOtherLayout);

		musicDiaryViewHolder.shareLayout = (RelativeLayout) frameLayout.findViewById(R.id.shareLayout);

		musicDiaryViewHolder.musicDiaryStateLayout = (LinearLayout) frameLayout.findViewById(R.id.musicDiaryStateLayout);

		musicDiaryViewHolder.shadowView = frameLayout.findViewById(R.id.shadowView);
		return initViewHolder();
	}

	/**
	 * Sizes the holder's views from width and height times scale so rows keep their proportions on
	 * any screen; getView later changes only the image layout height, so these sizes hold for the
	 * row's whole life.
	 */
	protected Object initViewHolder()
	{
		// init music diary layout

		musicDiaryViewHolder.musicDiaryLayout.setLayoutParams(musicDiaryLayoutParams);

		// init edit music diary image

		musicDiaryViewHolder.editMusicDiaryImage.getLayoutParams().width = (int) (width * 0.12 * scale);

		// Keeps the edit button square at 12% of width.
		musicDiaryViewHolder.editMusicDiaryImage.getLayoutParams().height = musicDiaryViewHolder.editMusicDiaryImage.getLayoutParams().width;

		// init music diary image layout

		musicDiaryViewHolder.musicDiaryImageLayout.getLayoutParams().width = musicDiaryLayoutParams.width;

		// init shadow view

		musicDiaryViewHolder.shadowView.getLayoutParams().height = (int) (width * 0.1 * scale);

		((RelativeLayout.LayoutParams) (musicDiaryViewHolder.musicDiarySongNameView.getLayoutParams())).leftMargin = (int) (width * 0.02 * scale);

		((RelativeLayout.LayoutParams) (musicDiaryViewHolder.musicDiarySongNameView.getLayoutParams())).topMargin = (int) (height * 0.008 * scale);

		// init marked lyric margin

		((RelativeLayout.LayoutParams) (musicDiaryViewHolder.markedLyricView.getLayoutParams())).leftMargin = (int) (width * 0.05 * scale);

		((RelativeLayout.LayoutParams) (musicDiaryViewHolder.markedLyricView.getLayoutParams())).rightMargin = ((RelativeLayout.LayoutParams) (musicDiaryViewHolder.markedLyricView
				.getLayoutParams())).leftMargin;

		((RelativeLayout.LayoutParams) (musicDiaryViewHolder.markedLyricView.getLayoutParams())).bottomMargin = (int) (width * 0.01 * scale);

		// init image

		musicDiaryViewHolder.playImage.getLayoutParams().width = (int) (width * 0.2 * scale);

		musicDiaryViewHolder.playImage.getLayoutParams().height = musicDiaryViewHolder.playImage.getLayoutParams().width;

		// The spinning image takes the play button's exact size, 20% of width, so swapping the two
		// in getView does not shift the layout.
		musicDiaryViewHolder.playingImage.getLayoutParams().width = musicDiaryViewHolder.playImage.getLayoutParams().width;

		musicDiaryViewHolder.playingImage.getLayoutParams().height = musicDiaryViewHolder.playImage.getLayoutParams().width;

		// init user information

		musicDiaryViewHolder.userInformationLayout.getLayoutParams().height = (int) (height * 0.072 * scale);

		// The photo side is 6.4% of height inside a strip 7.2% of height tall; the difference
		// becomes the photo's side margins below, e.g. height 1920 gives strip 138, photo 122 and
		// margins 16.
		musicDiaryViewHolder.userPhotoView.getLayoutParams().width = (int) (height * 0.064 * scale);

		musicDiaryViewHolder.userPhotoView.getLayoutParams().height = musicDiaryViewHolder.userPhotoView.getLayoutParams().width;

		((RelativeLayout.LayoutParams) (musicDiaryViewHolder.userPhotoView.getLayoutParams())).leftMargin = musicDiaryViewHolder.userInformationLayout
				.getLayoutParams().height
				- musicDiaryViewHolder.userPhotoView.getLayoutParams().height;

		((RelativeLayout.LayoutParams) (musicDiaryViewHolder.userPhotoView.getLayoutParams())).rightMargin = ((RelativeLayout.LayoutParams) (musicDiaryViewHolder.userPhotoView
				.getLayoutParams())).leftMargin;

		((RelativeLayout.LayoutParams) (musicDiaryViewHolder.commentView.getLayoutParams())).topMargin = (int) (height * 0.005 * scale);

		((RelativeLayout.LayoutParams) (musicDiaryViewHolder.commentView.getLayoutParams())).bottomMargin = ((RelativeLayout.LayoutParams) (musicDiaryViewHolder.commentView
				.getLayoutParams())).topMargin;

		((RelativeLayout.LayoutParams) (musicDiaryViewHolder.commentView.getLayoutParams())).leftMargin = ((RelativeLayout.LayoutParams) (musicDiaryViewHolder.userPhotoView
				.getLayoutParams())).leftMargin;

		((RelativeLayout.LayoutParams) (musicDiaryViewHolder.commentView.getLayoutParams())).rightMargin = ((RelativeLayout.LayoutParams) (musicDiaryViewHolder.userPhotoView
				.getLayoutParams())).leftMargin;

		// init collected by other information

		musicDiaryViewHolder.musicDiaryStateLayout.getLayoutParams().height = (int) (height * 0.036 * scale);

		// The share, heard-by-other and collected-by-other icons all take this square size, 2% of
		// height, inside a state strip 3.6% of height tall.
		musicDiaryViewHolder.shareImage.getLayoutParams().width = (int) (height * 0.02 * scale);

		musicDiaryViewHolder.shareImage.getLayoutParams().height = musicDiaryViewHolder.shareImage.getLayoutParams().width;

		musicDiaryViewHolder.heardByOtherImage.getLayoutParams().width = musicDiaryViewHolder.shareImage.getLayoutParams().width;

		musicDiaryViewHolder.heardByOtherImage.getLayoutParams().height = musicDiaryViewHolder.shareImage.getLayoutParams().width;

		((RelativeLayout.LayoutParams) (musicDiaryViewHolder.heardByOtherImage.getLayoutParams())).rightMargin = (int) (width * 0.015 * scale);

		musicDiaryViewHolder.collectedByOtherImage.getLayoutParams().width = musicDiaryViewHolder.shareImage.getLayoutParams().width;

		musicDiaryViewHolder.collectedByOtherImage.getLayoutParams().height = musicDiaryViewHolder.shareImage.getLayoutParams().width;

		((RelativeLayout.LayoutParams) (musicDiaryViewHolder.collectedByOtherImage.getLayoutParams())).rightMargin = ((RelativeLayout.LayoutParams) (musicDiaryViewHolder.heardByOtherImage
				.getLayoutParams())).rightMargin;

		// init text size

		musicDiaryViewHolder.commentView.setTextSize(13.0f);

		// setTextSize with a single float uses scaled pixels, so these sizes follow the device
		// font setting rather than scale.
		musicDiaryViewHolder.userNicknameView.setTextSize(15.0f);

		musicDiaryViewHolder.collectTimeView.setTextSize(12.0f);

		musicDiaryViewHolder.heardByOtherNumberView.setTextSize(8.5f);

		musicDiaryViewHolder.collectedByOtherNumberView.setTextSize(8.5f);

		musicDiaryViewHolder.musicDiarySongNameView.setTextSize(9.0f);

		musicDiaryViewHolder.markedLyricView.setTextSize(7.5f);

		return musicDiaryViewHolder;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		// A null view means no recycled row is available, so a new one is inflated; otherwise the
		// recycled row keeps the visibility, animation and listeners of the item it last showed,
		// which is why every branch below sets them again.
		if (view == null)
		{
			view = createConvertView(parent, adapterViewResourceId);
		}

		// Refreshes the shared field to this row's holder; the image layout height is then its
		// width times the bitmap's height-to-width ratio, e.g. width 507 and ratio 1.5 give 760.
		musicDiaryViewHolder = (MusicDiaryViewHolder) view.getTag();

		// release mode hides the song name and lyric overlay

		boolean isRelease = true;

		// get music diary

		TelreNixMusic musicDiary = getItem(position);

		// load music diary image into its view

		Bitmap musicDiaryImage = musicDiary.getImage(musicDiaryViewHolder.musicDiaryImageView, true);

		// refresh image layout's height

		musicDiaryViewHolder.musicDiaryImageLayout.getLayoutParams().height = (int) (musicDiaryViewHolder.musicDiaryImageLayout.getLayoutParams().width * CommonFunction
				.getBitmapHeightWidthRatio(musicDiaryImage));

		// init edit music diary image

		musicDiaryViewHolder.editMusicDiaryImage.setVisibility(View.GONE);

		// The edit button starts hidden on every bind so a recycled row never keeps it visible
		// from an earlier item.
		musicDiaryViewHolder.editMusicDiaryImage.setAnimationStyle(RippleAnimationData.RippleImageAnimationStyle.animationInTouch);

		// init user information

		int songUserId = musicDiary.getUserId();

		// Rows posted by the current user from TelreNixUser.getUser() show that user's own photo
		// and nickname and make the collected-by-other area plain and not clickable.
		if (songUserId == TelreNixUser.getUser().getUserId())
		{
			musicDiaryViewHolder.collectedByOtherLayout.setBackgroundResource(R.color.no);

			musicDiaryViewHolder.collectedByOtherLayout.setClickable(false);

			musicDiaryViewHolder.userPhotoView.setImageBitmap(TelreNixUser.getUser().getPhoto());

			musicDiaryViewHolder.userNicknameView.setText(TelreNixUser.getUser().getNickname());
		}
		else
		{
			// Other posters are read from the cached Variable.userSparseArray, and
			// GetSimpleSongFriend is asked for one by id only when the cache has none.
			BaseUser songFriend = Variable.userSparseArray.get(songUserId);

			if (songFriend == null)
			{
				songFriend = TelreNixFriend.GetSimpleSongFriend(songUserId);
			}

			// Background and clickable state are set in both branches because a recycled row may
			// come from the other kind of poster.
			musicDiaryViewHolder.collectedByOtherLayout.setBackgroundResource(R.drawable.frame_transparent_operate);

			musicDiaryViewHolder.collectedByOtherLayout.setClickable(true);

			musicDiaryViewHolder.collectedByOtherLayout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
				}

			});

			musicDiaryViewHolder.userPhotoView.setImageBitmap(songFriend.getPhoto());

			musicDiaryViewHolder.userNicknameView.setText(songFriend.getNickname());
		}

		// refresh play/playing image's visible

		if (Variable.playingMusicType == musicType && Variable.playingMusic == musicDiary)
		{
			// A row counts as playing only when both the list type and the object identity match
			// Variable.playingMusic. States preparing and playing show the spinning image and every
			// other state shows the play button.
			switch (MusicFunction.getMusicPlayerState())
			{
				case MusicData.MusicPlayerState.preparing:
				case MusicData.MusicPlayerState.playing:

					// Hides the play button while preparing or playing so only the spinning image
					// shows.
					musicDiaryViewHolder.playImage.setVisibility(View.GONE);

					// change play layout to playing

					if (musicDiaryViewHolder.playingImage.getVisibility() == View.GONE)
					{
						// Restarts only when the spinning image is still hidden, so rebinding a
						// row that is already spinning does not reset its rotation. The duration
						// is reset to 10 seconds because an earlier playing state may have left the
						// shared animation at 1 second.
						playingAnimation.cancel();

						playingAnimation.setDuration(10000);

						musicDiaryViewHolder.playingImage.setAnimation(playingAnimation);

						// startNow starts the rotation from the current time, so a row that just
						// became playing begins at zero degrees.
						playingAnimation.startNow();

						musicDiaryViewHolder.playingImage.setVisibility(View.VISIBLE);
					}

					// the playing state spins faster

					switch (MusicFunction.getMusicPlayerState())
					{
						case MusicData.MusicPlayerState.playing:

							// This is set after the start on every bind while playing, and it
							// changes the shared instance for all rows.
							playingAnimation.setDuration(1000);

							break;

						case 1:

							playingAnimation.setDuration(10000);

							break;
					}

					break;

				// Any other player state stops the spin: clearAnimation detaches the shared
				// animation from this view before it is hidden.
				default:

					// change playing layout to play

					musicDiaryViewHolder.playImage.setVisibility(View.VISIBLE);

					musicDiaryViewHolder.playingImage.clearAnimation();

					musicDiaryViewHolder.playingImage.setVisibility(View.GONE);

					break;
			}
		}
		else // this item is not the playing music
		{
			// change playing layout to play

			musicDiaryViewHolder.playImage.setVisibility(View.VISIBLE);

			// Needed for recycled rows that showed the playing item before, so their spinner stops
			// and the play button returns.
			musicDiaryViewHolder.playingImage.clearAnimation();

			musicDiaryViewHolder.playingImage.setVisibility(View.GONE);
		}

		// set lyric text

		if (isRelease)
		{
			// With isRelease set, the song name, lyric and shadow overlay stay hidden on every
			// row.
			musicDiaryViewHolder.musicDiarySongNameView.setVisibility(View.GONE);

			musicDiaryViewHolder.markedLyricView.setVisibility(View.GONE);

			musicDiaryViewHolder.shadowView.setVisibility(View.GONE);
		}
		else
		{
			musicDiaryViewHolder.musicDiarySongNameView.setVisibility(View.VISIBLE);

			musicDiaryViewHolder.commentView.setVisibility(View.GONE);

			musicDiaryViewHolder.markedLyricView.setVisibility(View.VISIBLE);

			musicDiaryViewHolder.shadowView.setVisibility(View.VISIBLE);

			musicDiaryViewHolder.markedLyricView.setMaxLines(2);

			musicDiaryViewHolder.musicDiarySongNameView.setText(musicDiary.getSongName());

			musicDiaryViewHolder.editMusicDiaryImage.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The item goes through the static Variable.editVoiceMusic rather than the
					// intent, so the edit screen reads it from there.
					Variable.editVoiceMusic = getItem(position);

					getContext().startActivity(new Intent(getContext(), EditDiaryMusicActivity.class));
				}
			});
		}

		// set share layout

		musicDiaryViewHolder.shareLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// getItem(position) runs when tapped, so the dialog gets whatever item holds that
				// position at that moment.
				new ShareDialog(activityContext, MainActivity.getInstance(), getItem(position)).show();
			}
		});

		// set play layout

		musicDiaryViewHolder.playLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Redraws every row, so each getView rechecks Variable.playingMusic and the player
				// state and swaps the play and spinning images.
				notifyDataSetChanged();
			}
		});

		// init user photo listener

		musicDiaryViewHolder.userPhotoView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Nothing opens while stopSkipHomepage is set, nor when the tapped photo belongs
				// to the current user.
				if (!stopSkipHomepage)
				{
					int userId = getItem(position).getUserId();

					if (userId != TelreNixUser.getUser().getUserId())
					{
						Intent intent = new Intent(activityContext, HomepageActivity.class);

						// The homepage screen receives the poster's id under the "UserId" extra.
						intent.putExtra("UserId", userId);

						activityContext.startActivity(intent);
					}
				}
			}
		});

		// set music diary image listener

		musicDiaryViewHolder.musicDiaryImageView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Tapping the cover opens the detail screen the same way chooseItem does for any
				// other caller.
				chooseItem(position);
			}
		});

		return view;
	}

	@Override
	public void notifyAdapterUIChanged()
	{
	}

	public void deleteChoose(int choosePosition)
	{
		// Resolves the position to an item first, then removes that item by object.
		deleteChoose(getItem(choosePosition));
	}

	private void deleteChoose(TelreNixMusic musicDiary)
	{
		// ArrayList.remove(Object) drops the first equal element and leaves the list unchanged if
		// none matches; no notifyDataSetChanged is called here, so the caller must refresh the
		// list view.
		musicDiaryList.remove(musicDiary);
	}

	@Override
	public void chooseItem(int position)
	{
		// The detail screen gets the item through the static Variable.detailVoiceMusic, and its
		// list type and position as the "MusicType" and "Position" extras.
		Variable.detailVoiceMusic = getItem(position);

		Intent intent = new Intent(getContext(), DiaryMusicDetailActivity.class);

		intent.putExtra("MusicType", musicType);

		intent.putExtra("Position", position);

		getContext().startActivity(intent);
	}
}
