/*
 * Shows a scrollable list of folders for one song and moves the song into the folder the user
 * taps. showDialog fills the list with the collect folder first and then one row per user-defined
 * folder. Each row is built by addFolderView from LayoutParams that initData prepares, so initData
 * must have run before showDialog. Tapping a row moves the song, shows a toast and dismisses the
 * dialog. The create button opens a NormalDialog in edit state; its OK comes back through
 * sendDialogOkMessage, which creates the folder and appends its row with addFolder while this
 * dialog stays open.
 */
package com.telrenix.Tool.Dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Model.UserDefineFolder;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseDialog;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Interface.DialogCallbackInterface;

public class MoveDialog extends BaseDialog implements DialogCallbackInterface {

    /**
     * Song handed in by the constructor; every row's listener moves this same object.
     */
    private TelreNixMusic music;

    private View paddingView;
    private Button createFolderButton;
    private Button cancelButton;
    private TextView moveToFolderText;
    private LinearLayout folderListLayout;
    private ScrollView scrollView;
    private RelativeLayout folderLayout, moveToFolderLayout;

    /**
     * These three LayoutParams objects are built once in initData and set on the views of every
     * row, so all rows share them and changing one changes every row.
     */
    private RelativeLayout.LayoutParams singleFolderLayoutParams;
    private RelativeLayout.LayoutParams folderTextParams;
    private RelativeLayout.LayoutParams dividerLineParams;

    /**
     * Most recent child dialog, with this dialog as its callback; normalDialogState tells
     * sendDialogOkMessage what that child was opened for.
     */
    private NormalDialog dialog;
    private int normalDialogState;

    public MoveDialog(BaseActivity activityContext, TelreNixMusic music) {
        super(activityContext, R.style.TelreNixDialog);
        this.music = music;
        init(R.layout.dialog_move);
    }

    @Override
    protected void bindView() {
        paddingView = findViewById(R.id.paddingView);

        createFolderButton = (Button) findViewById(R.id.createFolderButton);
        cancelButton = (Button) findViewById(R.id.cancelButton);

        moveToFolderText = (TextView) findViewById(R.id.moveToFolderText);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        folderListLayout = (LinearLayout) findViewById(R.id.folderListLayout);
        folderLayout = (RelativeLayout) findViewById(R.id.folderLayout);
        moveToFolderLayout = (RelativeLayout) findViewById(R.id.moveToFolderLayout);
    }

    @Override
    protected void initView() {
        // Sizes are fractions of the width and height held by BaseDialog. For example, on a 1080 x
        // 2000 screen the create button is 270 x 120 px and the list area is 720 px high.
        moveToFolderLayout.getLayoutParams().width = width;

        ((RelativeLayout.LayoutParams) folderLayout.getLayoutParams()).topMargin = (int) (height * 0.02);
        ((RelativeLayout.LayoutParams) folderLayout.getLayoutParams()).bottomMargin = (int) (height * 0.02);

        ((RelativeLayout.LayoutParams) moveToFolderText.getLayoutParams()).leftMargin = (int) (width * 0.05);

        createFolderButton.getLayoutParams().width = (int) (width * 0.25);
        createFolderButton.getLayoutParams().height = (int) (height * 0.06);
        ((RelativeLayout.LayoutParams) createFolderButton.getLayoutParams()).rightMargin = (int) (width * 0.03);

        // At 0.36 of the height, against rows of 0.08 of the height (set in initData), about four
        // and a half rows show before the list scrolls.
        scrollView.getLayoutParams().height = (int) (height * 0.36);
        scrollView.getLayoutParams().width = width;

        folderListLayout.getLayoutParams().width = width;

        // The cancel button's bottom margin copies its top margin, so the top margin has to be set
        // first.
        cancelButton.getLayoutParams().width = (int) (width * 0.48);
        cancelButton.getLayoutParams().height = (int) (height * 0.072);

        ((RelativeLayout.LayoutParams) cancelButton.getLayoutParams()).topMargin = (int) (height * 0.025);
        ((RelativeLayout.LayoutParams) cancelButton.getLayoutParams()).bottomMargin = ((RelativeLayout.LayoutParams) cancelButton.getLayoutParams()).topMargin;

        ((RelativeLayout.LayoutParams) paddingView.getLayoutParams()).height = (int) (height * 0.02);

        moveToFolderText.setTextSize(18);
        createFolderButton.setTextSize(16);
        cancelButton.setTextSize(18);
    }

