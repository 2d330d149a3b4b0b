/*
 * Runs one video call screen for either the caller or the callee. The chat SDK's state listener
 * feeds the connecting, connected, accepted and disconnected codes through handleUIOperate into
 * beginUIOperate, which updates the labels, starts or stops the chronometer and the stats monitor,
 * and finishes the screen on disconnect. A caller's call is placed from the remote surface
 * callback once that surface is sized, while a callee hears the ringtone until the answer or
 * refuse button is pressed. releaseMemory turns the chronometer text into the duration and saves
 * the call record. The static instance points at this screen from onResume until releaseMemory.
 */
package com.telrenix.Control.Call.Video;

import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMCallStateChangeListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMVideoCallHelper;
import com.easemob.exceptions.EMServiceNotReadyException;
import com.telrenix.Control.Call.CallActivity;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.R;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.ChatData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.SoundPoolFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Helper.CameraHelper;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;

/*
 * 视频通话
 */

public class VideoCallActivity extends CallActivity {
	/**
	 * Set in onResume and cleared in releaseMemory, so getInstance returns null once the screen is
	 * released.
	 */
	private static VideoCallActivity instance;
	private EMVideoCallHelper videoCallHelper;//视频通话助手
	private CameraHelper cameraHelper;//照相机帮助
	private TextView callStateTextView;
	private TextView nicknameView;//呼叫的人的昵称
	private TextView isP2pView;//是否是P2P连接
	private TextView monitorTextView;//监视显示文本
	private TextView muteText;
	private TextView handsfreeText;
	private Button refuseButton;
	private Button answerButton;
	private Button hangupButton;
	private ImageView muteImage;
	private ImageView handsfreeImage;
	private Chronometer chronometerView;
	private RelativeLayout comingCallOperateLayout;
	private LinearLayout topLayout;
	private LinearLayout callControlLayout;
	private LinearLayout callOptionLayout;
	private SurfaceView localSurface;
	private SurfaceHolder localSurfaceHolder;
	private SurfaceView oppositeSurface;
	private SurfaceHolder oppositeSurfaceHolder;
	/**
	 * Read by the monitor thread's loop; clearing it ends the loop.
	 */
	private boolean monitor;//监控监控状态的标志
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A restored screen finishes before init, so no listener, surfaces or ringtone are set up
		// and Variable.isVideoCalling stays unchanged.
		if(savedInstanceState!=null)
		{//页面被重建时,直接结束此页面
			this.finish();
			return;
		}
		
		Variable.isVideoCalling=true;
		
