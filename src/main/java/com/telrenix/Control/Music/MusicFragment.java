/*
 * Builds a music home screen of four tiles (local, downloaded, collected and user-defined
 * folders), each with an icon, a label and a count. Views are looked up in bindView, then sized in
 * initView as fractions of the inherited width and height fields, and initData sets the title and
 * fetches the current user. Counts come from static lists in Variable and from the user's folders,
 * and can be refreshed all at once or one at a time by beginUIOperate. A static reference to the
 * live fragment is published after setup and cleared on destroy.
 */
package com.telrenix.Control.Music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseFragment;
import com.telrenix.Tool.Global.Variable;

public class MusicFragment extends BaseFragment
{
	/*Data*/
	private TelreNixUser user; //用户
	/**
	 * Shared static handle, non-null only from the end of onActivityCreated until onDestroy, so
	 * callers of getInstance must handle null.
	 */
	private static MusicFragment instance; //实例
	
	/*View对象*/
	private TextView titleView; 
	private TextView localMusicText;
	private TextView collectMusicText;
	private TextView downloadMusicText;
	private TextView localMusicNumberView; 
	private TextView downloadMusicNumberView;
	private TextView collectMusicNumberView;
	private TextView userDefineFolderText;
	private TextView userDefineFolderNumberView;
	private ImageView localMusicImage;
	private ImageView downloadMusicImage;
	private ImageView collectMusicImage;
	private ImageView userDefineFolderImage;
	
