/*
 * Builds a bottom sheet of tappable rows at run time. Each row reports an operation number through
 * the OptionInterface given at construction and then closes the dialog. Each show method clears
 * the container, adds one row per entry through addOption, appends a Cancel row that reports -1,
 * and calls show. initData must run before any show method, because the rows take their height
 * from optionLayoutHeight, which initData sets. Row heights and icons are fractions of the width
 * and height fields.
 */
package com.telrenix.Tool.Dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseDialog;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Interface.OptionInterface;

/*
 * 底部选项对话框
 * 不同类型的文本或图像选择对话框
 * 如歌曲选项、账户选项等
 */
public class OptionDialog extends BaseDialog{
	//选项对话框整体布局
	private LinearLayout optionDialogLayout;
	private OptionInterface optionInterface;
	//选项个数
	private int optionLength;
	//选项布局高度
	private int optionLayoutHeight;
	public OptionDialog(BaseActivity baseActivity,
			OptionInterface optionInterface) {
		// The window animation is set right after the super call, so it applies to every later
		// show.
		super(baseActivity, R.style.TelreNixDialog, Gravity.BOTTOM,1f);
		//设置自定义动画，此自定义动画实现Y方向移动
		getWindow().setWindowAnimations(R.style.DialogTranslationYAnimation);
		this.optionInterface = optionInterface;
		init(R.layout.dialog_option);
	}
	@Override
	protected void bindView() {
		//绑定选项对话框整体布局
		optionDialogLayout = (LinearLayout)findViewById(R.id.optionDialogLayout);
	}
	@Override
	protected void initView() {
		//设置选项对话框宽度
		optionDialogLayout.getLayoutParams().width = width;
	}
	@Override
	protected void initData() {
		//设置单个选项布局高度
		optionLayoutHeight = (int)(height*0.09);
	}
	/*
	 * 开启选项对话框
	 * 选项对话框中选项文字为optionArray
	 */
	public void showDialog(String[] optionArray){
		//获取选项个数
		optionLength = optionArray.length;
		// Clearing the container first keeps rows from a previous showing from stacking up.
		optionDialogLayout.removeAllViews();
		//添加自定义个数选项
		for(int i = 0;i<optionLength;i++){
			// The operation number equals the index, so tapping row i reports i; an image id of 0
			// means no icon.
			addOption(i,i,optionArray[i],0);
		}
		//添加取消选项
		addCancelOption();
		//弹出Dialog
		show();
	}
	/*
	 * 开启选项对话框
	 * 选项对话框中选项文字为optionArray
	 * 选项对话框中选项图标为imageResourceIdArray
	 */
	public void showDialog(String[] optionArray, int[] imageResourceIdArray){
		//获取选项个数
		optionLength = optionArray.length;
		optionDialogLayout.removeAllViews();
		//添加自定义个数选项
		for(int i = 0;i<optionLength;i++){
			// imageResourceIdArray must be at least as long as optionArray or indexing it throws;
			// any 0 entry gives a row with no icon.
			addOption(i,i,optionArray[i],imageResourceIdArray[i]);
		}
		//添加取消选项
		addCancelOption();
		//弹出Dialog
		show();
	}
	//音乐操作对话框函数
	public void showMusicOperateDialog(int[] musicOperateTypeArray){
		//获取选项个数
		optionLength = musicOperateTypeArray.length;
		optionDialogLayout.removeAllViews();
		//根据配置生成选项
		for(int i = 0;i<optionLength;i++){
			// Here the reported number is the type code itself, from 0 to 4, not the row index. A
			// code outside 0 to 4 adds no row but still uses up its index, so if the first code is
			// unknown no row gets the rounded-top background.
			switch(musicOperateTypeArray[i]){
				//收藏
				case 1:
					addOption(i,musicOperateTypeArray[i],CommonFunction.getStringByResourceId(R.string.collect),R.drawable.g_icon_option_collect);
				break;
				//取消收藏
				case 0:
					addOption(i,musicOperateTypeArray[i],CommonFunction.getStringByResourceId(R.string.cancel_collect),R.drawable.g_icon_option_cancel_collect);
				break;
				//删除
				case 2:
					addOption(i,musicOperateTypeArray[i],CommonFunction.getStringByResourceId(R.string.delete),R.drawable.g_icon_option_delete);
				break;
				//下载
				case 3:
					addOption(i,musicOperateTypeArray[i],CommonFunction.getStringByResourceId(R.string.download),R.drawable.g_icon_option_download);
				break;
				//分享
				case 4:
					addOption(i,musicOperateTypeArray[i],CommonFunction.getStringByResourceId(R.string.share),R.drawable.g_icon_option_share);
				break;
			}
		}
		//添加取消选项
		addCancelOption();
		//弹出Dialog
		show();
	}
	//添加自定义选项
	private void addOption(int position,int operate,String option,int imageResourceId){
		//动态创建选项布局
		//选项文本布局尺寸设定
		LayoutParams optionRelativeParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		//选项文本尺寸设定
		LayoutParams optionTextParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		//选项分割线布局尺寸设定
		LayoutParams optionDivideLineParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		//设置选项文本布局高度
		optionRelativeParams.height = optionLayoutHeight;
		//设置选项文本高度
		optionTextParams.height = optionRelativeParams.height;
		//设置选项分割线布局
		optionDivideLineParams.height = 1;
		// The one-pixel divider sits on the row's bottom edge, beneath the full-height text.
		optionDivideLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		//创建选项布局layout
		RelativeLayout optionRelativeLayout = new RelativeLayout(activityContext);
		//创建选项text文本块
		TextView optionTextView = new TextView(activityContext);
		//创建选项分割线
		View optionDivideLineView = new View(activityContext);
		//设置选项文本布局尺寸
		optionRelativeLayout.setLayoutParams(optionRelativeParams);
		//设置选项文本块尺寸
		optionTextView.setLayoutParams(optionTextParams);
		//设置选项分割线尺寸
		optionDivideLineView.setLayoutParams(optionDivideLineParams);
		//设置选项分割线颜色
		optionDivideLineView.setBackgroundResource(R.color.divide_line);
		//设置text居中
		optionTextView.setGravity(Gravity.CENTER);
		//设置选项文字
		optionTextView.setText(option);
		//设置选项文本字号
		optionTextView.setTextSize(16f);
		//设置选项文字颜色
		optionTextView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_gray));
		//添加选项文本布局
		optionRelativeLayout.addView(optionTextView);
		//添加分割线
		optionRelativeLayout.addView(optionDivideLineView);
		//添加自定义图片
		if(imageResourceId!=0){
			// The icon is a plain View drawn through its background, 8% of the width (1080 gives
			// 86), 21% in from the left (226) and vertically centered.
			View optionImageView = new View(activityContext);
			LayoutParams optionImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			//设置图片大小
			optionImageParams.width = (int)(width*0.08);
			optionImageParams.height = optionImageParams.width;
			//设置图片居左21%位置
			optionImageParams.leftMargin = (int)(width*0.21);
			//设置居中
			optionImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
			//设置图片尺寸
			optionImageView.setLayoutParams(optionImageParams);
			//添加图片
			optionImageView.setBackgroundResource(imageResourceId);
			//添加图片到选项布局
			optionRelativeLayout.addView(optionImageView);
		}
		//禁止选项文字点击
		optionTextView.setClickable(false);
		//注册选项点击监听
		optionRelativeLayout.setOnClickListener(new OptionOnClickListener(operate));
		//设置选项背景（第一项有圆角）
		if(position==0){
			// Only the row at position 0 gets the frame with a rounded top, matching the top edge
			// of the sheet; later rows use selector_white.
			optionRelativeLayout.setBackgroundResource(R.drawable.frame_white_fillet_top);
		}else{
			optionRelativeLayout.setBackgroundResource(R.drawable.selector_white);
		}
		// Rows are appended in call order, so on screen they follow the array order.
		optionDialogLayout.addView(optionRelativeLayout);
	}
	//添加取消选项
	private void addCancelOption(){
		//动态创建选项布局
		//选项文本布局尺寸设定
		LayoutParams optionRelativeParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		//选项文本尺寸设定
		LayoutParams optionTextParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		//选项分割线布局尺寸设定
		LayoutParams optionDivideLineParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		//设置选项文本布局高度
		optionRelativeParams.height = optionLayoutHeight;
		//设置选项文本高度
		optionTextParams.height = optionRelativeParams.height;
		//设置选项分割线布局
		optionDivideLineParams.height = 1;
		//创建选项布局layout
		RelativeLayout optionRelativeLayout = new RelativeLayout(activityContext);
		//创建选项text文本块
		TextView optionTextView = new TextView(activityContext);
		//设置选项文本布局尺寸
		optionRelativeLayout.setLayoutParams(optionRelativeParams);
		//设置选项文本块尺寸
		optionTextView.setLayoutParams(optionTextParams);
		//设置text居中
		optionTextView.setGravity(Gravity.CENTER);
		//设置选项文字为取消
		optionTextView.setText("取消");
		//设置选项文本字号
		optionTextView.setTextSize(16f);
		//设置选项文字颜色
		optionTextView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));
		//添加选项文本布局
		optionRelativeLayout.addView(optionTextView);
		//设置选项背景
		optionRelativeLayout.setBackgroundResource(R.drawable.selector_white);
		//注册选项点击监听
		optionRelativeLayout.setOnClickListener(new OptionOnClickListener(-1));
		// Appended after all option rows, so Cancel is always last; it has no divider and no icon.
		optionDialogLayout.addView(optionRelativeLayout);
	}
	//监听类
	private class OptionOnClickListener implements View.OnClickListener{
		//选项被点击时指定的操作号,由类提供
		private int chooseOptionNumber;
		//获取要实现操作
		public OptionOnClickListener(int chooseOptionNumber){
			// The number is fixed per row when the row is built, so each listener reports its own
			// value.
			this.chooseOptionNumber = chooseOptionNumber;
		}
		/**
		 * The interface is called before dismiss, so the receiver runs while the dialog is still
		 * showing; Cancel reaches here with -1.
		 */
		@Override
		public void onClick(View v) {
			//调用选项确认方法
			optionInterface.chooseOption(chooseOptionNumber);
			//隐藏选项列表
			dismiss();
		}
	}
}
