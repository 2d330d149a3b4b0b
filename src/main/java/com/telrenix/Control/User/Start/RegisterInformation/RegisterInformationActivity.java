/*
 * Collects a nickname, gender, job and avatar picture and saves them as the current user's
 * profile. The avatar path runs from switchPicture through an option dialog, chooseOption, a
 * camera or gallery activity, onActivityResult and a crop screen to onCropperFinish, which keeps
 * the cropped bitmap. complete checks the flags set by the nickname watcher and the crop callback,
 * then uploads the bitmap. The upload result returns through uploadFileSuccess or uploadFileFail,
 * which route through NotifyHandleUIOperate to beginUIOperate. Only after the avatar upload
 * succeeds is the profile sent, and only after that succeeds are the values copied into the user
 * object and the page closed.
 */
package com.telrenix.Control.User.Start.RegisterInformation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Model.User.State;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseTextWatcher;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Data.UploadFileData;
import com.telrenix.Tool.Dialog.CenterOptionDialog;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.IntentFilterFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Interface.CropperInterface;
import com.telrenix.Tool.Interface.OptionInterface;
import com.telrenix.Tool.Interface.UploadFileInterface;
import com.telrenix.Tool.View.Material.MaterialImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Implements the three callback interfaces so that the option dialog, the cropper and the file
 * upload can all report back to this activity.
 */
public class RegisterInformationActivity extends BaseActivity implements CropperInterface , OptionInterface , UploadFileInterface
{
    ///唯一实例
    private static RegisterInformationActivity instance;

    ///页面主要布局
    private RelativeLayout userPhotoLayout;
    private RelativeLayout userInformationLayout;
    private LinearLayout genderLayout;
    private RelativeLayout nicknameLayout;
    private RelativeLayout maleCheckboxLayout;
    private RelativeLayout femaleCheckboxLayout;

    ///主要控件
    private TextView titleView;
    private TextView nicknameText;
    private EditText nicknameEditText;
    private TextView maleText;
    private TextView femaleText;
    private TextView jobChooseHintText;
    private ImageView removeNicknameImage;
    private MaterialImageView userPhotoView;
    private View maleCheckbox;
    private View femaleCheckbox;
    private ListView jobListView;
    private Button completeButton;

    ///相关变量
    private String nickname;
    /**
     * Holds "m" or "f". It is set to "m" in initData, changed only by the two gender rows, and
     * sent unencoded in the profile request.
     */
    private String gender;
    /**
     * Filled from the job adapter just before the profile request, and stored on the user only
     * when that request succeeds.
     */
    private String job;
    /**
     * Comes from the avatar upload and is written to the user only after the profile save
     * succeeds.
     */
    private String avatarUrl;
    /**
     * Stays 0 until uploadFileSuccess reports a UserPhoto upload; the fileId it reports is what
     * gets sent as avatarId.
     */
    private int avatarId;
    /**
     * The cropped bitmap that complete uploads.
     */
    private Bitmap uploadPhoto;
    /**
     * The same bitmap, used for display in showUserPhoto and saved to the user after the profile
     * save succeeds.
     */
    private Bitmap userPhoto;
    /**
     * Written by the nickname text watcher and read by complete.
     */
    private boolean setNickname;
    /**
     * Set only by onCropperFinish when a crop yields a bitmap, and never reset in this class.
     */
    private boolean setPhoto;
    /**
     * True from the start of an avatar upload until either upload callback runs; while it is set,
     * switchPicture refuses to open the picker.
     */
    private boolean uploading;

    ///页面选择
    private final int takePhoto = 0;
    /**
     * These option indices follow the order of getImageArray: index 0 is the first entry (camera),
     * index 1 the second (album).
     */
    private final int selectImage = 1;
    /**
     * These are request codes for startActivityForResult. They equal the option indices, but
     * onActivityResult compares against these fields.
     */
    private final int takePhotoForPhoto = 0;
    private final int selectImageForPhoto = 1;
    private final String[] getImageArray = new String[]{"拍照", "相册"};
    /**
     * A new dialog is created on every switchPicture call.
     */
    private CenterOptionDialog optionDialog;

