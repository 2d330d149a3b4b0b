/*
 * Shows one system message, found through the "SystemMessageId" int extra, as the only row of a
 * list and titles the screen with it. Loading a message also marks it read; if no message is
 * found, the screen closes. A later intent delivered through onNewIntent replaces the row and the
 * title in the same way. Tapping the row hands it to the adapter, which follows the message's
 * redirect URL.
 */
package com.telrenix.Control.Message.System;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.Message;
import com.telrenix.Model.SystemMessage;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;

import java.util.ArrayList;

public class SystemMessageActivity extends BaseActivity {
	
	private TextView titleView;
	private ImageView backImage;
	private ListView systemMessageListView;
	private SystemMessageAdapter systemMessageAdapter;
	private ArrayList<SystemMessage> systemMessageList;
	private SystemMessage systemMessage;
	private RelativeLayout titleLayout,backLayout;
	private int systemMessageId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_system_message);
	}

	@Override
	protected void bindView() {
		titleView=(TextView) findViewById(R.id.titleView);
		backImage=(ImageView) findViewById(R.id.backImage);
		titleLayout=(RelativeLayout) findViewById(R.id.titleLayout);
		backLayout=(RelativeLayout) findViewById(R.id.backLayout);
		systemMessageListView=(ListView)findViewById(R.id.chatMessageListView);
	}
	@Override
	protected void initView() {
		titleLayout.getLayoutParams().width= width;
		titleLayout.getLayoutParams().height= (int)(height*0.072f);
		backLayout.getLayoutParams().width= (int) (width*0.16f);
		backImage.getLayoutParams().width= (int) (width*0.09f);
		backImage.getLayoutParams().height= backImage.getLayoutParams().width;
		titleView.setTextSize(18f);
	}

	@Override
	protected void initData() {
		// Identifies this screen through the activityId field inherited from BaseActivity.
		activityId = ActivityId.SystemMessage;
		
		systemMessageList=new ArrayList<SystemMessage>();
		systemMessageAdapter=new SystemMessageAdapter(this,systemMessageList);
		systemMessageListView.setAdapter(systemMessageAdapter);
		
		// Must come after the adapter is attached, since loading fills systemMessageList and
		// notifies that adapter.
		getDataFromIntent(getIntent());
		
		systemMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				systemMessageAdapter.chooseItem(position);
			}
			
		});
		
	}
	
	@Override
	protected void getDataFromIntent(Intent data){
		// A missing extra gives -1, which is still looked up; a null result closes the screen.
		systemMessageId=data.getIntExtra("SystemMessageId", -1);
		systemMessage = Message.GetSystemMessage(systemMessageId);
		if(systemMessage!=null){
			titleView.setText(systemMessage.getTitle());
			systemMessage.readSystemMessage();
			systemMessageList.clear();
			// The list is cleared first so that it holds just this one message, also when a new
			// intent arrives.
			systemMessageList.add(systemMessage);
			systemMessageAdapter.notifyDataSetChanged();
		}else{
			finish();
		}
	}

	@Override
	public void onNewIntent(Intent intent){
		// setIntent is not called, so getIntent() keeps returning the first intent.
		getDataFromIntent(intent);
	}
	
}
