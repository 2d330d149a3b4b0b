/*
 * Screen listing the user's own folders; it reloads them from TelreNixUser on every resume and
 * passes taps to UserDefineFolderAdapter. A long press remembers the row in operatePosition and
 * opens an OptionDialog. The chosen option either starts a rename edit dialog or stores that
 * folder as the knock default in Variable and the settings preferences. Creating and renaming
 * share one edit dialog: editType records which is pending, and dialogOk acts only on a non-empty
 * name that ContainFolderName does not report. Multiple choice is driven by the control bar and
 * the header checkbox, and the static instance is set in onResume and cleared in releaseMemory.
 */
package com.telrenix.Control.Folder.UserDefine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Model.UserDefineFolder;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Dialog.OptionDialog;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.StorageDataFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.MultipleChooseActivityInterface;
import com.telrenix.Tool.Interface.OptionInterface;

import java.util.ArrayList;

/**
 * Implements OptionInterface to receive the option dialog's pick and
 * MultipleChooseActivityInterface for the control bar's buttons.
 */
public class UserDefineFolderActivity extends BaseActivity implements OptionInterface, MultipleChooseActivityInterface {
	
    // Structure
    private static UserDefineFolderActivity instance;
    private TextView titleView;
    private TextView chosenMusicNumberText;
    private TextView cancelText;
    private TextView multipleDeleteText;
    private TextView createUserDefineFolderText;
    private TextView multipleChooseText;
    private RelativeLayout titleLayout;
    private RelativeLayout backLayout;
    /**
     * Tapping this area calls switchOperateFrameState, which shows or hides operateLayout.
     */
    private RelativeLayout switchOperateFrameLayout;
    private RelativeLayout operateLayout;
    private RelativeLayout multipleChooseLayout;
    private RelativeLayout createUserDefineFolderLayout;
    private RelativeLayout checkboxLayout;
    private RelativeLayout cancelLayout;
    private RelativeLayout multipleChooseControlLayout;
    private LinearLayout multipleOperationLayout;
    private ImageView backImage;
    private ImageView switchOperateFrameImage;
    private ImageView multipleChooseImage;
    private ImageView createUserDefineFolderImage;
    /**
     * Header checkbox whose selected state is the only record of whether all rows are chosen;
     * isCheck reads it.
     */
    private ImageView checkboxImage;
    private ImageView multipleDeleteImage;
    private ListView userDefineFolderListView;
    
    // Data
    private UserDefineFolderAdapter userDefineFolderAdapter;
    /**
     * Screen-owned list that the adapter also holds; clearing and refilling it followed by
     * notifyDataSetChanged is how the rows are updated.
     */
    private ArrayList<UserDefineFolder> userDefineFolderList;
    
