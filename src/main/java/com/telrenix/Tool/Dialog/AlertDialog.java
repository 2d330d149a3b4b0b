/*
 * Shows a message in a dialog-styled activity whose title, text and optional forwarded image come
 * from intent extras, and returns the choice to the caller. onCreate sets up the window and the
 * animation of the activity behind, then inflates the layout and runs bindView, initView and
 * initData in that order, since sizing and data setup need the views found first. Confirming sets
 * RESULT_OK with the received position and voice path and, for a supplied position, calls
 * ChatMessageActivity.notifySetResendPosition. Cancel or a touch that no view consumes just
 * finishes, and onDestroy restores the slide animation on the activity behind.
 */
package com.telrenix.Tool.Dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.easemob.util.ImageUtils;
import com.telrenix.Control.Message.Chat.ChatMessageActivity;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseTextWatcher;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Image.ImageCache;
import com.telrenix.Tool.View.Material.MaterialEditText;
import com.telrenix.Tool.View.Material.MaterialTextView;
import com.telrenix.Tool.View.NormalButton;

public class AlertDialog extends Activity {

    private NormalButton okButton, cancelButton,bottomButton;
    private MaterialEditText messageEditText;
    private MaterialTextView titleView, messageContentView,optionView;
    private ImageView messageImage, checkboxImage, cleatEditTextImage;
    private RelativeLayout dialogLayout, titleLayout, bodyLayout, editTextLayout, checkboxLayout, operateLayout;
    /**
     * Defaults to -1 when the caller sends no Position extra; -1 skips the resend notification in
     * dialogOk.
     */
    private int position;        // 点击确定之后返回的位置,表示消息

    /**
     * Passed back unchanged in the result intent; null when not supplied.
     */
    private String voicePath;        // 返回语音路径

    private int width, height;

    /**
     * The activity that was current when this dialog opened, kept so onDestroy can restore its
     * window animation.
     */
    private BaseActivity goDialogActivity;

