/*
 * Lets the signed-in user edit their profile: avatar, an album of up to eight pictures, nickname,
 * sign, birthday, gender, job, relationship status and hometown. initUserInformationData copies
 * the values from TelreNixUser into fields. List dialogs, ChangeInformationActivity and a capture,
 * crop and upload chain then change those fields, and each edit raises its own changed flag. An
 * image goes through startActivityForResult, onActivityResult, cropImage and onCropperFinish, then
 * uploadFileSuccess or uploadFileFail, and its UI work finishes in beginUIOperate. save() sends
 * only the flagged fields, and only a reported success writes them back to the user and closes the
 * screen.
 */
package com.telrenix.Control.User.Edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Model.User.State;
import com.telrenix.Model.UserPicture;
import com.telrenix.R;
import com.telrenix.Tool.Adpater.Information.Information;
import com.telrenix.Tool.Adpater.Information.InformationAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.Address;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Data.GenderData;
import com.telrenix.Tool.Data.Hometown;
import com.telrenix.Tool.Data.JobData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Data.RelationshipStatus;
import com.telrenix.Tool.Data.UploadFileData;
import com.telrenix.Tool.Dialog.CenterOptionDialog;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.ConstellationFunction;
import com.telrenix.Tool.Function.DateFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.IntentFilterFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Interface.CropperInterface;
import com.telrenix.Tool.Interface.OptionInterface;
import com.telrenix.Tool.Interface.UploadFileInterface;
import com.telrenix.Tool.View.Material.MaterialImageView;
import com.telrenix.Tool.View.Material.MaterialTextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps edited copies of the profile values and one changed flag per field. The flags decide the
 * save button colour, which parameters save() sends and which values beginUIOperate writes back. A
 * new editable field therefore needs a flag, a show method, a branch in save() and a write-back
 * after a successful save.
 */
public class EditInformationActivity extends BaseActivity implements CropperInterface, UploadFileInterface {
    /**
     * Set in onCreate and again in every onResume, and cleared in releaseMemory. getInstance hands
     * it to the voice-introduction click handler, and onCropperFinish checks it before starting an
     * upload.
     */
    private static EditInformationActivity instance;

    /**
     * Option indices for the two-entry getImageArray dialog; the index that CenterOptionDialog
     * reports is compared against these in addAlbum.
     */
    private final int takePhoto = 0;
    private final int selectImage = 1;
    /**
     * Option indices in the order of operateAlbumArray, compared in operateAlbum.
     */
    private final int setCover = 0;
    private final int deleteAlbum = 1;
    private final int replaceAlbum = 2;
    /**
     * Request codes for image results: onActivityResult sends 0 and 1 to avatar cropping (type 1)
     * and 2 and 3 to album cropping (type 2). They must stay distinct from editNickname and
     * editSign, which go through the same switch.
     */
    private final int takePhotoForPhoto = 0;
    private final int selectImageForPhoto = 1;
    private final int takePhotoForAlbum = 2;
    private final int selectImageForAlbum = 3;
    /**
     * Values of changeInformationType, which records the open list dialog so that dialogOk,
     * firstChoose and secondChoose apply picker results to the right field.
     */
    private final int changeBirthday = 0;
    private final int changeGender = 1;
    private final int changeJob = 2;
    private final int changeRelationshipStatus = 3;
    private final int changeHometownCity = 4;

    /**
     * Each serves as a request code and also as the ExtraData int given to
     * ChangeInformationActivity, so the same number names the field both going out and coming
     * back.
     */
    public static final int editNickname = 6;
    public static final int editSign = 7;

    /**
     * Dialog labels; their order must match takePhoto and selectImage, and setCover, deleteAlbum
     * and replaceAlbum, because only the chosen index is reported back.
     */
    private final String[] getImageArray = new String[]{"拍照", "相册"};
    private final String[] operateAlbumArray = new String[]{"设为封面", "删除照片", "替换照片"};

    /**
     * True from the start of an image upload in onCropperFinish until uploadFileSuccess or
     * uploadFileFail; while it is set, addAlbum, operateAlbum and switchPicture only show a toast.
     */
    private boolean uploading;
    /**
     * Only initData clears these, so after any edit judgeChanged stays true and the back press
     * asks about saving until the activity finishes.
     */
    private boolean changedPhoto, changedAlbum, changedNickname, changedGender, changedBirthday, changedSign, changedJob, changedRelationshipStatus, changedHometownCity;
    /**
     * replaceAlbumIndex is -1 when the next uploaded album picture should be added, or it is the
     * grid position that picture will overwrite. Both upload outcomes reset it to -1.
     */
    private int replaceAlbumIndex, changeInformationType;
    /**
     * Id and URL of the last uploaded avatar. save() sends the id, and the URL is stored on the
     * user only once the save is reported successful.
     */
    private int avatarId;
    private String avatarUrl;
    /**
     * userPhoto is what photoView shows. uploadImage is the latest cropped bitmap being uploaded:
     * uploadFileSuccess caches it for an album picture, and beginUIOperate turns it into the shown
     * avatar.
     */
    private Bitmap userPhoto, uploadImage;
    /**
     * Working copies loaded in initUserInformationData; the user object sees them only after a
     * successful save.
     */
    private String nickname, gender, birthday, sign, job, relationshipStatus, hometownCity;
    /**
     * hometown is the committed province and city; chooseHometown is a clone changed while the
     * hometown dialog is open, so cancelling leaves hometown untouched.
     */
    private Hometown hometown, chooseHometown;
    private TelreNixUser user;
    private MaterialTextView titleView;
    private TextView nicknameText, nicknameView, genderText, genderView,
            birthdayText, birthdayView, hometownText, hometownView,
            jobText, jobView, relationshipStatusText, relationshipStatusView,
            signText, signView, voiceIntroduceText, albumHintText, baseInformationHintText, changePhotoHintText;
    private ImageView forwardPhotoImage, forwardNicknameImage, forwardGenderImage,
            forwardBirthdayImage, forwardHometownImage, forwardJobImage,
            forwardRelationshipStatusImage, forwardRecordVoiceIntroduceImage, forwardSignImage;
    private MaterialImageView photoView;
    private RelativeLayout photoLayout, nicknameLayout, genderLayout, birthdayLayout, hometownLayout,
            jobLayout, relationshipStatusLayout, signLayout, voiceIntroduceLayout;
    private LinearLayout baseInformationLayout;
    private GridView albumGridView;
    private Button saveButton;
    /**
     * Height of one album grid row, a quarter of the screen width; showAlbum multiplies it by one
     * or two.
     */
    private int albumLayoutHeight;
    /**
     * Reused by showAlbum each time it resizes albumGridView below albumHintText.
     */
    private RelativeLayout.LayoutParams albumGridViewLayoutParams;
    private CenterOptionDialog optionDialog;
    private AlbumAdapter albumAdapter;
    /**
     * Pictures in grid order; while there are fewer than eight, a null entry at the end stands for
     * the add slot.
     */
    private ArrayList<UserPicture> albumList;

