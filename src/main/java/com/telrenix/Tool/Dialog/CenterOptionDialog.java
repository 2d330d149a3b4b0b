/*
 * Builds a centered dialog whose rows are created in code. Each show method turns its input into
 * rows through addOption, appends one cancel row through addCancelOption, then shows the dialog.
 * Every row carries an OptionOnClickListener holding one int, which it passes to the
 * OptionInterface from the constructor before dismissing; -1 stands for cancel. Row height comes
 * from optionLayoutHeight, set in initData, and widths come from the inherited width, so both must
 * be set before a show method runs. Rows are appended to optionDialogLayout, and nothing in this
 * class removes them.
 */
package com.telrenix.Tool.Dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseDialog;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Interface.OptionInterface;

/**
 * 选项Dialog类<br>
 */
public class CenterOptionDialog extends BaseDialog
{
    /**
     * Receives the int of the tapped row. Depending on which show method built the rows, that is
     * an array index, an operate type, or -1 for cancel.
     */
    private OptionInterface optionInterface;
    /**
     * Container from the dialog_option layout. Every row, cancel included, is added here in call
     * order.
     */
    private LinearLayout optionDialogLayout;

    private int optionLength;
    /**
     * Pixel height shared by every row, 8% of the inherited height. Both row builders read it.
     */
    private int optionLayoutHeight;

    public CenterOptionDialog(BaseActivity activityContext, OptionInterface optionInterface)
    {
        // Center gravity places the dialog mid-screen. The window animation set right after gives
        // this dialog DialogTransparentAnimation.
        super(activityContext, R.style.TelreNixDialog, Gravity.CENTER, 1.0f);

        getWindow().setWindowAnimations(R.style.DialogTransparentAnimation);

        this.optionInterface = optionInterface;

        init(R.layout.dialog_option);
    }

    protected void bindView()
    {
        optionDialogLayout = (LinearLayout) findViewById(R.id.optionDialogLayout);
    }

    protected void initView()
    {
        // The container takes 80% of the inherited width; for example, 1080 px gives 864 px.
        optionDialogLayout.getLayoutParams().width = (int) (width * 0.8);

    }

    protected void initData()
    {
        // For example, a height of 1920 px gives rows of 153 px, because the int cast truncates
        // 153.6.
        optionLayoutHeight = (int) (height * 0.08);
    }

    /**
     * 显示选项Dialog
     *
     * @param optionArray
     */
    public void showDialog(String[] optionArray)
    {
        // Each row reports its array index, so tapping the first label sends 0. The cancel row
        // always comes last.
        optionLength = optionArray.length;
        for (int index = 0; index < optionLength; index++)
        {
            addOption(index, optionArray[index], 0);
        }

        addCancelOption();
        show();
    }

    /**
     * 显示带图标选项Dialog
     *
     * @param optionArray
     * @param imageResourceIdArray
     */
    public void showDialog(String[] optionArray, int[] imageResourceIdArray)
    {
        optionLength = optionArray.length;
        for (int index = 0; index < optionLength; index++)
        {
            // imageResourceIdArray needs at least as many entries as optionArray, or the lookup
            // throws. An entry of 0 gives a row with no icon.
            addOption(index, optionArray[index], imageResourceIdArray[index]);
        }

        addCancelOption();
        show();
    }

    /**
     * 显示消息操作的选项Dialog
     *
     * @param operateTypeArray
     */
    public void showMessageOperateDialog(int[] operateTypeArray)
    {
        // Rows report the operate type itself, not their position. For example, {2, 3} gives a
        // 删除聊天 row that sends 2 and a 拉黑用户 row that sends 3. Types other than 0 to 3 add no row.
        optionLength = operateTypeArray.length;
        for (int index = 0; index < optionLength; index++)
        {
            switch (operateTypeArray[index])
            {
                case 0:
                {
                    addOption(operateTypeArray[index], "置顶聊天", 0);
                    break;
                }
                case 1:
                {
                    addOption(operateTypeArray[index], "取消置顶", 0);
                    break;
                }
                case 2:
                {
                    addOption(operateTypeArray[index], "删除聊天", 0);
                    break;
                }
                case 3:
                {
                    addOption(operateTypeArray[index], "拉黑用户", 0);
                    break;
                }
            }
        }

        addCancelOption();
        show();
    }

