/*
 * Screen where the user picks preferred music categories on a BallView. initData requests the
 * category list, and onWindowFocusChanged initializes the ball view once it has a size. Results
 * come back through beginUIOperate with the constants declared below. A new list rebuilds the
 * balls, saved user categories mark balls as selected, and a finished upload copies the view's
 * selection into Variable.userChooseCategorySparseArray and closes the screen. Leaving with
 * unsaved changes first asks whether to upload them.
 */
package com.telrenix.Control.InitPreference;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.Main.Music.MusicFragment;
import com.telrenix.Model.Category;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityAnimationData;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Global.Variable;

public class InitPreferenceActivity extends BaseActivity {
    /**
     * Notification types handled by beginUIOperate.
     */
    public static final int GetCategorySuccess = 0;
    public static final int GetCategoryFail = 1;
    public static final int GetUserCategorySuccess = 2;
    public static final int UploadChooseCategoryIdListSuccess = 3;
    public static final int UploadChooseCategoryIdListFail = 4;

    /**
     * Set in onCreate and cleared in releaseMemory, so getInstance returns null outside that span.
     */
    private static InitPreferenceActivity instance;

    private TextView titleView;

    private RelativeLayout titleLayout;

    private TextView hintText;

    private BallView ballView;

    private RelativeLayout goPreferenceSettingLayout;

    private ImageView goPreferenceSettingImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityAnimationType = ActivityAnimationData.Fade;

        init(R.layout.activity_init_preference);

        instance = this;
    }

    @Override
    public void bindView() {
        ballView = (BallView) findViewById(R.id.ballView);
        titleView = (TextView) findViewById(R.id.titleView);
        hintText = (TextView) findViewById(R.id.hintText);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        goPreferenceSettingImage = (ImageView) findViewById(R.id.goPreferenceSettingImage);
        goPreferenceSettingLayout = (RelativeLayout) findViewById(R.id.goPreferenceSettingLayout);
    }

    @Override
    public void initView() {
        // Sizes scale with the screen. For example, a width of 1080 gives a 194-pixel button area
        // and a 97-pixel icon.
        int goMusicSearchLayoutWidth = (int) (width * 0.18);
        int goMusicSearchLayoutHeight = (int) (height * 0.12);
        int goMusicSearchImageSize = (int) (width * 0.09);

        int titleLayoutHeight = (int) (height * 0.08f);

        titleLayout.getLayoutParams().height = titleLayoutHeight;

        hintText.getLayoutParams().height = (int) (height * 0.05);

        titleView.setTextSize(22.5f);
        hintText.setTextSize(13.5f);

        goPreferenceSettingLayout.getLayoutParams().width = goMusicSearchLayoutWidth;
        goPreferenceSettingLayout.getLayoutParams().height = goMusicSearchLayoutHeight;

        goPreferenceSettingImage.getLayoutParams().width = goMusicSearchImageSize;
        goPreferenceSettingImage.getLayoutParams().height = goMusicSearchImageSize;
    }

    @Override
    public void initData() {
        titleView.setText("偏好设置");
        hintText.setText("点击选择你喜好的音乐类型");

        // When a category list is already held, dialogDismiss is called before the new request
        // goes out.
        if(Variable.categoryChildrenList != null) {
            dialogDismiss();
        }
        // GetCategorySuccess builds the balls only while this screen is open.
        Category.GetCategory();
    }

    @Override
    public void save(View view) {

        backRequest();
    }

    public void backRequest() {

        // Both sides are id strings produced by Category.GetIdList, so equal strings mean the
        // selection is unchanged.
        if(ballView.getChooseIdString().equals(Category.GetIdList(Variable.userChooseCategorySparseArray))) {
            CommonFunction.showToast("没有修改", "保存修改分类信息");
        }

        if(!ballView.getChooseIdString().equals(Category.GetIdList(Variable.userChooseCategorySparseArray))) {
            // Uploads only when the selection differs from the saved one.
            Category.UploadChooseCategoryId(ballView.getChooseIdString());

            // Any exception from asking MusicFragment to reload is caught and logged, so the
            // upload path goes on.
            try {
                MusicFragment.getInstance().requestMusic();
            }catch (Exception e) {
                LogFunction.error("", "");
            }

        }
    }

    /**
     * Stays true until the loading dialog has been shown once.
     */
    boolean isOne = true;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // isOne limits the loading dialog to the first focus change. The dialog is dismissed on
        // GetCategorySuccess or GetCategoryFail.
        if(isOne && Variable.categoryChildrenList.size() <= 0) {
            showProgressDialog("正在加载……");

            isOne = false;
        }

        // Called on every focus change. BallView.init only builds its world the first time, after
        // the view has been measured.
        ballView.init();
    }

    @Override
    public void onBackPressed() {

        // An unchanged selection leaves at once. Otherwise a save dialog opens, and its buttons
        // lead to dialogOk or dialogCancel.
        if(ballView.getChooseIdString().equals(Category.GetIdList(Variable.userChooseCategorySparseArray))) {
            super.onBackPressed();
        }else {
            showTextDialog("通知", "是否上传偏好音乐类型", DialogData.DialogState.save);
        }
    }

    @Override
    protected void releaseMemory() {
        super.releaseMemory();
        // Stops the physics refresh loop so the world stops stepping once the screen is released.
        ballView.stop();
        instance = null;
    }

    public static InitPreferenceActivity getInstance() {
        return instance;
    }

    @Override
    public void dialogOk() {
        // This progress dialog is dismissed on UploadChooseCategoryIdListFail. On success the
        // screen finishes instead.
        showProgressDialog("正在上传偏好音乐类型...");

        backRequest();
    }

    @Override
    public void dialogCancel() {
        // Leaves without uploading the changed selection.
        finish();
    }

    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle uiOperateData) {
        switch (notifyUIOperateType) {
            case GetCategorySuccess:
                // Rebuilds the balls from the new list. addTagBall skips every ball while the view
                // is not yet initialized.
                ballView.resetBall();
                dismissProgressDialog();
                break;
            case GetUserCategorySuccess:
                ballView.updateBall();
                break;
            case UploadChooseCategoryIdListSuccess:
                // After a successful upload, the view's selection becomes the saved one before the
                // screen closes.
                ballView.updateUserChooseCategory();

                finish();

                break;
            case GetCategoryFail:
            case UploadChooseCategoryIdListFail:
                dismissProgressDialog();
                break;
             default:
             break;
        }
    }
}
