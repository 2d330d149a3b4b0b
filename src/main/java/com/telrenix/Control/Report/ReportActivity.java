/*
 * Lets the user report another user, looked up by the "UserId" extra in Variable.userSparseArray;
 * onCreate finishes when the extra is absent or the user is unknown. Five toggles each keep a
 * boolean flag and mirror it in their checkbox image's selected state. submit turns the flags into
 * comma-separated reason codes, sends them with the typed text through ReportText.UploadReportUser
 * and shows the progress dialog. The result returns through beginUIOperate, which dismisses the
 * dialog and, on success, offers to blacklist the reported user. A static instance is published
 * while resumed and cleared in releaseMemory.
 */
package com.telrenix.Control.Report;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrenix.Model.ReportText;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixUserHelper;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.View.Material.MaterialEditText;
import com.telrenix.Tool.View.Material.MaterialTextView;
import com.telrenix.Tool.View.NormalButton;

public class ReportActivity extends BaseActivity {

	/**
	 * Set in onResume and reset to null in releaseMemory, so getInstance returns null before the
	 * first resume and after release.
	 */
	private static ReportActivity instance;
	/**
	 * The reason flags all start false, and each choose method flips exactly one of them.
	 */
	private boolean isEroticChecked, isFakeChecked, isCurseChecked, isAdvertisementChecked, isPolityChecked, addToBlackList;
	private RelativeLayout titleLayout, backLayout, eroticLayout, fakeLayout, curseLayout, advertisementLayout, polityLayout, detailReportLayout;
	private MaterialTextView titleView, eroticText, fakeText, curseText, advertisementText, polityText, reportContentText;
	private MaterialEditText reportContentEditText;
	private ImageView backImage, eroticCheckboxImage, fakeCheckboxImage, curseCheckboxImage, advertisementCheckboxImage, polityCheckboxImage;
	private NormalButton submitButton;
	private View paddingView;
	private BaseUser reportUser;
	private int reportUserId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 is the default for a missing extra, so a user whose id is -1 can't be reported here.
		reportUserId = getIntent().getIntExtra("UserId", -1);
		if (reportUserId == -1) {
			finish();
		} else {
			// The user must already be in the shared sparse array; nothing here loads it, and an
			// unknown id closes the screen.
			reportUser = Variable.userSparseArray.get(reportUserId);
			if (reportUser == null) {
				finish();
			} else {
				init(R.layout.activity_report);
			}
		}
	}
	
	@Override
	protected void bindView() {
		submitButton = (NormalButton) findViewById(R.id.submitButton);
		titleView = (MaterialTextView) findViewById(R.id.titleView);
		eroticText = (MaterialTextView) findViewById(R.id.eroticText);
		fakeText = (MaterialTextView) findViewById(R.id.fakeText);
		curseText = (MaterialTextView) findViewById(R.id.curseText);
		advertisementText = (MaterialTextView) findViewById(R.id.advertisementText);
		polityText = (MaterialTextView) findViewById(R.id.polityText);
		reportContentText = (MaterialTextView) findViewById(R.id.reportContentText);
		reportContentEditText = (MaterialEditText) findViewById(R.id.reportContentEditText);
		backImage = (ImageView) findViewById(R.id.backImage);
		eroticCheckboxImage = (ImageView) findViewById(R.id.eroticCheckboxImage);
		fakeCheckboxImage = (ImageView) findViewById(R.id.fakeCheckboxImage);
		curseCheckboxImage = (ImageView) findViewById(R.id.curseCheckboxImage);
		advertisementCheckboxImage = (ImageView) findViewById(R.id.advertisementCheckboxImage);
		polityCheckboxImage = (ImageView) findViewById(R.id.polityCheckboxImage);
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		eroticLayout = (RelativeLayout) findViewById(R.id.eroticLayout);
		fakeLayout = (RelativeLayout) findViewById(R.id.fakeLayout);
		curseLayout = (RelativeLayout) findViewById(R.id.curseLayout);
		advertisementLayout = (RelativeLayout) findViewById(R.id.advertisementLayout);
		polityLayout = (RelativeLayout) findViewById(R.id.polityLayout);
		detailReportLayout = (RelativeLayout) findViewById(R.id.detailReportLayout);
		paddingView = findViewById(R.id.paddingView);
	}
	
	@Override
	protected void initView() {
		titleLayout.getLayoutParams().width = width;
		titleLayout.getLayoutParams().height = (int) (height * 0.072f);

		backLayout.getLayoutParams().width = (int) (width * 0.16f);
		backImage.getLayoutParams().width = (int) (width * 0.09f);
		backImage.getLayoutParams().height = backImage.getLayoutParams().width;

		// Every reason row is 90% of screen width and 9% of screen height, copied from the erotic
		// row so all five match.
		eroticLayout.getLayoutParams().width = (int)(width*0.9);
		fakeLayout.getLayoutParams().width = eroticLayout.getLayoutParams().width;
		curseLayout.getLayoutParams().width = eroticLayout.getLayoutParams().width;
		advertisementLayout.getLayoutParams().width = eroticLayout.getLayoutParams().width;
		polityLayout.getLayoutParams().width = eroticLayout.getLayoutParams().width;

		eroticLayout.getLayoutParams().height = (int) (height * 0.09);
		fakeLayout.getLayoutParams().height = eroticLayout.getLayoutParams().height;
		curseLayout.getLayoutParams().height = eroticLayout.getLayoutParams().height;
		advertisementLayout.getLayoutParams().height = eroticLayout.getLayoutParams().height;
		polityLayout.getLayoutParams().height = eroticLayout.getLayoutParams().height;

		// Checkboxes are squares 6.75% of screen width, e.g. 72 px at width 1080; each height
		// reuses the erotic box's width, which is the same value.
		eroticCheckboxImage.getLayoutParams().width = (int)(width*0.0675f);
		eroticCheckboxImage.getLayoutParams().height = eroticCheckboxImage.getLayoutParams().width;
		fakeCheckboxImage.getLayoutParams().width = (int)(width*0.0675f);
		fakeCheckboxImage.getLayoutParams().height = eroticCheckboxImage.getLayoutParams().width;
		curseCheckboxImage.getLayoutParams().width = (int)(width*0.0675f);
		curseCheckboxImage.getLayoutParams().height = eroticCheckboxImage.getLayoutParams().width;
		advertisementCheckboxImage.getLayoutParams().width = (int)(width*0.0675f);
		advertisementCheckboxImage.getLayoutParams().height = eroticCheckboxImage.getLayoutParams().width;
		polityCheckboxImage.getLayoutParams().width = (int)(width*0.0675f);
		polityCheckboxImage.getLayoutParams().height = eroticCheckboxImage.getLayoutParams().width;

		// The detail block matches the rows' width and gets a top margin of 3% of screen height.
		detailReportLayout.getLayoutParams().width = (int) (width * 0.9);
		 ((RelativeLayout.LayoutParams)detailReportLayout.getLayoutParams()).topMargin = (int) (height * 0.03);

		// The text box takes a quarter of screen height, e.g. 480 px on a 1920 px screen.
		reportContentEditText.getLayoutParams().height = (int) (height * 0.25);

		submitButton.getLayoutParams().width = (int) (width * 0.8f);
		submitButton.getLayoutParams().height = (int) (height * 0.075f);
		((RelativeLayout.LayoutParams)submitButton.getLayoutParams()).topMargin = (int) (height * 0.05);
		
		paddingView.getLayoutParams().height = (int)(height*0.1f);
		
		titleView.setTextSize(18f);
		eroticText.setTextSize(18f);
		fakeText.setTextSize(18f);
		curseText.setTextSize(18f);
		advertisementText.setTextSize(18f);
		polityText.setTextSize(18f);
		reportContentText.setTextSize(18.5f);
		submitButton.setTextSize(22.5f);
	}
	
	@Override
	protected void initData() {
		activityId = ActivityId.Report;
		titleView.setText(R.string.report);
		// The message is shown while an upload is pending; submit shows the dialog and
		// beginUIOperate dismisses it.
		progressDialog.setMessage("正在举报......");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reassigned on every resume, so getInstance points at the activity most recently brought
		// to the front.
		instance = this;
	}

	@Override
	public void releaseMemory() {
		super.releaseMemory();
		instance = null;
	}
	
	public static ReportActivity getInstance() {
		return instance;
	}
	
	/**
	 * Flips the flag and sets the checkbox image's selected state to match, so a second tap undoes
	 * the first; the other four choose methods work the same way for their own reason.
	 */
	public void chooseErotic(View v) { //选择色情
		if(isEroticChecked) {
			isEroticChecked = false;
			eroticCheckboxImage.setSelected(false);
		}else {
			isEroticChecked = true;
			eroticCheckboxImage.setSelected(true);
		}
	}
	
	public void chooseFake(View v) {//选择假冒
		if(isFakeChecked) {
			isFakeChecked = false;
			fakeCheckboxImage.setSelected(false);
		}else {
			isFakeChecked = true;
			fakeCheckboxImage.setSelected(true);
		}
	}
	
	public void chooseCurse(View v) { //选择辱骂
		if(isCurseChecked) {
			isCurseChecked = false;
			curseCheckboxImage.setSelected(false);
		}else {
			isCurseChecked = true;
			curseCheckboxImage.setSelected(true);
		}
	}
	
	public void chooseAdvertisement(View v) { //选择广告
		if(isAdvertisementChecked) {
			isAdvertisementChecked = false;
			advertisementCheckboxImage.setSelected(false);
		}else {
			isAdvertisementChecked = true;
			advertisementCheckboxImage.setSelected(true);
		}
	}
	
	public void choosePolity(View v) { //选择政治敏感
		if(isPolityChecked) {
			isPolityChecked = false;
			polityCheckboxImage.setSelected(false);
		}else {
			isPolityChecked = true;
			polityCheckboxImage.setSelected(true);
		}
	}
	
	/** 如果选择了多个选项之间就加","符号 */
	public void submit(View v) {
		// Codes 1 to 4 are appended with a trailing comma and 5 without one, so at most one
		// trailing comma needs removing: erotic and curse give "1,3," and then "1,3"; erotic and
		// polity give "1,5"; nothing checked gives an empty string.
		StringBuilder reportReason = new StringBuilder();
		if(isEroticChecked) reportReason.append("1,");
		if(isFakeChecked) reportReason.append("2,");
		if(isCurseChecked) reportReason.append("3,");
		if(isAdvertisementChecked) reportReason.append("4,");
		if(isPolityChecked) reportReason.append("5");
		String reportReasonString = reportReason.toString();
		if(reportReasonString.endsWith(",")) {
			reportReasonString = reportReasonString.substring(0, reportReasonString.length() - 1);
		}
		// The payload is the reason codes, a newline, then the free text, e.g. "1,3\nspam"; with
		// no reason checked it starts with the newline.
		ReportText.UploadReportUser(reportUser, /* 前面是举报原因类型Id 后面是举报内容 */reportReasonString +"\n"+ reportContentEditText.getText().toString());
		// The dialog is shown after the upload call returns, and only beginUIOperate dismisses it.
		progressDialog.show();
	}
	
	@Override
	public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
		// Dismissed for every notify type, so any other outcome also clears the dialog but shows
		// nothing further.
		progressDialog.dismiss();
		switch (notifyUIOperateType) {
		case NotifyUIOperateType.ReportSuccess:
			// Only ReportSuccess leads on, to the dialog offering to add reportUser to the
			// blacklist.
			TelreNixUserHelper.ShowAddToBlackListDialog(ReportActivity.this, reportUser);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void hideSoftInput() {
		// The report text box is the only edit text bound here, so it is the view passed when
		// hiding the keyboard.
		CommonFunction.hideSoftInputFromWindow(reportContentEditText);
	}
}