    ///用户
    private TelreNixUser user;

    ///列表
    private JobAdapter jobAdapter;

    /**
     * 函数：创建页面
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        init(R.layout.activity_register_information);
        // Stored after init so that getInstance and the crop callback see this activity. onResume
        // sets it again and releaseMemory clears it.
        instance = this;
    }

    /**
     * 函数：绑定页面控件
     */
    @Override
    protected void bindView()
    {
        //选择框
        maleCheckbox = findViewById(R.id.maleCheckbox);
        femaleCheckbox = findViewById(R.id.femaleCheckbox);

        //文本
        titleView = (TextView)findViewById(R.id.titleView);
        nicknameText = (TextView)findViewById(R.id.nicknameText);
        maleText = (TextView)findViewById(R.id.maleText);
        femaleText = (TextView)findViewById(R.id.femaleText);
        jobChooseHintText = (TextView)findViewById(R.id.jobChooseHintText);

        //控件
        nicknameEditText = (EditText)findViewById(R.id.nicknameEditText);
        removeNicknameImage = (ImageView)findViewById(R.id.removeNicknameImage);
        userPhotoView = (MaterialImageView)findViewById(R.id.userPhotoView);
        completeButton = (Button)findViewById(R.id.completeButton);

        //布局
        userPhotoLayout = (RelativeLayout)findViewById(R.id.userPhotoLayout);
        userInformationLayout = (RelativeLayout)findViewById(R.id.userInformationLayout);
        nicknameLayout = (RelativeLayout)findViewById(R.id.nicknameLayout);
        maleCheckboxLayout = (RelativeLayout)findViewById(R.id.maleCheckboxLayout);
        femaleCheckboxLayout = (RelativeLayout)findViewById(R.id.femaleCheckboxLayout);
        genderLayout = (LinearLayout)findViewById(R.id.genderLayout);

        //列表
        jobListView = (ListView)findViewById(R.id.jobListView);
    }

    /**
     * 函数：编辑页面组件大小
     */
    @Override
    protected void initView()
    {
        // All sizes are fractions of the inherited height and width. For example, with width 1080
        // and height 1920 the nickname and gender rows are 144 high, inside a block (int)(1080 *
        // 0.835) = 901 wide.
        int layoutMargin = (int)(height * 0.02);
        int singleLayoutWidth = (int)(width * 0.835);
        int singleLayoutHeight = (int)(height * 0.075f);
        int textHorizontalMargin = (int)(width * 0.06f);
        int clearImageSize = (int)(height * 0.04f);
        int clearImageMargin = (int)(width * 0.03f);
        int buttonHeight = (int)(height * 0.075f);
        int buttonVerticalMargin = (int)(height * 0.05);

        //布局
        userPhotoLayout.getLayoutParams().height = (int)(height * 0.225);

        //控件
        userPhotoView.getLayoutParams().width = (int)(height * 0.15);
        // The avatar view is square, each side 15% of height.
        userPhotoView.getLayoutParams().height = userPhotoView.getLayoutParams().width;

        userInformationLayout.getLayoutParams().width = singleLayoutWidth;
        nicknameLayout.getLayoutParams().height = singleLayoutHeight;
        genderLayout.getLayoutParams().height = singleLayoutHeight;

        ((RelativeLayout.LayoutParams)genderLayout.getLayoutParams()).topMargin = layoutMargin;

        ((RelativeLayout.LayoutParams)nicknameText.getLayoutParams()).leftMargin = textHorizontalMargin;
        ((RelativeLayout.LayoutParams)nicknameText.getLayoutParams()).rightMargin = textHorizontalMargin;

        nicknameEditText.getLayoutParams().width = (int)(width * 0.5);

        removeNicknameImage.getLayoutParams().width = clearImageSize;
        removeNicknameImage.getLayoutParams().height = clearImageSize;

        ((RelativeLayout.LayoutParams)removeNicknameImage.getLayoutParams()).leftMargin = clearImageMargin;
        ((RelativeLayout.LayoutParams)removeNicknameImage.getLayoutParams()).rightMargin = clearImageMargin;

        ((RelativeLayout.LayoutParams)maleText.getLayoutParams()).leftMargin = textHorizontalMargin;
        ((RelativeLayout.LayoutParams)maleText.getLayoutParams()).rightMargin = textHorizontalMargin;

        ((RelativeLayout.LayoutParams)femaleText.getLayoutParams()).leftMargin = textHorizontalMargin;
        ((RelativeLayout.LayoutParams)femaleText.getLayoutParams()).rightMargin = textHorizontalMargin;

        maleCheckbox.getLayoutParams().width = (int)(height * 0.045);
        maleCheckbox.getLayoutParams().height = maleCheckbox.getLayoutParams().width;

        ((RelativeLayout.LayoutParams)maleCheckbox.getLayoutParams()).rightMargin = (int)(width * 0.04);

        // The female checkbox copies the male checkbox's computed size and margin so the two
        // gender rows line up.
        femaleCheckbox.getLayoutParams().width = maleCheckbox.getLayoutParams().width;
        femaleCheckbox.getLayoutParams().height = maleCheckbox.getLayoutParams().height;

        ((RelativeLayout.LayoutParams)femaleCheckbox.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams)maleCheckbox.getLayoutParams()).rightMargin;

