/*
 * Dialog with one row that toggles synchronized sharing to Sina Weibo. Tapping the row either
 * turns sync off at once or starts authorization through ThirdPlatformFunction. The authorization
 * result comes back through the ThirdPlatformInterface methods, which post message codes 10003 to
 * 10005 to a handler that shows toasts and, on success, selects the checkbox and sets the status
 * text. Each change keeps the global Variable.synchronizeShareSinaMicroBlog flag equal to the
 * stored SynchronizeShareSinaMicroBlog setting, and showDialog reads the flag every time it opens.
 * Every dismiss is reported to the caller's callback.
 */
package com.telrenix.Tool.Dialog;

import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseDialog;
import com.telrenix.Tool.BaseClass.BaseHandler;
import com.telrenix.Tool.Data.ThirdPlatformData;
import com.telrenix.Tool.Function.StorageDataFunction;
import com.telrenix.Tool.Function.ThirdPlatformFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixPlatformActionListener;
import com.telrenix.Tool.Interface.DialogCallbackInterface;
import com.telrenix.Tool.Interface.ThirdPlatformInterface;

import java.util.HashMap;

public class CheckboxDialog extends BaseDialog implements ThirdPlatformInterface{

	private RelativeLayout dialogLayout;
	private TextView SinaMicroBlogText;
	private TextView SinaMicroBlogSynchronizeShareStateText;
	
	private ImageView synchronizeShareSinaMicroBlogCheckbox;
	
	
	
	private RelativeLayout synchronizeShareSinaMicroBlogLayout;
	
	
	private SharedPreferences.Editor editor;
	
	private Platform platform;
	private BaseHandler handler;
	private TelreNixPlatformActionListener platformActionListener;
	private int platformId;
	
	
	private DialogCallbackInterface dialogInterface;
	
	
	/**
	 * dialogInterface must be non-null, because dismiss calls it with no check. The dialog can
	 * also be closed by a touch outside it.
	 */
	public CheckboxDialog(BaseActivity activityContext, DialogCallbackInterface dialogInterface) {
		
		super(activityContext, R.style.TelreNixDialog, Gravity.CENTER, 1f);
		
		this.dialogInterface = dialogInterface;
		
		init(R.layout.dialog_checkbox);
		
		setCanceledOnTouchOutside(true);
	}
	@Override
	protected void bindView(){
		
		SinaMicroBlogText = (TextView)findViewById(R.id.SinaMicroBlogText);
		SinaMicroBlogSynchronizeShareStateText = (TextView)findViewById(R.id.SinaMicroBlogSynchronizeShareStateText);
		synchronizeShareSinaMicroBlogCheckbox = (ImageView)findViewById(R.id.synchronizeShareSinaMicroBlogCheckbox);
		dialogLayout = (RelativeLayout)findViewById(R.id.dialogLayout);
		synchronizeShareSinaMicroBlogLayout = (RelativeLayout)findViewById(R.id.synchronizeShareSinaMicroBlogLayout);
	}
	@Override
	protected void initView(){
		
		// Sizes are fractions of the inherited width and height. With width 1080 the dialog is 972
		// px wide, and the checkbox is 72 px square (1080 × 0.0675 = 72.9, truncated) with 38 px
		// margins on each side (1080 × 0.036 = 38.88).
		dialogLayout.getLayoutParams().width = (int)(width * 0.9);
		synchronizeShareSinaMicroBlogLayout.getLayoutParams().height = (int)(height * 0.08);
		((RelativeLayout.LayoutParams)SinaMicroBlogText.getLayoutParams()).leftMargin = (int)(width * 0.04);
		((RelativeLayout.LayoutParams)SinaMicroBlogSynchronizeShareStateText.getLayoutParams()).leftMargin = (int)(width * 0.04);
		synchronizeShareSinaMicroBlogCheckbox.getLayoutParams().width = (int)(width * 0.0675);
		synchronizeShareSinaMicroBlogCheckbox.getLayoutParams().height = synchronizeShareSinaMicroBlogCheckbox.getLayoutParams().width;
		((RelativeLayout.LayoutParams)synchronizeShareSinaMicroBlogCheckbox.getLayoutParams()).leftMargin = (int)(width * 0.036);
		((RelativeLayout.LayoutParams)synchronizeShareSinaMicroBlogCheckbox.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams)synchronizeShareSinaMicroBlogCheckbox.getLayoutParams()).leftMargin;
		
