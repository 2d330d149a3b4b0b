/*
 * Fills each discovery list row (row_behavior) from one Behavior. It shows the author, the voice
 * clip controls, praise and heard counts, tags and a linked song. All row sizes come from the
 * inherited width and height fields, and the row height listViewHeight is set once in
 * initAdapterData and then reused by initViewHolder for every holder. getView reads the holder
 * stored on the row's tag and redraws each view from the item and from the global voice and music
 * player state. It then reattaches click listeners that look the item up again by position when
 * tapped. Voice taps go through the VoicePlayerInterface handed to the constructor, song taps
 * through MusicFunction, and image taps hand the item to the detail screen through
 * Variable.detailBehavior.
 */
package com.telrenix.Control.Main.Discovery;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.Behavior.Detail.BehaviorDetailActivity;
import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.JobData;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.VoiceFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.VoicePlayerInterface;
import com.telrenix.Tool.View.Material.MaterialImageView;
import com.telrenix.Tool.View.PartImageLayout;
import com.telrenix.Tool.View.VoiceTagView;

import java.util.ArrayList;

/**
 * 发现页ListView的适配器
 */
public class DiscoveryBehaviorAdapter extends BaseArrayAdapter<Behavior> {
	// ListView的布局ID
	private final static int adapterViewResourceId = R.layout.row_behavior;

	// 接口变量
	private VoicePlayerInterface voicePlayerInterface;

	// 列表视图的大小
	private int listViewHeight;

	/********************************* 生命周期 ****************************************/

	/**
	 * 构造函数
	 * 
	 * @param activityContext
	 *            上下文
	 * @param discoveryBehaviorArrayList
	 *            发现页行为列表
	 * @param voicePlayerInterface
	 *            发现页所持有的声音播放接口
	 */
	public DiscoveryBehaviorAdapter(BaseActivity activityContext,
			ArrayList<Behavior> discoveryBehaviorArrayList,
			VoicePlayerInterface voicePlayerInterface) {
		// 父类调用
		super(activityContext, adapterViewResourceId, discoveryBehaviorArrayList);
		// 数据变量设置
		this.voicePlayerInterface = voicePlayerInterface;
	}

	/********************************* 初始化函数 ****************************************/


	@Override
	public void initAdapterData() {
		// Row height is 70% of the screen width, for example 1080 px wide gives 756 px;
		// initViewHolder scales most row parts from this value, so it must be set before any
		// holder is initialised or those sizes come out as 0.
		listViewHeight = (int)(width * 0.7f);
	}

	/**
	 * Looks up every child view of a freshly inflated row once, so recycled rows can reuse the
	 * references instead of searching the tree again.
	 */
	@Override
	protected Object bindViewHolder(View convertView) {
		// 获取控件样式类对象
		ViewHolder viewHolder = new ViewHolder();

		viewHolder.voicePlayingView = convertView.findViewById(R.id.voicePlayingView);
		viewHolder.shadowView = convertView.findViewById(R.id.shadowView);

		// 文本
		viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.nicknameView);
		viewHolder.behaviorDistanceView = (TextView) convertView.findViewById(R.id.behaviorDistanceView);
		viewHolder.jobView = (TextView) convertView.findViewById(R.id.jobView);
		viewHolder.heardCountView = (TextView) convertView.findViewById(R.id.heardCountView);
		viewHolder.behaviorVoiceLengthView = (TextView) convertView.findViewById(R.id.behaviorVoiceLengthView);
		viewHolder.musicNameView = (TextView) convertView.findViewById(R.id.musicNameView);
		viewHolder.praiseCountView = (TextView) convertView.findViewById(R.id.praiseCountView);

		// 图片
		viewHolder.authenticationImage = (ImageView) convertView.findViewById(R.id.authenticationImage);
		viewHolder.musicIconImage = (ImageView) convertView.findViewById(R.id.musicIconImage);
		viewHolder.behaviorVoicePlayImage = (ImageView) convertView.findViewById(R.id.behaviorVoicePlayImage);
		viewHolder.behaviorVoicePauseImage = (ImageView) convertView.findViewById(R.id.behaviorVoicePauseImage);
		viewHolder.behaviorVoiceLoadingImage = (ImageView) convertView.findViewById(R.id.behaviorVoiceLoadingImage);
		viewHolder.behaviorVoicePlayingImage = (ImageView) convertView.findViewById(R.id.behaviorVoicePlayingImage);
		viewHolder.praiseImage = (ImageView) convertView.findViewById(R.id.praiseImage);
		viewHolder.photoView = (MaterialImageView) convertView.findViewById(R.id.photoView);
		viewHolder.behaviorImageLayout = (PartImageLayout) convertView.findViewById(R.id.behaviorImageLayout);
		viewHolder.behaviorVoiceTagView = (VoiceTagView) convertView.findViewById(R.id.voiceTagView);

