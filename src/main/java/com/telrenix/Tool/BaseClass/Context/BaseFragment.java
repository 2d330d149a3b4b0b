/*
 * Acts as a base for fragments and offers the same dialog interface as BaseActivity, with dialogs
 * of its own that onActivityCreated builds against the hosting BaseActivity. A static class name,
 * shared by every instance, records which fragment class was last shown. onHiddenChanged drives
 * onSelected, which uses that name to switch analytics page tracking and refresh data, and
 * onResume refreshes only the fragment that matches it. init runs bindView, initView and initData,
 * then sizes the title bar and marks this fragment current. UI operations run on the calling
 * thread.
 */
package com.telrenix.Tool.BaseClass.Context;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.telrenix.R;
import com.telrenix.Tool.Adpater.Information.InformationAdapter;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Dialog.ListDialog;
import com.telrenix.Tool.Dialog.NormalDialog;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.VersionFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.Tool.Interface.DialogCallbackInterface;
import com.telrenix.Tool.Interface.DialogOperateInterface;
import com.telrenix.Tool.Interface.ListDialogCallbackInterface;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment implements DialogOperateInterface, DialogCallbackInterface, ListDialogCallbackInterface {

    protected String className;
    protected ProgressDialog progressDialog;
    protected boolean dialogOptionChecked;
    protected String dialogMessage;
    protected int width;
    protected int height;
    protected int visiableHeight;
    protected int currentDialogType;
    protected int normalDialogState;
    protected int listDialogState;
    private NormalDialog dialog;
    private ListDialog listDialog;
    protected TelreNixApplication application;

    /**
     * Shared by all fragments, unlike the per-instance className; it holds the simple class name
     * of the fragment that most recently ran init or was selected.
     */
    private static String currentFragmentClassName = "";

    public BaseFragment() {
        // Computed in the constructor, so each subclass has its own simple name available before
        // it is attached.
        className = CommonFunction.getClassSimpleName(this);
        application = TelreNixApplication.getInstance();
    }

    /**
     * The dialogs need the host, which getBaseActivity casts to BaseActivity; a host of any other
     * type fails with a ClassCastException here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        dialog = new NormalDialog(getBaseActivity(), this);
        listDialog = new ListDialog(getBaseActivity(), this);
    }

    /**
     * Unlike BaseActivity, initTotalView runs after the subclass hooks. It calls getView(), so
     * init must come once the fragment's view exists, after onCreateView has returned.
     */
    protected synchronized void init() {
        bindView();
        initView();
        initData();
        initTotalView();
        currentFragmentClassName = className;
    }

    protected void bindView() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initTotalView() {
        View statusBarView = getView().findViewById(R.id.statusBarView);
        if (VersionFunction.hasLOLLIPOP()) {
            if (statusBarView != null) {
                statusBarView.getLayoutParams().height = Variable.statusBarHeight;
            }
        } else {
            if (statusBarView != null) {
                statusBarView.getLayoutParams().height = 0;
            }
        }
        // For a 1920 px high screen the title bar becomes 138 px (0.072 x 1920 = 138.24) and spans
        // the full width; any back button area is hidden.
        int titleLayoutHeight = (int) (0.072f * height);

        RelativeLayout titleLayout = (RelativeLayout) getView().findViewById(R.id.titleLayout);
        RelativeLayout backLayout = (RelativeLayout) getView().findViewById(R.id.backLayout);

        if (titleLayout != null) {
            titleLayout.getLayoutParams().width = width;
            titleLayout.getLayoutParams().height = titleLayoutHeight;
        }
        if (backLayout != null) {
            backLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing happens when this class is already current. Moving from fragment A to B ends A's
     * page, starts B's, makes B current and calls showFragmentData; selecting B again does
     * nothing.
     */
    protected void onSelected() {
        if (!currentFragmentClassName.equals(className)) {
            MobclickAgent.onPageEnd(currentFragmentClassName);
            MobclickAgent.onPageStart(className);
            currentFragmentClassName = className;
            showFragmentData();
        }
    }

    protected void onDeselected() {
    }

    protected void showFragmentData() {
    }

    protected void dialogOk() {
    }

    protected void dialogCancel() {
    }

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a resume only the fragment recorded as current reloads its data; hidden fragments
        // wait for onSelected.
        if (currentFragmentClassName.equals(className)) {
            showFragmentData();
        }
    }

    /**
     * Fires when a transaction shows or hides this fragment, so selection is tied to visibility.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            onDeselected();
        } else {
            onSelected();
        }
    }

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
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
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
        currentDialogType = DialogData.DialogType.NormalDialog;
        normalDialogState = state;
        dialog.showEdit(title, message);
    }

    @Override
    public void showEditDialog(String title, int state, String message, boolean singleLine) {
        currentDialogType = DialogData.DialogType.NormalDialog;
        normalDialogState = state;
        dialog.showEdit(title, message, singleLine);
    }

    @Override
    public void showListDialog(InformationAdapter adapter, String firstTitle, int state, int firstPosition) {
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

    }

    protected void beginUIOperate(int notifyUiOperationType, Bundle bundle) {
    }

    /**
     * No handler is involved here, unlike in BaseActivity, so callers off the main thread must not
     * touch views through beginUIOperate.
     */
    public void handleUIOperate(int notifyUiOperationType, Bundle bundle) {
        beginUIOperate(notifyUiOperationType, bundle);
    }

    protected void handleUIOperate(int notifyUiOperationType) {
        handleUIOperate(notifyUiOperationType, null);
    }

    /**
     * Static so a caller holding only a reference can notify; the call is dropped when
     * CommonFunction.isFragmentEnable rejects the fragment.
     */
    protected static void notifyHandleUIOperate(BaseFragment baseFragment, int notifyUiOperationType, Bundle bundle) {
        if (CommonFunction.isFragmentEnable(baseFragment)) {
            baseFragment.handleUIOperate(notifyUiOperationType, bundle);
        }
    }

    protected static void notifyHandleUIOperate(BaseFragment baseFragment, int notifyUiOperationType) {
        notifyHandleUIOperate(baseFragment, notifyUiOperationType, null);
    }


    @Override
    public void firstChoose(int firstPosition) {
    }

    @Override
    public void secondChoose(int secondPosition) {
    }

    @Override
    public void sendDialogOkMessage() {
        if (CommonFunction.isFragmentEnable(this)) {
            dialogOk();
        }
    }

    /**
     * The option flag and message are stored before dialogOk runs, so overrides read them from the
     * fields.
     */
    @Override
    public void sendDialogOkMessage(boolean optionChecked, String message) {
        if (CommonFunction.isFragmentEnable(this)) {
            dialogOptionChecked = optionChecked;
            dialogMessage = message;
            dialogOk();
        }
    }

    @Override
    public void sendDialogCancelMessage() {
        if (CommonFunction.isFragmentEnable(this)) {
            dialogCancel();
        }
    }

    @Override
    public void sendDialogDismissMessage() {
    }
}
