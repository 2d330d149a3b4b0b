/*
 * Lists the current user's self-defined folders so the user can pick one as the knock default
 * folder. The pick itself is handled by SetKnockDefaultFolderAdapter, which then calls quit() to
 * close this screen. The list is refilled from TelreNixUser in every onResume, so folder changes
 * made on other screens show up on return. initView and initData both use views that bindView
 * looks up, so bindView has to run first.
 */
package com.telrenix.Control.Setting.Headset;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Model.UserDefineFolder;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Function.CommonFunction;

import java.util.ArrayList;

public class SetKnockDefaultFolderActivity extends BaseActivity {

	private TextView titleView;
	private ImageView backImage;
	private RelativeLayout titleLayout,backLayout;
	private ListView setKnockDefaultFolderListView;
	private ArrayList<UserDefineFolder> setKnockDefaultFolderList;
	private SetKnockDefaultFolderAdapter setKnockDefaultFolderAdapter;
	
	/**
	 * Static handle on the live screen, set in onResume and cleared in releaseMemory, so that the
	 * static quit() can reach it from the adapter.
	 */
	private static SetKnockDefaultFolderActivity instance=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		init(R.layout.activity_set_knock_default_folder);
	}

	@Override
	protected void bindView() {

		titleView=(TextView)findViewById(R.id.titleView);
		backImage=(ImageView)findViewById(R.id.backImage);
		titleLayout=(RelativeLayout)findViewById(R.id.titleLayout);
		backLayout=(RelativeLayout)findViewById(R.id.backLayout);
		setKnockDefaultFolderListView=(ListView)findViewById(R.id.setKnockDefaultFolderListView);
	}

	@Override
	protected void initView() {

		// Sizes are fractions of the screen width and height fields inherited from BaseActivity;
		// with a height of 1920 the title bar is 1920*0.072=138.24, truncated to 138 px.
		titleLayout.getLayoutParams().width=width;
		titleLayout.getLayoutParams().height=(int)(height*0.072F);
		backLayout.getLayoutParams().width=(int)(width*0.16F);
		backImage.getLayoutParams().width=(int)(width*0.09F);
		// The back icon is square: a screen width of 1080 gives 97 px on both sides.
		backImage.getLayoutParams().height=backImage.getLayoutParams().width;
		titleView.setTextSize(18.0F);
	}

	@Override
	protected void initData() {

		activityId=ActivityId.SetKnockDefaultFolder;
		titleView.setText(R.string.set_knock_default_folder);
		// The adapter keeps this same list object, so later refreshes must change it in place
		// rather than assign a new list.
		setKnockDefaultFolderList=new ArrayList<UserDefineFolder>();
		setKnockDefaultFolderAdapter=new SetKnockDefaultFolderAdapter(this,setKnockDefaultFolderList);
		setKnockDefaultFolderListView.setAdapter(setKnockDefaultFolderAdapter);
	}
	
	@Override
	public void onResume(){
		
		super.onResume();
		instance=this;
		showSetKnockDefaultFolder();
	}
	
	@Override
	public void releaseMemory(){
		
		super.releaseMemory();
		instance=null;
	}
	
	public static void quit(){
		
		// The adapter calls this after a folder is picked; the screen is finished only when
		// isActivityEnable accepts the stored instance.
		if(CommonFunction.isActivityEnable(instance)){
			
			instance.finish();
		}
	}
	
	private void showSetKnockDefaultFolder(){
		
		// Clearing and refilling the shared list, then notifying, makes the rows match the user's
		// current folders; if the user has no folders, the list shows no rows.
		setKnockDefaultFolderList.clear();
		setKnockDefaultFolderList.addAll(TelreNixUser.getUser().getUserDefineFolderList());
		setKnockDefaultFolderAdapter.notifyDataSetChanged();
	}
}
