/*
 * Builds and drives a side menu that lists music, picks a track from it and switches among local,
 * favourite and recommended lists. The constructor only inflates the layout and reads the screen
 * size. init must then run before any other method, because it binds the views, sizes them from
 * that screen size and fills the list through reloadMusic. The shown list type and the playing
 * track live in shared Variable fields, which reloadMusic and updateMusic read. Switching lists is
 * a chain: a tap on the source row fades the menu out, the end of the fade advances the type and
 * reloads, and the reload fades the menu back in.
 */
package com.telrenix.Control.MusicPlayer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.CircularProgressView.CircularProgressView;
import com.telrenix.Control.Music.WebSearch.SearchMusicActivity;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseAnimatorListener;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.StorageDataFunction;
import com.telrenix.Tool.Function.VersionFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Helper.ViewHelper;
import com.telrenix.Tool.Interface.EmptyStateInterface;
import com.telrenix.Tool.Interface.ResideMenuInterface;
import com.telrenix.Tool.View.Material.MaterialButton;
import com.telrenix.Tool.View.ResideMenu.ResideMenuContainer;

import java.util.ArrayList;

public class LeftResideMenu implements EmptyStateInterface, ResideMenuInterface {
	/**
	 * Milliseconds that postDelayed waits after a list tap before the adapter's chooseItem runs;
	 * the menu is asked to close first.
	 */
	private final int chooseMusicPositionDelay = 150;
	/**
	 * Milliseconds used by both the fade-out in hideMenuLayout and the fade-in in showMenuLayout.
	 */
	private final int menuLayoutAnimationDuration = 300;
	private BaseActivity activityContext;
	private ArrayList< TelreNixMusic > musicList;
	private View leftResideMenu;
	private ImageView multipleChooseImage, checkboxImage, searchIconImage, 
	emptyStateImage, switchMusicImage;
	private TextView multipleChooseText, chosenMusicNumberText, cancelText,
	searchContentHintText, musicSourceView, emptyStateText, emptyStateHintText;
	private RelativeLayout multipleChooseLayout, checkboxLayout, 
	multipleChooseControlLayout, cancelLayout, searchBarLayout, playbackModeLayout,
	emptyStateLayout, menuLayout, musicSourceLayout;
	private EditText searchContentEditText;
	private MaterialButton playbackModeButton;
	private CircularProgressView circularProgressView;
	private ResideMenuContainer resideMenuContainer;
	private MusicAdapter musicAdapter;
	private ListView musicListView;
	private Handler handler;
	private Runnable chooseMusicPositionRunnable;
	/**
	 * Row index from the latest list tap, read later by chooseMusicPositionRunnable. Two taps
	 * within the delay therefore both choose the second tapped row.
	 */
	private int chooseMusicPosition;
	/**
	 * Screen width and height in pixels from the constructor, plus the menu width given to init;
	 * initView scales nearly every size from these.
	 */
	private int width, height, menuWidth;
	/**
	 * Set while a list switch is in progress, from beginSwitchPlayMusic until switchPlayMusic, so
	 * further taps on the source row during the fade are ignored.
	 */
	private boolean isSwitchingMusic;
	/**
	 * Added to every fade-out started in hideMenuLayout; only the end of the animation does
	 * anything, and there it moves on to the next list.
	 */
	private BaseAnimatorListener menuLayoutAnimationListener = new BaseAnimatorListener(){
		@Override
		public void onAnimationStart(Animator animation) {
			
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			switchPlayMusic(); // 切換音樂列表
		}
	};
	
