/*
 * Handles a single settings row that turns synchronized sharing to Sina Weibo on or off, backed by
 * Variable.synchronizeShareSinaMicroBlog and the SynchronizeShareSinaMicroBlog preference. A tap
 * goes to the public switchSynchronizeShareState(View), which stores the platform id in
 * platformId. If sharing is on, it turns it off at once; otherwise it starts ShareSDK
 * authorization and shows a progress dialog. Callbacks from TelreNixPlatformActionListener are
 * handed on with UpdateFunction.NotifyHandleUIOperate, so beginUIOperate is where the dialog is
 * dismissed and the outcome is shown, saved and acted on. platformId has to stay set from the tap
 * until the result arrives, because beginUIOperate reads it then.
 */
package com.telrenix.Control.Setting.Headset;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Data.ThirdPlatformData;
import com.telrenix.Tool.Function.StorageDataFunction;
import com.telrenix.Tool.Function.ThirdPlatformFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixPlatformActionListener;
import com.telrenix.Tool.Interface.ThirdPlatformInterface;

import java.util.HashMap;

/**
 * Switches synchronized sharing to Sina Weibo, which is platform id 4. Turning it off is immediate
 * and local. Turning it on needs authorization, and the result comes back through
 * ThirdPlatformInterface as CancelThirdPlatformAuthorize, ThirdPlatformAuthorizeSuccess or
 * ThirdPlatformAuthorizeFail, which beginUIOperate then handles.
 */
public class SynchronizeShareSettingActivity extends BaseActivity implements ThirdPlatformInterface{

	private TextView titleView,SinaMicroBlogText;
	private ImageView backImage,synchronizeShareSinaMicroBlogCheckbox;
	private RelativeLayout titleLayout,backLayout,synchronizeShareSettingLayout,synchronizeShareSinaMicroBlogLayout;
	private View paddingView;
	
	/**
	 * Platform of the row last tapped; it is read again when the asynchronous authorization result
	 * comes back.
	 */
	private int platformId;
	/**
	 * Settings editor fetched once in initData and used both to save the on state and to save the
	 * off state.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * One listener, built with this activity as its receiver, is used for authorization and later
	 * attached to the platform for the follow call.
	 */
	private TelreNixPlatformActionListener platformActionListener;
	
