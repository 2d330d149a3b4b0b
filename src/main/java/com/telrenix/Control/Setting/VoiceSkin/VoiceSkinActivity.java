/*
 * Shows the list of voice skins in a grid and lets the user pick one. The data comes from the
 * global Variable.voiceSkinList: onResume and a GetVoiceSkinSuccess notice both copy it into the
 * list held by VoiceSkinAdapter, and a spinner stays up until that global list is non-empty. A tap
 * goes to the adapter's chooseItem, and releaseMemory saves the chosen skin's id to the settings
 * preferences.
 */
package com.telrenix.Control.Setting.VoiceSkin;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.CircularProgressView.CircularProgressView;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Model.VoiceSkin;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.StorageDataFunction;
import com.telrenix.Tool.Global.Variable;

import java.util.ArrayList;

public class VoiceSkinActivity extends BaseActivity {
    private TextView titleView;	
	private ImageView backImage;	
	private ArrayList<VoiceSkin> voiceSkinList;	
	private VoiceSkinAdapter voiceSkinAdapter;
	private GridView voiceSkinGridView;	
	private RelativeLayout titleLayout,backLayout;
	private CircularProgressView circularProgressView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		init(R.layout.activity_voice_skin);
	}

	@Override
	public void bindView() {	
		titleView=(TextView)findViewById(R.id.titleView);
		backImage=(ImageView)findViewById(R.id.backImage);
		titleLayout=(RelativeLayout)findViewById(R.id.titleLayout);
		backLayout=(RelativeLayout)findViewById(R.id.backLayout);
		voiceSkinGridView=(GridView)findViewById(R.id.voiceSkinGridView);
		circularProgressView=(CircularProgressView)findViewById(R.id.circularProgressView);
	}
	
	@Override
	public void initView() {
		// Sizes come from the inherited width and height fields; on a 1080 by 1920 frame the title
		// bar is 138 high, the back area 172 wide and the back icon a 97-pixel square.
		titleLayout.getLayoutParams().width=width;
		titleLayout.getLayoutParams().height=(int) (height*0.072);
		backLayout.getLayoutParams().width=(int) (width*0.16);	
		backImage.getLayoutParams().width=(int) (width*0.09);
		backImage.getLayoutParams().height=backImage.getLayoutParams().width;
		titleView.setTextSize(20);
	}

	@Override
	public void initData() {
		activityId=49;
		titleView.setText(R.string.voice_skin);
	    // This list object is given to the adapter here and is only refilled in place afterwards,
	    // never reassigned.
	    voiceSkinList=new ArrayList<>();
	    voiceSkinAdapter=new VoiceSkinAdapter(this, voiceSkinList);
	    voiceSkinGridView.setAdapter(voiceSkinAdapter);	
	    voiceSkinGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				voiceSkinAdapter.chooseItem(position);
			}
		});
	}
	
	@Override
	public void onResume() {	
		super.onResume();	
		// getInstance returns this screen only between a resume and releaseMemory; before the
		// first resume and after release it returns null.
		instance=this;
		showVoiceSkin();
	}
	
	@Override
	public void releaseMemory() {	
		super.releaseMemory();
		instance=null;
		// Saves the user's current skin id under UserVoiceSkinId; commit writes synchronously, and
		// this needs TelreNixUser.getUser() and its voice skin to be non-null.
		StorageDataFunction.GetSettingSharedPreferencesEditor()
		.putInt("UserVoiceSkinId", TelreNixUser.getUser().getVoiceSkin().getVoiceSkinId())
		.commit();
	}
	
	private static VoiceSkinActivity instance;
	
	public static VoiceSkinActivity getInstance(){				
		return instance;
	}	
	
	public static final int GetVoiceSkinSuccess=0;
	public static final int GetVoiceSkinFail=1;
	public static final int UpdateVoiceSkin=2;

	private void showVoiceSkin(){		
		// An empty global list means the skins have not arrived yet: the spinner runs if the
		// device is online, otherwise a toast is shown.
		if(Variable.voiceSkinList.size()!=0){
			circularProgressView.stopAnimation();
			circularProgressView.setVisibility(View.GONE);
		}
		else if(NetworkFunction.isNetworkConnected()){
		    circularProgressView.startAnimation();
		}
		else{
			application.showToast("您尚未连接网络", className);
		}
		// The copy runs in every branch, so an empty global list also empties the grid.
		voiceSkinList.clear();
		voiceSkinList.addAll(Variable.voiceSkinList);
		voiceSkinAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void beginUIOperate(int notifyUIOperateType,Bundle extraData) {
		// Only the two fetch results are handled; any other code, UpdateVoiceSkin included, falls
		// to default and does nothing.
		switch (notifyUIOperateType) {			
			case GetVoiceSkinSuccess:
				showVoiceSkin();
				break;		
			case GetVoiceSkinFail:
				circularProgressView.stopAnimation();
				circularProgressView.setVisibility(View.GONE);
				application.showToast("读取语音皮肤失败", className);
				break;	
			default:						
				break;
		}
	}
}
