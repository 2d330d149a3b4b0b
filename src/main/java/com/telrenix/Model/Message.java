/*
 * Wraps either a chat-SDK conversation or a SystemMessage in one sortable entry of
 * Variable.messageList, recording its type and a time. The time comes from the conversation's last
 * message or from the system message. Pinned chats are tracked by user name in
 * Variable.topMessageUNameList and saved through StorageDataFunction. compareTo puts pinned
 * entries first and newer ones next. ReloadChatConversations rebuilds the chat entries and
 * re-sorts, and ShowMoreOperateDialog offers pin, unpin, delete and blacklist actions that end by
 * reloading the message history.
 */
package com.telrenix.Model;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.telrenix.Control.Notification.ChatMessageNotification;
import com.telrenix.Control.Notification.SystemMessageNotification;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixUserHelper;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.MessageData;
import com.telrenix.Tool.Dialog.CenterOptionDialog;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.StorageDataFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.OptionInterface;

import java.util.Collections;
import java.util.Hashtable;

public class Message implements Comparable<Message>
{
	private int MessageType;
	private long MessageTime;
	public EMConversation ChatMessage;
	public SystemMessage SystemMessage;

	public int getMessageType()
	{
		return MessageType;
	}

	public long getMessageTime()
	{
		return MessageTime;
	}

	public Message(EMConversation conversation)
	{
		this.MessageType = MessageData.TelreNixMessageType.chat;
		this.ChatMessage = conversation;
		// The conversation needs at least one message, since the time comes from its last message;
		// ReloadChatConversations builds entries only for non-empty conversations.
		this.MessageTime = this.ChatMessage.getLastMessage().getMsgTime();
	}

	public Message(SystemMessage systemMessage)
	{
		this.MessageType = MessageData.TelreNixMessageType.system;
		this.SystemMessage = systemMessage;
		this.MessageTime = systemMessage.getTime();
	}

	public void deleteMessage()
	{
		switch (getMessageType())
		{
			case MessageData.TelreNixMessageType.chat:
			{
				// Deletes the conversation in the chat SDK; after the switch the entry leaves the
				// global list whatever its type.
				EMChatManager.getInstance().deleteConversation(ChatMessage.getUserName(), ChatMessage.isGroup());
				break;
			}
			case MessageData.TelreNixMessageType.system:
			{
				SystemMessage.deleteSystemMessage();
				break;
			}
		}
		Variable.messageList.remove(this);
	}

	public void topMessage()
	{
		if (ChatMessage != null)
		{
			Variable.topMessageUNameList.add(ChatMessage.getUserName());
		}
		// Runs even without a chat conversation, in which case the stored list is saved unchanged.
		StorageDataFunction.SaveTopMessageUName();
	}

	public void cancelTopMessage()
	{
		if (ChatMessage != null)
		{
			Variable.topMessageUNameList.remove(ChatMessage.getUserName());
		}
		StorageDataFunction.SaveTopMessageUName();
	}

	/**
	 * Position of this chat's user name in the pin list, or -1 when it is not pinned or when this
	 * is a system message.
	 */
	public int getTopMessageUNameListIndex()
	{
		int topIndex = -1;
		if (ChatMessage != null)
		{
			int topMessageUNameListSize = Variable.topMessageUNameList.size();
			for (int index = 0; index < topMessageUNameListSize; index++)
			{
				String uName = Variable.topMessageUNameList.get(index);
				if (uName.equals(ChatMessage.getUserName()))
				{
					topIndex = index;
					break;
				}
			}
		}
		return topIndex;
	}

	@Override
	public int compareTo(Message another)
	{
		int resultType = 0;
		int topIndex = this.getTopMessageUNameListIndex();
		int anotherTopIndex = another.getTopMessageUNameListIndex();
		if (topIndex != anotherTopIndex)
		{
			// Example: a pinned entry at index 2 against an unpinned one (-1) gives -1 - 2 = -3,
			// so the pinned one sorts first; between two pins, the higher index comes first.
			resultType = anotherTopIndex - topIndex;
		}
		else
		{
			// Same pin position: the newer MessageTime sorts earlier.
			if (MessageTime == another.MessageTime)
			{
				resultType = 0;
			}
			else if (MessageTime > another.MessageTime)
			{
				resultType = -1;
			}
			else
			{
				resultType = 1;
			}
		}
		return resultType;
	}

