/*
 * Base dialog bound to a BaseActivity. Every constructor ends by making the window full-screen and
 * title-less, closable by an outside touch, and placed with a gravity and alpha, by default bottom
 * and 0.95. It also records the screen size and the application instance. Subclasses call init
 * with a layout id, which sets the content and then runs bindView, initView and initData in that
 * order.
 */
package com.telrenix.Tool.BaseClass;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.TelreNix.TelreNixApplication;

public class BaseDialog extends Dialog {

    protected TelreNixApplication application;

    protected BaseActivity activityContext;

    //屏幕宽高
    protected int width;
    protected int height;

    public BaseDialog(BaseActivity activityContext) {
        super(activityContext);
        this.activityContext = activityContext;
        initDialog();
    }

    public BaseDialog(BaseActivity activityContext, int themeResId) {
        super(activityContext, themeResId);
        this.activityContext = activityContext;
        initDialog();
    }

    protected BaseDialog(BaseActivity activityContext, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(activityContext, cancelable, cancelListener);
        this.activityContext = activityContext;
        initDialog();
    }

    public BaseDialog(BaseActivity activityContext, int theme, int gravity, float alpha){
        super(activityContext, theme);
        this.activityContext = activityContext;
        initDialog(gravity, alpha);
    }

    private void initDialog(){
        // These defaults serve the first three constructors; only the four-argument constructor
        // passes its own gravity and alpha.
        initDialog(Gravity.BOTTOM, (float)0.95);
    }

    private void initDialog(int gravity, float alpha){
        Window dialogWindow = getWindow();
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Dialog requires requestWindowFeature before content is set, which holds because init
        // calls setContentView later.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();
        dialogParams.gravity = gravity;
        dialogParams.alpha = alpha;
        dialogWindow.setAttributes(dialogParams);

        DisplayMetrics displayMetrics = activityContext.getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        this.setCanceledOnTouchOutside(true);
        application = TelreNixApplication.getInstance();
    }

    /**
     * Content is set first so bindView can find views in it; synchronized locks on this dialog
     * instance.
     */
    protected synchronized void init(int dialogId){
        setContentView(dialogId);
        bindView();
        initView();
        initData();
    }

    protected void bindView(){

    }

    protected void initView(){

    }

    protected void initData(){

    }
}
