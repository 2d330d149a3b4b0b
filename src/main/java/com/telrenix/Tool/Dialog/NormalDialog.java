/*
 * Shows a centered modal in one of three forms, reporting the user's choice through the
 * DialogCallbackInterface given at construction. The text form shows a title and message with
 * OK/Cancel or a single bottom button. The option form adds a checkbox that can be toggled, and
 * the edit form holds a text-entry field. The constructor hands the layout to init; bindView looks
 * up every view, initView sizes them as fractions of the width and height fields, and initData
 * hides the entry and option areas and wires the listeners. Each show method configures the shared
 * views and calls show. Every close goes through dismiss, which hides the entry and option areas,
 * clears the option flag and restores the message color, so one showing does not leak into the
 * next.
 */
package com.telrenix.Tool.Dialog;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseDialog;
import com.telrenix.Tool.BaseClass.BaseTextWatcher;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Interface.DialogCallbackInterface;
import com.telrenix.Tool.View.Material.MaterialEditText;
import com.telrenix.Tool.View.Material.MaterialTextView;
import com.telrenix.Tool.View.NormalButton;

/*
 * 不定长度弹出框
 * 用于确认不同输入类型的弹出对话框（目前支持文本输入）
 */
public class NormalDialog extends BaseDialog{
	//OK按钮
	private NormalButton okButton;
	//Cancel按钮
	private NormalButton cancelButton;
	//底部按钮
	private NormalButton bottomButton;
	//编辑框
	private MaterialEditText messageEditText;
	//标题Text控件
	private MaterialTextView titleView;
	//标题内容Text控件
	private MaterialTextView messageContentView;
	//附加选项Text控件
	private MaterialTextView optionView;
	//复选box
	private ImageView checkboxImage;
	//清除编辑内容icon
	private ImageView cleatEditTextImage;
	//中间区域布局文件
	private RelativeLayout bodyLayout;
	//编辑输入区布局文件
	private RelativeLayout editTextLayout;
	//选择布局
	private RelativeLayout optionLayout;
	//复选box布局文件
	private RelativeLayout checkboxLayout;
	//Dialog外部布局文件
	private RelativeLayout dialogLayout;
	//标题部分布局文件，用于显示高度
	private RelativeLayout titleLayout;
	//底部按钮部分布局文件，用于显示高度
	private RelativeLayout operateLayout;
	//对话框回调接口
	private DialogCallbackInterface dialogInterface;
	//是否改变了显示文本颜色，若改变退出时需要恢复
	private boolean changeToDanger;
	/**
	 * Read and cleared only by dismiss, together with changeToDanger.
	 */
	private boolean changeToImportant;
	//是否勾选了附带选择
	private boolean optionChecked;
	/**
	 * Gravity.CENTER and 1f go to BaseDialog; the dialog_normal layout must contain every id
	 * looked up in bindView.
	 */
	public NormalDialog(BaseActivity baseActivity,DialogCallbackInterface dialogInterface) {
		super(baseActivity,R.style.TelreNixDialog,Gravity.CENTER,1f);
		this.dialogInterface = dialogInterface;
		init(R.layout.dialog_normal);
	}
	/**
	 * A missing id leaves its field null, which then fails at its first use in initView or
	 * initData.
	 */
	@Override
	protected void bindView() {
		//绑定按钮
		okButton = (NormalButton)findViewById(R.id.okButton);
		cancelButton = (NormalButton)findViewById(R.id.cancelButton);
		bottomButton = (NormalButton)findViewById(R.id.bottomButton);
		//绑定编辑框
		messageEditText = (MaterialEditText)findViewById(R.id.messageEditText);
		//绑定Text控件
		titleView = (MaterialTextView)findViewById(R.id.titleView);
		messageContentView = (MaterialTextView)findViewById(R.id.messageContentView);
		optionView = (MaterialTextView)findViewById(R.id.optionView);
		//绑定复选box
		checkboxImage = (ImageView)findViewById(R.id.checkboxImage);
		//绑定编辑框清除icon
		cleatEditTextImage = (ImageView)findViewById(R.id.cleatEditTextImage);
		//绑定Dialog外部布局文件
		dialogLayout = (RelativeLayout)findViewById(R.id.dialogLayout);
		//绑定标题布局文件
		titleLayout = (RelativeLayout)findViewById(R.id.titleLayout);
		//绑定中间内容区域布局文件
		bodyLayout = (RelativeLayout)findViewById(R.id.bodyLayout);
		//绑定编辑框部分布局文件
		editTextLayout = (RelativeLayout)findViewById(R.id.editTextLayout);
		//绑定选择布局
		optionLayout = (RelativeLayout)findViewById(R.id.optionLayout);
		//绑定复选box布局文件
		checkboxLayout = (RelativeLayout)findViewById(R.id.checkboxLayout);
		//绑定底部操作部分布局文件
		operateLayout = (RelativeLayout)findViewById(R.id.operateLayout);
	}
	@Override
	protected void initView() {
		// Sizes are fractions of the width and height fields: for 1080 by 1920 the dialog is 810
		// wide, each OK and Cancel button 405, the title row 184 tall and the button row 138.
		int dialogWidth = (int) (width*0.75f);
		//设置外部框体宽度
		dialogLayout.getLayoutParams().width = dialogWidth;
		//设置标题高度
		titleLayout.getLayoutParams().height = (int) (height*0.096f);
		//设置中间内容区域边距
		((LayoutParams)bodyLayout.getLayoutParams()).leftMargin = (int)(width*0.03);
		((LayoutParams)bodyLayout.getLayoutParams()).rightMargin = ((LayoutParams)bodyLayout.getLayoutParams()).leftMargin;
		((LayoutParams)bodyLayout.getLayoutParams()).bottomMargin = (int)(height*0.04);
		//设置编辑框区域边距
		((LayoutParams)editTextLayout.getLayoutParams()).leftMargin = (int)(width*0.05);
		((LayoutParams)editTextLayout.getLayoutParams()).rightMargin = ((LayoutParams)editTextLayout.getLayoutParams()).leftMargin;
		((LayoutParams)editTextLayout.getLayoutParams()).bottomMargin = (int)(height*0.03);
		//设置清除内容icon尺寸
		cleatEditTextImage.getLayoutParams().width = (int) (height*0.04f);
		// The clear icon is square, with its side taken from the height: 1920 gives 76.
		cleatEditTextImage.getLayoutParams().height = cleatEditTextImage.getLayoutParams().width;
		((LayoutParams)cleatEditTextImage.getLayoutParams()).leftMargin = (int)(width*0.03f);
		((LayoutParams)cleatEditTextImage.getLayoutParams()).rightMargin = ((LayoutParams)cleatEditTextImage.getLayoutParams()).leftMargin;
		//设置复选box尺寸
		checkboxLayout.getLayoutParams().width = (int) (width*0.09f);
		// The checkbox tap area is twice the side of the box image inside it, both taken from the
		// width: 1080 gives 97 and 48.
		checkboxLayout.getLayoutParams().height = checkboxLayout.getLayoutParams().width;
		checkboxImage.getLayoutParams().width = (int) (width*0.045f);
		checkboxImage.getLayoutParams().height = checkboxImage.getLayoutParams().width;
		//设置按钮尺寸
		okButton.getLayoutParams().width = dialogWidth/2;
		// OK and Cancel split the dialog width evenly, so the row fills dialogWidth, or falls one
		// pixel short when it is odd.
		cancelButton.getLayoutParams().width = okButton.getLayoutParams().width;
		operateLayout.getLayoutParams().height = (int)(height*0.072f);
		// The single bottom button is as tall as the OK/Cancel row it replaces in
		// bottomButtonMode.
		bottomButton.getLayoutParams().height = (int)(height*0.072f);
		//设置text尺寸
		titleView.setTextSize(18f);
		messageContentView.setTextSize(15f);
		messageEditText.setTextSize(15f);
		optionView.setTextSize(12.5f);
		//设置button尺寸
		okButton.setTextSize(16f);
		cancelButton.setTextSize(16f);
	}
	@Override
	protected void initData(){
		// The flag starts unchecked; showTextWitchOption overwrites it and dismiss resets it.
		optionChecked = false;
		//初始化输入区域隐藏
		editTextLayout.setVisibility(View.GONE);
		optionLayout.setVisibility(View.GONE);
		//清除输入编辑框中的内容
		cleatEditTextImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				messageEditText.setText("");
			}
		});
		//编辑框注册输入监听器
		messageEditText.addTextChangedListener(new BaseTextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				//判断editText内容长度是否大于0，如果大于0则设置清除图标可见
				if(s.length()>0){
					// The icon is switched on only when it is not already visible; an empty field
					// hides it, including the empty text the clear icon itself sets.
					if(cleatEditTextImage.getVisibility()!=View.VISIBLE){
						cleatEditTextImage.setVisibility(View.VISIBLE);
					}
				}else{
					cleatEditTextImage.setVisibility(View.GONE);
				}
			}
		});
		//注册所有子元素选中状态改变时监听器
		optionLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//如果已经选中，则取消，如果未选中，则选中
				if(optionChecked==true){
					checkboxImage.setSelected(false);
					optionChecked = false;
				}else{
					checkboxImage.setSelected(true);
					optionChecked = true;
				}
			}
		});
		//注册ok按钮点击监听器
		okButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The flag and entered text are read before the field is cleared and the dialog
				// closed; in the reverse order the callback would receive empty text.
				dialogInterface.sendDialogOkMessage(optionChecked,messageEditText.getText().toString());
				messageEditText.setText("");
				// quit resets a danger color before closing.
				quit();
			}
		});
		//注册cancel按钮点击监听器
		cancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Cancel does not clear the edit field, so its text stays until showEdit sets a
				// new default or OK clears it.
				dialogInterface.sendDialogCancelMessage();
				quit();
			}
		});
		//注册bottom按钮点击监听器
		bottomButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The bottom button reports neither OK nor Cancel; the caller learns of it only
				// through the dismiss callback.
				quit();
			}
		});
		//注册dialog消失时接口
		this.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs on every close, so an OK or Cancel click reports its own message first and
				// then this one; a back-press close (setCancelable(true)) reports only this one.
				dialogInterface.sendDialogDismissMessage();
			}
		});
	}
	/*
	 * 开启文本显示对话框
	 * 标题为title:String
	 * 显示文本内容为:messageContent:String
	 */
	public void showText(String title,String messageContent){
		// Defaults are level common (color left as is), centered text, the OK/Cancel row, and the
		// texts "确定" and "取消".
		showText(title,messageContent,DialogData.DialogLevel.common,true);
	}
	/*
	 * 开启文本显示对话框
	 * 标题为title:String
	 * 显示文本内容为:messageContent:String
	 * 文本显示等级为：level:int
	 */
	public void showText(String title,String messageContent,int level){
		showText(title,messageContent,level,true);
	}
	/*
	 * 开启文本显示对话框
	 * 标题为title:String
	 * 显示文本内容为:messageContent:String
	 * 文本显示等级为：level:int
	 * 文本居中模式为: center:boolean
	 */
	public void showText(String title,String messageContent,int level, boolean center){
		showText(title,messageContent,level,center,false);
	}
	/*
	 * 开启文本显示对话框
	 * 标题为title:String
	 * 显示文本内容为:messageContent:String
	 * 文本显示等级为：level:int
	 * 文本居中模式为: center:boolean
	 * 是否显示底部按钮模式为:bottomButtonMode
	 */
	public void showText(String title,String messageContent,int level,boolean center, boolean bottomButtonMode){
		// Fills in the fixed button labels; only the full overload lets a caller change them.
		showText(title,messageContent,level,center,bottomButtonMode,"确定","取消");
	}
	/*
	 * 开启文本显示对话框
	 * 标题为title:String
	 * 显示文本内容为:messageContent:String
	 * 文本显示等级为：level:int
	 * 文本居中模式为: center:boolean
	 * 是否显示底部按钮模式为:bottomButtonMode
	 * ok按钮文字：okString
	 * cancel按钮文字：cancelString
	 */
	public void showText(String title,String messageContent,int level,boolean center, boolean bottomButtonMode,String okString,String cancelString){
		//底部按钮模式确定
		if(bottomButtonMode){
			// bottomButtonMode swaps the OK/Cancel row for the single bottom button; after this
			// branch only one of the two is visible.
			bottomButton.setVisibility(View.VISIBLE);
			operateLayout.setVisibility(View.GONE);
		}else{
			bottomButton.setVisibility(View.GONE);
			operateLayout.setVisibility(View.VISIBLE);
		}
		//文本居中模式确定
		if(center){
			messageContentView.setGravity(Gravity.CENTER);
		}else{
			//设置8个空格左对齐
			messageContent = "        "+messageContent;
			// Left mode prepends eight spaces as an indent, so with empty content the emptiness
			// check below sees those spaces rather than an empty string.
			messageContentView.setGravity(Gravity.LEFT);
		}
		// Only level danger changes the color. Any other level keeps the current color.
		switch(level){
			//危险等级，文字显示为警示色
			case DialogData.DialogLevel.danger:
				changeToDanger = true;
				// Setting changeToDanger makes dismiss put the color back to theme_text.
				messageContentView.setTextColor(CommonFunction.getColorByResourceId(R.color.danger));
			break;
		}
		//设置标题内容
		titleView.setText(title);
		//设置显示文本内容
		messageContentView.setText(messageContent);
		//如果显示内容为空，则隐藏中间区域布局
		if(CommonFunction.isEmpty(messageContent)){
			// Empty content hides the whole body area; otherwise the message view is made visible
			// again, because showEdit hides it.
			bodyLayout.setVisibility(View.GONE);
		}else{
			bodyLayout.setVisibility(View.VISIBLE);
			messageContentView.setVisibility(View.VISIBLE);
		}
		//设置可取消
		setCancelable(true);
		//设置ok按钮文字
		okButton.setText(okString);
		//设置cancel按钮文字
		cancelButton.setText(cancelString);
		//开启对话框
		show();
	}
	public void showTextWitchOption(String title,String messageContent,String option,int level){
		// The option variants default to centered text and an option that starts checked.
		showTextWitchOption(title,messageContent,option,level, true);
	}
	public void showTextWitchOption(String title,String messageContent,String option,int level, boolean center){
		showTextWitchOption(title,messageContent,option,level,center,true);
	}
	public void showTextWitchOption(String title,String messageContent,String option,int level, boolean center,boolean optionSelected){
		// The flag is seeded from optionSelected, so the OK callback reports it even if the user
		// never taps the option.
		this.optionChecked = optionSelected;
		//设置显示选项
		optionLayout.setVisibility(View.VISIBLE);
		// The button mode and OK/Cancel labels are not touched here, so they keep whatever the
		// previous showText call set.
		checkboxImage.setSelected(optionSelected);
		//文本居中模式确定
		if(center){
			messageContentView.setGravity(Gravity.CENTER);
		}else{
			//添加8个空格居左
			messageContent = "        "+messageContent;
			messageContentView.setGravity(Gravity.LEFT);
		}
		switch(level){
			//危险等级，文字显示为警示色
			case DialogData.DialogLevel.danger:
				changeToDanger = true;
				messageContentView.setTextColor(CommonFunction.getColorByResourceId(R.color.danger));
			break;
		}
		//设置标题内容
		titleView.setText(title);
		//设置显示文本内容
		messageContentView.setText(messageContent);
		//如果显示内容为空，则隐藏中间区域布局
		if(CommonFunction.isEmpty(messageContent)){
			bodyLayout.setVisibility(View.GONE);
		}else{
			bodyLayout.setVisibility(View.VISIBLE);
			messageContentView.setVisibility(View.VISIBLE);
		}
		//设置附加选项文本内容
		optionView.setText(option);
		//设置可取消
		setCancelable(true);
		//开启对话框
		show();
	}
	/*
	 * 开启编辑对话框
	 * 标题为title:String
	 */
	public void showEdit(String title){
		// The field starts with empty text.
		showEdit(title,"");
	}
	/**
	 * bodyLayout, the button mode and the labels are not touched, so they stay as the previous
	 * show left them; the entered text comes back through the OK callback.
	 */
	public void showEdit(String title,String defaultValue){
		//设置标题
		titleView.setText(title);
		//隐藏中间文本内容
		messageContentView.setVisibility(View.GONE);
		//设置输入框默认文字
		messageEditText.setText(defaultValue);
		//显示编辑框布局
		editTextLayout.setVisibility(View.VISIBLE);
		//设置可取消
		setCancelable(true);
		//开启对话框
		show();
	}
	public void showEdit(String title,String defaultValue,boolean singleLine){
		// Applied before the two-argument overload shows the dialog; dismiss sets single-line back
		// to true.
		messageEditText.setSingleLine(singleLine);
		showEdit(title,defaultValue);
	}
	//覆盖关闭方法
	@Override
	public void dismiss(){
		//关闭软键盘
		if(messageEditText.getVisibility()==View.VISIBLE){
			// Undoes a multi-line showEdit and hides the keyboard; the check reads the edit
			// field's own visibility flag, not editTextLayout's.
			messageEditText.setSingleLine(true);
			CommonFunction.hideSoftInputFromWindow(messageEditText);
		}
		//隐藏编辑框区域
		editTextLayout.setVisibility(View.GONE);
		optionLayout.setVisibility(View.GONE);
		optionChecked = false;
		//如果调整了颜色,则重新调回去
		if(changeToDanger||changeToImportant){
			// theme_text is restored only after a level change; otherwise the view's color is left
			// alone.
			messageContentView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));
		}
		changeToDanger = false;
		changeToImportant = false;
		//关闭dialog
		super.dismiss();
	}
	//自定退出
	public void quit(){
		// dismiss restores the color, so the next showing starts in theme_text.
		dismiss();
	}
}