	private LinearLayout musicInformationLayout;
	private RelativeLayout localMusicLayout;
	private RelativeLayout downloadMusicLayout;
	private RelativeLayout collectMusicLayout;
	private RelativeLayout userDefineFolderLayout;
	private RelativeLayout titleLayout;
	private RelativeLayout backLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_music, container, false);
	}
	
	/**
	 * init() runs before instance is assigned, so getInstance never exposes a fragment whose setup
	 * has not finished.
	 */
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		init();
		instance = this;
	}

	@Override
	protected void bindView() 
	{
		// getView() is only non-null after onCreateView has returned; a missing id makes
		// findViewById return null and the later layout code fail.
		titleView = (TextView) getView().findViewById(R.id.titleView);
		localMusicText = (TextView) getView().findViewById(R.id.localMusicText);	
		collectMusicText = (TextView) getView().findViewById(R.id.collectMusicText);
		downloadMusicText = (TextView) getView().findViewById(R.id.downloadMusicText);
		userDefineFolderText =  (TextView) getView().findViewById(R.id.userDefineFolderText);
		localMusicNumberView = (TextView) getView().findViewById(R.id.localMusicNumberView);
		downloadMusicNumberView = (TextView) getView().findViewById(R.id.downloadMusicNumberView);
		collectMusicNumberView = (TextView) getView().findViewById(R.id.collectMusicNumberView);
		userDefineFolderNumberView = (TextView) getView().findViewById(R.id.userDefineFolderNumberView);
		localMusicImage = (ImageView) getView().findViewById(R.id.localMusicImage);
		downloadMusicImage = (ImageView) getView().findViewById(R.id.downloadMusicImage);
		collectMusicImage = (ImageView) getView().findViewById(R.id.collectMusicImage);
		userDefineFolderImage = (ImageView) getView().findViewById(R.id.userDefineFolderImage);
		
		musicInformationLayout = (LinearLayout) getView().findViewById(R.id.musicInformationLayout);
		localMusicLayout = (RelativeLayout) getView().findViewById(R.id.localMusicLayout);
		downloadMusicLayout = (RelativeLayout) getView().findViewById(R.id.downloadLayout);
		collectMusicLayout = (RelativeLayout) getView().findViewById(R.id.collectMusicLayout);
		userDefineFolderLayout = (RelativeLayout) getView().findViewById(R.id.userDefineFolderLayout);
		titleLayout = (RelativeLayout) getView().findViewById(R.id.titleLayout);
		backLayout = (RelativeLayout) getView().findViewById(R.id.backLayout);
	}

	@Override
	protected void initView() 
	{
		// Title bar spans the full width and 7.2% of the height, e.g. 1920 * 0.072 = 138.24, which
		// the int cast truncates to 138.
		titleLayout.getLayoutParams().width = width;
		titleLayout.getLayoutParams().height = (int)(height * 0.072);
		
		//布局设置
		((LayoutParams)musicInformationLayout.getLayoutParams()).leftMargin = (int)(width * 0.070);
		((LayoutParams)musicInformationLayout.getLayoutParams()).rightMargin =
				((LayoutParams)musicInformationLayout.getLayoutParams()).leftMargin;
		((LayoutParams)collectMusicLayout.getLayoutParams()).topMargin = (int)(height * 0.030);
		((LayoutParams)userDefineFolderLayout.getLayoutParams()).topMargin =
				((LayoutParams)collectMusicLayout.getLayoutParams()).topMargin;
		
		//图标大小设置
		localMusicLayout.getLayoutParams().width = (int)(width * 0.400);
		// Every tile copies the local tile's size, so all four stay equal, e.g. 1080 * 0.4 = 432
		// wide and 1920 * 0.27 = 518 high.
		downloadMusicLayout.getLayoutParams().width = localMusicLayout.getLayoutParams().width;
		collectMusicLayout.getLayoutParams().width = localMusicLayout.getLayoutParams().width;
		userDefineFolderLayout.getLayoutParams().width = localMusicLayout.getLayoutParams().width;
		
		localMusicLayout.getLayoutParams().height = (int)(height * 0.270);
		downloadMusicLayout.getLayoutParams().height = localMusicLayout.getLayoutParams().height;
		collectMusicLayout.getLayoutParams().height = localMusicLayout.getLayoutParams().height;
		userDefineFolderLayout.getLayoutParams().height = localMusicLayout.getLayoutParams().height;
		
		((LayoutParams)downloadMusicLayout.getLayoutParams()).leftMargin = (int)(width * 0.060);
		((LayoutParams)userDefineFolderLayout.getLayoutParams()).leftMargin = 
				((LayoutParams)downloadMusicLayout.getLayoutParams()).leftMargin;
		
		// Icon width and height both derive from screen height, keeping the icon square, e.g. 1920
		// * 0.075 = 144 by 144.
		localMusicImage.getLayoutParams().width = (int)(height * 0.075);
		localMusicImage.getLayoutParams().height = localMusicImage.getLayoutParams().width;
		downloadMusicImage.getLayoutParams().width = localMusicImage.getLayoutParams().width;
		downloadMusicImage.getLayoutParams().height = localMusicImage.getLayoutParams().width;
		collectMusicImage.getLayoutParams().width = localMusicImage.getLayoutParams().width;
		collectMusicImage.getLayoutParams().height = localMusicImage.getLayoutParams().width;
		userDefineFolderImage.getLayoutParams().width = localMusicImage.getLayoutParams().width;
		userDefineFolderImage.getLayoutParams().height = localMusicImage.getLayoutParams().width;
		
		((LayoutParams)localMusicImage.getLayoutParams()).topMargin = (int)(height * 0.072);
		((LayoutParams)downloadMusicImage.getLayoutParams()).topMargin = 
				((LayoutParams)localMusicImage.getLayoutParams()).topMargin;
		((LayoutParams)collectMusicImage.getLayoutParams()).topMargin = 
				((LayoutParams)localMusicImage.getLayoutParams()).topMargin;
		((LayoutParams)userDefineFolderImage.getLayoutParams()).topMargin = 
				((LayoutParams)localMusicImage.getLayoutParams()).topMargin;
		
		//文字位置设置
		((LayoutParams)localMusicText.getLayoutParams()).topMargin = (int)(height * 0.018);
		((LayoutParams)downloadMusicText.getLayoutParams()).topMargin = 
				((LayoutParams)localMusicText.getLayoutParams()).topMargin;
		((LayoutParams)collectMusicText.getLayoutParams()).topMargin = 
				((LayoutParams)localMusicText.getLayoutParams()).topMargin;
		((LayoutParams)userDefineFolderText.getLayoutParams()).topMargin = 
				((LayoutParams)localMusicText.getLayoutParams()).topMargin;
		((LayoutParams)localMusicNumberView.getLayoutParams()).topMargin = (int)(height * 0.0012);
		((LayoutParams)downloadMusicNumberView.getLayoutParams()).topMargin = 
				((LayoutParams)localMusicNumberView.getLayoutParams()).topMargin;
		((LayoutParams)collectMusicNumberView.getLayoutParams()).topMargin = 
				((LayoutParams)localMusicNumberView.getLayoutParams()).topMargin;
		((LayoutParams)userDefineFolderNumberView.getLayoutParams()).topMargin = 
				((LayoutParams)localMusicNumberView.getLayoutParams()).topMargin;
		
		//字体设置
		titleView.setTextSize(20);
		// TextView.setTextSize(float) takes scaled pixels, so text follows the user's font setting
		// rather than the screen-fraction sizing used above.
		localMusicText.setTextSize(13.5f);	
		downloadMusicText.setTextSize(13.5f);
		collectMusicText.setTextSize(13.5f);
		userDefineFolderText.setTextSize(13.5f);
		// The int 13 widens to 13.0f, so all four count views share one size.
		localMusicNumberView.setTextSize(13);
		downloadMusicNumberView.setTextSize(13);
		collectMusicNumberView.setTextSize(13.0f);
		userDefineFolderNumberView.setTextSize(13.0f);
	}

	@Override
	protected void initData() 
	{
		titleView.setText(R.string.music);
		backLayout.setVisibility(View.GONE);
		// user must be set here before any collect or folder count is shown, since those methods
		// dereference it without a null check.
		user = TelreNixUser.getUser();	
	}
	
	@Override
	public void onDestroy()
	{
		// Cleared before the superclass runs so getInstance stops returning a fragment that is
		// being destroyed.
		instance = null;
		super.onDestroy();
	}
	
	/**
	 * Refreshes every count in one pass, reading the current sizes of the shared lists each time.
	 */
	protected void showFragmentData()
	{
		showLocalMusicNumber();
		showDownloadMusicNumber();
		showCollectMusicNumber();
		showUserDefineFolderNumber();
	}
	
	public static MusicFragment getInstance()
	{
		return instance;
	}
	
	private void showLocalMusicNumber()
	{
		// Shows the list size followed by a unit suffix, e.g. 12 entries gives "12首"; an empty
		// list shows "0首".
		localMusicNumberView.setText(String.valueOf(Variable.localMusicList.size()) + "首");
	}
	
	private void showDownloadMusicNumber()
	{
		// The download tile counts finished and in-progress items together, e.g. 3 downloaded plus
		// 2 downloading shows "5首".
		downloadMusicNumberView.setText(String.valueOf(Variable.downloadedMusicList.size()+ 
				Variable.downloadingMusicList.size()) + "首");
	}
	
	private void showCollectMusicNumber()
	{
		// Counts the songs inside the user's collect folder, not the number of folders.
		collectMusicNumberView.setText(String.valueOf(user.getCollectFolder().getFolderMusicList().size()) + "首");
	}
	
	private void showUserDefineFolderNumber()
	{
		// Unlike the other tiles, this counts folders rather than songs and uses the suffix "个".
		userDefineFolderNumberView.setText(String.valueOf(user.getUserDefineFolderList().size()) + "个");
	}
	
	/**
	 * Refreshes just the single count matching the given code; codes not listed fall through the
	 * switch and change nothing.
	 */
	protected void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
		switch(notifyUIOperateType){
			case 1010:{
				showLocalMusicNumber();
				break;
			}
			case 1011:{
				showDownloadMusicNumber();
				break;
			}
			case 1012:{
				showCollectMusicNumber();
				break;
			}
			case 1013:{
				showUserDefineFolderNumber();
				break;
			}
		}
	}

}