    private String[] yearChoose, monthChoose, dayChoose;
    private ArrayList<Information> yearList, monthList, dayList;
    private InformationAdapter yearAdapter, monthAdapter, dayAdapter;
    /**
     * Committed list indexes. The year index counts back from DateFunction.getYearNumber(), so the
     * birth year is that number minus yearPosition.
     */
    private int yearPosition, monthPosition, dayPosition;
    /**
     * Working indexes while the birthday dialog is open. initMonthList and initDayList build their
     * lists from them, while dialogOk reads the adapters' chosen positions instead.
     */
    private int chooseYearPosition, chooseMonthPosition, chooseDayPosition;
    private String year, month, day;

    private int genderPosition;
    private String[] genderChoose;
    private ArrayList<Information> genderList;
    private InformationAdapter genderAdapter;

    private int jobPosition;
    private String[] jobChoose;
    private ArrayList<Information> jobList;
    private InformationAdapter jobAdapter;

    private int relationshipStatusPosition;
    private String[] relationshipStatusChoose;
    private ArrayList<Information> relationshipStatusList;
    private InformationAdapter relationshipStatusAdapter;

    private String[] provinceChoose, cityChoose;
    private ArrayList<Information> provinceList, cityList;
    private InformationAdapter provinceAdapter, cityAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_edit_user_information);
        instance = this;
    }

    /**
     * Looks up every view by id; initView and initData dereference these fields, so this lookup
     * has to run before them.
     */
    @Override
    protected void bindView() {
        albumHintText = (TextView) findViewById(R.id.albumHintText);
        baseInformationHintText = (TextView) findViewById(R.id.baseInformationHintText);
        changePhotoHintText = (TextView) findViewById(R.id.changePhotoHintText);

        nicknameText = (TextView) findViewById(R.id.nicknameText);
        nicknameView = (TextView) findViewById(R.id.nicknameView);

        genderText = (TextView) findViewById(R.id.genderText);
        genderView = (TextView) findViewById(R.id.genderView);

        birthdayText = (TextView) findViewById(R.id.birthdayText);
        birthdayView = (TextView) findViewById(R.id.birthdayView);

        jobText = (TextView) findViewById(R.id.jobText);
        jobView = (TextView) findViewById(R.id.jobView);

        relationshipStatusText = (TextView) findViewById(R.id.relationshipStatusText);
        relationshipStatusView = (TextView) findViewById(R.id.relationshipStatusView);

        hometownText = (TextView) findViewById(R.id.hometownText);
        hometownView = (TextView) findViewById(R.id.hometownView);

        voiceIntroduceText = (TextView) findViewById(R.id.voiceIntroduceText);
        signText = (TextView) findViewById(R.id.signText);
        signView = (TextView) findViewById(R.id.signView);

        titleView = (MaterialTextView) findViewById(R.id.titleView);
        saveButton = (Button) findViewById(R.id.saveButton);

        forwardPhotoImage = (ImageView) findViewById(R.id.forwardPhotoImage);
        forwardNicknameImage = (ImageView) findViewById(R.id.forwardNicknameImage);
        forwardBirthdayImage = (ImageView) findViewById(R.id.forwardBirthdayImage);
        forwardGenderImage = (ImageView) findViewById(R.id.forwardGenderImage);
        forwardJobImage = (ImageView) findViewById(R.id.forwardJobImage);
        forwardHometownImage = (ImageView) findViewById(R.id.forwardHometownImage);
        forwardRelationshipStatusImage = (ImageView) findViewById(R.id.forwardRelationshipStatusImage);
        forwardSignImage = (ImageView) findViewById(R.id.forwardSignImage);
        forwardRecordVoiceIntroduceImage = (ImageView) findViewById(R.id.forwardRecordVoiceIntroduceImage);

        photoView = (MaterialImageView) findViewById(R.id.photoView);

        albumGridView = (GridView) findViewById(R.id.albumGridView);
        photoLayout = (RelativeLayout) findViewById(R.id.photoLayout);
        nicknameLayout = (RelativeLayout) findViewById(R.id.nicknameLayout);
        genderLayout = (RelativeLayout) findViewById(R.id.genderLayout);
        birthdayLayout = (RelativeLayout) findViewById(R.id.birthdayLayout);
        jobLayout = (RelativeLayout) findViewById(R.id.jobLayout);
        relationshipStatusLayout = (RelativeLayout) findViewById(R.id.relationshipStatusLayout);
        hometownLayout = (RelativeLayout) findViewById(R.id.hometownLayout);
        signLayout = (RelativeLayout) findViewById(R.id.signLayout);
        voiceIntroduceLayout = (RelativeLayout) findViewById(R.id.voiceIntroduceLayout);
        baseInformationLayout = (LinearLayout) findViewById(R.id.baseInformationLayout);
    }

    @Override
    protected void initView() {
        // Sizes come from the inherited screen width and height times a fraction, with the cast
        // truncating. On a 1080 x 1920 screen the title bar is 138 px (1920 x 0.072 = 138.24),
        // setting rows are 161 px (1920 x 0.084 = 161.28) and the left inset is 54 px.
        int titleLayoutHeight = (int) (height * 0.072f);
        int hintTextViewHeight = (int) (height * 0.075);
        int hintTextViewHorizontalMargin = (int) (width * 0.05);

        int photoViewSize = (int) (height * 0.075);
        int photoLayoutSize = (int) (height * 0.105);

        int theme_height = (int) (height * 0.084);
        int defaultMargin = (int) (width * 0.02f);
        int forwardImageSize = (int) (height * 0.06f);
        int textHintWidth = (int) (width * 0.275);

        // A quarter of the width, for example 270 px on a 1080 px wide screen.
        albumLayoutHeight = (int) (width * 0.25f);
        albumGridView.getLayoutParams().width = width;
        albumHintText.getLayoutParams().height = hintTextViewHeight;
        baseInformationHintText.getLayoutParams().height = hintTextViewHeight;

        albumHintText.setPadding(hintTextViewHorizontalMargin, 0, 0, 0);
        baseInformationHintText.setPadding(hintTextViewHorizontalMargin, 0, 0, 0);

        saveButton.getLayoutParams().width = (int) (width * 0.18f);
        saveButton.getLayoutParams().height = titleLayoutHeight;

        photoLayout.getLayoutParams().height = photoLayoutSize;
        nicknameLayout.getLayoutParams().height = theme_height;
        genderLayout.getLayoutParams().height = theme_height;
        birthdayLayout.getLayoutParams().height = theme_height;
        jobLayout.getLayoutParams().height = theme_height;
        relationshipStatusLayout.getLayoutParams().height = theme_height;
        hometownLayout.getLayoutParams().height = theme_height;
        signLayout.getLayoutParams().height = theme_height;
        voiceIntroduceLayout.getLayoutParams().height = theme_height;

        ((RelativeLayout.LayoutParams) baseInformationLayout.getLayoutParams()).bottomMargin = (int) (height * 0.1);

        photoView.getLayoutParams().width = photoViewSize;
        photoView.getLayoutParams().height = photoViewSize;
        ((RelativeLayout.LayoutParams) photoView.getLayoutParams()).leftMargin = hintTextViewHorizontalMargin;

        nicknameText.getLayoutParams().width = textHintWidth;
        genderText.getLayoutParams().width = textHintWidth;
        birthdayText.getLayoutParams().width = textHintWidth;
        hometownText.getLayoutParams().width = textHintWidth;
        jobText.getLayoutParams().width = textHintWidth;
        relationshipStatusText.getLayoutParams().width = textHintWidth;
        signText.getLayoutParams().width = textHintWidth;
        voiceIntroduceText.getLayoutParams().width = textHintWidth;

        ((RelativeLayout.LayoutParams) nicknameText.getLayoutParams()).leftMargin = hintTextViewHorizontalMargin;
        ((RelativeLayout.LayoutParams) genderText.getLayoutParams()).leftMargin = hintTextViewHorizontalMargin;
        ((RelativeLayout.LayoutParams) birthdayText.getLayoutParams()).leftMargin = hintTextViewHorizontalMargin;
        ((RelativeLayout.LayoutParams) hometownText.getLayoutParams()).leftMargin = hintTextViewHorizontalMargin;
        ((RelativeLayout.LayoutParams) jobText.getLayoutParams()).leftMargin = hintTextViewHorizontalMargin;
        ((RelativeLayout.LayoutParams) relationshipStatusText.getLayoutParams()).leftMargin =
                hintTextViewHorizontalMargin;
        ((RelativeLayout.LayoutParams) signText.getLayoutParams()).leftMargin = hintTextViewHorizontalMargin;
        ((RelativeLayout.LayoutParams) voiceIntroduceText.getLayoutParams()).leftMargin =
                hintTextViewHorizontalMargin;

        ((RelativeLayout.LayoutParams) nicknameView.getLayoutParams()).rightMargin = defaultMargin;
        ((RelativeLayout.LayoutParams) birthdayView.getLayoutParams()).rightMargin = defaultMargin;
        ((RelativeLayout.LayoutParams) genderView.getLayoutParams()).rightMargin = defaultMargin;
        ((RelativeLayout.LayoutParams) jobView.getLayoutParams()).rightMargin = defaultMargin;
        ((RelativeLayout.LayoutParams) relationshipStatusView.getLayoutParams()).rightMargin =
                defaultMargin;
        ((RelativeLayout.LayoutParams) hometownView.getLayoutParams()).rightMargin = defaultMargin;
        ((RelativeLayout.LayoutParams) signView.getLayoutParams()).rightMargin = defaultMargin;

        forwardPhotoImage.getLayoutParams().width = forwardImageSize;
        forwardPhotoImage.getLayoutParams().height = forwardImageSize;
        ((RelativeLayout.LayoutParams) forwardPhotoImage.getLayoutParams()).rightMargin = defaultMargin;

        forwardNicknameImage.getLayoutParams().width = forwardImageSize;
        forwardNicknameImage.getLayoutParams().height = forwardImageSize;
        ((RelativeLayout.LayoutParams) forwardNicknameImage.getLayoutParams()).rightMargin = defaultMargin;

        forwardBirthdayImage.getLayoutParams().width = forwardImageSize;
        forwardBirthdayImage.getLayoutParams().height = forwardImageSize;
        ((RelativeLayout.LayoutParams) forwardBirthdayImage.getLayoutParams()).rightMargin = defaultMargin;

        forwardGenderImage.getLayoutParams().width = forwardImageSize;
        forwardGenderImage.getLayoutParams().height = forwardImageSize;
        ((RelativeLayout.LayoutParams) forwardGenderImage.getLayoutParams()).rightMargin = defaultMargin;

        forwardJobImage.getLayoutParams().width = forwardImageSize;
        forwardJobImage.getLayoutParams().height = forwardImageSize;
        ((RelativeLayout.LayoutParams) forwardJobImage.getLayoutParams()).rightMargin = defaultMargin;

        forwardHometownImage.getLayoutParams().width = forwardImageSize;
        forwardHometownImage.getLayoutParams().height = forwardImageSize;
        ((RelativeLayout.LayoutParams) forwardHometownImage.getLayoutParams()).rightMargin =
                defaultMargin;

        forwardRelationshipStatusImage.getLayoutParams().width = forwardImageSize;
        forwardRelationshipStatusImage.getLayoutParams().height = forwardImageSize;
        ((RelativeLayout.LayoutParams) forwardRelationshipStatusImage.getLayoutParams()).rightMargin =
                defaultMargin;

        forwardSignImage.getLayoutParams().width = forwardImageSize;
        forwardSignImage.getLayoutParams().height = forwardImageSize;
        ((RelativeLayout.LayoutParams) forwardSignImage.getLayoutParams()).rightMargin =
                defaultMargin;

        forwardRecordVoiceIntroduceImage.getLayoutParams().width = forwardImageSize;
        forwardRecordVoiceIntroduceImage.getLayoutParams().height = forwardImageSize;
        ((RelativeLayout.LayoutParams) forwardRecordVoiceIntroduceImage.getLayoutParams()).rightMargin =
                defaultMargin;

        // setTextSize with a bare float uses scaled pixels, so text follows the user's font scale
        // rather than the screen fractions above.
        titleView.setTextSize(18f);
        saveButton.setTextSize(17f);
        albumHintText.setTextSize(14.5f);
        baseInformationHintText.setTextSize(14.5f);
        changePhotoHintText.setTextSize(14.5f);

        nicknameText.setTextSize(16f);
        genderText.setTextSize(16f);
        birthdayText.setTextSize(16f);
        jobText.setTextSize(16f);
        relationshipStatusText.setTextSize(16f);
        hometownText.setTextSize(16f);
        signText.setTextSize(16f);
        voiceIntroduceText.setTextSize(16f);

        nicknameView.setTextSize(16f);
        birthdayView.setTextSize(16f);
        genderView.setTextSize(16f);
        hometownView.setTextSize(16f);
        jobView.setTextSize(16f);
        signView.setTextSize(16f);
        relationshipStatusView.setTextSize(16f);

        photoView.setShowType(2);
    }

    @Override
    protected void initData() {
        uploading = false;
        changedPhoto = false;
        changedAlbum = false;
        changedNickname = false;
        changedGender = false;
        changedBirthday = false;
        changedJob = false;
        changedRelationshipStatus = false;
        changedHometownCity = false;
        changedSign = false;
        // -1 means a finished album upload is added rather than replacing a picture.
        replaceAlbumIndex = -1;

        activityId = ActivityId.EditUserInformation;
        titleView.setText(R.string.edit_information);
        birthdayText.setText("年龄星座");

        saveButton.setVisibility(View.VISIBLE);
        photoView.disableTouch();

        // initUserInformationData reads this user; every picker list and the album are built from
        // its values.
        user = TelreNixUser.getUser();
        initUserInformationData();

        // The WRAP_CONTENT defaults are replaced: the width is set just below, and showAlbum sets
        // the height every time the album changes.
        albumGridViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        albumGridViewLayoutParams.addRule(RelativeLayout.BELOW, R.id.albumHintText);
        albumGridViewLayoutParams.width = width;

        albumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserPicture userPicture = albumList.get(position);

                // A null entry is the add slot. Clearing replaceAlbumIndex first keeps a replace
                // that was started and abandoned from overwriting a picture on this upload.
                if (userPicture == null) {
                    replaceAlbumIndex = -1;
                    addAlbum();
                } else {
                    operateAlbum(userPicture, position);
                }
            }
        });

        albumGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                UserPicture userPicture = albumList.get(position);

                // A long press on the add slot does nothing.
                if (userPicture != null) {
                    operateAlbum(userPicture, position);
                }

                // Returning true consumes the long press, so the item click handler does not also
                // run for it.
                return true;
            }
        });

        voiceIntroduceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the recording screen with getInstance as the context; no result is
                // expected back.
                startActivity(new Intent(EditInformationActivity.getInstance(), RecordIntroductionActivity.class));
            }
        });
    }

    /**
     * Turns birthday, split on '-', into list indexes. The year index is the current year minus
     * the birth year, and month and day are one-based values minus one, so '1995-03-08' gives
     * month index 2 and day index 7. A value that does not split into three parts leaves all
     * indexes at 0. An empty birthday starts at 1990, month index 5 and day index 14, which is the
     * 15th of the sixth month.
     */
    private void initBirthdayData() {
        yearPosition = 0;
        monthPosition = 0;
        dayPosition = 0;

        if (CommonFunction.notEmpty(birthday)) {
            String[] birthdaySplit = birthday.split("-");

            if (birthdaySplit.length == 3) {
                yearPosition = DateFunction.getYearNumber() - CommonFunction.convertStringToInteger(birthdaySplit[0]);
                monthPosition = CommonFunction.convertStringToInteger(birthdaySplit[1]) - 1;
                dayPosition = CommonFunction.convertStringToInteger(birthdaySplit[2]) - 1;
            }
        } else {
            yearPosition = DateFunction.getYearNumber() - 1990;
            monthPosition = 5;
            dayPosition = 14;
        }

        // The month and day lists stay empty here; changeBirthday builds them from the working
        // positions each time the dialog opens, so only the year list is filled now.
        chooseYearPosition = yearPosition;
        chooseMonthPosition = monthPosition;
        chooseDayPosition = dayPosition;
        yearChoose = DateFunction.getYear();

        yearList = new ArrayList<>();
        monthList = new ArrayList<>();
        dayList = new ArrayList<>();

        initYearList();

        yearAdapter = new InformationAdapter(this, yearList, width, height);
        monthAdapter = new InformationAdapter(this, monthList, width, height);
        dayAdapter = new InformationAdapter(this, dayList, width, height);
    }

    /**
     * Starts on the row of the current gender. In dialogOk the chosen row of GenderNameArray is
     * used directly as an index into GenderIdArray, so the two arrays are read as parallel.
     */
    private void initGenderData() {
        genderChoose = GenderData.GenderNameArray;
        genderPosition = GenderData.GetIndex(gender);
        genderList = new ArrayList<>();

        initGenderList();

        genderAdapter = new InformationAdapter(this, genderList, width, height);
    }

    /**
     * Same pattern as initGenderData: a row of JobNameArray later indexes JobIdArray.
     */
    private void initJobData() {
        jobChoose = JobData.JobNameArray;
        jobPosition = JobData.GetIndex(job);
        jobList = new ArrayList<>();

        initJobList();

        jobAdapter = new InformationAdapter(this, jobList, width, height);
    }

    /**
     * Same pattern: a row of RelationshipStatusNameArray later indexes RelationshipStatusIdArray.
     */
    private void initRelationshipStatusData() {
        relationshipStatusChoose = RelationshipStatus.RelationshipStatusNameArray;
        relationshipStatusPosition = RelationshipStatus.GetIndex(relationshipStatus);
        relationshipStatusList = new ArrayList<>();

        initRelationshipStatusList();

        relationshipStatusAdapter = new InformationAdapter(this, relationshipStatusList, width, height);
    }

    private void initHometownData() {
        // Looks up the stored city id, giving provinceIndex, cityIndex and that province's city
        // arrays. The city list stays empty until changeHometownCity fills it from a clone.
        hometown = Address.GetHometownDataByCityId(hometownCity);
        provinceChoose = Address.ProvinceNameArray;
        provinceList = new ArrayList<>();
        cityList = new ArrayList<>();

        initProvinceList();

        provinceAdapter = new InformationAdapter(this, provinceList, width, height);
        cityAdapter = new InformationAdapter(this, cityList, width, height);
    }

    private void initAlbumData() {
        albumList = new ArrayList<>();

        UserPicture userPictureArray[] = user.getPics();

        if ((userPictureArray != null) && (userPictureArray.length > 0)) {
            // The first stored picture becomes the cover when the screen opens.
            UserPicture.CoverId = userPictureArray[0].getId();
            albumList.addAll(Arrays.asList(userPictureArray));
        }

        // a trailing null entry is the "add picture" slot
        if (albumList.size() < 8) {
            albumList.add(null);
        }

        albumAdapter = new AlbumAdapter(this, albumList, true);
        albumGridView.setAdapter(albumAdapter);
    }

    /**
     * The values are copied first because each init*Data call reads them: birthday, gender, job,
     * relationshipStatus and hometownCity. The bitmap is taken only when an avatar URL exists;
     * otherwise userPhoto stays null and showUserPhoto shows the default drawable.
     */
    private void initUserInformationData() {
        nickname = user.getNickname();
        birthday = user.getBirthday();
        gender = user.getGender();
        job = user.getJob();
        relationshipStatus = user.getRelationshipStatus();
        hometownCity = user.getHometownCity();
        sign = user.getSign();

        if (CommonFunction.notEmpty(user.getAvatar())) {
            userPhoto = user.getPhoto();
        } else {
            userPhoto = null;
        }

        initBirthdayData();
        initGenderData();
        initJobData();
        initRelationshipStatusData();
        initHometownData();
        initAlbumData();
    }

    /**
     * With unsaved edits, a confirmation with state save is shown. In dialogOk that state saves,
     * and in dialogCancel it finishes without saving.
     */
    @Override
    public void onBackPressed() {
        if (judgeChanged()) {
            showTextDialog("通知", "您有未保存的信息，是否保存", DialogData.DialogState.save);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        // Everything is redrawn on each resume. Android delivers onActivityResult before onResume,
        // so a nickname or sign returned by the child screen shows up here.
        super.onResume();
        showUserPhoto();
        showUserInformation();
        instance = this;
    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        instance = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Cancelled results are ignored entirely, including nickname and sign edits.
        if (resultCode == RESULT_OK) {
            String imageUrl = "";

            // Finds the image source: a camera capture is read from user.takePhotoUrl(), and a
            // gallery pick from the returned intent. Other codes leave imageUrl empty.
            switch (requestCode) {
                case takePhotoForPhoto:
                case takePhotoForAlbum:
                    imageUrl = user.takePhotoUrl();
                    break;
                case selectImageForPhoto:
                case selectImageForAlbum:
                    imageUrl = ImageFunction.GetSelectImageUrlFromIntent(this, result);
                    break;
                default:
                    break;
            }

            // Crop type 1 is the avatar and 2 an album picture; onCropperFinish switches on the
            // same two numbers.
            switch (requestCode) {
                case takePhotoForPhoto:
                case selectImageForPhoto:
                    cropImage(imageUrl, 1);
                    break;
                case takePhotoForAlbum:
                case selectImageForAlbum:
                    cropImage(imageUrl, 2);
                    break;
                case editNickname:
                    if (result != null) {
                        // Any OK result with an intent marks the nickname changed, but an empty
                        // ExtraData keeps the previous value, which save() would then send again.
                        changedNickname = true;
                        String extraData = result.getStringExtra("ExtraData");

                        if (CommonFunction.notEmpty(extraData)) {
                            nickname = extraData;
                        }
                    }
                    break;
                case editSign:
                    if (result != null) {
                        // Same rule as the nickname: the flag is set even when the returned text
                        // is empty and sign keeps its old value.
                        changedSign = true;
                        String extraData = result.getStringExtra("ExtraData");

                        if (CommonFunction.notEmpty(extraData)) {
                            sign = extraData;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static EditInformationActivity getInstance() {
        return instance;
    }

    private void showUserPhoto() {
        // Falls back to the default avatar drawable while no photo has been loaded or uploaded.
        if (userPhoto != null) {
            photoView.setImageBitmap(userPhoto);
        } else {
            photoView.setImageResource(R.drawable.default_avatar);
        }
    }

    private void showBirthday() {
        // Shows age and constellation computed from the birthday string, joined by three spaces.
        // Every show method ends by recolouring the save button, so the button tracks the flags
        // after each edit.
        birthdayView.setText(DateFunction.getAge(birthday) + "   " + ConstellationFunction.GetConstellation(birthday));
        judgeChangedInformation();
    }

    private void showGender() {
        genderView.setText(GenderData.GetString(gender));
        judgeChangedInformation();
    }

    private void showJob() {
        jobView.setText(JobData.GetString(job));
        judgeChangedInformation();
    }

    private void showRelationshipStatus() {
        relationshipStatusView.setText(RelationshipStatus.GetString(relationshipStatus));
        judgeChangedInformation();
    }

    private void showHometownCity() {
        hometownView.setText(Address.GetHometownCityString(hometownCity));
        judgeChangedInformation();
    }

    private void showAlbum() {
        // Keeps the add slot in order and counts real pictures. If the last entry is null, it is
        // dropped once the list passes eight entries and is left out of the count. If the last
        // entry is a picture and there are fewer than eight, a null slot is appended but not
        // counted. For example, 8 pictures plus a slot (9 entries) lose the slot and show (8/8),
        // while 7 pictures left after a deletion from a full list gain a slot and show (7/8).
        int albumListLength = albumList.size();
        if (albumList.get(albumListLength - 1) == null) {
            if (albumListLength > 8) {
                albumList.remove(albumListLength - 1);
            }

            albumListLength--;
        } else if (albumListLength < 8) {
            albumList.add(null);
        }

        albumHintText.setText(CommonFunction.getStringByResourceId(R.string.photo_album) + "(" +
                albumListLength + "/8)");
        // Height in rows is count / 4 + 1, capped at two: 3 pictures give one row, 4 to 7 give
        // two, and 8 gives three, capped to two. The grid is then albumLayoutHeight times that.
        int columnNumber = (albumListLength / 4) + 1;

        if (columnNumber > 2) {
            columnNumber = 2;
        }

        albumGridViewLayoutParams.height = albumLayoutHeight * columnNumber;
        albumGridView.setLayoutParams(albumGridViewLayoutParams);

        // albumList is changed in place, so the adapter has to be told to redraw.
        albumAdapter.notifyDataSetChanged();
    }

    private void showUserInformation() {
        nicknameView.setText(nickname);
        signView.setText(sign);

        showBirthday();
        showGender();
        showJob();
        showRelationshipStatus();
        showHometownCity();
        showAlbum();
    }

    /**
     * Starts the camera or the gallery with the album request codes. replaceAlbumIndex, as the
     * caller left it, decides later whether the upload adds a picture or replaces one.
     */
    private void addAlbum() {
        if (uploading) {
            application.showToast("正在上传图片...", className);
        } else {
            optionDialog = new CenterOptionDialog(this, new OptionInterface() {
                @Override
                public void chooseOption(int optionIndex) {
                    switch (optionIndex) {
                        case takePhoto:
                            startActivityForResult(IntentFilterFunction.TakePhotoIntent(), takePhotoForAlbum);
                            break;
                        case selectImage:
                            startActivityForResult(IntentFilterFunction.SelectLocalImageIntent(), selectImageForAlbum);
                            break;
                        default:
                            break;
                    }
                }
            });
            optionDialog.showDialog(getImageArray);
        }
    }

    /**
     * Acts on the pressed picture and its grid position. Setting the cover only changes the static
     * UserPicture.CoverId. Deleting removes the first entry equal to userPicture. Every choice,
     * including a replace whose upload has not happened yet, marks the album changed and redraws
     * it.
     */
    private void operateAlbum(final UserPicture userPicture, final int index) {
        if (uploading) {
            application.showToast("正在上传图片...", className);
        } else {
            optionDialog = new CenterOptionDialog(this, new OptionInterface() {
                @Override
                public void chooseOption(int optionIndex) {
                    switch (optionIndex) {
                        case setCover:
                            UserPicture.CoverId = userPicture.getId();
                            break;
                        case deleteAlbum:
                            albumList.remove(userPicture);
                            break;
                        case replaceAlbum:
                            // Remembers the position; the upload started by addAlbum then
                            // overwrites this entry in uploadFileSuccess.
                            replaceAlbumIndex = index;
                            addAlbum();
                            break;
                        default:
                            break;
                    }

                    changedAlbum = true;
                    showAlbum();
                }
            });

            optionDialog.showDialog(operateAlbumArray);
        }
    }

    public void switchPicture(View v) {
        if (uploading) {
            application.showToast("正在上传图片...", className);
        } else {
            optionDialog = new CenterOptionDialog(this, new OptionInterface() {
                @Override
                public void chooseOption(int optionIndex) {
                    // The option values 0 and 1 are compared through takePhotoForPhoto and
                    // selectImageForPhoto. The request codes takePhoto and selectImage have those
                    // same values, so onActivityResult sends the result to avatar cropping.
                    switch (optionIndex) {
                        case takePhotoForPhoto:
                            startActivityForResult(IntentFilterFunction.TakePhotoIntent(), takePhoto);
                            break;
                        case selectImageForPhoto:
                            startActivityForResult(IntentFilterFunction.SelectLocalImageIntent(), selectImage);
                            break;
                        default:
                            break;
                    }
                }
            });
            optionDialog.showDialog(getImageArray);
        }
    }

    public void changeBirthday(View v) {
        // The working positions go back to the committed ones so an earlier cancelled dialog
        // leaves nothing behind. The month and day lists are rebuilt for the committed year and
        // month before the three-column picker opens on the committed rows.
        changeInformationType = changeBirthday;
        chooseYearPosition = yearPosition;
        chooseMonthPosition = monthPosition;
        chooseDayPosition = dayPosition;

        initMonthList();
        initDayList();

        monthAdapter.notifyDataSetInvalidated();
        dayAdapter.notifyDataSetInvalidated();

        showListDialog(yearAdapter, monthAdapter, dayAdapter, "自动匹配年龄星座", 3, yearPosition, monthPosition,
                dayPosition);
    }

    public void changeGender(View v) {
        changeInformationType = changeGender;
        showListDialog(genderAdapter, "性别", 3, genderPosition);
    }

    public void changeJob(View v) {
        changeInformationType = changeJob;
        showListDialog(jobAdapter, "身份", 3, jobPosition);
    }

    public void changeHometownCity(View v) {
        changeInformationType = changeHometownCity;
        // A clone lets province changes in the dialog replace chooseHometown without touching
        // hometown until dialogOk.
        chooseHometown = (Hometown) hometown.clone();

        initCityList();

        cityAdapter.notifyDataSetInvalidated();

        showListDialog(provinceAdapter, cityAdapter, "家乡", 3, hometown.provinceIndex,
                hometown.cityIndex);
    }

    public void changeRelationshipStatus(View v) {
        changeInformationType = changeRelationshipStatus;
        showListDialog(relationshipStatusAdapter, "情感状况", 3, relationshipStatusPosition);
    }

    public void changeNickname(View v) {
        // ChangeInformationActivity receives editNickname as its ExtraData int, and
        // onActivityResult reads the new text back under the same key.
        Intent intent = new Intent(this, ChangeInformationActivity.class);
        intent.putExtra("ExtraData", editNickname);

        startActivityForResult(intent, editNickname);
    }

    public void changeSign(View v) {
        Intent intent = new Intent(this, ChangeInformationActivity.class);
        intent.putExtra("ExtraData", editSign);
        startActivityForResult(intent, editSign);
    }

    /**
     * Passes the crop type and this activity as the CropperInterface callback into the crop
     * intent; onCropperFinish expects the same 1 or 2 back.
     */
    private void cropImage(String imageUrl, int currentCropImageType) {
        startActivity(IntentFilterFunction.CropIntent(this, imageUrl, currentCropImageType, this));
    }

    private void initYearList() {
        CommonFunction.getInformationList(yearList, yearChoose);
    }

    public void initMonthList() {
        // Builds months for the working year, computed as the current year minus
        // chooseYearPosition, into the list that monthAdapter holds.
        monthChoose = DateFunction.getMonth(DateFunction.getYearNumber() - chooseYearPosition);

        CommonFunction.getInformationList(monthList, monthChoose);
    }

    private void initDayList() {
        // Builds days for the working year and month; the month is passed one-based, so index 1
        // asks for month 2.
        dayChoose = DateFunction.getDay(DateFunction.getYearNumber() - chooseYearPosition,
                chooseMonthPosition + 1);

        CommonFunction.getInformationList(dayList, dayChoose);
    }

    private void initGenderList() {
        CommonFunction.getInformationList(genderList, genderChoose);
    }

    private void initJobList() {
        CommonFunction.getInformationList(jobList, jobChoose);
    }

    private void initRelationshipStatusList() {
        CommonFunction.getInformationList(relationshipStatusList, relationshipStatusChoose);
    }

    private void initProvinceList() {
        CommonFunction.getInformationList(provinceList, provinceChoose);
    }

    private void initCityList() {
        // Reads the city names from chooseHometown, which must already be set; changeHometownCity
        // and firstChoose both set it before calling.
        cityChoose = chooseHometown.cityNameArray;

        CommonFunction.getInformationList(cityList, cityChoose);
    }

    private boolean judgeChanged() {
        return changedAlbum || changedPhoto || changedNickname || changedGender || changedBirthday ||
                changedSign || changedJob || changedRelationshipStatus || changedHometownCity;
    }

    /**
     * Save button text is white when any field has changed and grey otherwise.
     */
    private void judgeChangedInformation() {
        if (judgeChanged()) {
            saveButton.setTextColor(CommonFunction.getColorByResourceId(R.color.white));
        } else {
            saveButton.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_less_gray));
        }
    }

    @Override
    public void onCropperFinish(int cropperType) {
        if (CommonFunction.isActivityEnable(instance)) {
            if (!NetworkFunction.isNetworkConnected()) {
                application.showToast(CommonFunction.getStringByResourceId(R.string.not_connect_network), className);
            }

            uploadImage = ImageFunction.GetCropImage();

            if (uploadImage != null) {
                uploading = true;

                switch (cropperType) {
                    case 1:
                        showProgressDialog("正在上传头像");
                        user.uploadUserPhoto(uploadImage, EditInformationActivity.this);
                        break;
                    case 2:
                        showProgressDialog("正在上传相册图片");
                        UserPicture.uploadAlbum(uploadImage, EditInformationActivity.this);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * currentDialogType NormalDialog is the text confirmation from onBackPressed. ListDialog
     * carries the list-picker choices, told apart by changeInformationType.
     */
    @Override
    public void dialogOk() {
        switch (currentDialogType) {
            case DialogData.DialogType.NormalDialog:
                switch (normalDialogState) {
                    case DialogData.DialogState.save:
                        save();
                        break;
                    default:
                        break;
                }
                break;
            case DialogData.DialogType.ListDialog:
                switch (changeInformationType) {
                    case changeBirthday:
                        // Final positions come from the adapters rather than the working fields
                        // and are mapped to strings in yearChoose, monthChoose and dayChoose. The
                        // month and day arrays must match what the adapters show, which
                        // firstChoose and secondChoose keep true by rebuilding them.
                        yearPosition = yearAdapter.getChooseItemPosition();
                        monthPosition = monthAdapter.getChooseItemPosition();
                        dayPosition = dayAdapter.getChooseItemPosition();
                        year = yearChoose[yearPosition];
                        month = monthChoose[monthPosition];
                        day = dayChoose[dayPosition];
                        birthday = CommonFunction.combineBirthday(year, month, day);

                        changedBirthday = true;
                        showBirthday();
                        break;
                    case changeGender:
                        genderPosition = genderAdapter.getChooseItemPosition();
                        // The stored value is an id, not the displayed name; showGender turns it
                        // back into text through GenderData.GetString.
                        gender = GenderData.GenderIdArray[genderPosition];

                        changedGender = true;
                        showGender();
                        break;
                    case changeJob:
                        jobPosition = jobAdapter.getChooseItemPosition();
                        job = JobData.JobIdArray[jobPosition];

                        changedJob = true;
                        showJob();
                        break;
                    case changeRelationshipStatus:
                        relationshipStatusPosition = relationshipStatusAdapter.getChooseItemPosition();
                        relationshipStatus =
                                RelationshipStatus.RelationshipStatusIdArray[relationshipStatusPosition];

                        changedRelationshipStatus = true;
                        showRelationshipStatus();
                        break;
                    case changeHometownCity:
                        // Only the city row is read from the adapter; the province is whatever
                        // firstChoose last loaded into chooseHometown, and the clone commits both
                        // to hometown.
                        chooseHometown.cityIndex = cityAdapter.getChooseItemPosition();
                        hometownCity = chooseHometown.cityIdArray[chooseHometown.cityIndex];
                        hometown = (Hometown) chooseHometown.clone();

                        changedHometownCity = true;
                        showHometownCity();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void dialogCancel() {
        switch (currentDialogType) {
            case DialogData.DialogType.NormalDialog:
                switch (normalDialogState) {
                    case DialogData.DialogState.save:
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void firstChoose(int choosePosition) {
        // Runs when the first column changes. For the birthday, a new year can change the month
        // list and a new month the day list, so each index is clamped to the new last entry before
        // the adapters are moved to it. For example, a day index of 30 drops to 29 when the
        // rebuilt list has 30 entries.
        switch (changeInformationType) {
            case changeBirthday:
                chooseYearPosition = choosePosition;
                chooseMonthPosition = monthAdapter.getChooseItemPosition();
                initMonthList();

                // The month is clamped before initDayList so that the day list is built for a
                // month that exists.
                if (chooseMonthPosition >= monthChoose.length) {
                    chooseMonthPosition = monthChoose.length - 1;
                }

                chooseDayPosition = dayAdapter.getChooseItemPosition();
                initDayList();

                if (chooseDayPosition >= dayChoose.length) {
                    chooseDayPosition = dayChoose.length - 1;
                }

                monthAdapter.chooseItem(chooseMonthPosition);
                dayAdapter.chooseItem(chooseDayPosition);
                monthAdapter.notifyDataSetChanged();
                dayAdapter.notifyDataSetChanged();
                break;
            case changeHometownCity:
                // Loads the new province's data and resets the city to its first entry, since the
                // old city index may not exist in the new list.
                chooseHometown = Address.GetHometownDataByProvinceIndex(choosePosition);
                chooseHometown.cityIndex = 0;

                initCityList();

                cityAdapter.chooseItem(0);
                cityAdapter.notifyDataSetInvalidated();
                break;
            default:
                break;
        }
    }

    @Override
    public void secondChoose(int choosePosition) {
        // Only the birthday uses the second column; a new month rebuilds the day list with the
        // same clamp. For the hometown, the city row is read when dialogOk runs.
        switch (changeInformationType) {
            case changeBirthday:
                chooseMonthPosition = choosePosition;
                chooseDayPosition = dayAdapter.getChooseItemPosition();
                initDayList();

                if (chooseDayPosition >= dayChoose.length) {
                    chooseDayPosition = dayChoose.length - 1;
                }

                dayAdapter.chooseItem(chooseDayPosition);
                dayAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void save(View v) {
        save();
    }

    private void save() {
        // A non-empty nickname is required even when it was not edited. Only changed fields go
        // into the query fragment, each starting with '&'; changing just gender and sign gives
        // '&gender=<id>&sign=<encoded sign>'. Only nickname and sign pass through Uri.encode, and
        // the other values are added as stored. When nothing changed the string stays empty and no
        // request is sent.
        if (CommonFunction.isEmpty(nickname)) {
            application.showToast("用户昵称不得为空", className);
        } else {
            String requestString = "";

            if (changedPhoto) {
                requestString += "&avatarId=" + avatarId;
            }

            if (changedNickname) {
                requestString += "&nickname=" + Uri.encode(nickname);
            }

            if (changedGender) {
                requestString += "&gender=" + gender;
            }

            if (changedBirthday) {
                requestString += "&birthday=" + birthday;
            }

            if (changedAlbum) {
                // The id list comes from the adapter, so it follows the current grid order after
                // deletions and replacements.
                requestString += "&picIds=" + albumAdapter.getAlbumIdList();
            }

            if (changedSign) {
                requestString += "&sign=" + Uri.encode(sign);
            }

            if (changedJob) {
                requestString += "&job=" + job;
            }

            if (changedRelationshipStatus) {
                requestString += "&relationshipStatus=" + relationshipStatus;
            }

            if (changedHometownCity) {
                requestString += "&hometownCity=" + hometownCity;
            }

            if (CommonFunction.notEmpty(requestString)) {
                showProgressDialog("正在保存用户信息......");
                // The outcome arrives in the UploadUserInformation cases of beginUIOperate, which
                // also dismisses this progress dialog.
                TelreNixUser.UploadUserInformation(requestString, this);
            } else {
                application.showToast("尚未修改用户信息", className);
            }
        }
    }

    /**
     * uploadFileType UserPhoto is the avatar and UserAlbum is an album picture. This numbering
     * differs from the crop types 1 and 2. UI work is passed on through UploadFileSuccess to
     * beginUIOperate.
     */
    @Override
    public void uploadFileSuccess(int uploadFileType, int fileId, String fileUrl) {
        switch (uploadFileType) {
            case UploadFileData.UploadFileType.UserPhoto:
                changedPhoto = true;
                avatarId = fileId;
                avatarUrl = fileUrl;
                break;
            case UploadFileData.UploadFileType.UserAlbum:
                changedAlbum = true;

                // The new picture takes the server id and URL, and saveAlbum is given the cropped
                // bitmap that was uploaded.
                UserPicture userPicture = new UserPicture();
                userPicture.setId(fileId);
                userPicture.setUri(fileUrl);
                userPicture.saveAlbum(uploadImage);

                int albumListLength = albumList.size();

                // A size of 1 means the list held a single entry, normally only the add slot, so
                // the first uploaded picture becomes the cover.
                if (albumListLength == 1) {
                    UserPicture.CoverId = fileId;
                }

                // Replace at the remembered position, insert before the trailing slot, or append
                // when there is none; [A, B, null] becomes [A, B, C, null]. When this reaches nine
                // entries, showAlbum later drops the slot.
                if (replaceAlbumIndex != -1) {
                    albumList.remove(replaceAlbumIndex);
                    albumList.add(replaceAlbumIndex, userPicture);
                } else if (albumList.get(albumListLength - 1) == null) {
                    albumList.add(albumListLength - 1, userPicture);
                } else {
                    albumList.add(userPicture);
                }
                break;
            default:
                break;
        }

        // Cleared on every outcome so the album and avatar controls unlock and a replace position
        // cannot carry over to the next upload.
        uploading = false;
        replaceAlbumIndex = -1;

        Bundle extraData = new Bundle();
        extraData.putInt("ExtraData", uploadFileType);
        UpdateFunction.NotifyHandleUIOperate(this, NotifyUIOperateType.UploadFileSuccess, extraData);
    }

    @Override
    public void uploadFileFail(int uploadFileType, String failMessage) {
        // Same reset as on success, but no changed flag is set. The message is forwarded, and
        // beginUIOperate uses a default text when it is null or missing.
        uploading = false;
        replaceAlbumIndex = -1;

        Bundle extraData = new Bundle();
        extraData.putString("FailMessage", failMessage);
        UpdateFunction.NotifyHandleUIOperate(this, NotifyUIOperateType.UploadFileFail, extraData);
    }

    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
        // Dismisses the progress dialog first for every notification. Upload results only update
        // the display; the user object is changed only in UploadUserInformationSuccess, which
        // copies each flagged field, calls State.UpdateState and closes the screen.
        dismissProgressDialog();

        switch (notifyUIOperateType) {
            case NotifyUIOperateType.UploadFileSuccess:
                switch (extraData.getInt("ExtraData")) {
                    case UploadFileData.UploadFileType.UserPhoto:
                        application.showToast("上传头像成功", className);
                        // The uploaded bitmap becomes the shown avatar now, and it is saved to the
                        // user only after a successful save.
                        userPhoto = uploadImage;
                        showUserPhoto();
                        break;
                    case UploadFileData.UploadFileType.UserAlbum:
                        application.showToast("上传图片成功", className);
                        showAlbum();
                        break;
                    default:
                        break;
                }

                judgeChangedInformation();
                break;
            case NotifyUIOperateType.UploadFileFail:
                application.showToast(extraData.getString("FailMessage", "上传图片失败"), className);
                break;
            case NotifyUIOperateType.UploadUserInformationSuccess:
                application.showToast("保存信息成功", className);

                if (changedPhoto) {
                    user.setAvatar(avatarUrl);
                    user.saveUserPhoto(userPhoto);
                }

                if (changedNickname) {
                    // Re-read from nicknameView, which showUserInformation filled from nickname on
                    // the last resume.
                    nickname = nicknameView.getText().toString();
                    user.setNickname(nickname);
                }

                if (changedGender) {
                    user.setGender(gender);
                }

                if (changedBirthday) {
                    user.setBirthday(birthday);
                }

                if (changedAlbum) {
                    int albumListLength = albumList.size();

                    // The add slot is removed so that setPics receives pictures only.
                    if (albumList.get(albumListLength - 1) == null) {
                        albumList.remove(albumListLength - 1);
                    }

                    user.setPics(UserPicture.ConvertListToArray(albumList));
                }

                if (changedSign) {
                    user.setSign(sign);
                }

                if (changedJob) {
                    user.setJob(job);
                }

                if (changedRelationshipStatus) {
                    user.setRelationshipStatus(relationshipStatus);
                }

                if (changedHometownCity) {
                    user.setHometownCity(hometownCity);
                }

                State.UpdateState();
                finish();
                break;
            case NotifyUIOperateType.UploadUserInformationFail:
                // Shows the reported message, or a default text when none was sent, and stays on
                // the screen with the edits kept so the user can try again.
                application.showToast(extraData.getString("FailMessage", "保存信息失败"), className);
                break;
            default:
                break;
        }
    }
}
