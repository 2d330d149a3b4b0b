/*
 * Lets the signed-in user change their avatar, nickname, gender, birthday and domicile on one
 * screen. The avatar goes through a camera or gallery pick, then a crop, then an upload whose
 * callbacks return through beginUIOperate as codes 10013 or 10014. The birthday uses a
 * three-column year/month/day list dialog whose month and day lists are rebuilt as the year or
 * month changes. save() turns the four change flags into a query string for
 * TelreNixUser.UploadUserInformation, and beginUIOperate applies the edits to the user on code
 * 1121. The chosen domicile is written straight into the user in dialogOk and sets no change flag.
 */
package com.telrenix.Control.User.Edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Model.User.State;
import com.telrenix.R;
import com.telrenix.Tool.Adpater.Information.Information;
import com.telrenix.Tool.Adpater.Information.InformationAdapter;
import com.telrenix.Tool.BaseClass.BaseTextWatcher;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Dialog.OptionDialog;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.DateFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.IntentFilterFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Constant;
import com.telrenix.Tool.Interface.OptionInterface;
import com.telrenix.Tool.Interface.UploadFileInterface;
import com.telrenix.Tool.View.CircularFrame;
import com.telrenix.Tool.View.Material.MaterialImageView;
import com.telrenix.Tool.View.Material.MaterialTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Screen for editing the current user's avatar, nickname, gender, birthday and domicile. Edits
 * stay in fields and change flags until save() sends them and the success callback copies them
 * into the TelreNixUser.
 */
public class EditUserInformationActivity extends BaseActivity implements OptionInterface, UploadFileInterface{
	/**
	 * Set in onCreate and onResume and cleared in onDestroy, so getInstance returns null once the
	 * screen is destroyed; the anonymous listeners also use it as their Context.
	 */
	private static EditUserInformationActivity instance;
	
	/**
	 * 视图
	 */
	// 一般
	private MaterialImageView userPhotoView;
	private CircularFrame userPhotoBackgroundView;
	private Button saveButton;
	private MaterialTextView titleView;
	
	private TextView nicknameText, genderText, maleText, femaleText, birthdayText, domicileText, voiceIntroduceText;
	private View maleCheckbox, femaleCheckbox;
	private EditText nicknameEditText;
	private ImageView operateUserPhotoImage, removeNicknameImage, forwardRecordVoiceIntroduceImage;
	private TextView domicileView, birthdayView;
	private RelativeLayout domicileLayout, nicknameLayout, sexLayout, birthdayLayout, userPhotoLayout, maleCheckboxLayout, femaleCheckboxLayout, voiceIntroduceLayout;
	
	private LinearLayout userInformationLayout;
	private ScrollView userInformationScrollView;
	
	/**
	 * 对话框
	 */
	// 年月日及居住地的选择位置与选项
	private int yearPosition, monthPosition, dayPosition, domicilePosition;
	/**
	 * Working positions while the birthday dialog is open, moved by firstChoose and secondChoose
	 * and used to rebuild the month and day lists; the committed positions above change only in
	 * dialogOk.
	 */
	private int chooseYearPosition, chooseMonthPosition, chooseDayPosition;
	/**
	 * Label arrays that the adapters' chosen positions index into when dialogOk builds the
	 * birthday.
	 */
	private String[] yearChoose, monthChoose, dayChoose, domicileChoose;
	
	// 年月日市集合
	private ArrayList<Information> yearList, monthList, dayList, domicileList;
	
	// 选择列表的适配器
	private InformationAdapter yearAdapter, monthAdapter, dayAdapter, domicileAdapter;
	
	/**
	 * 变量
	 */
	// Bitmap
	private Bitmap userPhoto, uploadPhoto;
	
	// 数据相关
	private boolean uploading, changedPhoto, changedNickname, changedGender, changedBirthday;
	/**
	 * currentCropImageType is 0 for avatar and 1 for background, set before the crop starts and
	 * read when its result returns; genderId 1 is male and 2 is female, and any other value leaves
	 * both boxes as they were.
	 */
	private int currentCropImageType, genderId;
	/**
	 * nickname follows the edit text through the text watcher, so save() sees the latest typed
	 * value.
	 */
	private String nickname, birthday, year, month, day;
	/**
	 * avatarUrl comes from a successful upload and is stored on the user only after the save
	 * succeeds; gender holds "m" or "f", computed in save().
	 */
	private String avatarUrl, gender;
	/**
	 * Image id returned by the avatar upload and sent as the avatarId parameter.
	 */
	private int avatarId;
	private TelreNixUser user;
	
