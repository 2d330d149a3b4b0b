/*
 * Shows the play history in a pull-to-refresh list, with a loading, network-error or empty-history
 * placeholder when the list is blank. PlayHistoryHelper is asked for the latest page during setup
 * and on pull-down, and for the next page on pull-up. When beginUIOperate receives ReloadMusic,
 * the refresh spinner is closed and the visible list is rebuilt from the global
 * Variable.playHistoryList. reloadPlayHistory also runs on every resume, and the firstLoad flag
 * decides whether an empty list means still loading or truly empty. A static instance reference is
 * set in onCreate and cleared in releaseMemory so other code can reach the live activity.
 */
package com.telrenix.Control.Music.PlayHistory;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.PullToRefresh.library.PullToRefreshBase;
import com.android.PullToRefresh.library.View.PullToRefreshListView;
import com.telrenix.Control.Music.TextMusicAdapter;
import com.telrenix.Model.Helper.PlayHistoryHelper;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseMusicActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.EmptyStateInterface;

import java.util.ArrayList;

public class PlayHistoryActivity extends BaseMusicActivity implements EmptyStateInterface {

	/**
	 * Set in onCreate and cleared in releaseMemory, so getInstance returns null outside that
	 * window.
	 */
	private static PlayHistoryActivity instance;

	private TextView titleView;
	private TextView emptyStateText;
	private TextView emptyStateHintText;
	private ImageView emptyStateImage;
	private ImageView pageLoadingImage;
	private RelativeLayout emptyStateLayout;
	private PullToRefreshListView playHistoryListView;
	private TextMusicAdapter playHistoryAdapter;
	/**
	 * Handed to the adapter in initData and refilled in place rather than replaced, so the adapter
	 * keeps reading the same list object.
	 */
	private ArrayList<TelreNixMusic> playHistoryList;

	/**
	 * Non-null only after showLoadingState has started the animation, which tells hideLoadingState
	 * that it has something to stop.
	 */
	private AnimationDrawable loadingAnimationDrawable;