		// 布局
		viewHolder.behaviorContentLayout = (RelativeLayout) convertView.findViewById(R.id.behaviorContentLayout);
		viewHolder.behaviorInformationLayout = (RelativeLayout) convertView.findViewById(R.id.behaviorInformationLayout);
		viewHolder.photoLayout = (RelativeLayout) convertView.findViewById(R.id.photoLayout);
		viewHolder.heardCountLayout = (RelativeLayout) convertView.findViewById(R.id.heardCountLayout);
		viewHolder.musicInformationLayout = (RelativeLayout) convertView.findViewById(R.id.musicInformationLayout);
		viewHolder.behaviorOperateLayout = (RelativeLayout) convertView.findViewById(R.id.behaviorOperateLayout);
		viewHolder.behaviorVoicePlayToggleLayout = (RelativeLayout) convertView.findViewById(R.id.behaviorVoicePlayToggleLayout);
		viewHolder.praiseLayout = (RelativeLayout) convertView.findViewById(R.id.praiseLayout);

		// getView later casts the row's tag to ViewHolder, so the returned object must be the one
		// stored as that tag.
		return viewHolder;
	}

	@Override
	protected void initViewHolder(Object object) {
		// Sizes below are fixed once per inflated row and depend only on screen size, not on the
		// Behavior shown. With width 1080 px and listViewHeight 756 px: operate icons 91 px,
		// shadow 326 px, music icon 54 px.
		ViewHolder viewHolder = (ViewHolder)object;

		// Image按钮大小
		int behaviorOperateImageSize = (int)(width * 0.085);
		int shadowHeight = (int)(width * 0.30266666f);
		int musicIconImageSize = (int)(listViewHeight * 0.072);

		// 背景
		viewHolder.behaviorContentLayout.getLayoutParams().height = listViewHeight;
		viewHolder.shadowView.getLayoutParams().width = width;
		viewHolder.shadowView.getLayoutParams().height = shadowHeight;

		// 上方信息布局（不包括语音播放布局）
		viewHolder.behaviorInformationLayout.getLayoutParams().width = width;
		// The top information band takes about a third of the row height, 253 px in the 756 px
		// example.
		viewHolder.behaviorInformationLayout.getLayoutParams().height = (int)(listViewHeight * 0.335f);

		// 头像大小
		viewHolder.photoView.getLayoutParams().width = (int)(listViewHeight * (0.195f));
		// The photo is kept square: 756 × 0.195 truncates to 147 px for both sides.
		viewHolder.photoView.getLayoutParams().height = viewHolder.photoView.getLayoutParams().width;
		((RelativeLayout.LayoutParams) viewHolder.photoLayout.getLayoutParams())
				.leftMargin = (int)(width * 0.05);
		((RelativeLayout.LayoutParams) viewHolder.photoLayout.getLayoutParams())
				.rightMargin = (int)(width * 0.02);

		// 认证标志
		viewHolder.authenticationImage.getLayoutParams().width = (int)(viewHolder.photoView.getLayoutParams().width * 0.25f);
		// The verification badge is a square a quarter of the photo side, 147 × 0.25 = 36 px.
		viewHolder.authenticationImage.getLayoutParams().height = viewHolder.authenticationImage.getLayoutParams().width;

		// 距离文字的位置
		((RelativeLayout.LayoutParams) viewHolder.behaviorDistanceView.getLayoutParams())
				.leftMargin = (int)(width * 0.02);

		// 行业文字的位置
		((RelativeLayout.LayoutParams) viewHolder.jobView.getLayoutParams())
				.topMargin = (int)(height * 0.001);

		// 被听次数外层布局
		viewHolder.heardCountLayout.getLayoutParams().height = (int)(listViewHeight * 0.108f);
		// Badge width follows its height at a fixed ratio: height 756 × 0.108 = 81 px, width 81 ×
		// 2.8666666 = 232 px, and the count text's right margin is 17.5% of that width, 40 px.
		viewHolder.heardCountLayout.getLayoutParams().width = (int)(viewHolder.heardCountLayout.getLayoutParams().height * 2.8666666f);
		((RelativeLayout.LayoutParams) viewHolder.heardCountLayout.getLayoutParams())
				.leftMargin = ((RelativeLayout.LayoutParams) viewHolder.photoView.getLayoutParams()).rightMargin;
		((RelativeLayout.LayoutParams) viewHolder.heardCountLayout.getLayoutParams())
				.rightMargin = (int)(width * 0.03);
		((RelativeLayout.LayoutParams) viewHolder.heardCountView.getLayoutParams())
				.rightMargin = (int)(viewHolder.heardCountLayout.getLayoutParams().width * 0.175);

		// 音乐信息布局
		viewHolder.musicInformationLayout.getLayoutParams().width = (int)(width * 0.75);
		viewHolder.musicInformationLayout.getLayoutParams().height = (int)(listViewHeight * 0.12);
		((RelativeLayout.LayoutParams) viewHolder.musicInformationLayout.getLayoutParams()).rightMargin = (int)(width * 0.05);
		viewHolder.musicIconImage.getLayoutParams().width = musicIconImageSize;
		viewHolder.musicIconImage.getLayoutParams().height = musicIconImageSize;

		// 语音标签布局
		viewHolder.behaviorVoiceTagView.getLayoutParams().height = (int)(height * 0.05f);

		// 操作布局
		viewHolder.behaviorOperateLayout.getLayoutParams().width = width;
		// The operate bar sits inside the shadow band at 64% of its height, 326 × 0.64 = 208 px.
		viewHolder.behaviorOperateLayout.getLayoutParams().height = (int)(shadowHeight * 0.64f);

		// 语音播放开关布局
		viewHolder.behaviorVoicePlayToggleLayout.getLayoutParams().width = (int)(behaviorOperateImageSize * 2.15);
		((RelativeLayout.LayoutParams) viewHolder.behaviorVoicePlayToggleLayout.getLayoutParams()).leftMargin = (int)(behaviorOperateImageSize * 0.25);
		viewHolder.behaviorVoicePlayImage.getLayoutParams().width = behaviorOperateImageSize;
		viewHolder.behaviorVoicePlayImage.getLayoutParams().height = behaviorOperateImageSize;
		viewHolder.behaviorVoicePauseImage.getLayoutParams().width = behaviorOperateImageSize;
		viewHolder.behaviorVoicePauseImage.getLayoutParams().height = behaviorOperateImageSize;
		viewHolder.behaviorVoiceLoadingImage.getLayoutParams().width = behaviorOperateImageSize;
		viewHolder.behaviorVoiceLoadingImage.getLayoutParams().height = behaviorOperateImageSize;

		// 语音波纹
		viewHolder.behaviorVoicePlayingImage.getLayoutParams().height = behaviorOperateImageSize;
		// The wave image is six icon sizes wide and one high, 546 × 91 px for a 91 px icon.
		viewHolder.behaviorVoicePlayingImage.getLayoutParams().width = (int)(viewHolder.behaviorVoicePlayingImage.getLayoutParams().height * 6.0f);

		// 喜欢
		viewHolder.praiseImage.getLayoutParams().width = behaviorOperateImageSize;
		viewHolder.praiseImage.getLayoutParams().height = behaviorOperateImageSize;
		((RelativeLayout.LayoutParams) viewHolder.praiseImage.getLayoutParams())
				.leftMargin = (int)(width * 0.095f);

		// 昵称
		viewHolder.nicknameView.setTextSize(13.5f);
		viewHolder.behaviorDistanceView.setTextSize(12f);
		viewHolder.jobView.setTextSize(11.5f);
		// hearCount
		viewHolder.heardCountView.setTextSize(12f);
		// behaviorVoiceLength
		viewHolder.behaviorVoiceLengthView.setTextSize(13.5f);
		// musicName
		viewHolder.musicNameView.setTextSize(12.5f);
		// praiseCount
		viewHolder.praiseCountView.setTextSize(11.5f);

		// The meaning of show type 2 is defined inside MaterialImageView; it is passed as given.
		viewHolder.photoView.setShowType(2);
		viewHolder.behaviorImageLayout.disableImageViewTouch();
		viewHolder.behaviorImageLayout.enableImageSpring();
		// Indents the song name by the icon size, 54 px in the example, so the text keeps clear of
		// the music icon drawn beside it.
		viewHolder.musicNameView.setPadding(musicIconImageSize, 0, 0, 0);
	}

	/********************************* 功能函数 ****************************************/

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 创建来自当前ListView的convertView
		if (convertView == null) {
			// A new row is created only when the list has none to recycle; the holder on a
			// recycled row keeps the sizes from initViewHolder, so only content is rebound below.
			convertView = createConvertView(parent, adapterViewResourceId);
		}
		// Relies on the row's tag holding the ViewHolder built for it; any other tag makes this
		// cast fail.
		final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		// 获取一条Behavior信息
		Behavior discoveryBehavior = getItem(position);
		// The Behavior is expected to carry both a user and a music object; both are dereferenced
		// below without checks.
		BaseUser baseUser = discoveryBehavior.getUser();
		TelreNixMusic relatedMusic = discoveryBehavior.getMusic();

		// 设置头像
		baseUser.getPhoto(viewHolder.photoView);

		// 设置二级图片
		discoveryBehavior.getImage(viewHolder.behaviorImageLayout.getPartImageView());

		// 显示语音标签信息
		showVoiceTag(discoveryBehavior, viewHolder);
		// 显示认证信息
		showAuthenticationState(baseUser, viewHolder);
		// 显示喜欢状态
		showPraiseState(discoveryBehavior, viewHolder);
		// 显示语音播放信息
		showVoice(discoveryBehavior, viewHolder);
		// 显示一起听关闭状态
		showMusicPlayState(relatedMusic, viewHolder);

		//是否可以展示
		// 播放次数和喜欢次数
		int heardCount = discoveryBehavior.getPlayCount();
		int praiseCount = discoveryBehavior.getPraiseCount();
		// A Behavior without a voice file hides the wave and play toggle with INVISIBLE rather
		// than GONE, so they keep their space and the row layout does not shift.
		if(discoveryBehavior.getFileUrl() == null) {
			viewHolder.behaviorVoicePlayingImage.setVisibility(View.INVISIBLE);
			viewHolder.behaviorVoicePlayToggleLayout.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.behaviorVoicePlayingImage.setVisibility(View.VISIBLE);
			viewHolder.behaviorVoicePlayToggleLayout.setVisibility(View.VISIBLE);
		}

		// 设置textView文本
		viewHolder.nicknameView.setText(baseUser.getNickname());
		viewHolder.behaviorDistanceView.setText
				(CommonFunction.HandleDistance(discoveryBehavior.getDist()));
		viewHolder.jobView.setText(JobData.GetString(baseUser.getJob()));
		viewHolder.behaviorVoiceLengthView.setText(String.valueOf(discoveryBehavior.getTimeLen()) + "s");
		viewHolder.heardCountView.setText(CommonFunction.HandleBehaviorNumber(heardCount));
		viewHolder.praiseCountView.setText(CommonFunction.HandleBehaviorNumber(praiseCount));
		viewHolder.behaviorVoiceTagView.setVoiceTagArray(discoveryBehavior.getTags());

		// 设置一起听的显示情况
		if (relatedMusic.IsExist()) {
			viewHolder.musicIconImage.setVisibility(View.VISIBLE);
			viewHolder.musicNameView.setVisibility(View.VISIBLE);
			viewHolder.musicNameView.setText(relatedMusic.getSongName());
		} else {
			viewHolder.musicIconImage.setVisibility(View.GONE);
			viewHolder.musicNameView.setVisibility(View.GONE);
		}

		// 设置头像的点击监听
		viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
			// Listeners are set again on every bind, replacing the ones from the row's previous
			// item, and each re-reads getItem(position) when clicked so it acts on the item this
			// row currently shows.
			@Override
			public void onClick(View v) {
				BaseUser.GoHomepage(activityContext, getItem(position).getUser().getUserId());
			}
		});

		// 设置喜欢的按键监听
		viewHolder.praiseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Behavior discoveryBehavior = getItem(position);

				// Praise toggles: a praised item is un-praised, otherwise praised. The heart image
				// state is redrawn from isPraised only when getView runs again.
				if (discoveryBehavior.isPraised()) {
					discoveryBehavior.cancelPraiseBehavior();
				} else {
					discoveryBehavior.praiseBehavior();
				}
			}
		});

		// 设置语音播放键的监听
		viewHolder.behaviorVoicePlayToggleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Behavior discoveryBehavior = getItem(position);

				discoveryBehavior.playToggleVoice(voicePlayerInterface);

			}
		});

		// 设置音乐播放键的监听
		viewHolder.musicNameView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Behavior discoveryBehavior = getItem(position);
				TelreNixMusic relatedMusic = discoveryBehavior.getMusic();
				// A failure to show the quick player is only logged, so the song still starts or
				// toggles below.
				try {
					MainActivity.getInstance().showPlayer();
				} catch (Exception e) {
					LogFunction.error("点击展示快捷播放器", e.toString());
				}
				// If this row's song is already the current behavior song, the tap pauses or
				// resumes it; otherwise the song starts as an audition track.
				if (MusicFunction.isPlaying(MusicData.TelreNixMusicType.BehaviorMusic, -1, relatedMusic)) {
					MusicFunction.playToggle();
				} else {
					MusicFunction.PlayAuditionMusic(MusicData.TelreNixMusicType.BehaviorMusic, relatedMusic);
				}
				// Rebinding all rows lets showMusicPlayState recolour every song name, so only the
				// row whose song now plays turns yellow.
				notifyDataSetChanged();
			}
		});

		// 设置二级图片的监听
		viewHolder.behaviorImageLayout.setOnImageClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped item is stored in the shared static before the detail activity
				// starts, which is how that screen receives it; setting it after startActivity
				// could leave the detail screen reading the previous item.
				Variable.detailBehavior = getItem(position);
				activityContext.startActivity(new Intent(activityContext,
						BehaviorDetailActivity.class));
			}
		});

		// 设置行为外围采用同一个点击事件（相当于申明二级图片引用实际打开逻辑）
		viewHolder.behaviorContentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap anywhere on the row content is forwarded to the image layout, so the whole
				// row opens the same detail page as the image.
				viewHolder.behaviorImageLayout.onImageClick();
			}
		});

		return convertView;
	}

	/************************ 显示状态 **************************************/

	// 显示语音标签信息
	private void showVoiceTag(Behavior discoveryBehavior, ViewHolder viewHolder) {
		// Tags are hidden with GONE when empty so the tag row takes no space.
		if (discoveryBehavior.isTagEmpty()) {
			viewHolder.behaviorVoiceTagView.setVisibility(View.GONE);
		} else {
			String[] voiceTagArray = discoveryBehavior.getTags();

			viewHolder.behaviorVoiceTagView.setVisibility(View.VISIBLE);
			viewHolder.behaviorVoiceTagView.setVoiceTagArray(voiceTagArray);
		}
	}

	// 显示认证信息
	private void showAuthenticationState(BaseUser baseUser, ViewHolder viewHolder) {
		if (baseUser.isVerify()) {
			viewHolder.authenticationImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.authenticationImage.setVisibility(View.GONE);
		}
	}

	// 显示喜欢信息
	private void showPraiseState(Behavior discoveryBehavior, ViewHolder viewHolder) {
		// The praise image's selected state picks the praised or normal look from its drawable
		// states.
		viewHolder.praiseImage.setSelected(discoveryBehavior.isPraised());
	}

	// 显示语音信息
	private void showVoice(Behavior discoveryBehavior, ViewHolder viewHolder) {
		// Chooses one of three voice states for the row: this clip is current and playing, this
		// clip is current but not yet playing (loading), or another clip or none is current.
		AnimationDrawable voicePlayingAnimationDrawable, voiceLoadingAnimationDrawable;

		Drawable voicePlayingDrawable = viewHolder.behaviorVoicePlayingImage.getDrawable();

		// The loading image is cast without a type check, so its drawable must be an
		// AnimationDrawable; the playing image may hold a static wave picture, hence the
		// instanceof check below.
		voiceLoadingAnimationDrawable = (AnimationDrawable) viewHolder.behaviorVoiceLoadingImage.getDrawable();
		if (voicePlayingDrawable instanceof AnimationDrawable) {
			voicePlayingAnimationDrawable = (AnimationDrawable) voicePlayingDrawable;
		} else {
			voicePlayingAnimationDrawable = null;
		}

		// 更换语音播放的状态图
		if (VoiceFunction.IsPlayVoice(discoveryBehavior.getFileUrl())) {
			// The play icon is hidden in both current-clip states; the pause icon or the loading
			// spinner takes its place.
			viewHolder.behaviorVoicePlayImage.setVisibility(View.GONE);

			if (VoiceFunction.IsPlaying()) {
				// Setting the animation resource replaces the drawable, so the fresh
				// AnimationDrawable is fetched again before start; starting the old reference
				// would animate a drawable no longer shown.
				viewHolder.behaviorVoicePlayingImage.setImageResource(R.anim.behavior_voice_playing);

				voicePlayingAnimationDrawable = (AnimationDrawable) viewHolder.behaviorVoicePlayingImage.getDrawable();

				voicePlayingAnimationDrawable.start();

				if (voiceLoadingAnimationDrawable != null) {
					voiceLoadingAnimationDrawable.stop();
				}

				viewHolder.behaviorVoicePauseImage.setVisibility(View.VISIBLE);
				viewHolder.behaviorVoiceLoadingImage.setVisibility(View.GONE);
			} else {
				if (voicePlayingAnimationDrawable != null) {
					voicePlayingAnimationDrawable.stop();
				}

				// While loading, the wave shows its static image and the spinner animates in its
				// place.
				viewHolder.behaviorVoicePlayingImage.setImageResource(R.drawable.behavior_voice_waves_normal);

				voiceLoadingAnimationDrawable.start();

				viewHolder.behaviorVoicePauseImage.setVisibility(View.GONE);
				viewHolder.behaviorVoiceLoadingImage.setVisibility(View.VISIBLE);
			}
		} else {
			// For a row that is not the current clip, both animations are stopped because a
			// recycled row may still be running them from an earlier item.
			if (voicePlayingAnimationDrawable != null) {
				voicePlayingAnimationDrawable.stop();
			}
			if (voiceLoadingAnimationDrawable != null) {
				voiceLoadingAnimationDrawable.stop();
			}
			viewHolder.behaviorVoicePlayingImage.setImageResource(R.drawable.behavior_voice_waves_normal);
			viewHolder.behaviorVoicePlayImage.setVisibility(View.VISIBLE);
			viewHolder.behaviorVoicePauseImage.setVisibility(View.GONE);
			viewHolder.behaviorVoiceLoadingImage.setVisibility(View.GONE);
		}
	}

	// 显示一起听信息
	private void showMusicPlayState(TelreNixMusic relatedMusic, ViewHolder viewHolder) {
		// The same player check as the song tap: the name turns theme yellow only when this exact
		// song plays as behavior music, otherwise white.
		if (MusicFunction.isPlaying(MusicData.TelreNixMusicType.BehaviorMusic, -1, relatedMusic)) {
			viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_yellow));
		} else {
			viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.white));
		}
	}

	/**
	 * Holds the views of one inflated row; an instance lives on the row's tag for as long as the
	 * row is recycled.
	 */
	private class ViewHolder{
		public View voicePlayingView;
		public View shadowView;

		// 文本
		public TextView nicknameView;
		public TextView behaviorDistanceView;
		public TextView jobView;
		public TextView heardCountView;
		public TextView behaviorVoiceLengthView;
		public TextView musicNameView;
		public TextView praiseCountView;

		// 图片
		public ImageView authenticationImage;
		public ImageView musicIconImage;
		public ImageView behaviorVoicePlayImage;
		public ImageView behaviorVoicePauseImage;
		public ImageView behaviorVoiceLoadingImage;
		public ImageView behaviorVoicePlayingImage;
		public ImageView praiseImage;
		public MaterialImageView photoView;
		public PartImageLayout behaviorImageLayout;
		public VoiceTagView behaviorVoiceTagView;

		// 布局
		public RelativeLayout behaviorContentLayout;
		public RelativeLayout behaviorInformationLayout;
		public RelativeLayout photoLayout;
		public RelativeLayout heardCountLayout;
		public RelativeLayout musicInformationLayout;
		public RelativeLayout behaviorOperateLayout;
		public RelativeLayout behaviorVoicePlayToggleLayout;
		public RelativeLayout praiseLayout;
	};
}