	public LeftResideMenu(BaseActivity activityContext) {
		this.activityContext = activityContext;
		
		// Inflated without a parent; getResideMenuView hands out this root, and bindView finds
		// every child inside it.
		leftResideMenu = LayoutInflater.from(activityContext).inflate(R.layout.view_music_list,null);
		// 獲取屏幕大小
		width = activityContext.getResources().getDisplayMetrics().widthPixels;
		height = activityContext.getResources().getDisplayMetrics().heightPixels;
	}
	/**
	 * init the menu with its container and width.
	 */
	public void init(ResideMenuContainer resideMenuContainer, int menuWidth) {
		// Both values must be stored before initView, which uses menuWidth for the search bar,
		// menu and playback layout widths, and before initData, whose item-click listener closes
		// this container.
		this.resideMenuContainer = resideMenuContainer;
		this.menuWidth = menuWidth;
		
		// 綁定組件
		bindView();
		
		// 設置組件尺寸大小
		initView();
        
		// 初始化組件數據
		initData();
        
		// 適配導航欄
		if(Variable.hasNavigationBar & VersionFunction.hasLOLLIPOP()){
			// Bottom padding equal to the navigation bar height, applied only on Lollipop or later
			// when a navigation bar is present.
			RelativeLayout viewLayout = (RelativeLayout) leftResideMenu.findViewById(R.id.viewLayout);
			if(viewLayout!=null){
				viewLayout.setPadding(0,0,0,Variable.navigationBarHeight);
			}
		}
		
		// 適應狀態欄
		View leftMenuStatusBarView = leftResideMenu.findViewById(R.id.leftMenuStatusBarView);
		if(leftMenuStatusBarView != null){
			// On Lollipop and later the spacer collapses to zero height; older versions keep it at
			// the status bar height.
			if(VersionFunction.hasLOLLIPOP()){
				leftMenuStatusBarView.getLayoutParams().height = 0;
			}else{
				leftMenuStatusBarView.getLayoutParams().height = Variable.statusBarHeight;
			}
		}
	}
	
	/**
	 * Each lookup searches the inflated root. These fields stay null until init calls this, so
	 * initView and initData must come after it.
	 */
	private void bindView(){
		multipleChooseText = (TextView) leftResideMenu.findViewById(R.id.multipleChooseText);
		chosenMusicNumberText = (TextView) leftResideMenu.findViewById(R.id.chosenMusicNumberText);
		cancelText = (TextView) leftResideMenu.findViewById(R.id.cancelText);
		searchContentHintText = (TextView) leftResideMenu.findViewById(R.id.searchContentHintText);
		emptyStateText = (TextView) leftResideMenu.findViewById(R.id.emptyStateText);
		emptyStateHintText = (TextView) leftResideMenu.findViewById(R.id.emptyStateHintText);
		musicSourceView = (TextView) leftResideMenu.findViewById(R.id.musicSourceView);

		multipleChooseImage = (ImageView) leftResideMenu.findViewById(R.id.multipleChooseImage);
		checkboxImage = (ImageView) leftResideMenu.findViewById(R.id.checkboxImage);
		searchIconImage = (ImageView) leftResideMenu.findViewById(R.id.searchIconImage);
		emptyStateImage = (ImageView) leftResideMenu.findViewById(R.id.emptyStateImage);
		switchMusicImage = (ImageView) leftResideMenu.findViewById(R.id.switchMusicImage);
		
		searchContentEditText = (EditText) leftResideMenu.findViewById(R.id.searchContentEditText);
		playbackModeButton = (MaterialButton) leftResideMenu.findViewById(R.id.playbackModeButton);
		
		multipleChooseLayout = (RelativeLayout) leftResideMenu.findViewById(R.id.multipleChooseLayout);
		checkboxLayout = (RelativeLayout) leftResideMenu.findViewById(R.id.checkboxLayout);
		multipleChooseControlLayout = (RelativeLayout) leftResideMenu.findViewById(R.id.multipleChooseControlLayout);
		cancelLayout = (RelativeLayout) leftResideMenu.findViewById(R.id.cancelLayout);
		searchBarLayout = (RelativeLayout) leftResideMenu.findViewById(R.id.searchBarLayout);
		playbackModeLayout = (RelativeLayout) leftResideMenu.findViewById(R.id.playbackModeLayout);
		emptyStateLayout = (RelativeLayout) leftResideMenu.findViewById(R.id.emptyStateLayout);
		menuLayout = (RelativeLayout) leftResideMenu.findViewById(R.id.menuLayout);
		musicSourceLayout = (RelativeLayout) leftResideMenu.findViewById(R.id.musicSourceLayout);
		
		musicListView = (ListView) leftResideMenu.findViewById(R.id.musicListView);
		circularProgressView = (CircularProgressView) leftResideMenu.findViewById(R.id.circularProgressView);
	}
	
