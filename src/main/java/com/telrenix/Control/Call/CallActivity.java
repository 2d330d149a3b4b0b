/*
 * Shared base for the call screens: it holds the call state, turns the chat SDK's disconnect error
 * into an outcome and saves that outcome as a text message in the chat history. onCreate reads
 * from the intent whether the call is incoming and which friend it is with, and starts callState
 * at cancel. A subclass registers callStateChangeListener and sets callFriend, and its disconnect
 * handler calls getCallStateAfterDisConnected before reading callState. releaseMemory undoes the
 * audio changes and unregisters the listener, and a subclass sets callDuration before it calls
 * saveCallRecord.
 */
package com.telrenix.Control.Call;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.Bundle;

import com.easemob.chat.EMCallStateChangeListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ChatData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.UpdateFunction;

import java.util.UUID;

/*
 * 视频/语音通话的基类Activity
 */

public class CallActivity extends BaseActivity {
	protected String callDuration;//通话的持续时间
	protected String messageId;//消息记录的消息id
	protected boolean isAnswered;//是否已接听
	protected boolean isInComingCall;//是否是接听的电话
	/**
	 * Toggle flags kept by the subclass; releaseMemory unmutes the microphone and turns the
	 * speaker off whatever these hold.
	 */
	protected boolean isMuteState;
	protected boolean isHandsfreeState;
	protected boolean endCallTriggerByMe;//此时是否主动结束了通话
	protected int callFriendUserId;//呼叫的人的用户id
	protected AudioManager audioManager;//音频管理
	protected BaseUser callFriend;//呼叫的朋友对象
	protected EMCallStateChangeListener callStateChangeListener;//通话的状态监听
	/**
	 * Starts at cancel and is changed by the disconnect mapping and by subclass events;
	 * saveCallRecord reads it to pick the message text.
	 */
	protected int callState;//通话数据的记录状态
	protected Ringtone ringtone;//铃声
	
	/**
	 * Operation codes that the listener passes to handleUIOperate; beginUIOperate switches on them
	 * beside NotifyUIOperateType values, so they must stay distinct from those or the switch will
	 * not compile.
	 */
	protected final int connecting=0;//正在连接
	protected final int connected=1;//连接成功
	protected final int accepted=2;//已由对方同意/已接听
	protected final int disConnected=3;//已挂断(连接断开)
	
