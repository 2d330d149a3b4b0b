/*
 * Lists SD card files by name, and a tap copies the chosen file to the temp paths from
 * Behavior.GetTempVoiceUrl and GetTempComposeVoiceUrl, then finishes this screen and opens
 * GenerateBehaviorOtherActivity. It also keeps multiple-choice state for
 * MultipleChooseAdapterInterface: a check flag, an index reset to -1, and folderChooseSparseArray
 * of chosen files keyed by list position. chooseAll and clearAll report the chosen count through
 * UpdateFunction.UpdateMultipleChosenNumber and then redraw the list.
 */
package com.telrenix.Control.GenerateBehaviorOther;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.SDFile;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Interface.ChooseItemInterface;
import com.telrenix.Tool.Interface.MultipleChooseAdapterInterface;

import java.util.ArrayList;

public class FileAdapter extends BaseArrayAdapter<SDFile> implements
		ChooseItemInterface, MultipleChooseAdapterInterface {

	/* ResourceId */
	private final static int adapterViewResourceId = R.layout.row_sdfile;

	/* TelreNixSparseArray */
	private TelreNixSparseArray<SDFile> folderChooseSparseArray;

	/* List */
	private ArrayList<SDFile> sdFileList;

	/* Integer */
	private int index;

	/* Boolean */
	private boolean check;

	public FileAdapter(BaseActivity activityContext,
			ArrayList<SDFile> sdFileList) {

		super(activityContext, adapterViewResourceId, sdFileList);

		// Kept so chooseAll can walk the files by position; it is the same list object handed to
		// the superclass.
		this.sdFileList = sdFileList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telrenix.Tool.BaseClass.BaseArrayAdapter#initAdapterData()
	 */
	@Override
	protected void initAdapterData() {

		// Multiple choice starts off, with index at -1, the only value this class ever assigns to
		// it.
		check = false;
		index = -1;

		folderChooseSparseArray = new TelreNixSparseArray<SDFile>();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telrenix.Tool.BaseClass.BaseArrayAdapter#bindViewHolder(android.view.
	 * View)
	 */
	@Override
	protected Object bindViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();

		viewHolder.fileNameView = (TextView) convertView
				.findViewById(R.id.fileNameView);
		viewHolder.fileLayout = (RelativeLayout) convertView
				.findViewById(R.id.fileLayout);
		return viewHolder;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telrenix.Tool.BaseClass.BaseArrayAdapter#initViewHolder(java.lang.
	 * Object)
	 */
	@Override
	protected void initViewHolder(Object object) {
		// Row height is 8% of screen height, e.g. 1920 gives (int)153.6 = 153 px; text size is a
		// fixed 17 sp.
		ViewHolder viewHolder = (ViewHolder) object;

		/* 定义layout的高度 */
		viewHolder.fileLayout.getLayoutParams().height = (int) (height * 0.08f);

		viewHolder.fileNameView.setTextSize(17f);

	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (null == convertView) {
			convertView = createConvertView(parent, adapterViewResourceId);
		}

		SDFile sdFile = getItem(position);

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		viewHolder.fileNameView.setText(sdFile.getFileName());

		return convertView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telrenix.Tool.Interface.ChooseItemInterface#chooseItem(int)
	 */
	@Override
	public void chooseItem(int position) {
		SDFile sdFile = getItem(position);
		// The same source file goes to both temp paths, and both copies are issued before this
		// screen finishes and the next one starts.
		FileFunction.CopyFile(sdFile.getFileUrl(), Behavior.GetTempVoiceUrl());
		FileFunction.CopyFile(sdFile.getFileUrl(),
				Behavior.GetTempComposeVoiceUrl());

		// startActivity still works after finish() on the finishing activity, so
		// GenerateBehaviorOtherActivity takes this screen's place.
		activityContext.finish();
		activityContext.startActivity(new Intent(activityContext,
				GenerateBehaviorOtherActivity.class));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telrenix.Tool.Interface.MultipleChooseAdapterInterface#isCheck()
	 */
	@Override
	public boolean isCheck() {
		return check;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telrenix.Tool.Interface.MultipleChooseAdapterInterface#check()
	 */
	@Override
	public void check() {
		// Turning choice on resets index but keeps any chosen files, then redraws the list.
		this.check = true;
		clearIndex();
		notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telrenix.Tool.Interface.MultipleChooseAdapterInterface#disableCheck
	 * ()
	 */
	@Override
	public void disableCheck() {
		// clearAll also resets index, empties the set, reports a count of 0 and redraws, so
		// leaving choice mode leaves nothing chosen.
		this.check = false;
		clearAll();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telrenix.Tool.Interface.MultipleChooseAdapterInterface#clearIndex()
	 */
	@Override
	public void clearIndex() {
		index = -1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telrenix.Tool.Interface.MultipleChooseAdapterInterface#chooseAll()
	 */
	@Override
	public void chooseAll() {
		// Clearing first makes the keys exactly 0 to size-1, e.g. three files give keys 0, 1, 2
		// and a reported count of 3; an empty list reports 0.
		folderChooseSparseArray.clear();

		int userDefineFolderListLength = sdFileList.size();
		for (int i = 0; i < userDefineFolderListLength; i++) {
			folderChooseSparseArray.put(i, sdFileList.get(i));
		}
		updateMultipleChosenNumber();
		notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telrenix.Tool.Interface.MultipleChooseAdapterInterface#clearAll()
	 */
	@Override
	public void clearAll() {
		clearIndex();
		folderChooseSparseArray.clear();
		updateMultipleChosenNumber();
		notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telrenix.Tool.Interface.MultipleChooseAdapterInterface#updateMultipleChosenNumber
	 * ()
	 */
	@Override
	public void updateMultipleChosenNumber() {
		UpdateFunction.UpdateMultipleChosenNumber(folderChooseSparseArray
				.size());
	}

	public class ViewHolder {
		public TextView fileNameView;
		public RelativeLayout fileLayout;
	}
}