    //-----------------------初始化------------------------//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonFunction.HandleWindow(getWindow(),R.style.AnimFade);
        // Sets the fade animation on the underlying activity's window while this dialog is open.
        changeGoDialogActivityAnimation();
        init(R.layout.dialog_normal);
    }

    /**
     * setContentView must come first, since bindView looks up the views that initView sizes and
     * initData fills.
     */
    private void init(int layoutId) {
        setContentView(layoutId);
        bindView();
        initView();
        initData();
    }

    protected void bindView() {
        okButton = (NormalButton) findViewById(R.id.okButton);
        cancelButton = (NormalButton) findViewById(R.id.cancelButton);
        bottomButton = (NormalButton) findViewById(R.id.bottomButton);
        messageEditText = (MaterialEditText) findViewById(R.id.messageEditText);
        titleView = (MaterialTextView) findViewById(R.id.titleView);
        messageContentView = (MaterialTextView) findViewById(R.id.messageContentView);
        optionView = (MaterialTextView)findViewById(R.id.optionView);
        messageImage = (ImageView) findViewById(R.id.messageImage);
        checkboxImage = (ImageView) findViewById(R.id.checkboxImage);
        cleatEditTextImage = (ImageView) findViewById(R.id.cleatEditTextImage);
        dialogLayout = (RelativeLayout) findViewById(R.id.dialogLayout);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        bodyLayout = (RelativeLayout) findViewById(R.id.bodyLayout);
        editTextLayout = (RelativeLayout) findViewById(R.id.editTextLayout);
        checkboxLayout = (RelativeLayout) findViewById(R.id.checkboxLayout);
        operateLayout = (RelativeLayout) findViewById(R.id.operateLayout);
    }

    protected void initView() {
        // All sizes are fractions of the screen in pixels. Example on 1080 by 1920: dialog 810
        // wide, title 184 high, OK and cancel 405 wide each, operate row and bottom button 138
        // high.
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
        //1.设置dialogLayout的大小
        int dialogWidth = (int) (width * 0.75f);
        dialogLayout.getLayoutParams().width = dialogWidth;
        //2.设置titleLayout的大小
        titleLayout.getLayoutParams().height = (int) (height * 0.096f);
        //3.设置bodyLayout的大小
        ((RelativeLayout.LayoutParams) bodyLayout.getLayoutParams()).leftMargin = (int) (width * 0.03);
        ((RelativeLayout.LayoutParams) bodyLayout.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) bodyLayout.getLayoutParams()).leftMargin;
        ((RelativeLayout.LayoutParams) bodyLayout.getLayoutParams()).bottomMargin = (int) (height * 0.04);
        //4.设置editTextLayout的大小
        ((RelativeLayout.LayoutParams) editTextLayout.getLayoutParams()).leftMargin = (int) (width * 0.05);
        ((RelativeLayout.LayoutParams) editTextLayout.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) editTextLayout.getLayoutParams()).leftMargin;
        ((RelativeLayout.LayoutParams) editTextLayout.getLayoutParams()).bottomMargin = (int) (height * 0.03);
        //5.设置cleatEditTextImage的大小
        cleatEditTextImage.getLayoutParams().width = (int) (height * 0.04f);
        // Square clear icon, 4 percent of screen height, e.g. 76 px on a 1920 px screen.
        cleatEditTextImage.getLayoutParams().height = cleatEditTextImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) cleatEditTextImage.getLayoutParams()).leftMargin = (int) (width * 0.03f);
        ((RelativeLayout.LayoutParams) cleatEditTextImage.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) cleatEditTextImage.getLayoutParams()).leftMargin;
        //6.设置checkboxLayout的大小
        checkboxLayout.getLayoutParams().width = (int) (width * 0.09f);
        // Square checkbox area, 9 percent of screen width, e.g. 97 px on a 1080 px screen.
        checkboxLayout.getLayoutParams().height = checkboxLayout.getLayoutParams().width;
        //7.设置checkboxImage的大小
        checkboxImage.getLayoutParams().width = (int) (width * 0.045f);
        checkboxImage.getLayoutParams().height = checkboxImage.getLayoutParams().width;
        //8.设置okButton和cancelButton的大小
        okButton.getLayoutParams().width = dialogWidth / 2;
        // The two buttons split the dialog width evenly.
        cancelButton.getLayoutParams().width = okButton.getLayoutParams().width;
        //9.设置operateLayout的大小
        operateLayout.getLayoutParams().height = (int) (height * 0.072f);

        //10.设置bottomButton的大小
        bottomButton.getLayoutParams().height = (int) (height*0.072f);

        // Text sizes are fixed values, not scaled with the screen measurements above.
        titleView.setTextSize(18);
        messageContentView.setTextSize(15);
        messageEditText.setTextSize(15);
        optionView.setTextSize(12.5f);
        okButton.setTextSize(16);
        cancelButton.setTextSize(16);
    }

    protected void initData() {
        // 1.初始化显示内容、titleView
        boolean titleIsCancel = getIntent().getBooleanExtra("titleIsCancel", false);
        // The incoming key is Position with a capital P, while dialogOk returns it under position.
        position = getIntent().getIntExtra("Position", -1);
        String alertMessage = getIntent().getStringExtra("msg");
        String title = getIntent().getStringExtra("title");
        String path = getIntent().getStringExtra("forwardImage");
        voicePath = getIntent().getStringExtra("voicePath");
        if (alertMessage != null) {
            messageContentView.setText(alertMessage);
        }
        if (title != null) {
            titleView.setText(title);
        }
        // Hides the title when titleIsCancel is true, even if a title was given.
        if (titleIsCancel) {
            titleView.setVisibility(View.GONE);
        }
        // 转发消息判断
        if (path != null) {
            // A forwarded path that is not an existing file is turned into a thumbnail path by
            // ImageFunction.getEMLocalThumbnailImageUrl before loading.
            if (!FileFunction.IsFileExists(path)) {
                path = ImageFunction.getEMLocalThumbnailImageUrl(path);
            }
            // The image replaces the text: the message view is hidden even if msg was supplied.
            messageImage.setVisibility(View.VISIBLE);
            messageContentView.setVisibility(View.GONE);
            // Bitmaps are looked up by path in the shared ImageCache; a miss decodes through
            // ImageUtils.decodeScaleImage and caches the result, and a failed decode leaves the
            // image view visible but empty.
            Bitmap bm = ImageCache.getInstance().get(path);
            if (bm == null) {
                bm = ImageUtils.decodeScaleImage(path, 150, 150);
                if (bm != null) {
                    ImageCache.getInstance().put(path, bm);
                    messageImage.setImageBitmap(bm);
                }
            } else
                messageImage.setImageBitmap(bm);
        }
        //2.初始化click事件
        cleatEditTextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageEditText.setText("");
            }
        });
        messageEditText.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the edit text has content.
                if(s.length()>0){
                    if(cleatEditTextImage.getVisibility()!=View.VISIBLE){
                        cleatEditTextImage.setVisibility(View.VISIBLE);
                    }
                }else{
                    cleatEditTextImage.setVisibility(View.GONE);
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOk();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancel();
            }
        });
        // This layout uses the two-button row; the single bottom button is hidden.
        bottomButton.setVisibility(View.GONE);
        operateLayout.setVisibility(View.VISIBLE);
    }

    //-----------------------touch事件------------------------//
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches no child view consumes reach here, so tapping outside the controls closes
        // the dialog without setting a result, and the caller gets RESULT_CANCELED.
        finish();
        return true;
    }

    //-----------------------Activity生命周期------------------------//

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the slide animation on the underlying activity that onCreate replaced with the
        // fade.
        resumeGoDialogActivityAnimation();
    }

    protected void changeGoDialogActivityAnimation(){
        // Reads the globally tracked current activity; if it is null nothing is changed here or
        // restored in onDestroy.
        goDialogActivity = Variable.currentActivityContext;
        if(goDialogActivity!=null)
            goDialogActivity.getWindow().setWindowAnimations(R.style.AnimFade);
    }

    protected void resumeGoDialogActivityAnimation(){
        if(goDialogActivity!=null)
            goDialogActivity.getWindow().setWindowAnimations(R.style.ActivitySlideAnimation);
    }

    //--------------------点击事件------------------------//

    public void ok(View view) {
        // ok and cancel take a View so they can serve as click handlers named in a layout; both
        // delegate to the same methods as the button listeners.
        dialogOk();
    }

    public void cancel(View view) {
        dialogCancel();
    }


    //--------------------业务逻辑------------------------//

    public void dialogOk() {
        // setResult precedes finish so the caller receives it.
        setResult(RESULT_OK, new Intent().putExtra("position", position)
                .putExtra("voicePath", voicePath));
        if (position != -1) {
            // Only a position actually supplied by the caller is forwarded.
            ChatMessageActivity.notifySetResendPosition(position);
        }
        finish();
    }

    public void dialogCancel() {
        // No result is set, so the caller sees RESULT_CANCELED.
        finish();
    }
}