        jobChooseHintText.getLayoutParams().height = (int)(height * 0.072);

        // The complete button takes the same width as the information block above it.
        completeButton.getLayoutParams().width = singleLayoutWidth;
        completeButton.getLayoutParams().height = buttonHeight;

        ((RelativeLayout.LayoutParams)completeButton.getLayoutParams()).topMargin = buttonVerticalMargin;
        ((RelativeLayout.LayoutParams)completeButton.getLayoutParams()).bottomMargin = buttonVerticalMargin;

        //文本
        titleView.setTextSize(18.0f);
        nicknameText.setTextSize(14.5f);
        nicknameEditText.setTextSize(14.5f);
        maleText.setTextSize(14.5f);
        femaleText.setTextSize(14.5f);
        jobChooseHintText.setTextSize(13.5f);
        completeButton.setTextSize(17.0f);
    }

    /**
     * 函数：页面数据初始化
     */
    @Override
    protected void initData()
    {
        //相关变量
        uploading = false;
        // The flags start false, so complete refuses to proceed until a nickname is typed and a
        // picture is cropped.
        setPhoto = false;
        setNickname = false;

        activityId = ActivityId.RegisterInformation;

        //标题
        titleView.setText(R.string.register_information);

        //控件
        userPhotoView.setShowType(2);
        userPhotoView.disableAnimation();

        //用户
        user = TelreNixUser.getUser();

        //默认性别
        gender = "m";

        //相关控件
        nicknameEditText.setCursorVisible(false);

        //职业
        ArrayList<String> jobIdList = new ArrayList<String>();
        // These fixed job ids go to JobAdapter, which looks up each one's icon and label through
        // JobData.
        jobIdList.add("1");
        jobIdList.add("2");
        jobIdList.add("3");

        // The list is exactly as tall as the adapter's rows, at 7.5% of height each. With height
        // 1920 that is (int)(1920 * 0.075f * 3) = 432, room for three rows of 144.
        jobListView.getLayoutParams().height = (int)(height * 0.075f * jobIdList.size());
        jobAdapter = new JobAdapter(this, jobIdList);
        jobListView.setAdapter(jobAdapter);

        //设置点击事件
        userPhotoView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switchPicture(v);
            }
        });

        nicknameEditText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CommonFunction.showSoftInput(nicknameEditText);
            }
        });

        maleCheckboxLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setGender("m");
            }
        });

        femaleCheckboxLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setGender("f");
            }
        });

        removeNicknameImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing the text fires the watcher below, which empties nickname, clears
                // setNickname and hides this clear icon.
                nicknameEditText.setText("");
            }
        });

        //其他控件监听
        nicknameEditText.addTextChangedListener(new BaseTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable editable)
            {
                nickname = editable.toString();

                // complete accepts only a non-empty nickname that differs from the user's current one.
                if (CommonFunction.isEmpty(nickname) || nickname.equals(user.getNickname()))
                    setNickname = false;
                else
                    setNickname = true;

                // The clear icon's visibility changes only when the text crosses between empty and
                // non-empty, so it is shown exactly while a nickname is present.
                if (removeNicknameImage.getVisibility() == View.VISIBLE)
                {
                    if (CommonFunction.isEmpty(nickname))
                    {
                        removeNicknameImage.setVisibility(View.GONE);
                    }
                }
                else
                {
                    if (CommonFunction.notEmpty(nickname))
                    {
                        removeNicknameImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 函数：返回键 询问是否离开
     */
    @Override
    public void onBackPressed()
    {
        // The state must match what dialogCancel checks (NormalDialog, quit). There "离开" finishes
        // the page.
        showTextDialog("通知", "您是否继续完善资料", DialogData.DialogState.quit, 0, true, false, "继续", "离开");
    }

    /**
     * 函数：重写OnResume方法（恢复该页面）
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Reapplies the stored nickname, photo and gender on every resume, including the return
        // from the camera, gallery or crop screens. Setting the nickname text fires the watcher
        // again.
        showUserInformation();

        instance = this;
    }

    /**
     * 函数：释放内存
     */
    @Override
    public void releaseMemory()
    {
        super.releaseMemory();

        // After this, getInstance returns null, and onCropperFinish checks this field before using
        // a crop result.
        instance = null;
    }

    //getter
    public static RegisterInformationActivity getInstance() { return instance; }

    /**
     * 函数：显示用户头像
     */
    private void showUserPhoto()
    {
        // Falls back to the default drawable until a crop has produced a bitmap.
        if (userPhoto != null)
            userPhotoView.setImageBitmap(userPhoto);
        else
        {
            userPhotoView.setImageResource(R.drawable.user_information_photo);
        }
    }

    /**
     * 函数：显示性别
     */
    private void showGender()
    {
        if (CommonFunction.isEmpty(gender))
        {
            return;
        }

        // Any value other than "m" or "f" leaves both rows as they are.
        switch (gender)
        {
            case "m":
                maleText.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_gray));
                femaleText.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_little_gray));

                maleCheckbox.setSelected(true);
                femaleCheckbox.setSelected(false);
                break;
            case "f":
                maleText.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_little_gray));
                femaleText.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_gray));

                maleCheckbox.setSelected(false);
                femaleCheckbox.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * 函数：显示用户资料信息
     */
    private void showUserInformation()
    {
        //昵称
        nicknameEditText.setText(nickname);

        //头像 性别
        showUserPhoto();
        showGender();
    }

    /**
     * 函数：设置性别
     */
    private void setGender(String gender)
    {
        this.gender = gender;

        showGender();
    }

    //region ClickEvent
    /**
     * 函数：点击了确认按钮
     */
    @Override
    public void dialogOk()
    {
        // No NormalDialog state has a confirm action here, so the confirm button of the leave
        // dialog runs nothing in this method.
        switch (currentDialogType)
        {
            case DialogData.DialogType.NormalDialog:
                switch (normalDialogState)
                {
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 函数：点击了取消按钮
     */
    @Override
    public void dialogCancel()
    {
        switch (currentDialogType)
        {
            case DialogData.DialogType.NormalDialog:
                switch (normalDialogState)
                {
                    //选择离开
                    case DialogData.DialogState.quit:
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
    //endregion

    //region Event
    /**
     * 函数：点击了完成注册按钮
     */
    @Override
    public void complete(View v)
    {
        // Forwards the view click to the private overload so the same checks run.
        complete();
    }

    /**
     * 函数：完成注册
     */
    private void complete()
    {
        // Checks run in order: nickname, then photo, then photo upload. Profile data is sent only
        // after the upload succeeds, through UploadFileSuccess.
        if (!setNickname)
        {
            application.showToast("请输入昵称", className);
            return;
        }

        if (!setPhoto)
        {
            application.showToast("请上传头像", className);
            return;
        }

        // setPhoto is only set together with a non-null uploadPhoto. A later crop that yields null
        // keeps both.
        if (uploadPhoto != null)
        {
            // The progress dialog stays up until beginUIOperate dismisses it on either upload
            // result.
            showProgressDialog("正在上传头像");

            uploading = true;
            user.uploadUserPhoto(uploadPhoto, this);
        }
    }

    /**
     * 函数：上传用户信息
     */
    private void uploadUserInformation()
    {
        // The selection is read at send time, so a job picked while the avatar was uploading is
        // the one that is sent.
        job = jobAdapter.getChooseJobId();

        //昵称需编码，避免其中的 & = 改写其他参数
        String encodedNickname = nickname;
        if (nickname != null)
        {
            try
            {
                encodedNickname = URLEncoder.encode(nickname, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                // UTF-8 is a charset every Java platform must support, so this fallback to the raw
                // nickname is not expected to run.
                encodedNickname = nickname;
            }
        }

        // For example, avatarId 12, nickname "a&b", gender "m" and job "2" give
        // "&avatarId=12&nickname=a%26b&gender=m&job=2". Gender and job are left unencoded because
        // they only take fixed values set in this class.
        String requestString = "&avatarId=" + avatarId +
                "&nickname=" + encodedNickname +
                "&gender=" + gender +
                "&job=" + job;

        showProgressDialog("正在保存用户信息......");

        // beginUIOperate handles the two UploadUserInformation outcomes, and both of them first
        // dismiss this progress dialog.
        TelreNixUser.UploadUserInformation(requestString, this);
    }
    //endregion

    //region Picture
    /**
     * 函数：选择文件回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result)
    {
        super.onActivityResult(requestCode, resultCode, result);

        // Cancelled picks are ignored, leaving the current photo and flags as they were.
        if (resultCode == RESULT_OK)
        {
            // A camera result is read from the path that user.takePhotoUrl gives, while a gallery
            // result is resolved from the returned intent.
            String imageUrl = "";

            switch (requestCode)
            {
                case takePhotoForPhoto: //拍照
                    imageUrl = user.takePhotoUrl();
                    break;
                case selectImageForPhoto: //相册选择
                    imageUrl = ImageFunction.GetSelectImageUrlFromIntent(this, result);
                    break;
                default:
                    break;
            }

            // Both sources go through the same crop step. Unknown request codes skip it, so the
            // empty default url is never cropped.
            switch (requestCode)
            {
                case takePhotoForPhoto:
                case selectImageForPhoto:
                    cropImage(imageUrl, 1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 函数：选择头像来源
     */
    public void switchPicture(View v)
    {
        // Blocks a new pick during an avatar upload, since a new crop would replace uploadPhoto
        // while the upload is running.
        if (uploading)
        {
            application.showToast("正在上传图片...", className);
            return;
        }

        optionDialog = new CenterOptionDialog(this, instance);
        optionDialog.showDialog(getImageArray);
    }

    /**
     * 函数：裁剪图片
     */
    private void cropImage(String imageUrl, int currentCropImageType)
    {
        // This is started with startActivity, not for a result. The crop outcome arrives through
        // onCropperFinish because this activity is passed as the CropperInterface.
        startActivity(IntentFilterFunction.CropIntent(this, imageUrl, currentCropImageType, this));
    }
    //endregion

    //region 回调接口
    /**
     * 函数：裁剪完成回调
     */
    @Override
    public void onCropperFinish(int cropperType)
    {
        if (!CommonFunction.isActivityEnable(instance))
        {
            return;
        }

        // A missing network only shows a toast; the crop result below is still kept.
        if (!NetworkFunction.isNetworkConnected())
        {
            application.showToast(CommonFunction.getStringByResourceId(R.string.not_connect_network), className);
        }

        Bitmap cropImage = ImageFunction.GetCropImage();

        // A null crop leaves the previous photo and setPhoto unchanged.
        if (cropImage != null)
        {
            uploadPhoto = cropImage;
            setPhoto = true;
            userPhoto = uploadPhoto;

            showUserPhoto();
        }
    }

    /**
     * 函数：选择拍照或者相册回调
     */
    @Override
    public void chooseOption(int optionIndex)
    {
        switch (optionIndex)
        {
            case takePhoto: //拍照
                // The option index becomes the matching request code so that onActivityResult can
                // tell the two sources apart.
                startActivityForResult(IntentFilterFunction.TakePhotoIntent(), takePhotoForPhoto);
                break;
            case selectImage: //相册选择
                startActivityForResult(IntentFilterFunction.SelectLocalImageIntent(), selectImageForPhoto);
                break;
            default:
                break;
        }
    }
    //endregion

    //region UploadFileInterface回调函数
    /**
     * 函数：上传文件成功回调
     */
    @Override
    public void uploadFileSuccess(int uploadFileType, int fileId, String fileUrl)
    {
        // Cleared before notifying, so picking a new picture is allowed again even though the
        // profile save still follows.
        uploading = false;

        // UserPhoto is the avatar. Its fileId becomes the avatarId that is sent with the profile.
        switch (uploadFileType)
        {
            case UploadFileData.UploadFileType.UserPhoto:
                avatarId = fileId;
                avatarUrl = fileUrl;
                break;
            default:
                break;
        }

        //头像上传成功
        UpdateFunction.NotifyHandleUIOperate(this, NotifyUIOperateType.UploadFileSuccess);
    }

    /**
     * 函数：上传文件失败回调
     */
    @Override
    public void uploadFileFail(int uploadFileType, String failMessage)
    {
        uploading = false;

        Bundle bundle = new Bundle();
        // beginUIOperate reads this key and shows a default text when the message is null.
        bundle.putString("FailMessage", failMessage);

        //头像上传失败
        UpdateFunction.NotifyHandleUIOperate(this, NotifyUIOperateType.UploadFileFail, bundle);
    }
    //endregion

    //region NotifyHandleUIOperate回调
    /**
     * 函数：不同消息的不同UI操作(回调)
     */
    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle bundle)
    {
        // Runs for every notification type, closing whichever progress dialog is showing, avatar
        // or profile.
        dismissProgressDialog();

        switch (notifyUIOperateType)
        {
            //头像上传成功
            case NotifyUIOperateType.UploadFileSuccess:
                application.showToast("上传头像成功", className);

                // Second stage: the profile is sent only now, with avatarId already set by
                // uploadFileSuccess.
                uploadUserInformation();
                break;

            //头像上传失败
            case NotifyUIOperateType.UploadFileFail:
                // Only the fail branches read bundle; uploadFileSuccess posts its notification
                // without one.
                application.showToast(bundle.getString("FailMessage", "上传头像失败"), className);
                break;

            //保存用户信息成功
            case NotifyUIOperateType.UploadUserInformationSuccess:
                application.showToast("保存信息成功", className);

                //更新用户信息
                user.setAvatar(avatarUrl);
                // The local user is updated only after the server accepts the profile, using the
                // same values that were sent plus the cropped bitmap as the saved photo.
                user.saveUserPhoto(userPhoto);
                user.setNickname(nickname);
                user.setGender(gender);
                user.setJob(job);
                State.UpdateState();

                finish();
                break;

            //保存用户信息失败
            case NotifyUIOperateType.UploadUserInformationFail:
                // The page stays open. Pressing complete again re-uploads the avatar before
                // resending the profile.
                application.showToast(bundle.getString("FailMessage", "保存信息失败"), className);

                break;
            default:
                break;
        }
    }
    //endregion
}
