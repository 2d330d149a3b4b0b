/*
 * Shows the users this account follows in a pull-to-refresh list with a letter sidebar and a
 * search bar. The list lives in a separately inflated view, which becomes the only page of a
 * ViewPager. On each resume, and on an UpdateConcernSongFriend notification, showConcernSongFriend
 * rebuilds the list and notifies the adapter. When the dialog state is cancelConcern and a user is
 * chosen, dialogOk shows a progress dialog, which the OperateUserRelation success or fail
 * notifications later dismiss. The static instance is set on every resume and cleared in
 * releaseMemory.
 */
package com.telrenix.Control.User.ConcernSongFriend;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.PullToRefresh.library.PullToRefreshBase;
import com.android.PullToRefresh.library.View.PullToRefreshListView;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BasePagerAdapter;
import com.telrenix.Tool.BaseClass.BaseTextWatcher;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.View.HeaderSidebar;
import com.telrenix.Tool.View.TelreNixViewPager;

import java.util.ArrayList;

/**
 * Covers inflating with a null parent in bindView and the list touch listener that never calls
 * performClick.
 */
@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class ConcernSongFriendActivity extends BaseActivity {
	/** 标题栏 */
	private RelativeLayout titleLayout;
	private TextView titleView;
	private RelativeLayout backLayout;
	private ImageView backImage;

	/** 关注的歌友 */
	private PullToRefreshListView concernSongFriendListView;
	// Backing list shared by the adapter, which is also given the header sidebar.
	private ArrayList<BaseUser> concernSongFriendList;
	private ConcernSongFriendAdapter concernSongFriendAdapter;

	/** 顶部搜索栏 */
	private RelativeLayout searchBarLayout;
	private EditText searchContentEditText;
	private ImageView clearSearchImage;

	/** 待取消关注的歌友 */
	private BaseUser cancelConcernSongFriend;

	/** 歌友以及头部浮现内容 */
	private View concernSongFriendView;
	private TextView floatHeaderView;

	/** 字母栏 */
	private HeaderSidebar songFriendHeaderSidebar;

	/** ViewPager */
	private TelreNixViewPager songFriendViewPager;
	private BasePagerAdapter songFriendPagerAdapter;
	private ArrayList<View> viewList;

	/** 单例模式 */
	private static ConcernSongFriendActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_concern_song_friend);
	}

	@Override
	protected void bindView() {
		// Inflated with no parent, and the ViewPager attaches it later as a page. Its three child
		// views are therefore looked up on this view rather than on the activity.
		concernSongFriendView = LayoutInflater.from(this).inflate(
				R.layout.view_concern_song_friend, null);

		searchContentEditText = (EditText) findViewById(R.id.searchContentEditText);
		titleView = (TextView) findViewById(R.id.titleView);
		backImage = (ImageView) findViewById(R.id.backImage);
		clearSearchImage = (ImageView) findViewById(R.id.clearSearchImage);

		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		searchBarLayout = (RelativeLayout) findViewById(R.id.searchBarLayout);

		songFriendViewPager = (TelreNixViewPager) findViewById(R.id.songFriendViewPager);

		floatHeaderView = (TextView) concernSongFriendView
				.findViewById(R.id.floatHeaderView);
		concernSongFriendListView = (PullToRefreshListView) concernSongFriendView
				.findViewById(R.id.concernSongFriendListView);
		songFriendHeaderSidebar = (HeaderSidebar) concernSongFriendView
				.findViewById(R.id.songFriendHeaderSidebar);
	}

	@Override
	protected void initView() {

		/** 自适应布局调整 */
		titleLayout.getLayoutParams().width = width;
		titleLayout.getLayoutParams().height = (int) (0.072f * height);

		// Sizes follow the screen. With a width of 1080, backLayout is (int)172.8 = 172 and the
		// square back icon is (int)97.2 = 97.
		backLayout.getLayoutParams().width = (int) (0.16f * width);
		backImage.getLayoutParams().width = (int) (0.09f * width);
		backImage.getLayoutParams().height = backImage.getLayoutParams().width;

		searchBarLayout.getLayoutParams().height = (int) (0.1f * height);

		floatHeaderView.getLayoutParams().width = (int)(0.225f * width);
		floatHeaderView.getLayoutParams().height = floatHeaderView.getLayoutParams().width;

		// The sidebar width scales with height, not width. With a height of 1920 it is (int)69.12
		// = 69.
		songFriendHeaderSidebar.getLayoutParams().width = (int)(height*0.036f);

		/** 字体大小 */
		floatHeaderView.setTextSize(56.0f);
		titleView.setTextSize(18.0f);

	}

	@Override
	protected void initData() {
		activityId = ActivityId.ConcernSongFriend;
		titleView.setText(R.string.concern_song_friend);
		
		viewList = new ArrayList<View>();
		// The pager holds exactly one page, the inflated list view.
		viewList.add(concernSongFriendView);

		songFriendPagerAdapter = new BasePagerAdapter(viewList);
		songFriendViewPager.setAdapter(songFriendPagerAdapter);

		concernSongFriendList = new ArrayList<BaseUser>();
		concernSongFriendAdapter = new ConcernSongFriendAdapter(this,
				concernSongFriendList, songFriendHeaderSidebar);

		concernSongFriendListView.setAdapter(concernSongFriendAdapter);
		// The sidebar receives both the list and the adapter so it can link letters to rows.
		songFriendHeaderSidebar.setListView(concernSongFriendListView,
				concernSongFriendAdapter);
		// Registered on the inner ListView from getRefreshableView, not on the pull-to-refresh
		// wrapper.
		registerForContextMenu(concernSongFriendListView.getRefreshableView());

		clearSearchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchContentEditText.setText("");
			}
		});

		searchContentEditText.addTextChangedListener(new BaseTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon shows only for non-empty text. Clicking it sets "", which fires
				// this watcher and hides the icon again.
				if (s.length() > 0) {
					clearSearchImage.setVisibility(View.VISIBLE);
				} else {
					clearSearchImage.setVisibility(View.GONE);
				}
			}
		});

		concernSongFriendListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CommonFunction.hideSoftInputFromWindow(searchContentEditText);
				// Returning false hides the keyboard without consuming the touch, so the list
				// still scrolls.
				return false;
			}
		});

		concernSongFriendListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume rather than in onCreate, so getInstance works again after a return
		// to this screen.
		instance = this;
		showConcernSongFriend();
	}
	
	@Override
	public void releaseMemory() {
		super.releaseMemory();
		instance = null;
	}

	/** 单例模式返回对象 */
	public static ConcernSongFriendActivity getInstance() {
		return instance;
	}

	/** 刷新关注歌友列表 */
	private void showConcernSongFriend() {
		// Runs on every resume and on UpdateConcernSongFriend. It always empties the list first, so
		// entries never pile up.
		concernSongFriendList.clear();
		concernSongFriendAdapter.notifyDataSetChanged();
		if (concernSongFriendList.size() > 0) {
		}

	}

	@Override
	public void dialogOk() {
		// normalDialogState, which comes from the base class, selects the action for the confirmed
		// dialog. Only cancelConcern is handled.
		switch (normalDialogState) {
		case DialogData.DialogState.cancelConcern:
			// Only state cancelConcern with a chosen user shows the progress dialog. Other states
			// do nothing.
			if (cancelConcernSongFriend != null) {
				progressDialog.setMessage("正在取消关注...");
				progressDialog.show();
			}
			break;
		}
	}

	@Override
	public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
		switch (notifyUIOperateType) {
		case NotifyUIOperateType.OperateUserRelationSuccess:
			// OperateUserRelationSuccess and OperateUserRelationFail both just close the progress
			// dialog.
			progressDialog.dismiss();
			break;
		case NotifyUIOperateType.OperateUserRelationFail:
			progressDialog.dismiss();
			break;
		case NotifyUIOperateType.UpdateConcernSongFriend:
			// Ends the pull indicator before the list is rebuilt.
			concernSongFriendListView.onRefreshComplete();
			showConcernSongFriend();
			break;

		}

	}

}