	public static void Destroy()
	{
		Variable.messageList.clear();
		ChatMessageNotification.destroy();
		SystemMessageNotification.destroy();
	}

	public static SystemMessage GetSystemMessage(int messageId)
	{
		int messageListLength = Variable.messageList.size();
		for (int index = 0; index < messageListLength; index++)
		{
			Message message = Variable.messageList.get(index);
			int MessageType = message.getMessageType();
			switch (MessageType)
			{
				case MessageData.TelreNixMessageType.system:
				{
					if (message.SystemMessage.getId() == messageId)
					{
						return message.SystemMessage;
					}
					break;
				}
			}
		}
		return null;
	}

	public static void ReloadChatConversations()
	{
		int messageListLength = Variable.messageList.size();
		for (int index = 0; index < messageListLength; index++)
		{
			int MessageType = Variable.messageList.get(index).MessageType;
			switch (MessageType)
			{
				case MessageData.TelreNixMessageType.chat:
				{
					// Removes chat entries in place, stepping index back so the entry shifted into
					// the slot is checked; system entries stay.
					Variable.messageList.remove(index);
					messageListLength--;
					index--;
					break;
				}
			}
		}

		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		for (EMConversation conversation : conversations.values())
		{
			if (conversation.getAllMessages().size() != 0)
			{
				Variable.messageList.add(new Message(conversation));
			}
		}
		SortMessage();
	}

	public static void SortMessage()
	{
		Collections.sort(Variable.messageList);
	}

	public static void ShowMoreOperateDialog(BaseActivity activityContext, final Message message)
	{
		// Option codes as the switch below handles them: 0 pin, 1 unpin, 2 delete, 3 blacklist.
		// Chats get unpin instead of pin when already pinned; system messages get only 0 and 2.
		int[] operateTypeOption = { 0, 2, 3 };
		switch (message.getMessageType())
		{
			case MessageData.TelreNixMessageType.chat:
			{
				if (message.getTopMessageUNameListIndex() != -1)
				{
					operateTypeOption = new int[] { 1, 2, 3 };
				}
				else
				{
					operateTypeOption = new int[] { 0, 2, 3 };
				}
				break;
			}
			case MessageData.TelreNixMessageType.system:
			{
				operateTypeOption = new int[] { 0, 2 };
				break;
			}
		}

		CenterOptionDialog optionDialog = new CenterOptionDialog(activityContext, new OptionInterface()
		{
			@Override
			public void chooseOption(int optionIndex)
			{
				switch (optionIndex)
				{
					case 0:
					{
						message.topMessage();
						UpdateFunction.ReloadChatMessageHistory();
						break;
					}
					case 1:
					{
						message.cancelTopMessage();
						UpdateFunction.ReloadChatMessageHistory();
						break;
					}
					case 2:
					{
						// Deleting needs a network connection; without one only a toast is shown.
						if (!NetworkFunction.isNetworkConnected())
						{
							String failMessage = CommonFunction.getStringByResourceId(R.string.not_connect_network);
							CommonFunction.showToast(failMessage, "TelreNixFriend");
						}
						else
						{
							message.deleteMessage();
							UpdateFunction.ReloadChatMessageHistory();
							UpdateFunction.UpdateUnreadMessage();
						}
						break;
					}
					case 3:
					{
						// Reads ChatMessage, which only chat entries set; the system option array
						// leaves out code 3.
						String huanxinUname = message.ChatMessage.getUserName();
						BaseUser friend = TelreNixUserHelper.GetUserByHuanxinUname(huanxinUname);
						TelreNixUserHelper.ShowAddToBlackListDialog(activityContext, friend, message);
						break;
					}
				}
			}
		});
		optionDialog.showMessageOperateDialog(operateTypeOption);
	}
}