		// These flags wake the screen and show the call over the lock screen, which lets an
		// incoming call be seen on a locked device.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|
		                          WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		
		this.init(R.layout.activity_video_call);
	}

	@Override
	protected void bindView() {
		this.nicknameView=(TextView)this.findViewById(R.id.nicknameView);
		this.callStateTextView=(TextView)this.findViewById(R.id.callStateTextView);
		this.monitorTextView=(TextView)this.findViewById(R.id.monitorTextView);
		this.isP2pView=(TextView)this.findViewById(R.id.isP2pView);
		this.muteText=(TextView)this.findViewById(R.id.muteText);
		this.handsfreeText=(TextView)this.findViewById(R.id.handsfreeText);
		this.refuseButton=(Button)this.findViewById(R.id.refuseButton);
		this.answerButton=(Button)this.findViewById(R.id.answerButton);
		this.hangupButton=(Button)this.findViewById(R.id.hangupButton);
		this.muteImage=(ImageView)this.findViewById(R.id.muteImage);
		this.handsfreeImage=(ImageView)this.findViewById(R.id.handsfreeImage);
		this.chronometerView=(Chronometer)this.findViewById(R.id.chronometerView);
		this.comingCallOperateLayout=(RelativeLayout)this.findViewById(R.id.comingCallOperateLayout);
		this.topLayout=(LinearLayout)this.findViewById(R.id.topLayout);
		this.callControlLayout=(LinearLayout)this.findViewById(R.id.callControlLayout);
		this.callOptionLayout=(LinearLayout)this.findViewById(R.id.callOptionLayout);
		this.localSurface=(SurfaceView)this.findViewById(R.id.localSurface);
		this.oppositeSurface=(SurfaceView)this.findViewById(R.id.oppositeSurface);
	}

	@Override
	protected void initView() {
		// Sizes come from the screen width and height; with 1080x1920 the preview is 324 square,
		// the icons 108, the hang-up button 864 by 144, and refuse and answer each 388 wide.
		this.localSurface.getLayoutParams().width=(int)(width*0.3);//本地画面显示区域
		this.localSurface.getLayoutParams().height=this.localSurface.getLayoutParams().width;
		this.muteImage.getLayoutParams().width=(int)(width*0.1);//中间为静音
		this.muteImage.getLayoutParams().height=this.muteImage.getLayoutParams().width;
		this.handsfreeImage.getLayoutParams().width=this.muteImage.getLayoutParams().width;//中间为扬声器
		this.handsfreeImage.getLayoutParams().height=this.muteImage.getLayoutParams().width;
		this.hangupButton.getLayoutParams().width=(int)(width*0.8);//底部为挂断
		this.hangupButton.getLayoutParams().height=(int)(height*0.075);
		this.comingCallOperateLayout.getLayoutParams().width=this.hangupButton.getLayoutParams().width;//底部为拒绝和接听
		this.comingCallOperateLayout.getLayoutParams().height=this.hangupButton.getLayoutParams().height;
		this.refuseButton.getLayoutParams().width=(int)(width*0.36);
		this.refuseButton.getLayoutParams().height=this.hangupButton.getLayoutParams().height;
		this.answerButton.getLayoutParams().width=this.refuseButton.getLayoutParams().width;
		this.answerButton.getLayoutParams().height=this.hangupButton.getLayoutParams().height;
		
		this.callStateTextView.setTextSize(17.5f);
		this.nicknameView.setTextSize(16f);;
		this.isP2pView.setTextSize(13.5f);
		this.chronometerView.setTextSize(17);
		this.monitorTextView.setTextSize(13f);
		this.muteText.setTextSize(15f);
		this.handsfreeText.setTextSize(15f);
		this.hangupButton.setTextSize(18f);
		this.refuseButton.setTextSize(18f);
		this.answerButton.setTextSize(18f);
	}

	@Override
	protected void initData() {
		this.activityId=ActivityId.VideoCall;
		// All flags start false so that the disconnect mapping and the hang-up label read only
		// what this call sets.
		this.isMuteState=this.isHandsfreeState=this.isAnswered=this.endCallTriggerByMe=this.monitor=false;
		
		// The listener is registered first so no state event is missed, and initSurfaceView must
		// follow showSongFriendInformation because the caller's surface callback reads callFriend.
		this.initCallStateListener();//初始化通话状态监听
		this.showSongFriendInformation();//显示对方的信息
		this.initSurfaceView();//初始化SurfaceView(本地和对方)
		
		if(!this.isInComingCall)//如果是发起方
		{
			this.comingCallOperateLayout.setVisibility(View.INVISIBLE);
			this.hangupButton.setVisibility(View.VISIBLE);
			this.callStateTextView.setText("建立连接");
		}
		else//接收方
		{
			// The callee sees only the refuse and answer buttons and no preview until answering;
			// the default ringtone plays until stopRingtone runs on refuse, answer, disconnect or
			// release.
			this.callOptionLayout.setVisibility(View.INVISIBLE);
			this.localSurface.setVisibility(View.INVISIBLE);//隐藏本地画面页面
			
			//播放铃声
			this.ringtone=RingtoneManager.getRingtone(this,RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			this.ringtone.play();
		}
	}
	
	//初始化通话状态监听
	private void initCallStateListener()
	{
		this.callStateChangeListener=new EMCallStateChangeListener(){

            @Override
			public void onCallStateChanged(CallState callState,CallError callError) {
				// Only these four states are handled; any other state the SDK reports is ignored.
				switch(callState)
				{
					case CONNECTING:
						VideoCallActivity.this.handleUIOperate(VideoCallActivity.this.connecting);
						break;
						
					case CONNECTED:
						VideoCallActivity.this.handleUIOperate(VideoCallActivity.this.connected);
						break;
						
					case ACCEPTED:
						VideoCallActivity.this.handleUIOperate(VideoCallActivity.this.accepted);
						break;
						
					case DISCONNNECTED:
						// The outcome is set first because the disconnected branch of
						// beginUIOperate picks its text from callState.
						VideoCallActivity.this.getCallStateAfterDisConnected(callError);
						VideoCallActivity.this.handleUIOperate(VideoCallActivity.this.disConnected);
						break;
				}
			}

			
		};
		
		EMChatManager.getInstance().addVoiceCallStateChangeListener(this.callStateChangeListener);//添加通话状态监听
	}
	
	//显示对方的信息
	private void showSongFriendInformation()
	{
		// Also run again on UpdateFriendInformation to refresh the nickname.
		this.callFriend=BaseUser.GetUser(this.callFriendUserId);
		this.nicknameView.setText(this.callFriend.getNickname());
	}
	
	//初始化SurfaceView(本地和对方)
	private void initSurfaceView()
	{
		// Puts the small local preview above the full-size remote surface.
		this.localSurface.setZOrderMediaOverlay(true);
		this.localSurface.setZOrderOnTop(true);
		this.localSurfaceHolder=this.localSurface.getHolder();
		this.oppositeSurfaceHolder=this.oppositeSurface.getHolder();
		
		//设置显示视频的SurfaceView
		this.videoCallHelper=EMVideoCallHelper.getInstance();
		// The remote video is drawn on oppositeSurface; cameraHelper captures into the local
		// holder, and both callbacks are added after cameraHelper exists because they use it.
		this.videoCallHelper.setSurfaceView(this.oppositeSurface);
		this.cameraHelper=new CameraHelper(this.videoCallHelper,this.localSurfaceHolder);
		this.localSurfaceHolder.addCallback(new LocalCallback());
		this.oppositeSurfaceHolder.addCallback(new OppositeCallback());
	}
	
	/**
	 * Finishes straight away, with no animation.
	 */
	private void showFinishAniamtion()
	{
		this.finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		VideoCallActivity.instance=this;
	}
	
	@Override
	public void releaseMemory() {
		super.releaseMemory();
		
		VideoCallActivity.instance=null;
		Variable.isVideoCalling=false;
		this.stopMonitor();//停止监视
		// The chronometer was stopped by hang-up or disconnect, so its text is the final duration;
		// it must be read before saveCallRecord, which appends it for a call in the calling state.
		this.callDuration=this.chronometerView.getText().toString();//通话持续时间
		this.saveCallRecord(ChatData.EMChatCallType.video);//保存视频通话记录
		
		// Any error while detaching the surface or stopping capture is only logged, so release
		// still completes.
		try
		{
			this.videoCallHelper.setSurfaceView(null);
			this.cameraHelper.stopCapture();
		}
		catch(Exception ex)
		{
			LogFunction.error("视频通话异常",ex);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Ends the call through the SDK and finishes without waiting for the disconnect event.
		EMChatManager.getInstance().endCall();
		this.showFinishAniamtion();
	}
	
	public static VideoCallActivity getInstance()
	{
		return VideoCallActivity.instance;
	}

	public void onClick(View view) {
		switch(view.getId())
		{
			case R.id.videoCallLayout:
				// Controls only toggle while talking, callState calling.
				if(this.callState==ChatData.EMChatCallState.calling)//只在通话中切换控制栏的显示
				{
					if(this.callControlLayout.getVisibility()==View.VISIBLE)
					{
						this.callControlLayout.setVisibility(View.GONE);
						this.topLayout.setVisibility(View.GONE);
					}
    				else
    				{
    					this.callControlLayout.setVisibility(View.VISIBLE);
    					this.topLayout.setVisibility(View.VISIBLE);
    				}
				}
				break;
				
			case R.id.muteImage://静音
				// Flips the microphone mute and its icon together; release always unmutes.
				if(this.isMuteState)
				{
					this.muteImage.setImageResource(R.drawable.icon_mute_normal);
					this.audioManager.setMicrophoneMute(false);
					this.isMuteState=false;
				}
				else
				{
					this.muteImage.setImageResource(R.drawable.icon_mute_on);
					this.audioManager.setMicrophoneMute(true);
					this.isMuteState=true;
				}
				
				break;
				
			case R.id.handsfreeImage://扬声器免提
				// Flips the speaker and its icon; release always turns the speaker off.
				if(this.isHandsfreeState)
				{
					this.handsfreeImage.setImageResource(R.drawable.icon_speaker_normal);
					CommonFunction.closeSpeakerOn();
					this.isHandsfreeState=false;
				}
				else
				{
					this.handsfreeImage.setImageResource(R.drawable.icon_speaker_on);
					CommonFunction.openSpeakerOn();
					this.isHandsfreeState=true;
				}
				
				break;
			
			case R.id.hangupButton://挂断电话
				// Disabled so a second tap cannot end the call twice.
				this.hangupButton.setEnabled(false);//设置此控件不可用
				SoundPoolFunction.StopOutgoingNotice();//停止呼出提示音
				this.chronometerView.stop();//停止计时器
				// Makes a disconnect in the calling state show call_refused instead of
				// call_be_refused.
				this.endCallTriggerByMe=true;
				this.callStateTextView.setText("挂断");
				
				try
				{
					EMChatManager.getInstance().endCall();
				}
				catch(Exception ex)
				{
					// If the SDK cannot end the call, no disconnect event is expected, so the
					// screen finishes here.
					LogFunction.error("挂断异常",ex.toString());
					this.callStateTextView.setText("通话结束");
					this.showFinishAniamtion();
				}
				
				break;
				
			case R.id.refuseButton://拒绝
				this.stopRingtone();
				// Both buttons are disabled so that refuse and answer cannot both be pressed.
				this.refuseButton.setEnabled(false);
				this.answerButton.setEnabled(false);
				
				try
				{
					EMChatManager.getInstance().rejectCall();//拒绝接听
				}
				catch(Exception ex)
				{
					LogFunction.error("挂断异常",ex.toString());
					this.showFinishAniamtion();
				}
				
				// Set even if rejectCall threw. A later disconnect event overwrites it, e.g.
				// REJECTED gives rejected.
				this.callState=ChatData.EMChatCallState.refused;
				break;
			
			case R.id.answerButton://接听
				this.stopRingtone();
				this.refuseButton.setEnabled(false);
				this.answerButton.setEnabled(false);
				
				if(this.isInComingCall)
				{
					try
					{
						this.callStateTextView.setText("正在接听");
						EMChatManager.getInstance().answerCall();//接听
						this.cameraHelper.setStartFlag(true);//设置开始标志位
						// isAnswered makes the disconnect default branch record the call as
						// calling for the callee.
						this.isAnswered=true;
					}
					catch(Exception ex)
					{
						LogFunction.error("接听异常",ex.toString());
						this.callStateTextView.setText("通话结束");
						this.showFinishAniamtion();
						// Leaving here skips the layout switch below because the screen is
						// finishing.
						break;
					}
				}
				
				// Swaps the refuse and answer buttons for the hang-up button, the controls and the
				// local preview.
				this.comingCallOperateLayout.setVisibility(View.INVISIBLE);
				this.hangupButton.setVisibility(View.VISIBLE);
				this.callOptionLayout.setVisibility(View.VISIBLE);
				this.localSurface.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	//开始监视
	private void startMonitor()
	{
		this.monitor=true;
		// Runs on a pool thread and posts the delay, frame rate, lost count and both bitrates to
		// the UI thread once a second.
		TelreNixThreadPool.getThreadPool().addCachedTask(new Runnable(){

			@Override
			public void run() {
				while(VideoCallActivity.this.monitor)
				{
					VideoCallActivity.this.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							VideoCallActivity.this.monitorTextView.setText("延迟："+VideoCallActivity.this.videoCallHelper.getVideoTimedelay()+"\n帧率："+VideoCallActivity.this.videoCallHelper.getVideoFramerate()+
									   "\n丢包数："+VideoCallActivity.this.videoCallHelper.getVideoLostcnt()+"\n本地比特率："+VideoCallActivity.this.videoCallHelper.getLocalBitrate()+"\n对方比特率："+VideoCallActivity.this.videoCallHelper.getRemoteBitrate());
						}
					});
					
					try
					{
						// An interrupt is swallowed and the loop goes on while monitor is true.
						Thread.sleep(1000);
					}
					catch(InterruptedException ex){}
				}
			}
		});
	}
	
	//停止监视
	private void stopMonitor()
	{
		// The loop exits at its next check, so at most one more update can be posted after this.
		this.monitor=false;
	}
	
	@Override
	public void beginUIOperate(int type,Bundle extraData) {
		switch(type)
		{
			case connecting:
				this.callStateTextView.setText("正在连接");
				break;
				
			case connected:
				this.callStateTextView.setText("正在呼叫");
				break;
				
			case accepted://接通
				SoundPoolFunction.StopOutgoingNotice();//停止呼出提示音
				this.chronometerView.setVisibility(View.VISIBLE);
				// Resetting the base to now makes the chronometer count from 00:00, and that text
				// later becomes callDuration.
				this.chronometerView.setBase(SystemClock.elapsedRealtime());//计时器归零
				this.chronometerView.start();//开始计时
				
				this.callStateTextView.setText("接听中");
				
				// Shows whether the SDK reports a direct connection or a relayed one.
				this.isP2pView.setText(EMChatManager.getInstance().isDirectCall()?"直连":"中继呼叫");
				this.nicknameView.setVisibility(View.INVISIBLE);
				this.startMonitor();//开始监视
				
				// Lets the disconnect default branch keep calling for the caller, whose isAnswered
				// stays false.
				this.callState=ChatData.EMChatCallState.calling;
				break;
				
			case disConnected://挂断
				this.stopRingtone();
				SoundPoolFunction.StopOutgoingNotice();
				this.chronometerView.stop();
				
				// A state with no case here, such as refused, leaves the label as it was.
				switch(this.callState)
				{
					case ChatData.EMChatCallState.cancel:
						this.callStateTextView.setText(R.string.call_cancel);//对方已取消
						break;
						
					case ChatData.EMChatCallState.calling:
						if(this.endCallTriggerByMe)
							this.callStateTextView.setText(R.string.call_refused);//已拒绝
						else
							this.callStateTextView.setText(R.string.call_be_refused);//被拒绝
						
						break;
						
					case ChatData.EMChatCallState.unanswered:
						this.callStateTextView.setText(R.string.call_unanswered);//未接听
						break;
						
					case ChatData.EMChatCallState.offline:
						this.callStateTextView.setText(R.string.call_offline);
						break;
						
					case ChatData.EMChatCallState.noResponse:
						this.callStateTextView.setText(R.string.call_no_response);
						break;
						
					case ChatData.EMChatCallState.busy:
						this.callStateTextView.setText(R.string.call_busy);
						break;
						
					case ChatData.EMChatCallState.errorTransport:
						this.callStateTextView.setText(R.string.call_error_transport);
						break;
						
					case ChatData.EMChatCallState.rejected:
						this.callStateTextView.setText(R.string.call_rejected);
						break;
				}
				
				// Every disconnect finishes the screen, whatever the state.
				this.showFinishAniamtion();
				break;
				
			case NotifyUIOperateType.UpdateFriendInformation://更新用户信息
				this.showSongFriendInformation();
				break;
		}
	}
	
	private class OppositeCallback implements SurfaceHolder.Callback//远程端回调
	{
		@Override
		public void surfaceCreated(SurfaceHolder holder) {}
		
		@Override
		public void surfaceChanged(SurfaceHolder holder,int format,int width,int height) {
			// Passes the new size and format to the SDK each time the remote surface changes.
			VideoCallActivity.this.videoCallHelper.onWindowResize(width,height,format);
			
			// The start flag set after makeVideoCall keeps this from calling again on later
			// resizes.
			if(!VideoCallActivity.this.cameraHelper.isStarted()&&!VideoCallActivity.this.isInComingCall)
			{//如果是发起方且尚未开始,那么在这个回调中直接呼叫
				try
				{
					EMChatManager.getInstance().makeVideoCall(VideoCallActivity.this.callFriend.getHuanxinUname());
					VideoCallActivity.this.cameraHelper.setStartFlag(true);
				}
				catch(EMServiceNotReadyException ex)
				{
					// The start flag is not set, so the call is tried again on the next surface
					// change.
					VideoCallActivity.this.application.showToast("尚未连接至服务器",VideoCallActivity.this.className);
				}
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {}
	};
	
	private class LocalCallback implements SurfaceHolder.Callback//本地端回调
	{
		@Override
		public void surfaceCreated(SurfaceHolder holder) {}
		
		@Override
		public void surfaceChanged(SurfaceHolder holder,int format,int width,int height) {
			// Capture starts on every local surface change.
			VideoCallActivity.this.cameraHelper.startCapture();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {}	
	};
}
