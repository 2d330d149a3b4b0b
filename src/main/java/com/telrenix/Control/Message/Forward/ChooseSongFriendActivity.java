/*
 * Shows the users behind the single chats in the message history as a pickable list and returns
 * the tapped user's id to the caller. The list is rebuilt from Variable.messageList on every
 * resume and again whenever an UpdateChatMessageHistory notification reaches beginUIOperate. A
 * static reference to the screen is set in onCreate and cleared in releaseMemory, so getInstance
 * returns null outside that span. Subclasses change what a tap does by overriding onListItemClick.
 */
package com.telrenix.Control.Message.Forward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.PullToRefresh.library.View.PullToRefreshListView;
import com.easemob.chat.EMConversation;
import com.telrenix.Model.Message;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixUserHelper;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.MessageData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.View.HeaderSidebar;

import java.util.ArrayList;

public class ChooseSongFriendActivity extends BaseActivity {

	private TextView titleView,floatHeaderView;
	private ImageView backImage;
	protected ChooseSongFriendAdapter chooseSongFriendAdapter;
	/**
	 * Handed to the adapter in initData; showChooseSongFriend clears and refills this same object
	 * and then notifies the adapter, so it must not be replaced by a new list.
	 */
	protected ArrayList<BaseUser> chooseSongFriendList;
	private PullToRefreshListView chooseSongFriendListView;
	private HeaderSidebar songFriendHeaderSidebar;
	private RelativeLayout titleLayout,backLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		init(R.layout.activity_choose_song_friend);
		// Assigned only after init returns, so getInstance still yields null while the layout and
		// data are being set up.
		instance = this;
	}

	/**
	 * Holds the last created screen; releaseMemory sets it back to null.
	 */
	private static ChooseSongFriendActivity instance;

	public static ChooseSongFriendActivity getInstance() {
		return instance;
	}
	
	@Override
	protected void bindView() {
		titleView = (TextView) findViewById(R.id.titleView);
		floatHeaderView = (TextView) findViewById(R.id.floatHeaderView);
		backImage = (ImageView) findViewById(R.id.backImage);
		chooseSongFriendListView = (PullToRefreshListView) findViewById(R.id.chooseSongFriendListView);
		songFriendHeaderSidebar=(HeaderSidebar) findViewById(R.id.songFriendHeaderSidebar);
		titleLayout=(RelativeLayout) findViewById(R.id.titleLayout);
		backLayout=(RelativeLayout) findViewById(R.id.backLayout);
		
	}

	@Override
	protected void initView() {
		// Sizes are fractions of the screen size fields; on a 1080x1920 screen the title bar is
		// 138 px high (1920*0.072=138.24), the back image 97 px square (1080*0.09=97.2) and the
		// floating header 243 px square (1080*0.225).
		titleLayout.getLayoutParams().width= width;
		titleLayout.getLayoutParams().height= (int)(height*0.072f);
		backLayout.getLayoutParams().width= (int) (width*0.16f);
		backImage.getLayoutParams().width= (int) (width*0.09f);
		backImage.getLayoutParams().height= backImage.getLayoutParams().width;
		floatHeaderView.getLayoutParams().width= (int) (width*0.225f);
		floatHeaderView.getLayoutParams().height= floatHeaderView.getLayoutParams().width;
		// The sidebar width is derived from the screen height, not the width: 1920*0.036 gives 69
		// px.
		songFriendHeaderSidebar.getLayoutParams().width=(int) (height*0.036f);
		titleView.setTextSize(18f);
		floatHeaderView.setTextSize(56f);
	}

	@Override
	protected void initData() {
		titleView.setText(R.string.select_contacts);
		
		chooseSongFriendList=new ArrayList<BaseUser>();
		chooseSongFriendAdapter=new ChooseSongFriendAdapter(this, chooseSongFriendList, songFriendHeaderSidebar);
		// The sidebar gets both the list view and the adapter, which serves as its SectionIndexer.
		songFriendHeaderSidebar.setListView(chooseSongFriendListView, chooseSongFriendAdapter);
		chooseSongFriendListView.setAdapter(chooseSongFriendAdapter);
		
		chooseSongFriendListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onListItemClick(position);	
			}
			
		});
	}
	
	/**
	 * Default behaviour: report the chosen user's id under "UserId" with RESULT_OK and close.
	 * ForwardMessageActivity overrides this to ask for confirmation first.
	 */
	protected void onListItemClick(int position) {
		setResult(RESULT_OK,new Intent().putExtra("UserId", chooseSongFriendAdapter.getItem(position).getUserId()));
		finish();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Rebuilding on each resume picks up chats that started while another screen was in front.
		showChooseSongFriend();
	}
	
	/**
	 * Clears the static instance and empties the shared list after the base cleanup.
	 */
	public void releaseMemory(){
		super.releaseMemory();
		instance = null;
		chooseSongFriendList.clear();
	}
	
	protected void showChooseSongFriend(){
		chooseSongFriendList.clear();
		// The users of the single chats in the message history, resolved as the history list does.
		// A user not loaded yet (id -1) is left out; its arrival posts UpdateChatMessageHistory and
		// the list is read again.
		Message.ReloadChatConversations();
		// Only messages of the chat type whose conversation is a single Chat (not a group)
		// contribute a user, and users appear in the order of Variable.messageList.
		for (Message message : Variable.messageList) {
			if (message.getMessageType() == MessageData.TelreNixMessageType.chat && message.ChatMessage.getType() == EMConversation.EMConversationType.Chat) {
				BaseUser songFriend = TelreNixUserHelper.GetUserByHuanxinUname(message.ChatMessage.getUserName());
				if (songFriend.getUserId() != -1)
					chooseSongFriendList.add(songFriend);
			}
		}
		// Must follow the refill, or the list view keeps showing the old rows.
		chooseSongFriendAdapter.notifyDataSetChanged();
	}

	@Override
	public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
		// Every other notification type is ignored here.
		if (notifyUIOperateType == NotifyUIOperateType.UpdateChatMessageHistory) {
			showChooseSongFriend();
		}
	}
	
}
