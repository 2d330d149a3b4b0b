/*
 * Lists the .mp3 files found in the Upload folder under the app's storage directory and lets the
 * user pick one through the adapter. The recordedVoice flag controls back navigation: when it is
 * set, back opens a confirm dialog whose cancel clears the flag and closes the screen; otherwise
 * back behaves normally. Recording and playback stop when the screen releases its memory.
 */
package com.telrenix.Control.GenerateBehaviorOther;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telrenix.Model.SDFile;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.VoiceFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.View.Material.MaterialTextView;

import java.util.ArrayList;

public class RecordBehaviorVoiceOtherActivity extends BaseActivity {
	/**
	 * Static handle set in onCreate and cleared in releaseMemory, so getInstance returns null
	 * after release.
	 */
	private static RecordBehaviorVoiceOtherActivity instance;
	
	private boolean recordedVoice;
	private FileAdapter sdFileAdapter;
	private ArrayList<SDFile> sdFileList;
	
	private Button cancelButton;
	private RelativeLayout backLayout;
	private ListView fileListView;
	private MaterialTextView titleView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityAnimationType = 1;
		init(R.layout.activity_record_behavior_voice_other);
		instance = this;
	}
	
	@Override
	public void bindView() {
		cancelButton = (Button) findViewById(R.id.cancelButton);
		titleView = (MaterialTextView) findViewById(R.id.titleView);
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		fileListView = (ListView) findViewById(R.id.fileListView);
	}
	
	@Override
	public void initView() {
		int titleLayoutHeight = (int) (height * 0.072f);
		int titleOperateLayoutWidth = (int) (width * 0.18f);
		cancelButton.getLayoutParams().width = titleOperateLayoutWidth;
		cancelButton.getLayoutParams().height = titleLayoutHeight;
		titleView.setTextSize(18f);
		cancelButton.setTextSize(17f);
	}
	
	@Override
	public void initData() {
		activityId = 210;
		titleView.setText(R.string.record_behavior);
		backLayout.setVisibility(View.GONE);
		sdFileList = new ArrayList<SDFile>();
		// Copies the matching files into a list shared with the adapter; an empty folder gives an
		// empty list.
		sdFileList.addAll(FileFunction.GetSDFile(Variable.StorageDirectoryPath + "Upload", ".mp3"));
		sdFileAdapter = new FileAdapter(this, sdFileList);
		fileListView.setAdapter(sdFileAdapter);
		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selection state lives in the adapter; the activity keeps no chosen index.
				sdFileAdapter.chooseItem(position);
			}
		});
	}
	
	@Override
	public void releaseMemory() {
		super.releaseMemory();
		VoiceFunction.StopRecordVoice();
		VoiceFunction.StopVoice();
		instance = null;
	}
	
	@Override
	public void onBackPressed() {
		if (recordedVoice) {
			showTextDialog("通知", "您有未生成动态，是否继续", 7);
		} else {
			super.onBackPressed();
		}
	}
	
	public static RecordBehaviorVoiceOtherActivity getInstance() {
		return instance;
	}
	
	@Override
	public void dialogCancel() {
		// Only the state 7 dialog from onBackPressed is handled. Its cancel clears the flag before
		// finishing, so nothing prompts again.
		switch (currentDialogType) {
		case 0:
			switch (normalDialogState) {
			case 7:
				recordedVoice = false;
				finish();
				break;
			}
			break;
		}
	}
}