    /**
     * 添加选项
     *
     * @param operateIndex
     * @param optionContent
     * @param imageResourceId
     */
    private void addOption(int operateIndex, String optionContent, int imageResourceId)
    {
        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT. The heights are replaced just
        // below, so the row and its text fill the width at a fixed height.
        RelativeLayout.LayoutParams optionLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
        RelativeLayout.LayoutParams optionTextParams = new RelativeLayout.LayoutParams(-1, -2);
        RelativeLayout.LayoutParams optionDivideLineParams = new RelativeLayout.LayoutParams(-1, -2);

        optionLayoutParams.height = optionLayoutHeight;
        optionTextParams.height = optionLayoutParams.height;
        // The divider is 1 px tall and aligned to the row's bottom, so it separates this row from
        // the one added after it.
        optionDivideLineParams.height = 1;
        optionDivideLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        RelativeLayout optionLayout = new RelativeLayout(activityContext);
        TextView optionText = new TextView(activityContext);

        optionLayout.setLayoutParams(optionLayoutParams);
        optionText.setLayoutParams(optionTextParams);

        optionText.setGravity(Gravity.CENTER);
        optionText.setText(optionContent);
        optionText.setTextSize(16);
        optionText.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));

        optionLayout.addView(optionText);

        View optionDivideLine = new View(activityContext);
        optionDivideLine.setLayoutParams(optionDivideLineParams);
        optionDivideLine.setBackgroundResource(R.color.divide_line);
        optionLayout.addView(optionDivideLine);

        // The icon is a plain View with the drawable as its background, square at 8% of the width
        // and inset 21% from the left; with width 1080 that is 86 px square at 226 px. It is added
        // after the full-width text, so it draws above it.
        if (imageResourceId != 0)
        {
            View optionImage = new View(activityContext);
            RelativeLayout.LayoutParams optionImageParams = new RelativeLayout.LayoutParams(-2, -2);

            optionImageParams.width = (int) (width * 0.08);
            optionImageParams.height = optionImageParams.width;
            optionImageParams.leftMargin = (int) (width * 0.21);
            optionImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
            optionImage.setLayoutParams(optionImageParams);
            optionImage.setBackgroundResource(imageResourceId);
            optionLayout.addView(optionImage);
        }

        // selector_white gives the row its pressed background. The listener keeps operateIndex so
        // the click reports it.
        optionLayout.setBackgroundResource(R.drawable.selector_white);
        optionLayout.setOnClickListener(new OptionOnClickListener(operateIndex));
        optionDialogLayout.addView(optionLayout);
    }

    /**
     * 添加取消选项
     */
    private void addCancelOption()
    {
        RelativeLayout.LayoutParams optionLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
        RelativeLayout.LayoutParams optionTextParams = new RelativeLayout.LayoutParams(-1, -2);
        RelativeLayout.LayoutParams optionDivideLineParams = new RelativeLayout.LayoutParams(-1, -2);

        optionLayoutParams.height = optionLayoutHeight;
        optionTextParams.height = optionLayoutParams.height;
        // No bottom rule is added here, so this divider sits at the top of the cancel row, between
        // it and the last option.
        optionDivideLineParams.height = 1;

        RelativeLayout optionLayout = new RelativeLayout(activityContext);
        TextView optionText = new TextView(activityContext);
        View optionDivideLine = new View(activityContext);

        optionLayout.setLayoutParams(optionLayoutParams);
        optionText.setLayoutParams(optionTextParams);
        optionDivideLine.setLayoutParams(optionDivideLineParams);

        optionDivideLine.setBackgroundResource(R.color.divide_line);
        optionText.setGravity(Gravity.CENTER);
        optionText.setText("取消");
        optionText.setTextSize(16);
        optionText.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));

        optionLayout.addView(optionText);
        optionLayout.addView(optionDivideLine);
        optionLayout.setBackgroundResource(R.drawable.selector_white);
        // -1 表示取消
        optionLayout.setOnClickListener(new OptionOnClickListener(-1));

        optionDialogLayout.addView(optionLayout);
    }

    private class OptionOnClickListener implements View.OnClickListener
    {
        private int chooseOptionNumber;

        public OptionOnClickListener(int chooseOptionNumber)
        {
            this.chooseOptionNumber = chooseOptionNumber;
        }

        @Override
        public void onClick(View view)
        {
            // The callback runs first and dismiss second, so any row, cancel included, closes the
            // dialog after one tap.
            optionInterface.chooseOption(chooseOptionNumber);
            dismiss();
        }
    }
}