	/**
	 * Set in onResume and cleared in releaseMemory; authorizeSuccess and cancelAction pass it to
	 * NotifyHandleUIOperate.
	 */
	private static SynchronizeShareSettingActivity instance=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		init(R.layout.activity_synchronize_share_setting);

	}

	@Override
	protected void bindView() {
	
		titleView=(TextView)findViewById(R.id.titleView);
		SinaMicroBlogText=(TextView)findViewById(R.id.SinaMicroBlogText);
		backImage=(ImageView)findViewById(R.id.backImage);
		synchronizeShareSinaMicroBlogCheckbox=(ImageView)findViewById(R.id.synchronizeShareSinaMicroBlogCheckbox);
		titleLayout=(RelativeLayout)findViewById(R.id.titleLayout);
		backLayout=(RelativeLayout)findViewById(R.id.backLayout);
		synchronizeShareSettingLayout=(RelativeLayout)findViewById(R.id.synchronizeShareSettingLayout);
		synchronizeShareSinaMicroBlogLayout=(RelativeLayout)findViewById(R.id.synchronizeShareSinaMicroBlogLayout);
		paddingView=findViewById(R.id.paddingView);
	}

	@Override
	protected void initView() {

		titleLayout.getLayoutParams().width=width;
		titleLayout.getLayoutParams().height=(int)(height*0.072F);
		backLayout.getLayoutParams().width=(int)(width*0.16F);
		backImage.getLayoutParams().width=(int)(width*0.09F);
		backImage.getLayoutParams().height=backImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams)synchronizeShareSettingLayout.getLayoutParams()).topMargin=(int)(height*0.025F);
		((RelativeLayout.LayoutParams)synchronizeShareSettingLayout.getLayoutParams()).leftMargin=(int)(width*0.04F);
		((RelativeLayout.LayoutParams)synchronizeShareSettingLayout.getLayoutParams()).rightMargin=((RelativeLayout.LayoutParams)synchronizeShareSettingLayout.getLayoutParams()).leftMargin;
		synchronizeShareSinaMicroBlogLayout.getLayoutParams().height=(int)(height*0.075F);
		((RelativeLayout.LayoutParams)SinaMicroBlogText.getLayoutParams()).leftMargin=(int)(width*0.08F);
		synchronizeShareSinaMicroBlogCheckbox.getLayoutParams().width=(int)(width*0.0675F);
		synchronizeShareSinaMicroBlogCheckbox.getLayoutParams().height=synchronizeShareSinaMicroBlogCheckbox.getLayoutParams().width;
		((RelativeLayout.LayoutParams)synchronizeShareSinaMicroBlogCheckbox.getLayoutParams()).leftMargin=(int)(width*0.036F);
		((RelativeLayout.LayoutParams)synchronizeShareSinaMicroBlogCheckbox.getLayoutParams()).rightMargin=((RelativeLayout.LayoutParams)synchronizeShareSinaMicroBlogCheckbox.getLayoutParams()).leftMargin;
		((RelativeLayout.LayoutParams)paddingView.getLayoutParams()).height=(int)(height*0.05F);
		titleView.setTextSize(18.0F);
		SinaMicroBlogText.setTextSize(16.0F);
	}

	@Override
	protected void initData() {

		activityId=ActivityId.SynchronizeShareSetting;
		titleView.setText(R.string.synchronize_share_setting);
		editor=StorageDataFunction.GetSettingSharedPreferencesEditor();
		
		// Only the on state is applied here; when the flag is false, the checkbox keeps its state
		// from the layout.
		if(Variable.synchronizeShareSinaMicroBlog){
			
			synchronizeShareSinaMicroBlogCheckbox.setSelected(true);
		}
		
		// The message is set once here; the dialog is shown only when authorization starts.
		progressDialog.setMessage("\u6b63\u5728\u5f00\u542f\u540c\u6b65\u5206\u4eab...");
		platformActionListener=new TelreNixPlatformActionListener(this);
	}
	
	@Override
	public void onResume(){
		
		super.onResume();
		instance=this;
	}
	
	@Override
	public void releaseMemory(){
		
		super.releaseMemory();
		instance=null;
	}
	
	public void switchSynchronizeShareState(View view){
		
		// Only the Sina Weibo row id is handled; any other view id leaves platformId unchanged and
		// does nothing.
		switch(view.getId()){

		case R.id.synchronizeShareSinaMicroBlogLayout:
			
			platformId=ThirdPlatformData.SinaWeiboId;
			switchSynchronizeShareState();
			break;
		}
	}
	
	private void switchSynchronizeShareState(){
		
		// When the flag is true, the call below has already switched sharing off, so no
		// authorization follows; when it is false, nothing changed yet and authorization starts.
		if(!platformSynchronizeShared()){
			
			ThirdPlatformFunction.authorize(platformId,platformActionListener);
			// The dialog stays up until beginUIOperate dismisses it for whichever result arrives.
			progressDialog.show();
		}
	}
	
	// Turns off sharing if it was on; returns true when that happened
	private boolean platformSynchronizeShared(){
		
		boolean isShared=false;
		
		switch(platformId){
		
		case ThirdPlatformData.SinaWeiboId:
			
			if(Variable.synchronizeShareSinaMicroBlog){
				
				Variable.synchronizeShareSinaMicroBlog=false;
				application.showToast("\u5df2\u5173\u95ed\u65b0\u6d6a\u5fae\u535a\u540c\u6b65\u5206\u4eab", "\u540c\u6b65\u5206\u4eab\u8bbe\u7f6e\u9875\u9762",false);
				synchronizeShareSinaMicroBlogCheckbox.setSelected(false);
				// This is the same key that beginUIOperate writes true to after a successful
				// authorization.
				editor.putBoolean("SynchronizeShareSinaMicroBlog",Variable.synchronizeShareSinaMicroBlog).commit();
				isShared=true;
			}
			
			break;
		}
		
		return isShared;
	}

	@Override
	public void authorizeSuccess(Platform platform,HashMap<String, Object> informationMap) {
		
		// No views are changed in the callback; the result is passed on, and beginUIOperate does
		// the UI work.
		UpdateFunction.NotifyHandleUIOperate(instance,NotifyUIOperateType.ThirdPlatformAuthorizeSuccess);
	}

	@Override
	public void authorizeFail(String failMessage) {

		Bundle data=new Bundle();
		
		// A failure message that ends with WechatClientNotExistException gets its own text; any
		// other message gets a generic one.
		if(failMessage.endsWith("WechatClientNotExistException")){
			
			data.putString("FailMessage","\u5fae\u4fe1\u6388\u6743\u5fc5\u987b\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
		}
		else{
			
			data.putString("FailMessage","\u6388\u6743\u5931\u8d25");
		}
		
		// Every failure arrives as ThirdPlatformAuthorizeFail, and beginUIOperate shows one generic
		// failure toast for it.
		UpdateFunction.NotifyHandleUIOperate(this,NotifyUIOperateType.ThirdPlatformAuthorizeFail);
	}

	@Override
	public void cancelAction(String cancelMessage) {

		UpdateFunction.NotifyHandleUIOperate(instance,NotifyUIOperateType.CancelThirdPlatformAuthorize);
	}

	@Override
	public void shareSuccess() {}

	@Override
	public void shareFail(String failMessage) {}

	@Override
	public void followingUserSuccess() {
		
	}

	@Override
	public void beginUIOperate(int notifyUIOperateType, Bundle data) {
		
		// Dismissed first for every result type, which matches the single show in
		// switchSynchronizeShareState.
		progressDialog.dismiss();
		
		switch(notifyUIOperateType){

		case NotifyUIOperateType.CancelThirdPlatformAuthorize:
			
			application.showToast("\u53d6\u6d88\u5f00\u542f\u540c\u6b65\u5206\u4eab","\u540c\u6b65\u5206\u4eab\u8bbe\u7f6e\u9875\u9762");
			break;
		
		case NotifyUIOperateType.ThirdPlatformAuthorizeSuccess:
			
			// The platform is looked up from the platformId recorded at tap time.
			Platform platform=ShareSDK.getPlatform(ThirdPlatformData.GetPlatform(platformId));
			
			switch(platformId){

			case ThirdPlatformData.SinaWeiboId:
				
				// The flag is turned on only after authorization succeeds; a cancel or a failure
				// leaves it off.
				Variable.synchronizeShareSinaMicroBlog=true;
				application.showToast("\u5df2\u5f00\u542f\u65b0\u6d6a\u5fae\u535a\u540c\u6b65\u5206\u4eab","\u540c\u6b65\u5206\u4eab\u8bbe\u7f6e\u9875\u9762");
				synchronizeShareSinaMicroBlogCheckbox.setSelected(true);
				editor.putBoolean("SynchronizeShareSinaMicroBlog",Variable.synchronizeShareSinaMicroBlog).commit();
				// The shared listener is attached before followFriend, so the follow outcome is
				// reported to the same listener as the authorization.
				platform.setPlatformActionListener(platformActionListener);
				// Once sharing is on, the authorized account follows a fixed account.
				platform.followFriend("ExampleHeadsetOfficial");
				break;
			}
			
			break;
			
		case NotifyUIOperateType.ThirdPlatformAuthorizeFail:
			
			application.showToast("\u5f00\u542f\u540c\u6b65\u5206\u4eab\u5931\u8d25","\u540c\u6b65\u5206\u4eab\u8bbe\u7f6e\u9875\u9762");
			break;
		}
	}
}
