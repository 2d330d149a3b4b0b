/*
 * Serves as the base for the app's screens. onCreate registers the activity with the application
 * object and records the screen size in pixels. It also builds one progress dialog, one normal
 * dialog, one list dialog, one voice-recorder dialog and a handler that feeds posted messages into
 * prepareUIOperate. A subclass calls init with its layout: the transition animation is chosen, the
 * content is set, the title bar is sized, then the bindView, initView and initData hooks run. Each
 * dialog show call records a dialog type and a state number first, so dialogOk and dialogCancel
 * overrides can tell which prompt answered. UI work from any thread enters through handleUIOperate
 * and ends in beginUIOperate.
 */
package com.telrenix.Tool.BaseClass.Context;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.easemob.chat.EMChatManager;
import com.telrenix.R;
import com.telrenix.Tool.Adpater.Information.InformationAdapter;
import com.telrenix.Tool.BaseClass.BaseHandler;
import com.telrenix.Tool.Data.ActivityAnimationData;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Dialog.ListDialog;
import com.telrenix.Tool.Dialog.NormalDialog;
import com.telrenix.Tool.Dialog.VoiceRecorderDialog;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.VersionFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.Tool.Interface.DialogCallbackInterface;
import com.telrenix.Tool.Interface.DialogOperateInterface;
import com.telrenix.Tool.Interface.HideSoftInputInterface;
import com.telrenix.Tool.Interface.ListDialogCallbackInterface;
import com.telrenix.Tool.Interface.TitleOperateInterface;
import com.telrenix.Tool.Interface.UIOperateInterface;
import com.telrenix.Tool.Interface.VoiceRecorderOperateInterface;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity implements UIOperateInterface, DialogOperateInterface, DialogCallbackInterface,
        ListDialogCallbackInterface, TitleOperateInterface, HideSoftInputInterface, VoiceRecorderOperateInterface {

    /**
     * Starts as ActivityId.No in onCreate. onResume copies it into Variable.currentActivityId and
     * passes it to changeTaskStateToForeground, so a subclass sets it before the first onResume.
     */
    protected int activityId;
    protected String className;
    protected TelreNixApplication application;
    protected ProgressDialog progressDialog;
    /**
     * Filled by sendDialogOkMessage(boolean, String) immediately before dialogOk runs, so dialogOk
     * overrides read the checkbox state and entered text from here.
     */
    protected boolean dialogOptionChecked;
    protected String dialogMessage;
    /**
     * Screen size in pixels from the display metrics, taken once in onCreate; initTotalView scales
     * the title bar from these.
     */
    protected int width;
    protected int height;
    protected int currentDialogType;
    /**
     * State number from the most recent normal-dialog show call, 0 when the two-argument
     * showTextDialog was used; dialog callbacks compare it to decide which prompt was answered.
     */
    protected int normalDialogState;

    protected int listDialogState;

    /**
     * Guard so the releaseMemory hook runs at most once, although both finish and onDestroy go
     * through prepareReleaseMemory.
     */
    private boolean releaseMemory;

    /**
     * Receives the messages that handleUIOperate posts from other threads and passes their what
     * and data to prepareUIOperate.
     */
    private BaseHandler handler;

    private NormalDialog dialog;

    private ListDialog listDialog;

    private VoiceRecorderDialog voiceRecorderDialog;
    /**
     * True from recordVoiceBegin until finish, failure or give-up; while it is false, the other
     * recorder callbacks do nothing.
     */
    protected boolean recordVoiceBegin;

    protected int activityAnimationType;

    /**
     * The activity that was current when this one ran init, normally the one that started it. Its
     * window animation is changed to match for the transition and set back to the slide style in
     * onDestroy.
     */
    private BaseActivity goStartActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting a window feature has to happen before any content is set, and setContentView
        // only runs later in init.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        CommonFunction.HandleWindow(getWindow(), R.style.ActivitySlideAnimation);
        releaseMemory = false;
        recordVoiceBegin = false;
        activityId = ActivityId.No;
        className = CommonFunction.getClassSimpleName(this);
        application = TelreNixApplication.getInstance();
        // Paired with removeActivity in onDestroy, so the application's list holds only activities
        // that have not been destroyed.
        application.addActivity(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        dialog = new NormalDialog(this, this);
        listDialog = new ListDialog(this, this);
        voiceRecorderDialog = new VoiceRecorderDialog(this);

        // Every message arriving here takes the same path as a main-thread call, with msg.what as
        // the operation type.
        handler = new BaseHandler(this) {
            public void handleMessage(Message msg) {
                prepareUIOperate(msg.what, msg.getData());
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These globals point at the activity in front; changeGoStartActivityAnimation in the next
        // activity reads currentActivityContext to find the one that started it.
        Variable.currentActivityId = activityId;
        Variable.currentActivityContext = this;
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(className);
        CommonFunction.changeTaskStateToForeground(activityId);
        EMChatManager.getInstance().activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(className);
    }

    @Override
    protected void onDestroy() {
        // Runs the hook only if finish has not already done so.
        prepareReleaseMemory();
        MobclickAgent.onKillProcess(this);
        application.removeActivity(this);
        // Dialogs still showing are dismissed before super.onDestroy, because a dialog left open
        // after its activity is destroyed leaks its window.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (listDialog.isShowing()) {
            listDialog.dismiss();
        }
        if (voiceRecorderDialog.isShowing()) {
            voiceRecorderDialog.dismiss();
        }
        super.onDestroy();
        // Hands the slide animation back to the activity this one came from, undoing
        // changeGoStartActivityAnimation.
        resumeGoStartActivityAnimation();
    }

    @Override
    public void finish() {
        prepareReleaseMemory();
        super.finish();
    }

    /**
     * The order matters. changeGoStartActivityAnimation must read Variable.currentActivityContext
     * before the last line overwrites it. For example, with A current, B's init records A as
     * goStartActivity and then makes B current. initTotalView needs the inflated layout, so it
     * follows setContentView and precedes the subclass hooks.
     */
    protected synchronized void init(int resourceId) {
        changeGoStartActivityAnimation();
        setContentView(resourceId);
        initTotalView();
        bindView();
        initView();
        initData();
        Variable.currentActivityContext = this;
    }

    protected void bindView() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    /**
     * Views that are missing from the layout are skipped. Before Lollipop the status-bar spacer
     * collapses to 0. For a 1080 x 1920 screen the title bar is 138 px high (0.072 x 1920 =
     * 138.24), the back area is 172 px wide (172.8) and the back button is 97 px wide (97.2).
     */
    protected void initTotalView() {
        View statusBarView = findViewById(R.id.statusBarView);
        if (VersionFunction.hasLOLLIPOP()) {
            if (statusBarView != null) {
                statusBarView.getLayoutParams().height = Variable.statusBarHeight;
            }
        } else {
            if (statusBarView != null) {
                statusBarView.getLayoutParams().height = 0;
            }
        }
        int rightWidth = (int) (0.16f * width);
        int buttonWidth = (int) (0.09f * width);
        int titleLayoutHeight = (int) (0.072f * height);

        ImageView backImage = (ImageView) findViewById(R.id.backImage);
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.backLayout);

        if (titleLayout != null) {
            titleLayout.getLayoutParams().height = titleLayoutHeight;
        }
        if (backLayout != null) {
            backLayout.getLayoutParams().width = rightWidth;
            backImage.getLayoutParams().width = buttonWidth;
            // The back image is made square by copying its width into its height.
            backImage.getLayoutParams().height = backImage.getLayoutParams().width;
        }
    }

    protected void getDataFromIntent(Intent intent) {
    }

    /**
     * The flag is set after the call, so the hook completes before later calls are turned away;
     * synchronized keeps two callers from both running it.
     */
    private synchronized void prepareReleaseMemory() {
        if (!releaseMemory) {
            releaseMemory();
        }
        releaseMemory = true;
    }

    /**
     * The default only hides the soft keyboard, so an override that does not call super loses that
     * step.
     */
    protected void releaseMemory() {
        hideSoftInput();
    }

    /**
     * Must run before init replaces Variable.currentActivityContext with this activity. When no
     * activity was current, both windows keep their existing animations.
     */
    private void changeGoStartActivityAnimation() {
        goStartActivity = Variable.currentActivityContext;
        int activityAnimation = R.style.ActivitySlideAnimation;
        if (goStartActivity != null) {
            // activityAnimationType must be set before init. Any value other than the three
            // ActivityAnimationData ids keeps the slide animation. Both windows get the same style
            // so enter and exit match.
            switch (activityAnimationType) {
                case ActivityAnimationData.Slide:
                    activityAnimation = R.style.ActivitySlideAnimation;
                    break;
                case ActivityAnimationData.TranslationY:
                    activityAnimation = R.style.ActivityTranslationYAnimation;
                    break;
                case ActivityAnimationData.Fade:
                    activityAnimation = R.style.ActivityFadeAnimation;
                    break;
            }
            getWindow().setWindowAnimations(activityAnimation);
            goStartActivity.getWindow().setWindowAnimations(activityAnimation);
        }
    }

    private void resumeGoStartActivityAnimation() {
        if (goStartActivity != null) {
            goStartActivity.getWindow().setWindowAnimations(R.style.ActivitySlideAnimation);
        }
    }

    @Override
    public void beginUIOperate(int notifyUiOperationType, Bundle bundle) {
    }

    /**
     * The default just forwards to beginUIOperate; an override can act on the operation before it
     * reaches beginUIOperate, or stop it there.
     */
    @Override
    public void prepareUIOperate(int notifyUiOperationType, Bundle bundle) {
        beginUIOperate(notifyUiOperationType, bundle);
    }

    /**
     * On the main thread the call goes straight through and a null bundle stays null. From another
     * thread the bundle travels as message data, and Message.getData creates an empty Bundle when
     * none was set, so in that case the receiver never sees null.
     */
    public void handleUIOperate(int notifyUiOperationType, Bundle bundle) {
        if (CommonFunction.IsInMainThread()) {
            prepareUIOperate(notifyUiOperationType, bundle);
        } else {
            Message message = Message.obtain(handler, notifyUiOperationType);
            message.setData(bundle);
            message.sendToTarget();
        }
    }

    public void handleUIOperate(int notifyUiOperationType) {
        handleUIOperate(notifyUiOperationType, null);
    }

    /**
     * The overload chain fills in defaults: state 0, level DialogLevel.common, switchCenter true
     * and addBottomButton false.
     */
    @Override
    public void showTextDialog(String title, String message) {
        showTextDialog(title, message, 0);
    }

    @Override
    public void showTextDialog(String title, String message, int state) {
        showTextDialog(title, message, state, DialogData.DialogLevel.common);
    }

    @Override
    public void showTextDialog(String title, String message, int state, int level) {
        showTextDialog(title, message, state, level, true);
    }

    @Override
    public void showTextDialog(String title, String message, int state, int level, boolean switchCenter) {
        showTextDialog(title, message, state, level, switchCenter, false);
    }

    @Override
    public void showTextDialog(String title, String message, int state, int level, boolean switchCenter, boolean addBottomButton) {
        // The single normal dialog is reused, so a showing one is closed first and then replaced
        // along with its state.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // NormalDialog marks the normal dialog and ListDialog the list dialog. Callback handlers
        // read this together with normalDialogState or listDialogState.
        currentDialogType = DialogData.DialogType.NormalDialog;
        normalDialogState = state;
        dialog.showText(title, message, level, switchCenter, addBottomButton);
    }

    @Override
    public void showTextDialog(String title, String message, int state, int level, boolean switchCenter, boolean addBottomButton, String okText,
                               String cancelText) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        currentDialogType = DialogData.DialogType.NormalDialog;
        normalDialogState = state;
        dialog.showText(title, message, level, switchCenter, addBottomButton, okText, cancelText);
    }

    @Override
    public void showTextDialogWitchOption(String title, String message, String optionTitle, int state) {
        showTextDialogWitchOption(title, message, optionTitle, state, DialogData.DialogLevel.common, true);
    }

    @Override
    public void showTextDialogWitchOption(String title, String message, String optionTitle, int state, int level) {
        showTextDialogWitchOption(title, message, optionTitle, state, level, true);
    }

    @Override
    public void showTextDialogWitchOption(String title, String message, String optionTitle, int state, int level, boolean switchCenter) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        currentDialogType = DialogData.DialogType.NormalDialog;
        normalDialogState = state;
        dialog.showTextWitchOption(title, message, optionTitle, level, switchCenter);
    }

    @Override
    public void showEditDialog(String title, int state) {
        showEditDialog(title, state, "");
    }

    @Override
    public void showEditDialog(String title, int state, String message) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        currentDialogType = DialogData.DialogType.NormalDialog;
        normalDialogState = state;
        dialog.showEdit(title, message);
    }

    @Override
    public void showEditDialog(String title, int state, String message, boolean singleLine) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        currentDialogType = DialogData.DialogType.NormalDialog;
        normalDialogState = state;
        dialog.showEdit(title, message, singleLine);
    }

    @Override
    public void showListDialog(InformationAdapter adapter, String firstTitle, int state, int firstPosition) {
        // Switching the type to ListDialog makes callbacks read listDialogState rather than
        // normalDialogState.
        currentDialogType = DialogData.DialogType.ListDialog;
        listDialogState = state;
        listDialog.showList(adapter, firstTitle, firstPosition);
    }

    @Override
    public void showListDialog(InformationAdapter firstAdapter, InformationAdapter secondAdapter, String firstTitleText, int state,
                               int firstPosition, int secondPosition) {
        currentDialogType = DialogData.DialogType.ListDialog;
        listDialogState = state;
        listDialog.showList(firstAdapter, secondAdapter, firstTitleText, firstPosition, secondPosition);
    }

    @Override
    public void showListDialog(InformationAdapter firstAdapter, InformationAdapter secondAdapter, InformationAdapter thirdAdapter, String firstTitleText,
                               int state, int firstPosition, int secondPosition, int thirdPosition) {
        currentDialogType = DialogData.DialogType.ListDialog;
        listDialogState = state;
        listDialog.showList(firstAdapter, secondAdapter, thirdAdapter, firstTitleText, firstPosition, secondPosition, thirdPosition);
    }

    @Override
    public void showVoiceRecorderDialog() {
        voiceRecorderDialog.showVoiceRecorder();
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, false);
    }

    /**
     * The one progress dialog is reused; isCancel only decides whether a touch outside closes it,
     * and the message is replaced on every call.
     */
    public void showProgressDialog(String message, boolean isCancel) {
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(isCancel);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    public void firstChoose(int firstPosition) {
    }

    @Override
    public void secondChoose(int secondPosition) {
    }

    @Override
    public void sendDialogOkMessage() {
        // The callback is dropped when CommonFunction.isActivityEnable rejects this activity, so
        // dialogOk overrides are not reached once it fails that check.
        if (CommonFunction.isActivityEnable(this)) {
            dialogOk();
        }
    }

    @Override
    public void sendDialogOkMessage(boolean optionChecked, String message) {
        if (CommonFunction.isActivityEnable(this)) {
            dialogOptionChecked = optionChecked;
            dialogMessage = message;
            dialogOk();
        }
    }

    @Override
    public void sendDialogCancelMessage() {
        if (CommonFunction.isActivityEnable(this)) {
            dialogCancel();
        }
    }

    @Override
    public void sendDialogDismissMessage() {
        if (CommonFunction.isActivityEnable(this)) {
            dialogDismiss();
        }
    }

    protected void dialogOk() {
    }

    protected void dialogCancel() {
    }

    protected void dialogDismiss() {
    }

    @Override
    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void complete(View v) {
    }

    @Override
    public void chooseAll(View v) {
    }

    @Override
    public void save(View v) {
    }

    @Override
    public void switchOperateFrameState(View v) {
    }

    @Override
    public void hideSoftInput() {
    }

    @Override
    public void recordVoiceBegin() {
        // A second begin while recording is ignored and does not reopen the recorder dialog.
        if (!recordVoiceBegin) {
            recordVoiceBegin = true;
            showVoiceRecorderDialog();
        }
    }

    /**
     * Only the volume reaches the dialog; the elapsed milliseconds are not used here.
     */
    @Override
    public void recordVoiceStateChanged(int volume,long milliseconds) {
        voiceRecorderDialog.changeVolume(volume);
    }

    @Override
    public void prepareGiveUpRecordVoice() {
        if (recordVoiceBegin) {
            voiceRecorderDialog.prepareGiveUpRecord();
        }
    }

    @Override
    public void recoverRecordVoice() {
        if (recordVoiceBegin) {
            voiceRecorderDialog.recoverRecord();
        }
    }

    @Override
    public void giveUpRecordVoice() {
        if (recordVoiceBegin) {
            recordVoiceBegin = false;
            voiceRecorderDialog.dismiss();
        }
    }

    @Override
    public void recordVoiceFail() {
        // Unlike give-up and finish, which close the dialog, failure hands it to recordFail.
        if (recordVoiceBegin) {
            recordVoiceBegin = false;
            voiceRecorderDialog.recordFail();
        }
    }

    @Override
    public void recordVoiceFinish() {
        if (recordVoiceBegin) {
            recordVoiceBegin = false;
            voiceRecorderDialog.dismiss();
        }
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // The application is marked as in the background before the task moves back.
        CommonFunction.changeTaskStateToBackground();
        Variable.applicationInTop = false;
        return super.moveTaskToBack(nonRoot);
    }
}