		SinaMicroBlogText.setTextSize(15.5f);
		SinaMicroBlogSynchronizeShareStateText.setTextSize(9f);
	}
	@Override
	protected void initData(){
		
		editor = StorageDataFunction.GetSettingSharedPreferencesEditor();
		
		synchronizeShareSinaMicroBlogLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// 新浪微博
				platformId = ThirdPlatformData.SinaWeiboId;
				// platformId is set before the switch because switchSynchronizeShareState,
				// platformSynchronizeShared and the success branch below all read this field to
				// pick the platform.
				switchSynchronizeShareState();
			}
		});
		
		// The handler exists only after initData runs. Until then the authorize callbacks find it
		// null and drop their results.
		handler = new BaseHandler(activityContext){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				switch (msg.what) {
				// 授权成功
				case 10003:
					
					// Only SinaWeiboId changes state on success. Any other platformId leaves the
					// checkbox, flag and setting as they were.
					switch (platformId) {
					case ThirdPlatformData.SinaWeiboId:
						
						synchronizeShareSinaMicroBlogCheckbox.setSelected(true);
						application.showToast("已开启" + "新浪微博" + "同步分享", "同步分享设置页面");
						SinaMicroBlogSynchronizeShareStateText.setText("已开启" + "新浪微博" + "同步分享" + "\n" + "您也可以在设置里取消同步分享");
						Variable.synchronizeShareSinaMicroBlog = true;	
						// commit writes synchronously, so the stored setting matches the flag once
						// this returns.
						editor.putBoolean("SynchronizeShareSinaMicroBlog", Variable.synchronizeShareSinaMicroBlog).commit();
						
						
						break;

					default:
						break;
					}
					
					break;
					
				// 授权失败
				case 10004:
					
					application.showToast("授权失败", "CheckboxDialog");
					
					break;
					
				// 放弃授权
				case 10005:
					
					application.showToast("放弃授权", "CheckboxDialog");
					
					break;

				default:
					break;
				}
				
			}
			
		};
		
		// The listener is handed this dialog, which implements the authorization callbacks further
		// down.
		platformActionListener = new TelreNixPlatformActionListener(this);
		
	}
	
	/**
	 * Rebuilds the checkbox and status text from the global flag before showing, so a flag changed
	 * while the dialog was hidden is shown correctly.
	 */
	public void showDialog() {
		
		if (Variable.synchronizeShareSinaMicroBlog) {
			
			synchronizeShareSinaMicroBlogCheckbox.setSelected(true);
			SinaMicroBlogSynchronizeShareStateText.setText("已开启" + "新浪微博" + "同步分享" + "\n" + "您也可以在设置里取消同步分享");
		}
		else {
			
			synchronizeShareSinaMicroBlogCheckbox.setSelected(false);
			SinaMicroBlogSynchronizeShareStateText.setText("");
		}

		
		show();
	}
	
	/**
	 * If platformSynchronizeShared finds sync on, it has already turned it off, so only the
	 * checkbox is cleared here. Otherwise sync stays off until authorization succeeds and message
	 * 10003 selects the checkbox.
	 */
	private void switchSynchronizeShareState(){
		
		platform = ShareSDK.getPlatform(activityContext, ThirdPlatformData.GetPlatform(platformId));
		
		if(platformSynchronizeShared()){
			
			synchronizeShareSinaMicroBlogCheckbox.setSelected(false);
		}
		else{

			ThirdPlatformFunction.authorize(platformId, platformActionListener);
		}
	}
	
	/**
	 * This has side effects: when sharing is on it switches it off, persists that and returns
	 * true. Otherwise, and for any platformId but SinaWeiboId, it returns false.
	 */
	private boolean platformSynchronizeShared(){
		
		boolean Synchronize = false;
		
		switch (platformId) {
		case ThirdPlatformData.SinaWeiboId:
			
			if (Variable.synchronizeShareSinaMicroBlog) {
				
				SinaMicroBlogSynchronizeShareStateText.setText("");
				Variable.synchronizeShareSinaMicroBlog = false;
				Synchronize = true;
				application.showToast("已关闭" + "新浪微博" + "同步分享", "同步分享设置页面");
				editor.putBoolean("SynchronizeShareSinaMicroBlog", Variable.synchronizeShareSinaMicroBlog).commit();
				
			}
			
			break;

		default:
			break;
		}
		
		return Synchronize;
	}

	/**
	 * Each callback only posts its code to the handler: 10003 for success, 10004 for failure and
	 * 10005 for cancel. The platform, map and message arguments are not read.
	 */
	@Override
	public void authorizeSuccess(Platform platform,
			HashMap<String, Object> informationMap) {
		
		if (handler != null) {
			
			Message.obtain(handler, 10003).sendToTarget();
		}
		
		
	}

	@Override
	public void authorizeFail(String failMessage) {
		
		if (handler != null) {
			
			Message.obtain(handler, 10004).sendToTarget();
		}
		
		
	}

	@Override
	public void cancelAction(String cancelMessage) {
		
		if (handler != null) {
			
			Message.obtain(handler, 10005).sendToTarget();
		}
		
		
	}
	
	/**
	 * Follow and share results have no effect here; only authorization drives this dialog's state.
	 */
	@Override
	public void followingUserSuccess() {

	}
	
	@Override
	public void shareSuccess() {
		
	}

	@Override
	public void shareFail(String failMessage) {
		
	}
	
	@Override
	public void dismiss() {
		
		super.dismiss();
		
		dialogInterface.sendDialogDismissMessage();
	}
	

}
