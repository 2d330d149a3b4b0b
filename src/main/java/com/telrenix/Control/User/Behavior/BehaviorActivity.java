/*
 * Shows the behavior list of one user, either the signed-in user or another user, in a
 * pull-to-refresh list, with loading and empty-state views. initData reads the user id from the
 * intent and asks Behavior for the first page. It then copies whatever the user already holds into
 * the adapter's list. Later pages and refreshes arrive only through a ReloadBehavior notification
 * in beginUIOperate, which refills the list for a matching user id. The firstLoad flag decides
 * whether an empty list shows a loading spinner or an empty message, and a static instance is kept
 * from onCreate until releaseMemory.
 */
package com.telrenix.Control.User.Behavior;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.PullToRefresh.library.PullToRefreshBase;
import com.android.PullToRefresh.library.View.PullToRefreshListView;
import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseMusicActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Interface.EmptyStateInterface;
import com.telrenix.Tool.View.BorderView;
import com.telrenix.Tool.View.Material.MaterialImageView;

import java.util.ArrayList;

/**
 * 个人用户行为页面
 *
 */
public class BehaviorActivity extends BaseMusicActivity implements EmptyStateInterface{
	/** 图标 */
	private BorderView photoBorderView;
	private MaterialImageView photoView;
	private ImageView authenticationImage;
	private ImageView emptyStateImage;

	
	/** 文字描述 */
	private TextView titleView;
	private TextView emptyStateText;
	private TextView emptyStateHintText;
	
	/** 加载动画 */
	private AnimationDrawable loadingAnimationDrawable;
	
	/** 布局 */
	private RelativeLayout photoLayout;
	private RelativeLayout emptyStateLayout;
	
	/** 加载中图标 */
	private ImageView pageLoadingImage;
	
	/** 页面参数 */
	private boolean firstLoad;
	/**
	 * Comes from the "UserId" intent extra, where -1 means the extra is absent. It is compared
	 * with CommonFunction.getUserId() to choose between the own-page and other-user calls.
	 */
	private int userId;
	private BaseUser user;
	
	/** 用户行为 */
	private PullToRefreshListView behaviorListView;
	private BehaviorAdapter behaviorAdapter;
	/**
	 * The same list object is handed to the adapter, so reloadBehavior changes its contents in
	 * place rather than replacing it.
	 */
	private ArrayList<Behavior> behaviorList;
	
