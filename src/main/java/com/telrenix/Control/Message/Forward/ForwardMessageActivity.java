/*
 * Reuses the friend picker to forward a message. Tapping a user opens a confirmation dialog. If
 * the dialog returns RESULT_OK, a chat screen with that user is opened, carrying the id of the
 * message to forward, and this screen closes.
 */
package com.telrenix.Control.Message.Forward;

import android.content.Intent;
import android.os.Bundle;

import com.telrenix.Control.Message.Chat.ChatMessageActivity;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.R;
import com.telrenix.Tool.Dialog.AlertDialog;

public class ForwardMessageActivity extends ChooseSongFriendActivity {
	
	/**
	 * Read from the "ForwardMessageId" extra after the base setup; it is null when the extra is
	 * absent.
	 */
	private String forwardMessageId;
	private BaseUser selectSongFriend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		forwardMessageId = getIntent().getStringExtra("ForwardMessageId");
	}
	
	@Override
	protected void onListItemClick(int position) {
		// Kept because the dialog's result only says OK or not and does not say which user was
		// tapped.
		selectSongFriend = chooseSongFriendAdapter.getItem(position);
		Intent forwardToDialogIntent = new Intent(this, AlertDialog.class);
		forwardToDialogIntent.putExtra("cancel", true);
		forwardToDialogIntent.putExtra("titleIsCancel", true);
		forwardToDialogIntent.putExtra("msg", getString(R.string.confirm_forward_to, selectSongFriend.getNickname()));
		startActivityForResult(forwardToDialogIntent, 0);
	}
	
	@Override 
	protected void onActivityResult(int requestCode,int resultCode,Intent data){  
		// Any other result leaves the picker open, and in both cases the base handling still runs
		// afterwards.
		if (resultCode==RESULT_OK){
			if(selectSongFriend==null)return;
			final Intent forwardMessageIntent = new Intent(this, ChatMessageActivity.class);
			forwardMessageIntent.putExtra("chatType", 1);
			forwardMessageIntent.putExtra("ChatUserId",selectSongFriend.getUserId());
			forwardMessageIntent.putExtra("ForwardMessageId", forwardMessageId);
	        startActivity(forwardMessageIntent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
