/*
 * Shows the conversation history list, mixing chat conversations from the Easemob SDK with system
 * messages, and gives each row a swipe-out side menu with delete, pin/unpin and blacklist actions.
 * initAdapterData builds one side-menu container that getView hands to every newly created row
 * view, and it sets the row height that initViewHolder uses to size each row's parts. getView
 * fills a recycled or new row according to the Message type, and taps on a row go to chooseItem,
 * which opens a one-to-one chat or the system message screen. Deleting goes through deleteMessage,
 * which also updates the empty-state callback and the unread count.
 */
package com.telrenix.Control.Message;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.telrenix.Control.Message.System.SystemMessageActivity;
import com.telrenix.Model.Message;
import com.telrenix.Model.SystemMessage;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixUserHelper;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseSideArrayAdapter;
import com.telrenix.Tool.BaseClass.BaseSideViewHolder;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.MessageData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.EmoticonFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Interface.ChooseItemInterface;
import com.telrenix.Tool.Interface.EmptyStateInterface;
import com.telrenix.Tool.Interface.SideListMenuClickInterface;
import com.telrenix.Tool.View.ListSide.ListSideMenu;
import com.telrenix.Tool.View.ListSide.ListSideMenuContainer;
import com.telrenix.Tool.View.Material.MaterialImageView;

import java.util.List;

public class MessageHistoryAdapter extends BaseSideArrayAdapter<Message> implements ChooseItemInterface {
	//------------------------------------静态变量---------------------------------
	private static final int adapterViewResourceId = R.layout.row_message_history;
	//-------------------------------内部类---------------------------------
	public class ViewHolder extends BaseSideViewHolder{
		public View lastMessageSendState;
		public View messageHistoryDivideLine;
		public TextView messageSenderNameView;
		public TextView unreadMessageNumberView;
		public TextView lastMessageContent;
		public TextView lastMessageTimeView;
		public MaterialImageView photoView;
		public ImageView messageSenderGenderImageView;
		public RelativeLayout messageHistoryLayout;
		public RelativeLayout photoLayout;
		public RelativeLayout messageInformationLayout;
		public RelativeLayout messageSenderLayout;
		public RelativeLayout messageContentLayout;
	}
	//------------------------------------全局变量---------------------------------------
	private int listViewHeight;
	/**
	 * May be null; deleteMessage checks for that before reporting empty or non-empty state.
	 */
	private EmptyStateInterface emptyStateInterface;
	private List<Message> messageList;
	/**
	 * Built once in initAdapterData and shared by every row view that getView creates.
	 */
	private ListSideMenuContainer listSideMenuContainer;
	
	public MessageHistoryAdapter(BaseActivity activityContext,List<Message> messageList,EmptyStateInterface emptyStateInterface) {
		super(activityContext, adapterViewResourceId,messageList);
		this.messageList=messageList;
		this.emptyStateInterface=emptyStateInterface;
	}
	