    // Dialog
    private OptionDialog optionDialog;
    /**
     * Values for editType, telling dialogOk whether the pending edit dialog creates a folder or
     * renames one.
     */
    private final int createNewFolder = 0, renameFolder = 1;
    private int editType;
    /**
     * Indexes into operateOption; they must stay in the array's order because chooseOption
     * switches on the picked index.
     */
    private final int renameOperateOption = 0, setKnockDefaultFolderOperateOption = 1;
    /**
     * Row last long-pressed. Rename and set-default both index the user's folder list with it,
     * which works because showUserDefineFolder copies that list in the same order.
     */
    private int operatePosition;
    private String[] operateOption = new String[] { "重命名", "设置为敲敲歌单" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_user_define_folder);
    }

    @Override
    protected void bindView() {
        titleView = (TextView) findViewById(R.id.titleView);
        multipleChooseText = (TextView) findViewById(R.id.multipleChooseText);
        createUserDefineFolderText = (TextView) findViewById(R.id.createUserDefineFolderText);
        chosenMusicNumberText = (TextView) findViewById(R.id.chosenMusicNumberText);
        cancelText = (TextView) findViewById(R.id.cancelText);
        multipleDeleteText = (TextView) findViewById(R.id.multipleDeleteText);
        backImage = (ImageView) findViewById(R.id.backImage);
        switchOperateFrameImage = (ImageView) findViewById(R.id.switchOperateFrameImage);
        multipleChooseImage = (ImageView) findViewById(R.id.multipleChooseImage);
        createUserDefineFolderImage = (ImageView) findViewById(R.id.createUserDefineFolderImage);
        checkboxImage = (ImageView) findViewById(R.id.checkboxImage);
        multipleDeleteImage = (ImageView) findViewById(R.id.multipleDeleteImage);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        backLayout = (RelativeLayout) findViewById(R.id.backLayout);
        switchOperateFrameLayout = (RelativeLayout) findViewById(R.id.switchOperateFrameLayout);
        operateLayout = (RelativeLayout) findViewById(R.id.operateLayout);
        multipleChooseLayout = (RelativeLayout) findViewById(R.id.multipleChooseLayout);
        createUserDefineFolderLayout = (RelativeLayout) findViewById(R.id.createUserDefineFolderLayout);
        checkboxLayout = (RelativeLayout) findViewById(R.id.checkboxLayout);
        multipleChooseControlLayout = (RelativeLayout) findViewById(R.id.multipleChooseControlLayout);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancelLayout);
        multipleOperationLayout = (LinearLayout) findViewById(R.id.multipleOperationLayout);
        userDefineFolderListView = (ListView) findViewById(R.id.userDefineFolderListView);
    }

    @Override
    protected void initView() {
        // Sizes are fractions of width and height, e.g. on a 1080x1920 screen the title bar is
        // (int)(1920*0.072)=138 px tall and the back area (int)(1080*0.16)=172 px wide.
        titleLayout.getLayoutParams().width = width;
        titleLayout.getLayoutParams().height = (int) (height * 0.072f);
        backLayout.getLayoutParams().width = (int) (width * 0.16f);
        backImage.getLayoutParams().width = (int) (width * 0.09f);
        backImage.getLayoutParams().height = backImage.getLayoutParams().width;
        switchOperateFrameLayout.getLayoutParams().width = (int) (width * 0.18f);
        switchOperateFrameImage.getLayoutParams().width = (int) (width * 0.08f);
        switchOperateFrameImage.getLayoutParams().height = switchOperateFrameImage.getLayoutParams().width;
        checkboxLayout.getLayoutParams().width = (int) (width * 0.135f);
        checkboxImage.getLayoutParams().width = (int) (width * 0.0675f);
        checkboxImage.getLayoutParams().height = checkboxImage.getLayoutParams().width;
        multipleChooseLayout.getLayoutParams().width = (int) (width * 0.36f);
        multipleChooseLayout.getLayoutParams().height = (int) (height * 0.075f);
        // The create button copies the multiple-choice button's size, so both end up identical.
        createUserDefineFolderLayout.getLayoutParams().width = multipleChooseLayout.getLayoutParams().width;
        createUserDefineFolderLayout.getLayoutParams().height = multipleChooseLayout.getLayoutParams().height;
        multipleChooseImage.getLayoutParams().width = (int) (width * 0.06f);
        multipleChooseImage.getLayoutParams().height = multipleChooseImage.getLayoutParams().width;
        createUserDefineFolderImage.getLayoutParams().width = multipleChooseImage.getLayoutParams().width;
        createUserDefineFolderImage.getLayoutParams().height = createUserDefineFolderImage.getLayoutParams().width;
        multipleChooseText.getLayoutParams().width = (int) (width * 0.21f);
        createUserDefineFolderText.getLayoutParams().width = multipleChooseText.getLayoutParams().width;
        multipleChooseControlLayout.getLayoutParams().height = (int) (height * 0.075f);
        cancelLayout.getLayoutParams().width = (int) (width * 0.16f);
        // The operation bar takes the control bar's height.
        multipleOperationLayout.getLayoutParams().height = multipleChooseControlLayout.getLayoutParams().height;
        multipleDeleteImage.getLayoutParams().width = (int) (width * 0.072f);
        multipleDeleteImage.getLayoutParams().height = multipleDeleteImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) multipleDeleteText.getLayoutParams()).leftMargin = (int) (width * 0.010f);
        titleView.setTextSize(18.0f);
        createUserDefineFolderText.setTextSize(15.0f);
        multipleChooseText.setTextSize(15.0f);
        chosenMusicNumberText.setTextSize(16.5f);
        cancelText.setTextSize(15.0f);
        multipleDeleteText.setTextSize(16.5f);
    }

    @Override
    protected void initData() {
        // Identifies this screen by its ActivityId.
        activityId = ActivityId.UserDefineFolder;
        titleView.setText(R.string.user_define_folder);
        switchOperateFrameLayout.setVisibility(View.VISIBLE);
        optionDialog = new OptionDialog(this, this);
        userDefineFolderList = new ArrayList<UserDefineFolder>();
        // The adapter is built on the same list that showUserDefineFolder later clears and
        // refills.
        userDefineFolderAdapter = new UserDefineFolderAdapter(this, userDefineFolderList);
        userDefineFolderListView.setAdapter(userDefineFolderAdapter);
        userDefineFolderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tap handling, including toggling rows in choice mode, is left to the adapter.
                userDefineFolderAdapter.chooseItem(position);
            }
        });
        userDefineFolderListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long Id) {
                // operatePosition is read only after an option is picked, by which time it holds
                // this row.
                optionDialog.showDialog(operateOption);
                operatePosition = position;
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first leaves multiple choice, then closes the operate panel, and only then leaves
        // the screen: with both open, three presses are needed to exit.
        if (multipleChooseControlLayout.getVisibility() == View.VISIBLE) {
            finishMultipleChoose();
        } else if (operateLayout.getVisibility() == View.VISIBLE) {
            operateLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the folders from the user on every resume.
        showUserDefineFolder();
        instance = this;
    }

    @Override
    protected void releaseMemory() {
        super.releaseMemory();
        // Clears the static reference so getInstance returns null after release.
        instance = null;
        userDefineFolderList.clear();
    }

    /**
     * Null before the first onResume and after releaseMemory.
     */
    public static UserDefineFolderActivity getInstance() {
        return instance;
    }

    private void showUserDefineFolder() {
        // Clears and then copies, so the screen list becomes a snapshot of the user's folder list
        // in the same order.
        userDefineFolderList.clear();
        userDefineFolderList.addAll(TelreNixUser.getUser().getUserDefineFolderList());
        userDefineFolderAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    public void delete(View v) {
        // Deletes the adapter's chosen folders, then unticks the header checkbox.
        userDefineFolderAdapter.delete();
        cancelCheck();
    }

    @SuppressWarnings("unused")
    public void createUserDefineFolder(View v) {
        operateLayout.setVisibility(View.GONE);
        // The edit state passed below must match the case in dialogOk for the creation to run.
        editType = createNewFolder;
        // The edit state passed here is the one dialogOk checks for, so both must change together.
        showEditDialog(CommonFunction.getStringByResourceId(R.string.create_user_define_folder), DialogData.DialogState.edit);
    }

    @Override
    public void dialogOk() {
        // Only the edit state is handled; any other dialog state does nothing.
        switch (normalDialogState) {
            case DialogData.DialogState.edit:
                switch (editType) {
                    case createNewFolder:
                        // An empty name and a name ContainFolderName reports are both refused,
                        // each with its own toast; only a new, non-empty name creates the folder
                        // and refreshes the list.
                        if (CommonFunction.notEmpty(dialogMessage)) {
                            if (UserDefineFolder.ContainFolderName(dialogMessage)) {
                                application.showToast("创建歌单失败，已有重名的歌单", className);
                            } else {
                                UserDefineFolder.CreateUserDefineFolder(dialogMessage);
                                showUserDefineFolder();
                            }
                        } else {
                            application.showToast("创建歌单失败，请输入歌单名称", className);
                        }
                        break;

                    case renameFolder:
                        if (CommonFunction.notEmpty(dialogMessage)) {
                            if (UserDefineFolder.ContainFolderName(dialogMessage)) {
                                application.showToast("重命名歌单失败，已有重名的歌单", className);
                            } else {
                                // Renames through the user's list at operatePosition, then
                                // refreshes the screen list from it.
                                TelreNixUser.getUser().getUserDefineFolderList().get(operatePosition).renameFolderName(dialogMessage);
                                showUserDefineFolder();
                            }
                        } else {
                            application.showToast("重命名歌单失败，请输入歌单名称", className);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void chooseOption(int optionIndex) {
        // optionIndex is the position of the picked entry in operateOption.
        switch (optionIndex) {
            case renameOperateOption:
                // Pre-fills the rename dialog with the folder's current name.
                editType = renameFolder;
                showEditDialog(
                        "重命名歌单",
                        DialogData.DialogState.edit,
                        TelreNixUser.getUser().getUserDefineFolderList().get(operatePosition)
                                .getFolderName());
                break;

            case setKnockDefaultFolderOperateOption:
                Variable.knockDefaultFolder = TelreNixUser.getUser().getUserDefineFolderList().get(operatePosition);
                // Only the folder id is stored under KnockDefaultFolderId, and commit writes it
                // synchronously before the toast is shown.
                StorageDataFunction.GetSettingSharedPreferencesEditor()
                        .putInt("KnockDefaultFolderId", Variable.knockDefaultFolder.getId()).commit();
                application.showToast("已将    " + Variable.knockDefaultFolder.getFolderName() + "   已设置为敲敲歌单",
                        "UserDefineFolderActivity");
                break;
        }
    }

    @Override
    public void switchOperateFrameState(View v) {
        // Toggles the operate panel between shown and gone.
        if (operateLayout.getVisibility() == View.GONE) {
            operateLayout.setVisibility(View.VISIBLE);
        } else {
            operateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void multipleChoose(View v) {
        // The operate panel is closed on both paths; on entry the count shown starts at 0.
        operateLayout.setVisibility(View.GONE);
        if (multipleChooseControlLayout.getVisibility() != View.VISIBLE) {
            multipleChooseControlLayout.setVisibility(View.VISIBLE);
            multipleOperationLayout.setVisibility(View.VISIBLE);
            userDefineFolderAdapter.check();
            updateMultipleChosenNumber(0);
        } else {
            finishMultipleChoose();
        }
    }

    @Override
    public void finishMultipleChoose() {
        // Unticks the header checkbox, hides both choice bars, then turns off the adapter's choice
        // mode.
        cancelCheck();
        multipleChooseControlLayout.setVisibility(View.GONE);
        multipleOperationLayout.setVisibility(View.GONE);
        userDefineFolderAdapter.disableCheck();
    }

    @Override
    public void chooseAll(View v) {
        // The header checkbox acts as a toggle: if ticked, everything is cleared and it unticks;
        // otherwise all rows are chosen and it ticks.
        if (isCheck()) {
            userDefineFolderAdapter.clearAll();
            cancelCheck();
        } else {
            userDefineFolderAdapter.chooseAll();
            check();
        }
    }

    @Override
    public void cancel(View v) {
        finishMultipleChoose();
    }

    @Override
    public boolean isCheck() {
        // The state lives in the checkbox view itself, not in a field.
        return checkboxImage.isSelected();
    }

    @Override
    public void check() {
        checkboxImage.setSelected(true);
    }

    @Override
    public void cancelCheck() {
        checkboxImage.setSelected(false);
    }

    @Override
    public void updateMultipleChosenNumber(int chosenNumber) {
        // Shows the count between a prefix and a unit suffix, e.g. 3 chosen shows the prefix, then
        // 3, then the suffix.
        chosenMusicNumberText.setText("已选" + chosenNumber + "首");
    }

    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
        // Handles UI requests sent to this screen; UpdateMultipleChosenNumber reads the count from
        // the ExtraData key of extraData.
        switch (notifyUIOperateType) {
            case NotifyUIOperateType.UpdateUserDefineFolder:
                showUserDefineFolder();
                break;

            case NotifyUIOperateType.UpdateMultipleChosenNumber:
                updateMultipleChosenNumber(extraData.getInt("ExtraData"));
                break;
        }
    }

}
