/*
 * Shows a context menu for one chat message as a separate Activity and hands the chosen action
 * back as an activity result. onCreate reads the Position and ChatMessageType extras and picks one
 * menu layout per message type. Each button method sets a ChatData.ChatCode result carrying the
 * same Position, then finishes. While the menu lives, the activity in
 * Variable.currentActivityContext has its window animation switched to a fade; onDestroy switches
 * it to the slide animation.
 */
package com.telrenix.Tool.Dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ChatData;
import com.telrenix.Tool.Data.MessageData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Global.Variable;

public class ChatMessageMenuDialog extends Activity
{
    private int position;
    private BaseActivity goDialogActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        CommonFunction.HandleWindow(getWindow(), R.style.AnimFade);
        changeGoDialogActivityAnimation();

        // The value is -1 when the extra is missing. It is echoed back unchanged in every result
        // Intent.
        position = getIntent().getIntExtra("Position", -1);

        // 获取聊天消息类型。
        int messageType = getIntent().getIntExtra("ChatMessageType", -1);

        // Each message type gets its own layout and button set. An unknown or missing type (-1)
        // falls through to default.
        switch (messageType)
        {
            // 文字消息层布局。
            case MessageData.ChatMessageType.TXT:
            {
                setContentView(R.layout.context_menu_for_text);
                break;
            }
            // 音频消息层布局。
            case MessageData.ChatMessageType.VOICE:
            {
                setContentView(R.layout.context_menu_for_voice);
                break;
            }
            // 图片消息层布局。
            case MessageData.ChatMessageType.IMAGE:
            {
                setContentView(R.layout.context_menu_for_image);
                break;
            }
            // 视频消息层布局。
            case MessageData.ChatMessageType.VIDEO:
            {
                setContentView(R.layout.context_menu_for_video);
                break;
            }
            // 文件消息层布局。
            case MessageData.ChatMessageType.FILE:
            {
                setContentView(R.layout.context_menu_for_file);
                break;
            }
            // 定位消息层布局。
            case MessageData.ChatMessageType.LOCATION:
            {
                setContentView(R.layout.context_menu_for_location);
                break;
            }
            // 默认。
            default:
            {
                // No layout is set and no result is given, so the caller receives RESULT_CANCELED.
                finish();
                break;
            }
        }
    }

    /**
     * 触摸屏幕取消层。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // This handles touches that no view in the menu consumes. Finishing without setResult
        // returns RESULT_CANCELED.
        finish();
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        resumeGoDialogActivityAnimation();
    }

    /**
     * 复制消息内容按钮点击事件。
     *
     * @param view
     */
    public void copy(View view)
    {
        // Result codes are the RESULT_CODE_* values of ChatData.ChatCode, one for each button. The
        // caller must map them the same way.
        setResult(ChatData.ChatCode.RESULT_CODE_COPY, new Intent().putExtra("Position", position));

        finish();
    }

    /**
     * 删除消息按钮点击事件。
     *
     * @param view
     */
    public void delete(View view)
    {
        // Each handler takes a View, the signature an android:onClick binding needs; the View
        // itself is not used. Only the result code differs between handlers.
        setResult(ChatData.ChatCode.RESULT_CODE_DELETE, new Intent().putExtra("Position", position));

        finish();
    }

    /**
     * 转发文件按钮点击事件。
     *
     * @param view
     */
    public void forward(View view)
    {
        setResult(ChatData.ChatCode.RESULT_CODE_FORWARD, new Intent().putExtra("Position", position));

        finish();
    }

    /**
     * 打开本地文件。
     */
    public void open(View view)
    {
        setResult(ChatData.ChatCode.RESULT_CODE_OPEN, new Intent().putExtra("Position", position));

        finish();
    }

    /**
     * 下载文件。
     */
    public void download(View view)
    {
        setResult(ChatData.ChatCode.RESULT_CODE_DWONLOAD, new Intent().putExtra("Position", position));

        finish();
    }

    /**
     * 保存到云盘。
     */
    public void toCloud(View view)
    {
        setResult(ChatData.ChatCode.RESULT_CODE_TO_CLOUD, new Intent().putExtra("Position", position));

        finish();
    }

    protected void changeGoDialogActivityAnimation()
    {
        // The activity is captured once and kept in goDialogActivity, so onDestroy restores that
        // same window even if the global has changed by then.
        goDialogActivity = Variable.currentActivityContext;

        if (goDialogActivity != null)
        {
            goDialogActivity.getWindow().setWindowAnimations(R.style.AnimFade);
        }
    }

    protected void resumeGoDialogActivityAnimation()
    {
        if (goDialogActivity != null)
        {
            // This sets ActivitySlideAnimation rather than the window's earlier value, which was
            // never saved.
            goDialogActivity.getWindow().setWindowAnimations(R.style.ActivitySlideAnimation);
        }
    }
}