	@Override
	public void initAdapterData(){
		// Row height is one eighth of height, e.g. 1920 gives 240 px; photo and gender icon sizes
		// in initViewHolder are fractions of this value, so it must be set before rows are sized.
		listViewHeight=(int) (height*0.125f);
		//初始化side menu 容器
		ListSideMenu deleteSideMenu=new ListSideMenu.Builder()
				.setDirection(-1)
				.setBackgroundResource(R.drawable.selector_menu_third)
				.setTextSize(15f)
				.setTextColor(CommonFunction.getColorByResourceId(R.color.third_menu))
				.setText("删除")
				.setListSideMenuClickInterface(new SideListMenuClickInterface() {
					@Override
					public void onClick(int position) {
						// The delete menu only forwards the swiped row's position to
						// deleteMessage.
						deleteMessage(position);
					}
				}).build(width);
		ListSideMenu topSideMenu=new ListSideMenu.Builder()
				.setDirection(-1)
				.setBackgroundResource(R.drawable.selector_menu_second)
				.setTextSize(15f)
				.setTextColor(CommonFunction.getColorByResourceId(R.color.second_menu))
				.setText("置顶")
				.setListSideMenuClickInterface(new SideListMenuClickInterface() {
					@Override
					public void onClick(int position) {
						Message message=getItem(position);
						// An index of -1 means the message is not pinned, so the same button pins
						// or unpins depending on the current state.
						if(message.getTopMessageUNameListIndex()==-1) {
							//说明是要置顶			
							message.topMessage();
						}else {
							//说明是取消置顶
							message.cancelTopMessage();
						}						
						// The toggle only changes the Message; the list is refreshed through this
						// reload call, not through notifyDataSetChanged here.
						UpdateFunction.ReloadChatMessageHistory();
					}
				}).build(width);
		ListSideMenu addToBlackListMenu=new ListSideMenu.Builder()
				.setDirection(-1)
				.setBackgroundResource(R.drawable.selector_menu_first)
				.setTextSize(15f)
				.setTextColor(CommonFunction.getColorByResourceId(R.color.first_menu))
				.setText("拉黑")
				.setListSideMenuClickInterface(new SideListMenuClickInterface() {
					@Override
					public void onClick(int position) {
						Message message=getItem(position);
						// Only chat messages react to blacklist; a system message matches no case
						// and the tap does nothing.
						switch(message.getMessageType()) {
						case MessageData.TelreNixMessageType.chat:
							//聊天消息
							String huanxinUname=message.ChatMessage.getUserName();
							BaseUser friend=TelreNixUserHelper.GetUserByHuanxinUname(huanxinUname);
							TelreNixUserHelper.ShowAddToBlackListDialog(activityContext,friend,message);
							break;
						}
					}
				}).build(width);
		// Add order fixes the menu indexes: 0 delete, 1 pin, 2 blacklist; getView relabels index
		// 1, so the pin menu must stay second.
		listSideMenuContainer=new ListSideMenuContainer(true);
		listSideMenuContainer.addItem(deleteSideMenu);
		listSideMenuContainer.addItem(topSideMenu);
		listSideMenuContainer.addItem(addToBlackListMenu);
	}

	@Override
	protected BaseSideViewHolder bindViewHolder(View convertView) {
		// Each lookup runs once per inflated row; later bindings reuse these references.
		ViewHolder viewHolder=new ViewHolder();
		viewHolder.lastMessageSendState=convertView.findViewById(R.id.lastMessageSendState);
		viewHolder.messageHistoryDivideLine=convertView.findViewById(R.id.messageHistoryDivideLine);
		viewHolder.messageSenderNameView=(TextView) convertView.findViewById(R.id.messageSenderNameView);
		viewHolder.unreadMessageNumberView=(TextView) convertView.findViewById(R.id.unreadMessageNumberView);
		viewHolder.lastMessageContent=(TextView) convertView.findViewById(R.id.lastMessageContent);
		viewHolder.lastMessageTimeView=(TextView) convertView.findViewById(R.id.lastMessageTimeView);
		viewHolder.photoView=(MaterialImageView) convertView.findViewById(R.id.photoImage);
		viewHolder.messageSenderGenderImageView=(ImageView) convertView.findViewById(R.id.messageSenderGenderImageView);
		viewHolder.messageHistoryLayout=(RelativeLayout) convertView.findViewById(R.id.messageHistoryLayout);
		viewHolder.photoLayout=(RelativeLayout) convertView.findViewById(R.id.photoLayout);
		viewHolder.messageInformationLayout=(RelativeLayout) convertView.findViewById(R.id.messageInformationLayout);
		viewHolder.messageSenderLayout=(RelativeLayout) convertView.findViewById(R.id.messageSenderLayout);
		viewHolder.messageContentLayout=(RelativeLayout) convertView.findViewById(R.id.messageContentLayout);
		return viewHolder;
	}