	/** 单例模式 */
	private static BehaviorActivity instance;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_behavior);
		// Set only after init returns, so getInstance returns null before this point and again
		// after releaseMemory.
		instance=this;
	}

	@Override
	public void bindView() {
		photoBorderView = (BorderView) findViewById(R.id.photoBorderView);
		titleView = (TextView) findViewById(R.id.titleView);
		emptyStateText = (TextView) findViewById(R.id.emptyStateText);
		emptyStateHintText = (TextView) findViewById(R.id.emptyStateHintText);
		authenticationImage = (ImageView) findViewById(R.id.authenticationImage);
		emptyStateImage = (ImageView) findViewById(R.id.emptyStateImage);
		pageLoadingImage = (ImageView) findViewById(R.id.pageLoadingImage);

		photoView = (MaterialImageView) findViewById(R.id.photoView);
		photoLayout = (RelativeLayout) findViewById(R.id.photoLayout);
		emptyStateLayout = (RelativeLayout) findViewById(R.id.emptyStateLayout);
		
		behaviorListView=(PullToRefreshListView) findViewById(R.id.behaviorListView);
	}

	@Override
	public void initView() {
		/** 与布局相关 */	
		//标题栏高度
		int titleLayoutHeight = (int) (height * 0.072f);
		//头像大小
		int photoSize = (int) (titleLayoutHeight * 0.8);
		int photoBorderViewWidth = (int)(photoSize*0.025f);
		// With a height of 1920, titleLayoutHeight is 138 and photoSize is (int)110.4 = 110. The
		// border is then (int)2.75 = 2, so the outer size is 110 + 2*2 = 114.
		int finalPhotoLayoutSize = photoSize+ 2 * photoBorderViewWidth;
		int loadingImageSize=(int) (height*0.15f);
		
		photoBorderView.setBorderColor(CommonFunction
				.getColorByResourceId(R.color.white));
		// Takes the outer size and the border width, so the 110-pixel photo sits inside a 2-pixel
		// ring on each side.
		photoBorderView.init(finalPhotoLayoutSize, photoBorderViewWidth);
		
		photoView.getLayoutParams().width = photoSize;
		photoView.getLayoutParams().height = photoSize;
		//authenticationImage跟随头像变化
		authenticationImage.getLayoutParams().width = (int) (photoSize*0.25f);
		authenticationImage.getLayoutParams().height = authenticationImage
				.getLayoutParams().width;

		photoBorderView.getLayoutParams().width = finalPhotoLayoutSize;
		photoBorderView.getLayoutParams().height = finalPhotoLayoutSize;

		photoLayout.getLayoutParams().width = finalPhotoLayoutSize;
		photoLayout.getLayoutParams().height = finalPhotoLayoutSize;
		((RelativeLayout.LayoutParams)photoLayout.getLayoutParams()).rightMargin=(int)(width*0.025);
		
		emptyStateLayout.setY((int) (height * 0.06f));
		emptyStateImage.getLayoutParams().width = (int) (width * 0.575f);
		emptyStateImage.getLayoutParams().height = emptyStateImage
				.getLayoutParams().width;
		
		((RelativeLayout.LayoutParams)emptyStateHintText.getLayoutParams()).topMargin=(int)(height*0.009f);
		
		pageLoadingImage.getLayoutParams().width=loadingImageSize;
		pageLoadingImage.getLayoutParams().height=loadingImageSize;

		/** 与字体大小相关 */
		titleView.setTextSize(18.0f);
		emptyStateText.setTextSize(17.5f);
		emptyStateHintText.setTextSize(14.5f);
		
	}

	@Override
	public void initData() {
		/** 页面参数 */
		activityId=ActivityId.UserBehavior;
		firstLoad=true;
		titleView.setText(R.string.voice_behavior);
		userId = this.getIntent().getIntExtra("UserId", -1);
		// A missing id closes the page, and the return keeps the user lookup and list setup below
		// from running.
		if (userId==-1) {
			this.finish();
			return;
		}
		user = BaseUser.GetUser(userId);

		/** 在页面中显示播放状态需要调用 */
		//页面同步播放状态
		initConvenientPlayer();
		boolean isPlaying=MusicFunction.isPlaying();
		//未在播放时隐藏播放器
		if (!isPlaying) {hideConvenientPlayer();}
		
		/** 用户行为 */
		behaviorList = new ArrayList<Behavior>();
		behaviorAdapter = new BehaviorAdapter(this, behaviorList,null,userId);
		behaviorListView.setAdapter(behaviorAdapter);
		behaviorListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The own page uses the user-level Behavior calls, and any other page passes the
				// loaded user. Neither call touches the list directly; rows change only when
				// beginUIOperate handles ReloadBehavior.
				if (userId==CommonFunction.getUserId()) {
					Behavior.GetLatestPageUserBehavior(true);
				}else {
					Behavior.GetLatestPageOtherBehavior(user,true);
				}
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (userId==CommonFunction.getUserId()) {
					Behavior.GetNextPageUserBehavior();
				}else {
					Behavior.GetNextPageOtherBehavior(user);
				}
			}
		});

		/** 其他用户信息填充 */
		if (userId == CommonFunction.getUserId()) {
			Behavior.GetLatestPageUserBehavior(false);
			// The own page hides the avatar. Other users get a display-only avatar plus a
			// verification badge shown only when isVerify is true.
			photoLayout.setVisibility(View.GONE);
		} else {
			Behavior.GetLatestPageOtherBehavior(user,false);
			photoView.setShowType(2);
			photoView.disableTouch();
			user.getPhoto(photoView);
			//认证显示相关
			if (user.isVerify()) {
				authenticationImage.setVisibility(View.VISIBLE);
			}else {
				authenticationImage.setVisibility(View.GONE);
			}
		}
		
		// Fills the list right away from the user's cached behaviors. Because firstLoad is still
		// true, an empty cache shows the spinner rather than the empty message.
		reloadBehavior();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only re-renders the current rows, for example to refresh play or collect buttons.
		// Nothing is fetched here.
		updateBehavior();
	}
	
	@Override
	public void releaseMemory() {
		super.releaseMemory();
		instance = null;
	}

	/** 单例模式返回对象 */
	public static BehaviorActivity getInstance() {
		return instance;
	}
	
	/** 用于按钮显示更新 */
	private void updateBehavior() {
		behaviorAdapter.notifyDataSetChanged();
	}
	
	/** 用户或其他用户行为重新加载 */
	private void reloadBehavior() {
		// Clearing before addAll replaces the rows instead of appending, and it keeps the
		// adapter's list reference valid.
		behaviorList.clear();
		behaviorList.addAll(user.getBehaviorList());
		behaviorAdapter.notifyDataSetChanged();
		if (behaviorList.size() == 0) {
			showEmptyState();
		} else {
			hideEmptyState();
		}
	}

	@Override
	public void showPlayToggleState() {
		updateBehavior();
	}
	
	@Override
	public void showLoadingState() {
		emptyStateLayout.setVisibility(View.GONE);
		// Kept in a field so that hideLoadingState stops the same animation it started. When the
		// image has no drawable, the spinner stays hidden.
		loadingAnimationDrawable = (AnimationDrawable) pageLoadingImage
				.getDrawable();
		if (loadingAnimationDrawable != null) {
			pageLoadingImage.setVisibility(View.VISIBLE);
			loadingAnimationDrawable.start();
		}

	}

	@Override
	public void hideLoadingState() {
		// The null check turns repeat calls into no-ops, and resetting to null ensures stop runs
		// only once per start.
		if (loadingAnimationDrawable != null) {
			loadingAnimationDrawable.stop();
			loadingAnimationDrawable = null;
			pageLoadingImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void showEmptyState() {
		// The network check comes before firstLoad, so an offline first visit shows the network
		// error rather than an endless spinner.
		if (!NetworkFunction.isNetworkConnected()) {
			//如果网络未连接，直接显示空状态提示
			hideLoadingState();
			emptyStateLayout.setVisibility(View.VISIBLE);
			emptyStateImage.setImageResource(R.drawable.empty_icon_network_error);
			emptyStateText.setText(R.string.empty_network);
			emptyStateHintText.setText(R.string.empty_network_hint);
		} else if(firstLoad){
			showLoadingState();
		}else {
			//若非第一次，则显示空状态
			hideLoadingState();
			emptyStateLayout.setVisibility(View.VISIBLE);
			emptyStateImage.setImageResource(R.drawable.empty_icon_behavior);
			emptyStateText.setText(R.string.empty_behavior);
			// Only the own page sets the behavior hint. Other pages clear the hint text.
			if (userId==CommonFunction.getUserId()) {
				emptyStateHintText.setText(R.string.empty_behavior_hint);
			} else {
				emptyStateHintText.setText("");
			}
		}
	}

	@Override
	public void hideEmptyState() {
		hideLoadingState();
		emptyStateLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
		switch (notifyUIOperateType) {
		case NotifyUIOperateType.UpdatePlayToggleState:
			showPlayToggleState();
			break;
		case NotifyUIOperateType.ReloadBehavior:
			// Only notifications whose "ExtraData" int equals this page's user id are handled. A
			// missing key yields -1, which never matches, because a page with id -1 has already
			// finished. firstLoad is cleared before reloadBehavior so that an empty result now
			// shows the empty message, and onRefreshComplete ends the pull indicator.
			if (userId==extraData.getInt("ExtraData",-1)) {
				firstLoad=false;
				behaviorListView.onRefreshComplete();
				reloadBehavior();
			}
			break;
		// UpdateBehaviorVoicePlayState and UpdateBehaviorCollectState both only re-render rows.
		case NotifyUIOperateType.UpdateBehaviorVoicePlayState:
			updateBehavior();
			break;
		case NotifyUIOperateType.UpdateBehaviorCollectState:
			updateBehavior();
			break;
		default:
			break;
		}

	}
	
	/** 显示便捷播放器 */
	public void showPlayer(){
		// A public wrapper that gives other code holding getInstance() a way to reveal the
		// convenient player.
		showConvenientPlayer();
	}

}