	protected final int finishAnimationDuration=500;//退出该页面的动画时长
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		this.callState=ChatData.EMChatCallState.cancel;
		this.messageId=UUID.randomUUID().toString();
		// With the extras missing, the call counts as outgoing and the friend id is -1.
		this.isInComingCall=this.getIntent().getBooleanExtra("IsComingCall",false);
		this.callFriendUserId=this.getIntent().getIntExtra("UserId",-1);
	}
	
	@Override
	protected void releaseMemory() {
		super.releaseMemory();
		
		this.stopRingtone();
		this.audioManager.setMicrophoneMute(false);//取消麦克风静音
		CommonFunction.closeSpeakerOn();//关闭扬声器
		
		// Stays null when a subclass never built the listener, as with a video screen that
		// finishes at once on restore.
		if(this.callStateChangeListener!=null)
			EMChatManager.getInstance().removeCallStateChangeListener(this.callStateChangeListener);
	}
	
	//停止铃声
	protected void stopRingtone()
	{
		if(this.ringtone!=null)
		{
			this.ringtone.stop();
			this.ringtone=null;
		}
	}
	
	//获取通话结束后的状态
	protected void getCallStateAfterDisConnected(EMCallStateChangeListener.CallError errorType)
	{
		// Each named error maps to its matching state; any other value, including no error, takes
		// the default branch.
		switch(errorType)
		{
			case ERROR_BUSY:
				this.callState=ChatData.EMChatCallState.busy;
				break;
				
			case ERROR_INAVAILABLE:
				this.callState=ChatData.EMChatCallState.offline;
				break;
				
			case ERROR_TRANSPORT:
				this.callState=ChatData.EMChatCallState.errorTransport;
				break;
				
			case REJECTED:
				this.callState=ChatData.EMChatCallState.rejected;
				break;
				
			case ERROR_NORESPONSE:
				this.callState=ChatData.EMChatCallState.noResponse;
				break;
				
			// An answered call always records as talked. An unanswered incoming call records as
			// unanswered. An outgoing call keeps calling if the accepted event already set it,
			// since isAnswered is only set by the callee.
			default:
				if(this.isAnswered)
					this.callState=ChatData.EMChatCallState.calling;
				else if(this.isInComingCall)
					this.callState=ChatData.EMChatCallState.unanswered;
				else if(this.callState!=ChatData.EMChatCallState.calling)
					this.callState=ChatData.EMChatCallState.cancel;
				
				break;
		}
	}
	
	//保存通话记录
	protected void saveCallRecord(int chattype)
	{
		// An incoming call is stored as received from callFriend and an outgoing one as sent to
		// it, so callFriend must be set before this runs.
		EMMessage message=null;
		if(this.isInComingCall)
		{
			message=EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			message.setFrom(this.callFriend.getHuanxinUname());
		}
		else
		{
			message=EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.setReceipt(this.callFriend.getHuanxinUname());
		}
		
		TextMessageBody body=null;
		// A state without a case here, such as refused set by the reject button, gets the cancel
		// text from the default branch.
		switch(this.callState)
		{
    		case ChatData.EMChatCallState.cancel:
    			body=new TextMessageBody(CommonFunction.getStringByResourceId(R.string.call_cancel));
    			break;
    			
    		case ChatData.EMChatCallState.calling:
    			// callDuration is appended as it is, for example the chronometer text 01:23 gives
    			// the calling text followed by 01:23.
    			body=new TextMessageBody(CommonFunction.getStringByResourceId(R.string.call_calling)+this.callDuration);
    			break;
    			
    		case ChatData.EMChatCallState.unanswered:
    			body=new TextMessageBody(CommonFunction.getStringByResourceId(R.string.call_unanswered));
    			break;
    			
    		case ChatData.EMChatCallState.offline:
    			body=new TextMessageBody(CommonFunction.getStringByResourceId(R.string.call_offline));
    			break;
    			
    		case ChatData.EMChatCallState.noResponse:
    			body=new TextMessageBody(CommonFunction.getStringByResourceId(R.string.call_no_response));
    			break;
    			
    		case ChatData.EMChatCallState.busy:
    			body=new TextMessageBody(CommonFunction.getStringByResourceId(R.string.call_busy));
    			break;
    			
    		case ChatData.EMChatCallState.errorTransport:
    			body=new TextMessageBody(CommonFunction.getStringByResourceId(R.string.call_error_transport));
    			break;
    			
    		case ChatData.EMChatCallState.rejected:
    			body=new TextMessageBody(CommonFunction.getStringByResourceId(R.string.call_rejected));
    			break;
    			
    		default:
    			body=new TextMessageBody(CommonFunction.getStringByResourceId(R.string.call_cancel));
    			break;
		}

		// Any chat type other than voice or video adds no call attribute.
		switch(chattype)
		{
			case ChatData.EMChatCallType.voice://语音通话
				message.setAttribute("is_voice_call",true);
				break;
				
			case ChatData.EMChatCallType.video://视频通话
				message.setAttribute("is_video_call",true);
				break;
		}
		
		message.addBody(body);
		// The id comes from onCreate, so each screen gives its one call record the same id however
		// often this runs.
		message.setMsgId(this.messageId);
		message.status=EMMessage.Status.SUCCESS;
		EMChatManager.getInstance().saveMessage(message,false);
		
		UpdateFunction.UpdateChatMessage();//更新聊天记录
	}
}