	@Override
	protected void initViewHolder(BaseSideViewHolder baseSideViewHolder) {
		ViewHolder viewHolder=(ViewHolder) baseSideViewHolder;
		// With width 1080 the right margin is 54 px, shared by the time text and the unread badge.
		int layoutRightMargin=(int) (width*0.05);
		viewHolder.messageHistoryLayout.getLayoutParams().height=listViewHeight;
		// With a 240 px row, the photo area is 216 px wide and the photo a 162 px square.
		viewHolder.photoLayout.getLayoutParams().width=(int) (listViewHeight*0.9);
		viewHolder.photoView.getLayoutParams().width=(int) (listViewHeight*0.675);
		viewHolder.photoView.getLayoutParams().height=viewHolder.photoView.getLayoutParams().width;		
		((RelativeLayout.LayoutParams)viewHolder.messageSenderLayout.getLayoutParams()).rightMargin=(int) (width*0.05);
		((RelativeLayout.LayoutParams)viewHolder.messageSenderLayout.getLayoutParams()).bottomMargin=(int) (listViewHeight*0.03f);
		((RelativeLayout.LayoutParams)viewHolder.messageSenderNameView.getLayoutParams()).rightMargin=(int) (width*0.01);
		// Gender icon is a square of 15% of row height, 36 px for a 240 px row.
		viewHolder.messageSenderGenderImageView.getLayoutParams().width=(int) (listViewHeight*0.15);
		viewHolder.messageSenderGenderImageView.getLayoutParams().height=viewHolder.messageSenderGenderImageView.getLayoutParams().width;		
		((RelativeLayout.LayoutParams) viewHolder.lastMessageTimeView.getLayoutParams()).rightMargin=layoutRightMargin;
		// The send-failure mark and unread badge are sized from screen height, not row height:
		// height 1920 gives 57 px and 52 px squares.
		viewHolder.lastMessageSendState.getLayoutParams().width=(int) (height*0.03);
		viewHolder.lastMessageSendState.getLayoutParams().height=viewHolder.lastMessageSendState.getLayoutParams().width;
		viewHolder.unreadMessageNumberView.getLayoutParams().width=(int)(height*0.0275f);
		viewHolder.unreadMessageNumberView.getLayoutParams().height=viewHolder.unreadMessageNumberView.getLayoutParams().width;	
		((RelativeLayout.LayoutParams) viewHolder.unreadMessageNumberView.getLayoutParams()).rightMargin=layoutRightMargin;		
		// Width caps, 432 px and 540 px at width 1080, keep long names and message digests within
		// their share of the row.
		viewHolder.messageSenderNameView.setMaxWidth((int) (width*0.4));
		viewHolder.lastMessageContent.setMaxWidth((int) (width*0.5));
		viewHolder.messageSenderNameView.setTextSize(16f);
		viewHolder.lastMessageTimeView.setTextSize(12f);
		viewHolder.lastMessageContent.setTextSize(13f);
		viewHolder.unreadMessageNumberView.setTextSize(10f);
		viewHolder.photoView.setShowType(2);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows keep whatever the previous item set, so every view state below is set on
		// all paths for the current item.
		if (convertView == null) {
			convertView = createSlideConvertView(parent,adapterViewResourceId,listSideMenuContainer);
		}
		final ViewHolder viewHolder=(ViewHolder) convertView.getTag();
		final Message message=getItem(position);
		// Only one-to-one chat rows set a photo click listener, so a recycled row must drop the
		// old one first.
		viewHolder.photoView.setOnClickListener(null);
		if(message.getTopMessageUNameListIndex()!=-1) {
			//置顶
			viewHolder.messageHistoryLayout.setBackgroundResource(R.drawable.selector_top_message);
		}else {
			viewHolder.messageHistoryLayout.setBackgroundResource(R.drawable.selector_white);
		}
		// The last row hides its divider, judged against messageList's size.
		if(position==messageList.size()-1)viewHolder.messageHistoryDivideLine.setVisibility(View.GONE);
		else viewHolder.messageHistoryDivideLine.setVisibility(View.VISIBLE);
		if(message.getTopMessageUNameListIndex()!=-1) {
			// Index 1 is the pin menu; its label follows the pinned state of this row.
			viewHolder.sideMenuLayoutList.get(1).changeTextViewText("取消\n置顶");
		}else {
			viewHolder.sideMenuLayoutList.get(1).changeTextViewText("置顶");
		}
		switch(message.getMessageType()) {
		case MessageData.TelreNixMessageType.chat:
			EMConversation conversation=getItem(position).ChatMessage;
			// The SDK unread count passes through HandleMessageNumber; the badge shows only when
			// the result is above zero.
			int unreadMessageCount=CommonFunction.HandleMessageNumber(conversation.getUnreadMsgCount());
			String huanxinUname=conversation.getUserName();
			// Hidden by default; only the one-to-one branch shows the gender icon again.
			viewHolder.messageSenderGenderImageView.setVisibility(View.GONE);
			switch(conversation.getType()) {
			case GroupChat:
				//群聊
				EMGroup group=EMGroupManager.getInstance().getGroup(huanxinUname);
				// Falls back to the conversation's user name when the group is unknown or its name
				// is empty.
				viewHolder.messageSenderNameView.setText(group!=null && CommonFunction.notEmpty(group.getGroupName())?group.getGroupName():huanxinUname);						
				viewHolder.photoView.setImageBitmap(ImageFunction.GetSystemMessagePhoto());
				break;
			case ChatRoom:
				//聊天室的聊天
				EMChatRoom chatRoom=EMChatManager.getInstance().getChatRoom(huanxinUname);
				// Same fallback as for groups: the chat room's name if known and non-empty, else
				// the conversation user name.
				viewHolder.messageSenderNameView.setText(chatRoom!=null && CommonFunction.notEmpty(chatRoom.getName())?chatRoom.getName():huanxinUname);						
				viewHolder.photoView.setImageBitmap(ImageFunction.GetSystemMessagePhoto());
				break;
			default:
				// Covers every conversation type other than GroupChat and ChatRoom.
				final BaseUser friend=TelreNixUserHelper.GetUserByHuanxinUname(huanxinUname);
				//初始化用户头像
				friend.getPhoto(viewHolder.photoView);
				viewHolder.messageSenderNameView.setText(friend.getNickname());				
				//初始化点击头像的事件监听器
				viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The user is looked up again at tap time from the item at this position,
						// not from the friend captured while binding.
						BaseUser friend=TelreNixUserHelper.GetUserByHuanxinUname(getItem(position).ChatMessage.getUserName());
						final int userId=friend.getUserId();
						BaseUser.GoHomepage(activityContext, userId);
					}
				});
				viewHolder.messageSenderGenderImageView.setVisibility(View.VISIBLE);
				// Only "f" gives the female icon; any other gender value shows the male icon.
				switch(friend.getGender()) {
				case "f":
					viewHolder.messageSenderGenderImageView.setBackgroundResource(R.drawable.chat_sex_female);
					break;
				default:
					viewHolder.messageSenderGenderImageView.setBackgroundResource(R.drawable.chat_sex_male);
					break;
				}	
				break;
			}
			if(unreadMessageCount>0) {
				//有未读消息
				viewHolder.unreadMessageNumberView.setText(String.valueOf(unreadMessageCount));
				viewHolder.unreadMessageNumberView.setVisibility(View.VISIBLE);
			}else {
				viewHolder.unreadMessageNumberView.setVisibility(View.INVISIBLE);
			}
			//显示最后一条消息摘要			
			if(conversation.getMsgCount()!=0) {
				EMMessage lastMessage=conversation.getLastMessage();
				// The last message's digest is converted for emoticons and set as spannable text.
				viewHolder.lastMessageContent.setText(EmoticonFunction.getEmoticonText(CommonFunction.getMessageDigest(lastMessage)),TextView.BufferType.SPANNABLE);
				viewHolder.lastMessageTimeView.setText(CommonFunction.convertTimeToString(lastMessage.getMsgTime()));
				// The failure mark appears only when the last message was sent from this side and
				// its status is FAIL.
				if(lastMessage.direct==EMMessage.Direct.SEND && lastMessage.status==EMMessage.Status.FAIL){
					viewHolder.lastMessageSendState.setVisibility(View.VISIBLE);
				}else{
					viewHolder.lastMessageSendState.setVisibility(View.GONE);
				}
			}else {
				// A conversation with no messages shows blank digest and time and no failure mark.
				viewHolder.lastMessageContent.setText("");
				viewHolder.lastMessageTimeView.setText("");
				viewHolder.lastMessageSendState.setVisibility(View.GONE);
			}
			break;
		case MessageData.TelreNixMessageType.system:
			//说明是系统消息
			SystemMessage systemMessage=getItem(position).SystemMessage;
			viewHolder.lastMessageTimeView.setText(CommonFunction.convertTimeToString(systemMessage.getTime()));
			viewHolder.photoView.setImageBitmap(ImageFunction.GetSystemMessagePhoto());
			viewHolder.messageSenderNameView.setText(systemMessage.getTitle());
			viewHolder.lastMessageContent.setText(systemMessage.getContent());
			//显示未读状态
			if(systemMessage.getReadState()==MessageData.MessageReadState.Unread) {
				//说明消息未读
				viewHolder.unreadMessageNumberView.setVisibility(View.VISIBLE);
			}else {
				// For system messages the badge only reflects read state; no count is written
				// here.
				viewHolder.unreadMessageNumberView.setVisibility(View.INVISIBLE);
			}
			viewHolder.messageSenderGenderImageView.setVisibility(View.GONE);
			// System rows never show gender or send-failure marks, so both are hidden for recycled
			// rows that showed them.
			viewHolder.lastMessageSendState.setVisibility(View.GONE);
			break;
		}
		//添加点击事件
		viewHolder.messageHistoryLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Row taps share the same routing as chooseItem callers elsewhere.
				chooseItem(position);
			}
		});
		//添加长按事件
		viewHolder.messageHistoryLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press so the row's click does not fire as well.
				Message.ShowMoreOperateDialog(activityContext,message);
				return true;
			}
		});
		//侧滑栏
		if(sideOutPosition==position) {
			// sideOutPosition comes from the base adapter; only that row shows its menu opened, so
			// a recycled row does not keep a menu opened for another item.
			showSideMenu(viewHolder);
		}else {
			hideSideMenu(viewHolder);
		}
		// Rebinds the side-menu callbacks to this row's current position after recycling.
		initSideListMenuClickInterface(viewHolder, position);
		initSideListMenuStateInterface(viewHolder, position);
		return convertView;
	}

	@Override
	public void chooseItem(int position) {
		// Routes a tap by message type: chats go by conversation type and user id, system messages
		// open their detail screen.
		Message message=getItem(position);
		switch(message.getMessageType()) {
		case MessageData.TelreNixMessageType.chat:
			//点击了聊天消息
			final EMConversation conversation=message.ChatMessage;
			switch(conversation.getType()) {
			// Group and chat room conversations fall through to an empty case, so tapping them
			// does nothing here.
			case GroupChat://群组消息
			case  ChatRoom://聊天室
				break;
			default://单聊过程
				BaseUser friend=TelreNixUserHelper.GetUserByHuanxinUname(getItem(position).ChatMessage.getUserName());
				int userId=friend.getUserId();
				switch(userId) {
				// Id -2 still opens a chat with that id, while -1 only shows a toast asking the
				// user to wait for user info.
				case -2:
					TelreNixUserHelper.GoChat(activityContext, -2);
					break;
				case -1:
					CommonFunction.showToast("正在获取用户信息,请稍后...","MessageHistoryAdapter");
					break;				
				default://好友
					// A conversation with one's own id is refused with a toast instead of opening
					// a chat.
					if(userId==CommonFunction.getUserId()) {
						CommonFunction.showToast("不能和自己聊天","MessageHistoryAdapter");
						break;
					}
					TelreNixUserHelper.GoChat(activityContext, userId);
					break;
				}
				break;
			}
			break;
		case MessageData.TelreNixMessageType.system:
			// The detail screen receives the system message's id under the key "SystemMessageId".
			Intent intent=new Intent(activityContext,SystemMessageActivity.class);
			intent.putExtra("SystemMessageId", message.SystemMessage.getId());
			activityContext.startActivity(intent);
			break;
		}
	}
	
	/**
	 * Deletes in order: the model's own delete, removal from this adapter, a refresh, then the
	 * empty-state check on the new count; e.g. deleting the only row leaves getCount 0 and calls
	 * showEmptyState.
	 */
	public void deleteMessage(int position) {
		Message message=getItem(position);
		message.deleteMessage();
		//删除列表数据
		remove(message);
		notifyDataSetChanged();
		if(emptyStateInterface!=null) {
			if(getCount()==0) {
				//说明消息是空
				emptyStateInterface.showEmptyState();
			}else {
				//说明消息不是空的
				emptyStateInterface.hideEmptyState();
			}
		}
		// The unread count update runs last, after the row is gone from the list.
		UpdateFunction.UpdateUnreadMessage();
	}
}