	// 生日、居住地更改
	private int changeInformationType;
	/**
	 * Stored in changeInformationType so the shared dialog callbacks know whether the list dialog
	 * is for birthday or domicile.
	 */
	private final int changeBirthday = 0, changeDomicile = 1;
	
	// 图片操作对话框
	private OptionDialog optionDialog;
	/**
	 * Option ids handled by chooseOption, each mapped to the request code on the next line with
	 * the same role.
	 */
	private final int takePhotoForPhotoOperateOption = 0, selectImageForPhotoOperateOption = 1, takePhotoForBackgroundOperateOption = 2, selectImageForBackgroundOperateOption = 3;
	/**
	 * Request codes that onActivityResult switches on; cropImage is the step that follows each of
	 * the four pick or capture codes.
	 */
	private final int takePhotoForPhoto = 0, selectImageForPhoto = 1, takePhotoForBackground = 2, selectImageForBackground = 3, cropImage = 5;
	/**
	 * The two labels the picture chooser shows in switchPicture.
	 */
	private final String[] operateOptionArray = {"拍摄照片", "从相册中选择"};
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		init(R.layout.activity_edit_user_information);
		// Assigned after init, so the listeners reach this activity through instance when they
		// fire.
		instance = this;
	}
	
	@Override
	protected void bindView() {
		maleCheckbox = findViewById(R.id.maleCheckbox);
		femaleCheckbox = findViewById(R.id.femaleCheckbox);
		
		userInformationScrollView = (ScrollView) findViewById(R.id.userInformationScrollView);
		userPhotoBackgroundView = (CircularFrame) findViewById(R.id.userPhotoBackgroundView);
		nicknameText = (TextView) findViewById(R.id.nicknameText);
		genderText = (TextView) findViewById(R.id.genderText);
		maleText = (TextView) findViewById(R.id.maleText);
		femaleText = (TextView) findViewById(R.id.femaleText);
		birthdayText = (TextView) findViewById(R.id.birthdayText);
		birthdayView = (TextView) findViewById(R.id.birthdayView);
		domicileText = (TextView) findViewById(R.id.domicileText);
		domicileView = (TextView) findViewById(R.id.domicileView);
		voiceIntroduceText = (TextView) findViewById(R.id.voiceIntroduceText);
		
		titleView = (MaterialTextView) findViewById(R.id.titleView);
		nicknameEditText = (EditText) findViewById(R.id.nicknameEditText);
		operateUserPhotoImage = (ImageView) findViewById(R.id.operateUserPhotoImage);
		removeNicknameImage = (ImageView) findViewById(R.id.removeNicknameImage);
		forwardRecordVoiceIntroduceImage = (ImageView) findViewById(R.id.forwardRecordVoiceIntroduceImage);
		
		userPhotoView = (MaterialImageView) findViewById(R.id.userPhotoView);
		saveButton = (Button) findViewById(R.id.saveButton);
		userPhotoLayout = (RelativeLayout) findViewById(R.id.userPhotoLayout);
		nicknameLayout = (RelativeLayout) findViewById(R.id.nicknameLayout);
		sexLayout = (RelativeLayout) findViewById(R.id.sexLayout);
		birthdayLayout = (RelativeLayout) findViewById(R.id.birthdayLayout);
		domicileLayout = (RelativeLayout) findViewById(R.id.domicileLayout);
		maleCheckboxLayout = (RelativeLayout) findViewById(R.id.maleCheckboxLayout);
		femaleCheckboxLayout = (RelativeLayout) findViewById(R.id.femaleCheckboxLayout);
		voiceIntroduceLayout = (RelativeLayout) findViewById(R.id.voiceIntroduceLayout);
		
		userInformationLayout = (LinearLayout) findViewById(R.id.userInformationLayout);
	}

	/**
	 * Sizes and margins are fractions of the screen width and height fields; for example, with
	 * height 1920 the title row is (int)(1920*0.072)=138 px and the photo 307 px.
	 */
	@Override
	protected void initView() {
		// 一般
		int titleLayoutHeight = (int)(height * 0.072), layoutMargin = (int)(width * 0.09), singleLayoutHeight = (int)(height * 0.08), forwardImageSize = (int)(height * 0.0275), forwardImageHorizontalMargin = (int)(width * 0.04);
		saveButton.getLayoutParams().width = (int)(width * 0.200);
		saveButton.getLayoutParams().height = titleLayoutHeight;
		userPhotoLayout.getLayoutParams().height = (int)(height * 0.26);
		userPhotoView.getLayoutParams().width = (int)(height * 0.16);
		userPhotoView.getLayoutParams().height = userPhotoView.getLayoutParams().width;
		// The circular frame is 9.6% wider than the photo, e.g. (int)(307*1.096)=336 px, so it
		// shows as a ring around it.
		userPhotoBackgroundView.getLayoutParams().width = (int)(userPhotoView.getLayoutParams().width * 1.096);
		userPhotoBackgroundView.getLayoutParams().height = userPhotoBackgroundView.getLayoutParams().width;
		operateUserPhotoImage.getLayoutParams().width = (int)(height * 0.0535);
		operateUserPhotoImage.getLayoutParams().height = operateUserPhotoImage.getLayoutParams().width;
		
		((RelativeLayout.LayoutParams) userInformationLayout.getLayoutParams()).leftMargin = layoutMargin;
		((RelativeLayout.LayoutParams) userInformationLayout.getLayoutParams()).rightMargin = layoutMargin;
		nicknameLayout.getLayoutParams().height = singleLayoutHeight;
		sexLayout.getLayoutParams().height = singleLayoutHeight;
		birthdayLayout.getLayoutParams().height = singleLayoutHeight;
		domicileLayout.getLayoutParams().height = singleLayoutHeight;
		voiceIntroduceLayout.getLayoutParams().height = singleLayoutHeight;
		((RelativeLayout.LayoutParams) nicknameText.getLayoutParams()).leftMargin = forwardImageHorizontalMargin;
		((RelativeLayout.LayoutParams) nicknameText.getLayoutParams()).rightMargin = forwardImageHorizontalMargin;
		((RelativeLayout.LayoutParams) genderText.getLayoutParams()).leftMargin = forwardImageHorizontalMargin;
		((RelativeLayout.LayoutParams) genderText.getLayoutParams()).rightMargin = forwardImageHorizontalMargin;
		((RelativeLayout.LayoutParams) birthdayText.getLayoutParams()).leftMargin = forwardImageHorizontalMargin;
		((RelativeLayout.LayoutParams) birthdayText.getLayoutParams()).rightMargin = forwardImageHorizontalMargin;
		((RelativeLayout.LayoutParams) domicileText.getLayoutParams()).leftMargin = forwardImageHorizontalMargin;
		((RelativeLayout.LayoutParams) domicileText.getLayoutParams()).rightMargin = forwardImageHorizontalMargin;
		((RelativeLayout.LayoutParams) voiceIntroduceText.getLayoutParams()).leftMargin = forwardImageHorizontalMargin;
		((RelativeLayout.LayoutParams) voiceIntroduceText.getLayoutParams()).rightMargin = forwardImageHorizontalMargin;
		
		((RelativeLayout.LayoutParams) nicknameEditText.getLayoutParams()).rightMargin = forwardImageHorizontalMargin;
		((RelativeLayout.LayoutParams) birthdayView.getLayoutParams()).rightMargin = forwardImageHorizontalMargin;
		((RelativeLayout.LayoutParams) femaleCheckboxLayout.getLayoutParams()).rightMargin = forwardImageHorizontalMargin;
		((RelativeLayout.LayoutParams) domicileView.getLayoutParams()).rightMargin = forwardImageHorizontalMargin;
		
		removeNicknameImage.getLayoutParams().width = (int)(height * 0.025);
		removeNicknameImage.getLayoutParams().height = removeNicknameImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams) removeNicknameImage.getLayoutParams()).rightMargin = forwardImageHorizontalMargin;
		forwardRecordVoiceIntroduceImage.getLayoutParams().width = forwardImageSize;
		forwardRecordVoiceIntroduceImage.getLayoutParams().height = forwardImageSize;
		((RelativeLayout.LayoutParams) forwardRecordVoiceIntroduceImage.getLayoutParams()).rightMargin = forwardImageHorizontalMargin;
		
		// The male box is sized from height, and the female box copies its size and margins so the
		// two options line up.
		maleCheckbox.getLayoutParams().width = (int)(height * 0.0150);
		maleCheckbox.getLayoutParams().height = maleCheckbox.getLayoutParams().width;
		((RelativeLayout.LayoutParams) maleCheckbox.getLayoutParams()).leftMargin = (int)(width * 0.0625);
		((RelativeLayout.LayoutParams) maleCheckbox.getLayoutParams()).rightMargin = (int)(width * 0.0275);
		femaleCheckbox.getLayoutParams().width = maleCheckbox.getLayoutParams().width;
		femaleCheckbox.getLayoutParams().height = maleCheckbox.getLayoutParams().height;
		((RelativeLayout.LayoutParams) femaleCheckbox.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) maleCheckbox.getLayoutParams()).leftMargin;
		((RelativeLayout.LayoutParams) femaleCheckbox.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) maleCheckbox.getLayoutParams()).rightMargin;
	
		// 一般
		titleView.setTextSize(20);
		// setTextSize with one argument uses sp units.
		saveButton.setTextSize(17);
		nicknameText.setTextSize(17);
		genderText.setTextSize(17);
		birthdayText.setTextSize(17);
		domicileText.setTextSize(17);
		voiceIntroduceText.setTextSize(17);
		
		nicknameEditText.setTextSize(16);
		birthdayView.setTextSize(16);
		domicileView.setTextSize(16);
		maleText.setTextSize(16);
		femaleText.setTextSize(16);
	}

	@Override
	protected void initData() {
		// 数据相关
		uploading = false;
		// No edit is pending when the screen opens, so the save button starts gray and back does
		// not prompt.
		changedPhoto = changedNickname = changedGender = changedBirthday = false;
		
		activityId = 151;
		
		titleView.setText(R.string.edit_information);
		saveButton.setVisibility(View.VISIBLE);
		
		userPhotoView.setShowType(2);
		userPhotoView.disableTouch();
		
		// Every later read and every write on save success goes to this one user object.
		user = TelreNixUser.getUser();
		
		initUserInformationData();
		
		// The cursor and the clear icon stay hidden until the layout listener sees the keyboard
		// open.
		nicknameEditText.setCursorVisible(false);
		removeNicknameImage.setVisibility(View.GONE);
		
		// Tapping the photo and tapping the small overlay icon both open the same picture chooser.
		userPhotoView.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				switchPicture(v);
			}
		});
		
		operateUserPhotoImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchPicture(v);
			}
		});
		
		// 点击昵称EditText显示光标
		nicknameEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonFunction.showSoftInput(nicknameEditText, instance);			
			}
		});
		
		// 键盘监听
		userInformationScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    // Runs on every layout pass; it infers whether the soft keyboard is shown from how
		    // much of the root view the visible window frame leaves uncovered.
		    @Override
		    public void onGlobalLayout() {  
		        //这句话必须得写，否则下面的获取不到键盘高度  
		        Rect r = new Rect();  
		        // r will be populated with the coordinates of your view that area still visible.  
		        userInformationScrollView.getWindowVisibleDisplayFrame(r);  
		          
		        // Root height minus the visible frame's bottom; e.g. 1920 - 1920 = 0 with no
		        // keyboard, or 1920 - 1100 = 820 with one open.
		        int heightDiff = userInformationScrollView.getRootView().getHeight() - r.bottom;  
		          
		        // A zero result from HandleInvisibleHeight is taken as keyboard hidden.
		        if(CommonFunction.HandleInvisibleHeight(heightDiff) == 0){
		        	// The visibility checks make each show or hide step run once per keyboard
		        	// change, not on every layout pass.
		        	if(removeNicknameImage.getVisibility() == View.VISIBLE){
		        		nicknameEditText.setCursorVisible(false);
		        		removeNicknameImage.setVisibility(View.GONE);
		        	}
		        }
		        else{
		        	if(removeNicknameImage.getVisibility() == View.GONE){
		        		// Moves the cursor to the end of the existing nickname before it becomes
		        		// visible.
		        		nicknameEditText.setSelection(nicknameEditText.getText().length());
		        		nicknameEditText.setCursorVisible(true);
		        		removeNicknameImage.setVisibility(View.VISIBLE);
		        	}
		        }  
		    }  
		});
		
		birthdayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeBirthday(v);
			}
		});
		
		domicileLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeDomicile(v);
			}
		});
		
		// 男
		maleCheckboxLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setGender marks the gender as changed even when the same option is tapped again.
				setGender(1);
			}
		});
		
		// 女
		femaleCheckboxLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setGender(2);
			}
		});
		
		voiceIntroduceLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(instance, RecordUserIntroductionActivity.class));
			}
		});
		
		removeNicknameImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher, so nickname becomes empty and save()
				// refuses it until a new one is typed.
				nicknameEditText.setText("");
			}
		});
		
		nicknameEditText.addTextChangedListener(new BaseTextWatcher() {		
			@Override
			public void afterTextChanged(Editable s) {
				nickname = s.toString();
				
				// Typing back the stored nickname clears the flag, so only real differences count
				// as changes.
				if(nickname.equals(user.getNickname())){
					changedNickname = false;
				}
				else{
					changedNickname = true;
				}
				
				judgeChangedInformation();
			}
		});
	}
	
	/**
	 * Loads current values from the user and fills the picker lists; the year index counts back
	 * from the current year, as initMonthList reads it back with getYearNumber() - index.
	 */
	private void initUserInformationData(){
		nickname = user.getNickname();
		genderId = user.getGenderId();
		birthday = user.getBirthday();	
		yearPosition = 0;
		monthPosition = 0;
		dayPosition = 0;
		
		// Birthday is expected as three "-" separated parts; e.g. a year 30 years back with "05"
		// and "14" gives positions 30, 4 and 13. Any other split count leaves all three at 0.
		if(CommonFunction.notEmpty(birthday)){
			String[] birthdaySplit = birthday.split("-");
			if(birthdaySplit.length == 3){
				yearPosition = DateFunction.getYearNumber() - CommonFunction.convertStringToInteger(birthdaySplit[0]);
				monthPosition = CommonFunction.convertStringToInteger(birthdaySplit[1]) - 1;
				dayPosition = CommonFunction.convertStringToInteger(birthdaySplit[2]) - 1;
			}
		}
		else{
			// With no stored birthday the picker opens on a fixed default year, the sixth month
			// (index 5) and the fifteenth day (index 14).
			yearPosition = DateFunction.getYearNumber() - 1990;
			monthPosition = 5;
			dayPosition = 14;
		}
		
		domicilePosition = user.getDomicile();
		// An out-of-range stored domicile falls back to index 0 so the dialog's starting position
		// stays valid.
		if(domicilePosition < 0 || domicilePosition >= Constant.DomicileArray.length){
			domicilePosition = 0;
		}
		
		// The working positions must be set before initMonthList and initDayList below, which read
		// them to decide which months and days to list.
		chooseYearPosition = yearPosition;
		chooseMonthPosition = monthPosition;
		chooseDayPosition = dayPosition;		
		
		yearChoose = DateFunction.getYear();
		domicileChoose = Constant.DomicileArray;
		
		yearList = new ArrayList<Information>();
		monthList = new ArrayList<Information>();
		dayList = new ArrayList<Information>();
		domicileList = new ArrayList<Information>();
		
		initYearList();
		initMonthList();
		initDayList();
		initDomicileList();
		
		// The month and day adapters wrap monthList and dayList, which initMonthList and
		// initDayList reuse when the year or month changes.
		monthAdapter = new InformationAdapter(this, monthList, width, height);
		dayAdapter = new InformationAdapter(this, dayList, width, height);
		
		// The cached bitmap is used only when the user has an avatar URL; otherwise the default
		// image is shown.
		if(CommonFunction.notEmpty(user.getAvatar())){
			userPhoto = user.getPhotoFromCache();
		}
		else{
			userPhoto = null;
		}	
	}
	
	/**
	 * With any pending edit, back opens text dialog state 7: OK saves and cancel leaves without
	 * saving.
	 */
	@Override
	public void onBackPressed(){
		if(changedPhoto || changedNickname || changedGender || changedBirthday){
			showTextDialog("通知", "您有未保存的信息，是否保存", 7);
		}
		else{
			super.onBackPressed();
		}
	}
	
	/**
	 * Redisplays from the fields, not the user, so edits made before leaving the screen come back;
	 * setting the nickname text fires the watcher, which compares it to the stored name.
	 */
	@Override
	public void onResume(){
		super.onResume();
		
		showUserPhoto();
		showUserInformation();
		
		instance = this;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		instance = null;
	}
	
	public static EditUserInformationActivity getInstance(){
		return instance;
	}
	
	private void showUserPhoto(){
		if(userPhoto != null){
			userPhotoView.setImageBitmap(userPhoto);
			operateUserPhotoImage.setImageResource(R.drawable.homepage_change_photo);
		}
		else{
			userPhotoView.setImageResource(R.drawable.homepage_default_photo);
			operateUserPhotoImage.setImageResource(R.drawable.homepage_upload_photo);
		}
	}
	
	/**
	 * Highlights the chosen gender and then refreshes the save button color.
	 */
	private void showGender(){
		switch(genderId){
		case 1 : 
			maleText.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_gray));
			femaleText.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_little_gray));		
			maleCheckbox.setSelected(true);
			femaleCheckbox.setSelected(false);
			break;
		case 2 : 
			maleText.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_little_gray));
			femaleText.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_gray));
			maleCheckbox.setSelected(false);
			femaleCheckbox.setSelected(true);
			break;
		default :break;
		}
		
		judgeChangedInformation();
	}
	
	/**
	 * Shows the pending birthday string, which may differ from the user's stored one.
	 */
	private void showBirthday(){
		birthdayView.setText(birthday);
		
		judgeChangedInformation();
	}
	
	/**
	 * The domicile is read from the user, because dialogOk writes it there at once.
	 */
	private void showUserInformation(){	
		nicknameEditText.setText(nickname);
		domicileView.setText(user.getDomicileString());
		
		showGender();
		showBirthday();
	}
	
	private void setGender(int genderId){
		changedGender = true;
		this.genderId = genderId;
		
		showGender();
	}
	
	/**
	 * Opens at the working positions; dialogCancel does nothing for list dialogs, so a dialog
	 * closed after scrolling reopens where it was left while the shown birthday stays the same.
	 */
	public void changeBirthday(View view){
		changeInformationType = changeBirthday;
		showListDialog(yearAdapter, monthAdapter, dayAdapter, "生日", 3, chooseYearPosition, chooseMonthPosition, chooseDayPosition);
	}
	
	public void changeDomicile(View view){
		changeInformationType = changeDomicile;
		showListDialog(domicileAdapter, "居住地", 3, domicilePosition);
	}
	
	private void initYearList(){
		CommonFunction.getInformationList(yearList, yearChoose);	
		yearAdapter = new InformationAdapter(this, yearList, width, height);
	}
	
	/**
	 * The month labels depend on the selected year, so their count can change; firstChoose clamps
	 * the month selection to it.
	 */
	public void initMonthList(){
		monthChoose = DateFunction.getMonth(DateFunction.getYearNumber() - chooseYearPosition);
		CommonFunction.getInformationList(monthList, monthChoose);
	}
	
	/**
	 * Month index 1 asks for the days of month 2 of the selected year; the day count varies with
	 * both values.
	 */
	private void initDayList(){
		dayChoose = DateFunction.getDay(DateFunction.getYearNumber() - chooseYearPosition, chooseMonthPosition + 1);
		CommonFunction.getInformationList(dayList, dayChoose);
	}
	
	private void initDomicileList(){
		CommonFunction.getInformationList(domicileList, domicileChoose);
		domicileAdapter = new InformationAdapter(this, domicileList, width, height);
	}
	
	/**
	 * Red save text means at least one flagged edit is pending; the domicile plays no part here.
	 */
	private void judgeChangedInformation(){
		if(changedPhoto || changedNickname || changedGender || changedBirthday){
			saveButton.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_red));
		}
		else{
			saveButton.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_gray));
		}
	}
	
	/**
	 * currentDialogType and normalDialogState are set by the base class's show methods; only text
	 * state 7 and the list dialogs are handled.
	 */
	@Override
	public void dialogOk() {
		switch(currentDialogType){
		// 文本对话框
		case 0 : 
			switch(normalDialogState){
			case 7 : save(); break;
			default : break;
			}
			break;
		// 列表对话框
		case 1 : 
			switch(changeInformationType){
			case changeBirthday : 
				// Reads the final selections from the adapters, takes labels from the arrays and
				// rebuilds the birthday string that save() sends.
				yearPosition = yearAdapter.getChooseItemPosition();
				monthPosition = monthAdapter.getChooseItemPosition();
				dayPosition = dayAdapter.getChooseItemPosition();
				year = yearChoose[yearPosition];
				month = monthChoose[monthPosition];
				day = dayChoose[dayPosition];
				birthday = CommonFunction.combineBirthday(year, month, day);
				// Set after any confirmed pick, even if the date matches the stored one.
				changedBirthday = true;
				
				showBirthday();
				break;
			case changeDomicile : 
				// The domicile goes straight into the user with no flag, so it is not part of the
				// save request.
				domicilePosition = domicileAdapter.getChooseItemPosition();
				user.setDomicile(domicilePosition);

				domicileView.setText(user.getDomicileString());
				break;
			default :break;
			}
			break;
		default : break;
		}
	}

	/**
	 * Cancelling the unsaved-changes prompt leaves the screen and drops pending edits.
	 */
	@Override
	public void dialogCancel() {
		switch(currentDialogType){
		case 0 : 
			switch(normalDialogState){
			case 7 : finish(); break;
			default : break;
			}
			break;
		default : break;
		}
	}

	/**
	 * A new year rebuilds the month and day lists and keeps the earlier picks when they still
	 * exist; e.g. month index 11 with only 6 months available becomes 5.
	 */
	@Override
	public void firstChoose(int choosePosition) {
		switch(changeInformationType){
		case changeBirthday : chooseYearPosition = choosePosition;
		chooseMonthPosition = monthAdapter.getChooseItemPosition();
		// The month is clamped before initDayList runs, because the day list is built for
		// chooseMonthPosition.
		initMonthList();
		if(chooseMonthPosition >= monthChoose.length){
			chooseMonthPosition = monthChoose.length - 1;
		}
		
		// The old day pick is read before the list is rebuilt; e.g. day index 30 in a 28-day month
		// becomes 27.
		chooseDayPosition = dayAdapter.getChooseItemPosition();
		initDayList();
		if(chooseDayPosition >= dayChoose.length){
			chooseDayPosition = dayChoose.length - 1;
		}
		
		monthAdapter.chooseItem(chooseMonthPosition);
		dayAdapter.chooseItem(chooseDayPosition);
		
		monthAdapter.notifyDataSetChanged();
		dayAdapter.notifyDataSetChanged();
		break;
		default : break;
		}
	}

	/**
	 * A new month only affects the day list, which is rebuilt and clamped the same way.
	 */
	@Override
	public void secondChoose(int choosePosition) {
		switch(changeInformationType){
		case changeBirthday : chooseMonthPosition = choosePosition;
		chooseDayPosition = dayAdapter.getChooseItemPosition();
		initDayList();
		if(chooseDayPosition >= dayChoose.length){
			chooseDayPosition = dayChoose.length - 1;
		}
		
		dayAdapter.chooseItem(chooseDayPosition);
		dayAdapter.notifyDataSetChanged();
		break;
		default : break;
		}
	}
	
	@Override
	public void save(View view){
		save();
	}
	
	/**
	 * Each changed field adds one "&name=value" part; e.g. a new nickname and male gender give
	 * "&nickname=<encoded>&gender=m". An empty string means nothing to send, so no request is
	 * made.
	 */
	private void save(){
		// The check uses the nickname field, so a cleared edit text blocks saving even when the
		// nickname is unchanged.
		if(CommonFunction.isEmpty(nickname)){
			application.showToast("用户昵称不得为空", className);
		}
		else{
			String requestString = "";
			if(changedPhoto){
				requestString = "&avatarId=" + avatarId;
			}
			if(changedNickname){
				try{
					// Only the nickname is URL-encoded; if encoding throws, the parameter is left
					// out and the other fields are still sent.
					requestString += "&nickname=" + URLEncoder.encode(nickname, "UTF-8");
				}
				catch(UnsupportedEncodingException e){
					LogFunction.error("昵称编码异常", e);
				}
			}
			if(changedGender){
				switch(genderId){
				case 1 : gender = "m"; break;
				case 2 : gender = "f"; break;
				default : break;
				}
				requestString += "&gender=" + gender;
			}
			if(changedBirthday){
				requestString += "&birthday=" + birthday;
			}
			
			if(CommonFunction.notEmpty(requestString)){
				showProgressDialog("正在保存用户信息......");
				// The progress dialog stays up until beginUIOperate handles the outcome as 1121 or
				// 1122.
				TelreNixUser.UploadUserInformation(requestString, this);
			}
			else{
				application.showToast("尚未修改用户信息", className);
			}
		}
	}
	
	/**
	 * Only RESULT_OK results are handled, and data may be null, so resultUri can stay null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == Activity.RESULT_OK){
			Uri resultUri = null;
			if(data != null){
				resultUri = data.getData();
			}
			
			// 裁剪类型: 0 头像, 1 背景
			switch(requestCode){
			case takePhotoForPhoto : 
				try{
					// The photo file at takePhotoUrl is inserted into MediaStore to get a content
					// Uri for the crop; any exception is logged and the crop is skipped.
					Uri photoUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), user.takePhotoUrl(), null, null));
					currentCropImageType = 0;
					cropImage(photoUri);
				}
				catch(Exception e){
					LogFunction.error("拍照后裁剪异常", e);
				}
				break;
			case selectImageForPhoto : 
				if(resultUri != null){
					currentCropImageType = 0;
					cropImage(resultUri);
				}
				break;
			case takePhotoForBackground : 
				try{
					Uri photoUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), user.takePhotoUrl(), null, null));
					currentCropImageType = 1;
					cropImage(photoUri);
				}
				catch(Exception e){
					LogFunction.error("拍照后裁剪异常", e);
				}
				break;
			case selectImageForBackground : 
				if(resultUri != null){
					currentCropImageType = 1;
					cropImage(resultUri);
				}
				break;
			case cropImage : 
				// The toast only warns; decoding and upload still go ahead.
				if(!NetworkFunction.isNetworkConnected()){
					application.showToast(CommonFunction.getStringByResourceId(R.string.not_connect_network), className);
				}
				// The cropped image comes either as a Uri or as a bitmap carried in the result
				// intent.
				if(resultUri != null){
					uploadPhoto = ImageFunction.decodeUriToBitmap(resultUri);
				}
				else{
					uploadPhoto = ImageFunction.getBitmapFromIntent(data);
				}
				if(uploadPhoto != null){
					switch(currentCropImageType){
					case 0 : 
						showProgressDialog("正在上传头像");
						// uploading makes switchPicture refuse a new pick until a success or fail
						// callback clears it.
						uploading = true;
						user.uploadUserPhoto(uploadPhoto, this);
						break;
					case 1 : 
						showProgressDialog("正在上传背景");
						uploading = true;
						user.uploadUserBackground(uploadPhoto, this);
						break;
					default : break;
					}
				}
				break;
			default : break;
			}
		}	
	}
	
	/**
	 * Blocks a second image while an upload is in progress.
	 */
	public void switchPicture(View view){
		if(uploading){
			application.showToast("正在上传图片...", className);
		}
		else{
			optionDialog = new OptionDialog(this, instance);
			optionDialog.showDialog(operateOptionArray);
		}
	}
	
	private void cropImage(Uri resultUri){
		// The crop type is passed along so the crop intent is built for avatar or background, and
		// the crop result returns under the cropImage request code.
		Intent intent = IntentFilterFunction.getCropIntent(resultUri, currentCropImageType);
    	startActivityForResult(intent, cropImage);
	}

	@Override
	public void chooseOption(int optionId) {
		switch(optionId){
		case takePhotoForPhotoOperateOption : startActivityForResult(IntentFilterFunction.takePhotoIntent(), takePhotoForPhoto); break;
		case selectImageForPhotoOperateOption : startActivityForResult(IntentFilterFunction.getLocalImageIntent(), selectImageForPhoto); break;
		case takePhotoForBackgroundOperateOption : startActivityForResult(IntentFilterFunction.takePhotoIntent(), takePhotoForBackground); break;
		case selectImageForBackgroundOperateOption : startActivityForResult(IntentFilterFunction.getLocalImageIntent(), selectImageForBackground); break;
		default : break;
		}
	}

	/**
	 * For an avatar the id and URL are only remembered; the server profile changes when save()
	 * sends avatarId. The result then goes to beginUIOperate as code 10013.
	 */
	@Override
	public void uploadFileSuccess(int uploadFileType, int imageId, String url) {
		uploading = false;
		switch(uploadFileType){
		// 头像
		case 0 : 
			changedPhoto = true;
			this.avatarId = imageId;
			this.avatarUrl = url;
			break;
		default : break;
		}
		UpdateFunction.notifyHandleUIOperate(this, 10013);
	}

	@Override
	public void uploadFileFail(int uploadFileType, String failMessage) {
		uploading = false;
		Bundle bundle = new Bundle();
		bundle.putString("FailMessage", failMessage);
		UpdateFunction.notifyHandleUIOperate(this, 10014, bundle);
	}

	@Override
	public void beginUIOperate(int notifyUIOperateType, Bundle bundle) {
		// Each code first closes the progress dialog opened by save() or by the upload.
		dismissProgressDialog();
		switch(notifyUIOperateType){
		// 保存信息成功
		case 1121 : 
			application.showToast("保存信息成功", className);
			
			// Only flagged fields are copied into the user; the nickname is read again from the
			// edit text.
			if(changedPhoto){
				// Stores the new URL and caches the displayed bitmap, which case 10013 set to the
				// uploaded image.
				user.setAvatar(avatarUrl);
				user.saveUserPhoto(userPhoto);
			}
			if(changedNickname){
				nickname = nicknameEditText.getText().toString();
				user.setNickname(nickname);
			}
			if(changedGender){
				user.setGender(gender);
			}
			if(changedBirthday){
				user.setBirthday(birthday);
			}
			State.UpdateState();

			// All flags are cleared once the user object holds the saved values.
			changedPhoto = false;
			changedNickname = false;
			changedGender = false;
			changedBirthday = false;
			
			finish();
			break;
		// 保存信息失败
		case 1122 : 
			application.showToast(bundle.getString("FailMessage", "保存信息失败"), className);
			break;
		// 上传头像成功
		case 10013 : 
			application.showToast("上传头像成功", className);
			
			// The preview switches to the uploaded bitmap, and the save button turns red because
			// the success callback set changedPhoto.
			userPhoto = uploadPhoto;
			showUserPhoto();
			
			judgeChangedInformation();
			break;
		// 上传头像失败
		case 10014 : 
			application.showToast(bundle.getString("FailMessage", "上传头像失败"), className);
			break;
		default : break;
		}
	}
}