    @Override
    protected void initData() {
        singleFolderLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fixed row height of 8% of the height, e.g. 160 px when the height is 2000.
        singleFolderLayoutParams.height = (int) (height * 0.08);

        folderTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Name text is centred vertically with a 5% margin on both sides; setSingleLine in
        // addFolderView keeps long names to one line.
        folderTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        folderTextParams.leftMargin = (int) (width * 0.05);
        folderTextParams.rightMargin = (int) (width * 0.05);

        dividerLineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dividerLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The divider is a 2 px line at the bottom of the row, inset on the left only.
        dividerLineParams.height = 2;
        dividerLineParams.leftMargin = (int) (width * 0.05);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        createFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createFolder();
            }
        });
    }

    /**
     * Each call appends rows to folderListLayout without clearing it. The collect folder comes
     * first, then the user folders in list order, and each row's listener keeps that folder's
     * index.
     */
    public void showDialog() {
        addFolderView(TelreNixUser.getUser().getCollectFolder().getFolderName(), new CollectFolderOnClickListener());
        int folderListLength = TelreNixUser.getUser().getUserDefineFolderList().size();
        for (int index = 0; index < folderListLength; index++)
            addFolderView(TelreNixUser.getUser().getUserDefineFolderList().get(index).getFolderName(), new UserDefineFolderOnClickListener(index));
        show();
    }

    /* 收藏文件夹点击事件类 */
    private class CollectFolderOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Moves the song into the collect folder, then confirms with a toast and closes this
            // dialog.
            UserDefineFolder.MoveMusicInCollectFolder(music);
            CommonFunction.showToast("移动成功", "MoveDialog");
            dismiss();
        }
    }

    /* 用户创建文件夹点击事件类 */
    private class UserDefineFolderOnClickListener implements View.OnClickListener {
        /**
         * Position in the user folder list when the row was added; the folder is looked up by this
         * index only when the row is tapped.
         */
        private int index;

        public UserDefineFolderOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            UserDefineFolder.MoveMusicInFolder(TelreNixUser.getUser().getUserDefineFolderList().get(index), music);
            CommonFunction.showToast("移动成功", "MoveDialog");
            dismiss();
        }
    }

    private void addFolderView(String folderName, View.OnClickListener folderOnClickListener) {
        // Builds a fresh row for each folder; the overload below styles the three views and nests
        // the text and divider in the row.
        RelativeLayout singleFolderLayout = new RelativeLayout(activityContext);
        TextView folderText = new TextView(activityContext);
        View dividerLine = new View(activityContext);

        addFolderView(singleFolderLayout, folderText, dividerLine);

        folderText.setText(folderName);

        singleFolderLayout.setOnClickListener(folderOnClickListener);

        folderListLayout.addView(singleFolderLayout);
    }

    /**
     * Overload taking the row's three views. It only styles and nests them; the caller sets the
     * text and listener and adds the row to the list.
     */
    private void addFolderView(RelativeLayout singleFolderLayout, TextView folderText, View dividerLine) {
        folderText.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));
        folderText.setTextSize(15);
        folderText.setLayoutParams(folderTextParams);
        folderText.setSingleLine(true);

        dividerLine.setLayoutParams(dividerLineParams);
        dividerLine.setBackgroundColor(CommonFunction.getColorByResourceId(R.color.divide_line));

        singleFolderLayout.setClickable(true);
        singleFolderLayout.setBackgroundResource(R.drawable.selector_transparent);
        singleFolderLayout.setLayoutParams(singleFolderLayoutParams);
        singleFolderLayout.addView(folderText);
        singleFolderLayout.addView(dividerLine);
    }

    /**
     * Appends a row for the last folder in the user list, so it relies on a successful create
     * having just put the new folder at the end. The list must not be empty.
     */
    public void addFolder() {
        int folderListLength = TelreNixUser.getUser().getUserDefineFolderList().size();
        addFolderView(TelreNixUser.getUser().getUserDefineFolderList().get(folderListLength - 1).getFolderName(), new UserDefineFolderOnClickListener(folderListLength - 1));
    }

    public void createFolder() {
        // A new NormalDialog is made for each create, with this dialog as its callback.
        dialog = new NormalDialog(activityContext, this);
        // edit: editing the title of a new folder
        normalDialogState = DialogData.DialogState.edit;
        dialog.showEdit("创建歌单", "");
    }

    @Override
    public void sendDialogOkMessage(boolean dialogOptionChecked, String dialogMessage) {
        // Only state edit is handled. OK from any other state does nothing.
        switch (normalDialogState) {
            case DialogData.DialogState.edit:
                // Empty names are ignored. A duplicate name opens a second NormalDialog with a
                // message instead of creating a folder. A row is added only when
                // CreateUserDefineFolder returns true.
                if(CommonFunction.notEmpty(dialogMessage)) {
                    if (UserDefineFolder.ContainFolderName(dialogMessage)) {
                        dialog = new NormalDialog(activityContext, this);
                        dialog.showText("创建歌单失败", "已有重名的歌单");
                    } else if (UserDefineFolder.CreateUserDefineFolder(dialogMessage)) {
                        addFolder();
                    }
                }
                break;
        }
    }

    /**
     * Cancel and dismiss of the child dialog need no action here.
     */
    @Override
    public void sendDialogCancelMessage() {

    }

    @Override
    public void sendDialogDismissMessage() {

    }
}
