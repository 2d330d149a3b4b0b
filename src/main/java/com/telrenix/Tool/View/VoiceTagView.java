/*
 * Shows up to three text tags in a row, each wrapped in a RelativeLayout with a small remove
 * marker pinned to its right. The tags are kept in two HashMaps keyed by tag text: one holds each
 * tag's wrapper layout and one holds its remove marker. The two maps always share the same keys.
 * beginOperateVoiceTag and finishOperateVoiceTag switch an edit mode. In edit mode the markers are
 * visible and tapping a tag removes it. Each removal is reported through cancelChooseVoiceTag.
 * setVoiceTagArray and setVoiceTagList replace the whole set, and getVoiceTagString turns the keys
 * into one ';'-separated string.
 */
package com.telrenix.Tool.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Interface.VoiceTagOperateInterface;
import com.telrenix.Tool.Interface.VoiceTagOperateViewInterface;
import com.telrenix.Tool.Interface.VoiceTagViewInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class VoiceTagView extends LinearLayout implements VoiceTagViewInterface
{
    private Context context;
    /**
     * Both maps are keyed by tag text and are updated together, so they always hold the same keys:
     * the first gives the tag's wrapper layout, the second gives its remove marker.
     */
    private HashMap<String, View> chosenVoiceTagLayoutHashMap,removeVoiceTagViewHashMap;
    private TextView behaviorTagOperateTextView;
    /**
     * operateVoiceTag is the edit-mode flag that both marker visibility and tap-to-remove depend
     * on; addOperateTagView becomes true once the add-tag button has been built.
     */
    private boolean operateVoiceTag,addOperateTagView;
    private VoiceTagOperateInterface voiceTagOperateInterface;
    private VoiceTagOperateViewInterface voiceTagOperateViewInterface;
    /**
     * Every size is a fraction of the screen in pixels, worked out once in init, so tags keep the
     * same share of the screen on any device.
     */
    private int width, height,behaviorTagLayoutWidth, behaviorTagLayoutHeight,behaviorTagViewWidth, behaviorTagViewHeight,removeBehaviorTagViewSize,removeBehaviorTagViewMargin;

    public VoiceTagView(Context context)
    {
        super(context);
        init(context);
    }

    public VoiceTagView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public VoiceTagView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;
        operateVoiceTag = false;
        addOperateTagView = false;
        // Worked example on a 1080x1920 screen: layout 243x96, remove marker (int)(96*0.2)=19
        // square with margin (int)(243*0.18)=43, tag text view (int)(243*0.8)=194 by
        // (int)(96*0.75)=72.
        width = context.getResources().getDisplayMetrics().widthPixels;
        height = context.getResources().getDisplayMetrics().heightPixels;
        behaviorTagLayoutWidth = (int) (width * 0.225F);
        behaviorTagLayoutHeight = (int) (height * 0.05F);
        removeBehaviorTagViewSize = (int) (behaviorTagLayoutHeight * 0.2);
        removeBehaviorTagViewMargin = (int) (behaviorTagLayoutWidth * 0.18);
        behaviorTagViewWidth = (int) (behaviorTagLayoutWidth * 0.8);
        behaviorTagViewHeight = (int) (behaviorTagLayoutHeight * 0.75);
        chosenVoiceTagLayoutHashMap = new HashMap<String, View>();
        removeVoiceTagViewHashMap = new HashMap<String, View>();
    }

    /**
     * The operate interface receives taps on the add-tag button, and the view interface is told
     * about every tag that removeTagView handles.
     */
    public void setInterface(VoiceTagOperateInterface voiceTagOperateInterface, VoiceTagOperateViewInterface voiceTagOperateViewInterface)
    {
        this.voiceTagOperateInterface = voiceTagOperateInterface;
        this.voiceTagOperateViewInterface = voiceTagOperateViewInterface;
        if (!addOperateTagView)
        {
        }
    }

    /**
     * Builds the add-tag button and appends it at the end of the row. Tags are inserted at index
     * 0, so the button stays to the right of all tags. With a tag view width of 194, its left
     * margin is 77 and its right margin is 38.
     */
    private void addOperateTagView()
    {
        addOperateTagView = true;
        behaviorTagOperateTextView = new TextView(context);
        RelativeLayout behaviorTagLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams behaviorTagLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams behaviorTagOperateTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        behaviorTagLayoutParams.weight = 1F;
        behaviorTagOperateTextViewParams.width = behaviorTagViewWidth;
        behaviorTagOperateTextViewParams.height = behaviorTagViewHeight;
        behaviorTagOperateTextViewParams.leftMargin = (int) (behaviorTagViewWidth * 0.4);
        behaviorTagOperateTextViewParams.rightMargin = (int) (behaviorTagViewWidth * 0.2);
        behaviorTagOperateTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        behaviorTagOperateTextView.setLayoutParams(behaviorTagOperateTextViewParams);
        behaviorTagLayout.setLayoutParams(behaviorTagLayoutParams);
        behaviorTagOperateTextView.setGravity(Gravity.CENTER);
        behaviorTagOperateTextView.setTextColor(CommonFunction.getColorByResourceId(R.color.white));
        behaviorTagOperateTextView.setTextSize(10F);
        behaviorTagOperateTextView.setBackgroundResource(R.drawable.selector_operate_voice_tag);
        behaviorTagOperateTextView.setText("添加标签");
        behaviorTagLayout.addView(behaviorTagOperateTextView);
        // The tap is forwarded to the interface rather than to this view's own
        // beginOperateVoiceTag, so the caller decides when edit mode starts.
        behaviorTagLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (voiceTagOperateInterface != null)
                {
                    voiceTagOperateInterface.beginOperateVoiceTag();
                }
            }
        });
        addView(behaviorTagLayout);
    }

    /**
     * A null array leaves the current tags untouched. Because fromHand is false, duplicates and
     * anything past the third tag are dropped without a toast: an array of five distinct tags
     * keeps the first three.
     */
    public void setVoiceTagArray(String[] voiceTagArray)
    {
        if (voiceTagArray != null)
        {
            removeAllTagView();
            int voiceTagArrayLength = voiceTagArray.length;
            for (int index = 0; index < voiceTagArrayLength; index++)
            {
                addVoiceTag(voiceTagArray[index], false);
            }
        }
    }

    /**
     * Same replacement rule as setVoiceTagArray, applied to a list.
     */
    public void setVoiceTagList(ArrayList<String> voiceTagList)
    {
        if (voiceTagList != null)
        {
            removeAllTagView();
            int voiceTagListLength = voiceTagList.size();
            for (int index = 0; index < voiceTagListLength; index++)
            {
                addVoiceTag(voiceTagList.get(index), false);
            }
        }
    }

    /**
     * Returns true only when a new tag view was created. Tags that CommonFunction.isEmpty rejects,
     * duplicates, and a fourth tag all return false. A toast explains the rejection only when
     * fromHand is true.
     */
    @Override
    public boolean addVoiceTag(String voiceTag, boolean fromHand)
    {
        boolean addOk = false;
        if (!CommonFunction.isEmpty(voiceTag))
        {
            // The size is read before any insertion, so with three tags already present a new one
            // is refused even if it would be the only change.
            int voiceTagHashMapLength = chosenVoiceTagLayoutHashMap.size();
            if (chosenVoiceTagLayoutHashMap.containsKey(voiceTag))
            {
                if (fromHand)
                {
                    CommonFunction.showToast("标签已存在", "VoiceTagView");
                }
            }
            else if (voiceTagHashMapLength >= 3)
            {
                if (fromHand)
                {
                    CommonFunction.showToast("最多选择三个标签", "VoiceTagView");
                }
            }
            else
            {
                View removeBehaviorTagView = new View(context);
                TextView behaviorTagView = new TextView(context);
                RelativeLayout behaviorTagLayout = new RelativeLayout(context);
                LinearLayout.LayoutParams behaviorTagLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                RelativeLayout.LayoutParams behaviorTagViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams removeBehaviorTagViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                behaviorTagLayoutParams.width = behaviorTagLayoutWidth;
                behaviorTagLayoutParams.weight = 1F;
                behaviorTagViewLayoutParams.width = behaviorTagViewWidth;
                behaviorTagViewLayoutParams.height = behaviorTagViewHeight;
                behaviorTagViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                removeBehaviorTagViewLayoutParams.width = removeBehaviorTagViewSize;
                removeBehaviorTagViewLayoutParams.height = removeBehaviorTagViewSize;
                removeBehaviorTagViewLayoutParams.rightMargin = removeBehaviorTagViewMargin;
                // The marker sits at the right edge, pulled in by removeBehaviorTagViewMargin and
                // centred vertically, on top of the centred tag text.
                removeBehaviorTagViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                removeBehaviorTagViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                behaviorTagView.setGravity(Gravity.CENTER);
                behaviorTagView.setTextColor(CommonFunction.getColorByResourceId(R.color.white));
                behaviorTagView.setTextSize(10F);
                behaviorTagView.setBackgroundResource(R.drawable.frame_behavior_tag_background);
                behaviorTagLayout.setLayoutParams(behaviorTagLayoutParams);
                behaviorTagView.setLayoutParams(behaviorTagViewLayoutParams);
                removeBehaviorTagView.setLayoutParams(removeBehaviorTagViewLayoutParams);
                removeBehaviorTagView.setBackgroundResource(R.drawable.sharing_close_label);
                behaviorTagView.setText(voiceTag);
                behaviorTagLayout.addView(behaviorTagView);
                behaviorTagLayout.addView(removeBehaviorTagView);
                // The marker starts hidden outside edit mode, so a tag added during edit mode
                // shows its marker at once.
                if (!operateVoiceTag)
                {
                    removeBehaviorTagView.setVisibility(View.GONE);
                }
                // Index 0 puts the newest tag first and keeps any view appended later, such as the
                // add-tag button, at the end.
                addView(behaviorTagLayout, 0);
                // A tap removes the tag only while edit mode is on; otherwise the tap is ignored.
                behaviorTagLayout.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (operateVoiceTag)
                        {
                            removeTagView(voiceTag);
                        }
                    }
                });
                // Both maps are written together to keep their key sets identical, which
                // removeTagView and the mode toggles depend on.
                chosenVoiceTagLayoutHashMap.put(voiceTag, behaviorTagLayout);
                removeVoiceTagViewHashMap.put(voiceTag, removeBehaviorTagView);
                addOk = true;
            }
        }
        return addOk;
    }

    /**
     * The keys are copied first because removeTagView removes entries from
     * chosenVoiceTagLayoutHashMap. Iterating that map while removing from it would throw
     * ConcurrentModificationException. Each removed tag also triggers cancelChooseVoiceTag.
     */
    private void removeAllTagView()
    {
        ArrayList<String> voiceTagList = new ArrayList<String>();
        Set<Entry<String, View>> voiceTagLayoutEntrySet = chosenVoiceTagLayoutHashMap.entrySet();
        Iterator<Entry<String, View>> voiceTagLayoutIterator = voiceTagLayoutEntrySet.iterator();
        while (voiceTagLayoutIterator.hasNext())
        {
            voiceTagList.add(voiceTagLayoutIterator.next().getKey());
        }
        int voiceTagListLength = voiceTagList.size();
        for (int index = 0; index < voiceTagListLength; index++)
        {
            removeTagView(voiceTagList.get(index));
        }
        voiceTagList.clear();
    }

    /**
     * The view and both map entries are removed only when the tag is present. The listener is
     * notified for any non-empty tag, even one that was not shown.
     */
    @Override
    public void removeTagView(String voiceTag)
    {
        if (!CommonFunction.isEmpty(voiceTag))
        {
            View behaviorTagLayout = chosenVoiceTagLayoutHashMap.remove(voiceTag);
            if (behaviorTagLayout != null)
            {
                removeVoiceTagViewHashMap.remove(voiceTag);
                removeView(behaviorTagLayout);
            }
            if (voiceTagOperateViewInterface != null)
            {
                voiceTagOperateViewInterface.cancelChooseVoiceTag(voiceTag);
            }
        }
    }

    /**
     * Shows every remove marker, greys the add-tag text if that button exists (it is null until
     * addOperateTagView has run), then turns on tap-to-remove.
     */
    public void beginOperateVoiceTag()
    {
        Set<Entry<String, View>> removeVoiceTagViewEntrySet = removeVoiceTagViewHashMap.entrySet();
        Iterator<Entry<String, View>> removeVoiceTagViewIterator = removeVoiceTagViewEntrySet.iterator();
        while (removeVoiceTagViewIterator.hasNext())
        {
            removeVoiceTagViewIterator.next().getValue().setVisibility(View.VISIBLE);
        }
        if (behaviorTagOperateTextView != null)
        {
            behaviorTagOperateTextView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_gray));
        }
        operateVoiceTag = true;
    }

    /**
     * Reverses beginOperateVoiceTag: hides the markers, restores the white text and turns off
     * tap-to-remove.
     */
    public void finishOperateVoiceTag()
    {
        Set<Entry<String, View>> removeVoiceTagViewEntrySet = removeVoiceTagViewHashMap.entrySet();
        Iterator<Entry<String, View>> removeVoiceTagViewIterator = removeVoiceTagViewEntrySet.iterator();
        while (removeVoiceTagViewIterator.hasNext())
        {
            removeVoiceTagViewIterator.next().getValue().setVisibility(View.GONE);
        }
        if (behaviorTagOperateTextView != null)
        {
            behaviorTagOperateTextView.setTextColor(CommonFunction.getColorByResourceId(R.color.white));
        }
        operateVoiceTag = false;
    }

    /**
     * With tags "a" and "b" the result is "a;b;" or "b;a;", following HashMap order rather than
     * display order, always with a trailing ';'. With no tags it returns "".
     */
    public String getVoiceTagString()
    {
        String voiceTagString = "";
        Set<Entry<String, View>> voiceTagLayoutEntrySet = chosenVoiceTagLayoutHashMap.entrySet();
        Iterator<Entry<String, View>> voiceTagLayoutIterator = voiceTagLayoutEntrySet.iterator();
        while (voiceTagLayoutIterator.hasNext())
        {
            voiceTagString += voiceTagLayoutIterator.next().getKey() + ";";
        }
        return voiceTagString;
    }

    /**
     * Returns the live map itself, so changes made by the caller also change this view's state.
     */
    @Override
    public HashMap<String, View> getChosenVoiceTagLayoutHashMap()
    {
        return chosenVoiceTagLayoutHashMap;
    }

}