	private boolean firstLoad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_play_history);
		instance = this;
	}

	@Override
	public void bindView() {
		// 绑定View
		titleView = (TextView) findViewById(R.id.titleView);
		emptyStateText = (TextView) findViewById(R.id.emptyStateText);
		emptyStateHintText = (TextView) findViewById(R.id.emptyStateHintText);
		emptyStateImage = (ImageView) findViewById(R.id.emptyStateImage);
		pageLoadingImage = (ImageView) findViewById(R.id.pageLoadingImage);
		emptyStateLayout = (RelativeLayout) findViewById(R.id.emptyStateLayout);
		playHistoryListView = (PullToRefreshListView) findViewById(R.id.playHistoryListView);
	}

	@Override
	public void initView() {
		// Sizes scale with the inherited height and width. With a height of 1920 the loading image
		// is 288 by 288 and the empty-state block sits 115 down. A width of 1080 gives a 621 by
		// 621 empty-state image.
		int pageLoadingImageSize = (int) (height * 0.15f);
		emptyStateLayout.setY((int) (height * 0.06f));
		emptyStateImage.getLayoutParams().width = (int) (width * 0.575f);
		emptyStateImage.getLayoutParams().height = emptyStateImage
				.getLayoutParams().width;
		((RelativeLayout.LayoutParams) emptyStateHintText.getLayoutParams()).topMargin = (int) (height * 0.009f);

		pageLoadingImage.getLayoutParams().width = pageLoadingImageSize;
		pageLoadingImage.getLayoutParams().height = pageLoadingImageSize;

		titleView.setTextSize(18f);
		emptyStateText.setTextSize(17.5f);
		emptyStateHintText.setTextSize(14.5f);
	}

	@Override
	public void initData() {
		super.activityId = ActivityId.PlayHistory;
		// Stays true until the helper's first reply (ReloadMusic), so an empty list shows the
		// loading image instead of the "no history" message.
		firstLoad = true;
		titleView.setText(R.string.play_history);

		// 创建便捷播放器
		initConvenientPlayer();
		// 检查当前是否处于播放状态
		boolean isMusicPlaying = MusicFunction.isPlaying();
		// The mini player stays hidden unless music is already playing when the page opens.
		if (!isMusicPlaying) {
			hideConvenientPlayer();
		}

		playHistoryList = new ArrayList<TelreNixMusic>();

		playHistoryAdapter = new TextMusicAdapter(this, playHistoryList, MusicData.TelreNixMusicType.PlayHistory);
		playHistoryListView.setAdapter(playHistoryAdapter);
		playHistoryListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						playHistoryAdapter.chooseItem(position);
					}
				});
		playHistoryListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Both refresh directions only request data from the helper. The list
						// changes later, when ReloadMusic reaches beginUIOperate, which also ends
						// the refresh animation.
						PlayHistoryHelper.GetLatestPagePlayHistory();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						PlayHistoryHelper.GetNextPagePlayHistory();
					}
				});
		// Initial request. Until its reply arrives, firstLoad keeps an empty list in the loading
		// state.
		PlayHistoryHelper.GetLatestPagePlayHistory();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds from the current Variable.playHistoryList without requesting any data from the
		// helper.
		reloadPlayHistory();
	}

	@Override
	public void releaseMemory() {
		super.releaseMemory();
		instance = null;
	}

	public static PlayHistoryActivity getInstance() {
		return instance;
	}

	private void updatePlayHistory() {
		playHistoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Copies the global list's contents instead of sharing it. An empty result goes to
	 * showEmptyState, which chooses between loading, network-error and empty-history display.
	 */
	private void reloadPlayHistory() {
		playHistoryList.clear();
		playHistoryList.addAll(Variable.playHistoryList);
		playHistoryAdapter.notifyDataSetChanged();
		if (playHistoryList.size() == 0) {
			showEmptyState();
		} else {
			hideEmptyState();
		}
	}

	@Override
	public void showLoadingState() {
		emptyStateLayout.setVisibility(View.GONE);
		// The cast assumes the image's drawable is an AnimationDrawable. If there is no drawable,
		// the empty layout is still hidden but nothing becomes visible.
		loadingAnimationDrawable = (AnimationDrawable) pageLoadingImage
				.getDrawable();
		if (loadingAnimationDrawable != null) {
			pageLoadingImage.setVisibility(View.VISIBLE);
			loadingAnimationDrawable.start();
		}
	}

	@Override
	public void hideLoadingState() {
		// The method does nothing unless an animation was actually started, so a second call has
		// no effect.
		if (loadingAnimationDrawable != null) {
			loadingAnimationDrawable.stop();
			loadingAnimationDrawable = null;
			pageLoadingImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void showEmptyState() {
		// No network is checked before firstLoad, so when offline the error message appears even
		// before the first reply.
		if (!NetworkFunction.isNetworkConnected()) {
			hideLoadingState();
			emptyStateLayout.setVisibility(View.VISIBLE);
			emptyStateImage
					.setImageResource(R.drawable.empty_icon_network_error);
			emptyStateText.setText(R.string.empty_network);
			emptyStateHintText.setText(R.string.empty_network_hint);
		} else {
			if (firstLoad) {
				showLoadingState();
			} else {
				hideLoadingState();
				emptyStateLayout.setVisibility(View.VISIBLE);
				emptyStateImage.setImageResource(R.drawable.empty_icon_history);
				emptyStateText.setText(R.string.empty_play_history);
				emptyStateHintText.setText(R.string.empty_play_history_hint);
			}
		}
	}

	@Override
	public void hideEmptyState() {
		hideLoadingState();
		emptyStateLayout.setVisibility(View.GONE);
	}

	@Override
	public void showMusicInformation() {
		// Only redraws the rows; unlike reloadPlayHistory, it neither recopies the data nor
		// touches the empty state.
		updatePlayHistory();
	}

	@Override
	public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
		switch (notifyUIOperateType) {
		// Other operation types are ignored. firstLoad is cleared before reloading so that an
		// empty reply shows the no-history message instead of the loading image.
		case NotifyUIOperateType.ReloadMusic: {
			firstLoad = false;
			playHistoryListView.onRefreshComplete();
			reloadPlayHistory();
			break;
		}
		}
	}
}