	private void initView(){
		// Shared left inset for list rows. For a 1080-pixel-wide screen it is (int) 32.4 = 32, so
		// with an 800-pixel menu the search bar below is 800 - 64 = 736 wide, leaving 32 on each
		// side.
		int musicLayoutRowLeftMargin = (int) (0.030 * width);
		// 空列表背景
		emptyStateImage.getLayoutParams().width = (int) (0.4f * width);
		// The height copies the width set just above, so the image is square: 432 by 432 on a
		// 1080-pixel-wide screen.
		emptyStateImage.getLayoutParams().height = emptyStateImage.getLayoutParams().width;
		// 空列表文字邊距
		((RelativeLayout.LayoutParams) emptyStateText.getLayoutParams()).topMargin = (int) (0.006f * height);
		((RelativeLayout.LayoutParams) emptyStateHintText.getLayoutParams()).topMargin = (int) (0.010 * height);
		// 多選
		checkboxLayout.getLayoutParams().width = (int) (0.135f * width);
		checkboxImage.getLayoutParams().width = (int) (0.0675f * width);
		checkboxImage.getLayoutParams().height = checkboxImage.getLayoutParams().width;
		// 搜索條
		searchBarLayout.getLayoutParams().width = (menuWidth - musicLayoutRowLeftMargin * 2);
		searchBarLayout.getLayoutParams().height = (int) (0.060 * height);
		((RelativeLayout.LayoutParams) searchBarLayout.getLayoutParams()).leftMargin = musicLayoutRowLeftMargin;
		((RelativeLayout.LayoutParams) searchBarLayout.getLayoutParams()).topMargin = (int) (0.025 * height);
		((RelativeLayout.LayoutParams) searchBarLayout.getLayoutParams()).bottomMargin = (int) (0.015 * height);
		// Icon size comes from screen height while its margins come from width; 0.032 of a
		// 1920-pixel height gives a 61-pixel square icon.
		searchIconImage.getLayoutParams().width = (int) (0.032 * height);
		searchIconImage.getLayoutParams().height = searchIconImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams) searchIconImage.getLayoutParams()).leftMargin = (int) (0.036 * width);
		((RelativeLayout.LayoutParams) searchIconImage.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) searchIconImage.getLayoutParams()).leftMargin;
		// 音樂列表
		multipleChooseLayout.getLayoutParams().width = (int) (0.36f * width);
		multipleChooseLayout.getLayoutParams().height = (int) (0.075f * height);
		multipleChooseImage.getLayoutParams().width = (int) (0.06f * width);
		multipleChooseImage.getLayoutParams().height = multipleChooseImage.getLayoutParams().width;
		multipleChooseText.getLayoutParams().width = (int) (0.21f * width);
		multipleChooseControlLayout.getLayoutParams().height = (int) (0.075f * height);
		cancelLayout.getLayoutParams().width = (int) (0.16f * width);
		menuLayout.getLayoutParams().width = menuWidth;
		menuLayout.getLayoutParams().height = (int) (0.775 * height);
		// 加載圖標
		circularProgressView.getLayoutParams().width = (int) (0.18f * width);
		circularProgressView.getLayoutParams().height = circularProgressView.getLayoutParams().width;
		// 切換菜單
		switchMusicImage.getLayoutParams().width = (int) (0.045 * height);
		switchMusicImage.getLayoutParams().height = switchMusicImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams) switchMusicImage.getLayoutParams()).leftMargin = (int) (0.020 * height);
		musicSourceView.getLayoutParams().width = (int) (0.360 * width);
		((RelativeLayout.LayoutParams) musicSourceView.getLayoutParams()).leftMargin = (int) (0.072 * height);
		// 播放模式
		playbackModeButton.getLayoutParams().width = (int) (0.072 * height);
		// Square button sized from screen height: (int) (0.072 * 1920) = 138 pixels per side.
		playbackModeButton.getLayoutParams().height = playbackModeButton.getLayoutParams().width;
		// The layout holding the button is wider than it and starts at three quarters of the menu
		// width, 600 pixels for an 800-pixel menu.
		playbackModeLayout.getLayoutParams().width = (int) (0.100 * height);
		((RelativeLayout.LayoutParams) playbackModeLayout.getLayoutParams()).leftMargin = (int) (menuWidth * 0.750);
		
		// 設置組件的字體大小
		multipleChooseText.setTextSize(15.0f);
		// setTextSize with a plain float takes scaled pixels, so these sizes follow the user's
		// font scale rather than the screen size.
		chosenMusicNumberText.setTextSize(16.5f);
		cancelText.setTextSize(15.0f);
		searchContentHintText.setTextSize(17.0f);
		musicSourceView.setTextSize(18.0f);
		emptyStateText.setTextSize(17.5f);
		emptyStateHintText.setTextSize(14.5f);
	}
	
	private void initData(){
		
		// 初始化搜索條
		searchContentEditText.setVisibility(View.GONE);
		// The edit field stays hidden; the bar shows only a hint and, when tapped, opens
		// SearchMusicActivity instead of taking input here.
		searchContentHintText.setText(R.string.go_search_music_hint);
		
		// 初始化音樂列表
		musicList = new ArrayList< TelreNixMusic >();
		// musicList is handed to the adapter here and never reassigned afterwards; reloadMusic and
		// updateMusic change it in place and then call notifyDataSetChanged.
		musicAdapter = new MusicAdapter(activityContext, musicList, menuWidth);
		
		musicListView.setAdapter(musicAdapter);
		// list的按鈕事件
		musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView< ? > parent, View view,int chooseMusicPosition, long id) {
				// The tap only records the row and closes the menu; the choice itself happens in
				// chooseMusicPositionRunnable after chooseMusicPositionDelay. handler is assigned
				// further down in initData.
				LeftResideMenu.this.chooseMusicPosition = chooseMusicPosition;
				
				resideMenuContainer.closeMenu();
				
				handler.postDelayed(chooseMusicPositionRunnable, chooseMusicPositionDelay);
			}
		});
		
		searchBarLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				activityContext.startActivity(new Intent(activityContext, SearchMusicActivity.class));
			}
			
		});
		
		musicSourceLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				beginSwitchPlayMusic();
			}
		});
		
		playbackModeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switchPlaybackMode();
			}
		});
		
		chooseMusicPositionRunnable = new Runnable(){
			@Override
			public void run() {
				// Runs after the delay, so the list may have changed since the tap. An empty list
				// chooses nothing; an index past the end falls back to the first row, e.g. a tap
				// on row 5 followed by a reload to three songs chooses row 0.
				int musicListLength = musicList.size();
				if(musicListLength!=0){
					if(chooseMusicPosition>=musicListLength){
						chooseMusicPosition = 0; // 以防列表數據有問題，防止程序出錯
					}
					musicAdapter.chooseItem(chooseMusicPosition);
				}
			}
		};
		// Created with no Looper argument, so it posts to the looper of the thread that runs init.
		handler = new Handler();
		
		// 顯示播放模式
		showPlaybackModeState();
		// Fills the list for the current Variable.menuShowMusicType. It needs musicAdapter and all
		// views, so it runs last.
		reloadMusic();
	}
	
	/**
	 * 更新數據
	 */
	public void updateMusic(){
		// Only RecommendMusic is trimmed here; other types just refresh the views. An empty
		// recommendation list empties the menu list.
		int showMusicType = Variable.menuShowMusicType;
		
		switch(showMusicType){
		case MusicData.TelreNixMusicType.RecommendMusic:
			if(Variable.recommendMusicList.size() > 0){
				// 刪除第一首推薦音樂之前的歌曲
				TelreNixMusic firstRecommendMusic = Variable.recommendMusicList.get(0);
				// The loop always removes index 0: i-- and i++ cancel out, and size counts down to
				// end it. Items are compared by identity, not equals. With [A, B, C, D] and C
				// first among the recommendations, A and B are dropped, leaving [C, D]; if C is
				// absent, every item is removed. Nothing new is added here; reloadMusic copies the
				// full recommendation list.
				for(int i = 0,size = musicList.size(); size > 0;){
					if(musicList.get(i) != firstRecommendMusic){
						musicList.remove(i--); 
						--size; //緩存大小，減少length屬性的調用時間
						i++;
					}else{
						break;
					}
				}
			}else{
				musicList.clear();
			}
			break;
		default:
			break;
		}
		
		musicAdapter.notifyDataSetChanged();

		// Checked after any trim, so a list emptied above switches straight to the empty state or
		// spinner.
		if(musicList.size() == 0){
			// 顯示空狀態圖標和文字
			showEmptyState();
		}else{
			// 隱藏空狀態圖標和文字
			hideEmptyState();
		}
	}
	
	/**
	 * 重新加載數據
	 */
	public void reloadMusic(){
		// Rebuilds the list from scratch for the shown type; an unmatched type leaves it empty and
		// so leads to the empty state.
		int showMusicType = Variable.menuShowMusicType;
		// 清空列表內容
		musicList.clear();
		
		switch(showMusicType){
		case MusicData.TelreNixMusicType.LocalMusic:
			// 本地歌單
			musicList.addAll(MusicFunction.getLocalMusicList());
			break;
		case MusicData.TelreNixMusicType.CollectFolderMusic:
			// 喜愛歌單
			musicList.addAll(MusicFunction.getCollectMusicList());
			break;
		case MusicData.TelreNixMusicType.RecommendMusic:
			// 網絡歌單
			musicList.addAll(Variable.recommendMusicList);
			break;
		default:
			break;
		}
		musicAdapter.notifyDataSetChanged();
		musicAdapter.setMusicType(showMusicType);
		// Variable.playingMusicIndex is used as a row index, so it is only meaningful when the
		// shown type equals Variable.playingMusicType.
		if(showMusicType == Variable.playingMusicType){
			musicListView.setSelection(Variable.playingMusicIndex);
		}else{
			musicListView.setSelection(0);
		}

		if(musicList.size() == 0){
			// 顯示空狀態圖標和文字
			showEmptyState();
		}else{
			// 隱藏空狀態圖標和文字
			hideEmptyState();
		}
		
		// In this class only hideMenuLayout fades menuLayout to 0, so this branch completes a list
		// switch by fading the menu back in. Reloads while the menu is visible skip it.
		if(ViewHelper.getAlpha(menuLayout) == 0){
			showMenuLayout();
		}
		
		musicSourceView.setText(MusicFunction.getMusicSource(showMusicType));
	}
	
	private void showPlaybackModeState(){
	}
	/**
	 * 切換播放模式
	 */
	public void switchPlaybackMode(){
		// The mode cycles as on the player screen: RepeatTotal, RepeatSingle, Shuffle.
		Variable.playbackMode = Variable.playbackMode == MusicData.PlaybackMode.RepeatTotal ? MusicData.PlaybackMode.RepeatSingle
				: Variable.playbackMode == MusicData.PlaybackMode.RepeatSingle ? MusicData.PlaybackMode.Shuffle : MusicData.PlaybackMode.RepeatTotal;
		// 將播放模式保存到文件裡
		StorageDataFunction.GetSettingSharedPreferencesEditor().putInt("PlaybackMode",Variable.playbackMode).commit();
	}

	/**
	 * 開始切換要播放的歌單，先關閉歌單
	 */
	private void beginSwitchPlayMusic(){
		// The flag blocks a second switch until switchPlayMusic clears it; hideMenuLayout also
		// disables the source row for the same span.
		if(!isSwitchingMusic){
			isSwitchingMusic = true;

			hideMenuLayout();
		}
	}
	
	/**
	 * 切換要播放的歌單
	 */
	private void switchPlayMusic(){
		// Cycles the shown list LocalMusic -> RecommendMusic -> CollectFolderMusic -> LocalMusic.
		// Any other type stays as it is, so the same list is reloaded.
		int nextMenuShowMusicType = Variable.menuShowMusicType;
		switch(nextMenuShowMusicType){
		case MusicData.TelreNixMusicType.LocalMusic:
			nextMenuShowMusicType = MusicData.TelreNixMusicType.RecommendMusic;
			break;
		case MusicData.TelreNixMusicType.CollectFolderMusic:
			nextMenuShowMusicType = MusicData.TelreNixMusicType.LocalMusic;
			break;
		case MusicData.TelreNixMusicType.RecommendMusic:
			nextMenuShowMusicType = MusicData.TelreNixMusicType.CollectFolderMusic;
			break;
		default:
			break;
		}
	
		// The new type must be stored before reloadMusic, which reads Variable.menuShowMusicType
		// to choose the list, label and empty-state text.
		Variable.menuShowMusicType = nextMenuShowMusicType;
		
		// Cleared before the reload starts the fade-in, so a tap arriving after this point can
		// begin another switch.
		isSwitchingMusic = false;
		
		reloadMusic();
	}

	@Override
	public void showLoadingState() {

	}

	@Override
	public void hideLoadingState() {

	}

	@Override
	public void showEmptyState() {
		// 顯示菊花圖標
		switch(Variable.menuShowMusicType){
		// Local and favourite lists show no spinner, so a running one is stopped and the empty
		// text below is shown.
		case MusicData.TelreNixMusicType.LocalMusic:
			if(circularProgressView.getVisibility() == View.VISIBLE){
				circularProgressView.stopAnimation();
				circularProgressView.setVisibility(View.GONE);
			}
			
			break;
		case MusicData.TelreNixMusicType.CollectFolderMusic:
			if(circularProgressView.getVisibility() == View.VISIBLE){
				circularProgressView.stopAnimation();
				circularProgressView.setVisibility(View.GONE);
			}
			
			break;
		case MusicData.TelreNixMusicType.RecommendMusic:
			// The spinner visibility set here decides the branch below: connected shows it and
			// hides the empty text, disconnected removes it and shows the network-empty text.
			if(NetworkFunction.isNetworkConnected()){
				circularProgressView.setVisibility(View.VISIBLE);
				circularProgressView.startAnimation();
			}else{
				circularProgressView.stopAnimation();
				circularProgressView.setVisibility(View.GONE);
			}			
			
			break;
		default:
			break;
		}
		
		// A visible spinner means RecommendMusic is still loading over a live network, so the
		// empty-state text is kept hidden. LocalMusic and CollectFolderMusic never show the spinner
		// here.
		if(circularProgressView.getVisibility() == View.VISIBLE){
			emptyStateLayout.setVisibility(View.GONE);
		}else{
			emptyStateLayout.setVisibility(View.VISIBLE);
			// The same picture serves every type; only the two text lines change. An unmatched
			// type keeps whatever text was set before.
			emptyStateImage.setImageResource(R.drawable.player_list_empty);
			
			switch(Variable.menuShowMusicType){
			case MusicData.TelreNixMusicType.LocalMusic:
				emptyStateText.setText(R.string.empty_local_music);
				emptyStateHintText.setText(R.string.empty_local_music_hint);
				
				break;
			case MusicData.TelreNixMusicType.CollectFolderMusic:
				emptyStateText.setText(R.string.empty_collect);
				emptyStateHintText.setText(R.string.empty_collect_hint);
				
				break;
			case MusicData.TelreNixMusicType.RecommendMusic:
				emptyStateText.setText(R.string.empty_network);
				emptyStateHintText.setText(R.string.empty_network_hint);
				
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void hideEmptyState() {
		// 隱藏空狀態頁面
		emptyStateLayout.setVisibility(View.GONE);
		
		// 隱藏菊花圖標
		if(circularProgressView.getVisibility() == View.VISIBLE){
			// Stop comes before hide, as in every branch of showEmptyState, so in this class the
			// spinner is never left animating while gone.
			circularProgressView.stopAnimation();
			circularProgressView.setVisibility(View.GONE);
		}
	}

	@Override
	public void openMenu() {
		
	}
	
	@Override
	public void closeMenu() {
		
	}
	
	@Override
	public View getResideMenuView(){
		// The root inflated in the constructor; it exists before init, but its children are sized
		// and filled only after init.
		return leftResideMenu;
	}
	
	public void hideMenuLayout(){
		// The source row stays disabled for the whole switch and is re-enabled by showMenuLayout.
		musicSourceLayout.setEnabled(false);
		
		AnimatorSet alphaAnimationSet = new AnimatorSet();
		alphaAnimationSet.playTogether(ObjectAnimator.ofFloat(menuLayout,"alpha", 0));
		alphaAnimationSet.setDuration(menuLayoutAnimationDuration);
		// The listener calls switchPlayMusic when the fade ends, so any call to this public
		// method, not only from beginSwitchPlayMusic, also advances the list type. Under the
		// Animator contract a cancelled animation still reaches onAnimationEnd.
		alphaAnimationSet.addListener(menuLayoutAnimationListener);
		alphaAnimationSet.start();
	}
	
	private void showMenuLayout(){
		AnimatorSet alphaAnimationSet = new AnimatorSet();
		alphaAnimationSet.playTogether(ObjectAnimator.ofFloat(menuLayout,"alpha", 1));
		alphaAnimationSet.setDuration(menuLayoutAnimationDuration);
		alphaAnimationSet.start();
		
		// Re-enabled as soon as the fade-in starts, not when it ends, so the row accepts taps
		// while the menu is still fading in; isSwitchingMusic is already false by then.
		musicSourceLayout.setEnabled(true);
	}
}
