/*
 * Shows a circular panel holding up to eight voice tag buttons at fixed slots around a centred
 * custom tag button, plus a finish button in the top-left corner. The custom and finish buttons
 * are built on construction. The background and the eight slot positions wait for a measured size,
 * which setVisibility or onSizeChanged supplies by calling initView. Tags are added by text in
 * order, each taking the next free slot, and are kept in voiceTagLayoutHashMap under their text.
 * Tapping a tag adds or removes it through VoiceTagViewInterface, and selection is read from a
 * chosen-tag map shared with that interface.
 */
package com.telrenix.Tool.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Interface.VoiceTagOperateInterface;
import com.telrenix.Tool.Interface.VoiceTagOperateViewInterface;
import com.telrenix.Tool.Interface.VoiceTagViewInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class VoiceTagOperateView extends RelativeLayout implements VoiceTagOperateViewInterface {

    /**
     * Chosen tags supplied by the view interface and read on each tag click; null until
     * setInterface or setChosenVoiceTagLayoutHashMap gives it a value.
     */
    private HashMap<String, View> chosenVoiceTagLayoutHashMap;
    private HashMap<String, View> voiceTagLayoutHashMap;
    /**
     * Top-left margins for the eight slots, all zero until addBackground fills them.
     */
    private int[] voiceTagLocationXArray;
    private int[] voiceTagLocationYArray;
    private int width;
    private int height;
    private int tagLayoutSize;
    private int tagViewSize;
    /**
     * Side of the square background; zero also serves as the not-yet-built flag in initView.
     */
    private int maxBackgroundSize;
    private Context context;

    private VoiceTagViewInterface voiceTagViewInterface;
    private VoiceTagOperateInterface voiceTagOperateInterface;

    public VoiceTagOperateView(Context context) {
        super(context);
        init(context);
    }

    public VoiceTagOperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceTagOperateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.width = context.getResources().getDisplayMetrics().widthPixels;
        this.height = context.getResources().getDisplayMetrics().heightPixels;
        // Sizes follow the screen height, not the panel's: a height of 1920 gives a tag size of
        // 172 pixels.
        this.tagLayoutSize = (int) (height * 0.09);
        this.tagViewSize = (int) (height * 0.075);
        this.voiceTagLocationXArray = new int[8];
        this.voiceTagLocationYArray = new int[8];
        // Insertion order is slot order, which initView reads when it places tags added early.
        this.voiceTagLayoutHashMap = new LinkedHashMap<>();
        addCustomTagView();
        addFinishOperateView();
    }

    /**
     * Centred button, the size of a tag slot, that starts custom tag editing. The listener reads
     * the callback at click time, so the callback may be set after construction.
     */
    private void addCustomTagView(){
        View customBehaviorTagView = new View(context);
        RelativeLayout customBehaviorTagLayout = new RelativeLayout(context);
        LayoutParams customBehaviorTagViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams customBehaviorTagLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        customBehaviorTagViewLayoutParams.width = tagLayoutSize;
        customBehaviorTagViewLayoutParams.height = tagLayoutSize;
        customBehaviorTagViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        customBehaviorTagLayoutParams.width = tagLayoutSize;
        customBehaviorTagLayoutParams.height = tagLayoutSize;
        customBehaviorTagLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        customBehaviorTagView.setBackgroundResource(R.drawable.selector_custom_voice_tag);
        customBehaviorTagLayout.setLayoutParams(customBehaviorTagLayoutParams);
        customBehaviorTagView.setLayoutParams(customBehaviorTagViewLayoutParams);
        customBehaviorTagLayout.addView(customBehaviorTagView);
        customBehaviorTagLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceTagOperateInterface != null) voiceTagOperateInterface.beginOperateCustomVoiceTag();
            }
        });
        addView(customBehaviorTagLayout, 0);
    }

    private void addFinishOperateView(){
        // A screen height of 1920 gives a 96-pixel button inset 48 pixels from the top and left
        // edges.
        int finishOperateVoiceTagViewSize = (int)(height * 0.05), finishOperateVoiceTagViewMargin = (int)(height * 0.025);
        View finishOperateVoiceTagView = new View(context);
        RelativeLayout.LayoutParams finishOperateVoiceTagViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        finishOperateVoiceTagViewLayoutParams.width = finishOperateVoiceTagViewSize;
        finishOperateVoiceTagViewLayoutParams.height = finishOperateVoiceTagViewSize;
        finishOperateVoiceTagViewLayoutParams.leftMargin = finishOperateVoiceTagViewMargin;
        finishOperateVoiceTagViewLayoutParams.topMargin = finishOperateVoiceTagViewMargin;
        finishOperateVoiceTagView.setLayoutParams(finishOperateVoiceTagViewLayoutParams);
        finishOperateVoiceTagView.setBackgroundResource(R.drawable.edit_voice_tag_back);
        addView(finishOperateVoiceTagView);
        finishOperateVoiceTagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceTagOperateInterface != null) voiceTagOperateInterface.finishOperateVoiceTag();
            }
        });
    }

    /**
     * Either interface may be null; the chosen map is fetched only from a non-null view interface,
     * and tag clicks do nothing without one.
     */
    public void setInterface(VoiceTagOperateInterface voiceTagOperateInterface, VoiceTagViewInterface voiceTagViewInterface){
        this.voiceTagOperateInterface = voiceTagOperateInterface;
        this.voiceTagViewInterface = voiceTagViewInterface;
        if (voiceTagViewInterface != null)
            setChosenVoiceTagLayoutHashMap(voiceTagViewInterface.getChosenVoiceTagLayoutHashMap());
    }

    /**
     * Slot positions need a measured size, so they are computed when the panel is visible and
     * measured, here or in onSizeChanged.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) initView();
    }

    public void initView() {
        // A zero maxBackgroundSize means the background and slot positions have not been built
        // yet. Tags added before then move to their slots once they are built.
        if (maxBackgroundSize == 0 && getMeasuredWidth() > 0) {
            addBackground();
            int index = 0;
            for (View tagLayout : voiceTagLayoutHashMap.values()) {
                // Edits the existing params objects in place; the addView in addBackground
                // requests a layout, which applies these margins. Iteration follows insertion
                // order, so each tag lands in the slot it was given when added.
                LayoutParams tagLayoutParams = (LayoutParams) tagLayout.getLayoutParams();
                tagLayoutParams.leftMargin = voiceTagLocationXArray[index];
                tagLayoutParams.topMargin = voiceTagLocationYArray[index++];
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted, so the views are added after this layout pass rather than during it.
        post(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        });
    }

    /**
     * The background is 80% of the panel's shorter side. circleX and circleY reduce to (measured
     * size - tagLayoutSize) / 2, the margin that centres one tag. With a 1080 by 1500 panel and
     * tag size 172: background 864, distances 237 and 311, centre margins 454 and 664.
     */
    private void addBackground(){
        int measureWidth = getMeasuredWidth(), measureHeight = getMeasuredHeight();
        maxBackgroundSize = (int)(Math.min(measureWidth, measureHeight) * 0.8);
        int firstDistance = (int)(maxBackgroundSize * 0.275);
        int secondDistance = (int)(maxBackgroundSize * 0.36);
        int circleX = (maxBackgroundSize + (measureWidth - maxBackgroundSize) - tagLayoutSize) / 2;
        int circleY = (maxBackgroundSize + (measureHeight - maxBackgroundSize) - tagLayoutSize) / 2;
        View voiceTagOperateBackgroundView = new View(context);
        RelativeLayout.LayoutParams voiceTagOperateBackgroundViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        voiceTagOperateBackgroundViewLayoutParams.width = maxBackgroundSize;
        voiceTagOperateBackgroundViewLayoutParams.height = maxBackgroundSize;
        voiceTagOperateBackgroundViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        voiceTagOperateBackgroundView.setLayoutParams(voiceTagOperateBackgroundViewLayoutParams);
        voiceTagOperateBackgroundView.setBackgroundResource(R.drawable.voice_tag_operate_background);
        // Slots 0 to 3 lie above, right of, below and left of the centre at firstDistance. Slots 4
        // to 7 lie on the diagonals at secondDistance: up-left, down-left, up-right, down-right.
        // In the example above, slot 1 gets margins 691 and 664.
        voiceTagLocationXArray[0] = circleX;
        voiceTagLocationXArray[1] = circleX + firstDistance;
        voiceTagLocationXArray[2] = circleX;
        voiceTagLocationXArray[3] = circleX - firstDistance;
        voiceTagLocationXArray[4] = circleX - secondDistance;
        voiceTagLocationXArray[5] = circleX - secondDistance;
        voiceTagLocationXArray[6] = circleX + secondDistance;
        voiceTagLocationXArray[7] = circleX + secondDistance;
        voiceTagLocationYArray[0] = circleY - firstDistance;
        voiceTagLocationYArray[1] = circleY;
        voiceTagLocationYArray[2] = circleY + firstDistance;
        voiceTagLocationYArray[3] = circleY;
        voiceTagLocationYArray[4] = circleY - secondDistance;
        voiceTagLocationYArray[5] = circleY + secondDistance;
        voiceTagLocationYArray[6] = circleY - secondDistance;
        voiceTagLocationYArray[7] = circleY + secondDistance;
        addView(voiceTagOperateBackgroundView);
    }

    public void setVoiceTagList(ArrayList<String> voiceTagList) {
        int voiceTagListLength = voiceTagList.size();
        // Before the panel is measured, initView places these tags later.
        initView();
        // Empty texts, repeats and anything past the eighth tag are dropped by addTagView.
        for (int i = 0; i < voiceTagListLength; i++)
            addTagView(voiceTagList.get(i));
    }

    public void addTagView(String voiceTag) {
        // Empty and already present texts are ignored. The slot is the current count, so a ninth
        // tag and any later ones are dropped.
        if (!CommonFunction.isEmpty(voiceTag) && !voiceTagLayoutHashMap.containsKey(voiceTag)) {
            int index = voiceTagLayoutHashMap.size();
            if (index < 8) {
                TextView behaviorTagView = new TextView(context);
                RelativeLayout behaviorTagLayout = new RelativeLayout(context);
                LayoutParams behaviorTagViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                LayoutParams behaviorTagLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                behaviorTagViewLayoutParams.width = tagLayoutSize;
                behaviorTagViewLayoutParams.height = tagLayoutSize;
                behaviorTagViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                behaviorTagLayoutParams.width = tagLayoutSize;
                behaviorTagLayoutParams.height = tagLayoutSize;
                // Before the panel is measured these read 0, and initView moves the tag once slots
                // exist.
                behaviorTagLayoutParams.leftMargin = voiceTagLocationXArray[index];
                behaviorTagLayoutParams.topMargin = voiceTagLocationYArray[index];
                behaviorTagView.setGravity(Gravity.CENTER);
                behaviorTagView.setTextColor(CommonFunction.getColorByResourceId(R.color.white));
                behaviorTagView.setTextSize(10);
                // Each of the four selector drawables is shared by two slots.
                switch (index) {
                    case 0:
                    case 7:
                        behaviorTagLayout.setBackgroundResource(R.drawable.selector_voice_tag_3);
                        break;
                    case 1:
                    case 5:
                        behaviorTagLayout.setBackgroundResource(R.drawable.selector_voice_tag_2);
                        break;
                    case 2:
                    case 4:
                        behaviorTagLayout.setBackgroundResource(R.drawable.selector_voice_tag_1);
                        break;
                    case 3:
                    case 6:
                        behaviorTagLayout.setBackgroundResource(R.drawable.selector_voice_tag_4);
                        break;
                }
                behaviorTagLayout.setLayoutParams(behaviorTagLayoutParams);
                behaviorTagView.setLayoutParams(behaviorTagViewLayoutParams);
                behaviorTagView.setText(voiceTag);
                behaviorTagLayout.addView(behaviorTagView);
                addView(behaviorTagLayout, 0);
                // A tap on a chosen tag asks the view interface to remove it. Otherwise it asks to
                // add the tag and shows it selected only if addVoiceTag returns true. Membership
                // comes from the shared chosen map, which must be set whenever the view interface
                // is.
                behaviorTagLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (voiceTagViewInterface != null){
                            if (chosenVoiceTagLayoutHashMap.containsKey(voiceTag)){
                                voiceTagViewInterface.removeTagView(voiceTag);
                                behaviorTagLayout.setSelected(false);
                            } else if (voiceTagViewInterface.addVoiceTag(voiceTag, true)){
                                behaviorTagLayout.setSelected(true);
                            }
                        }
                    }
                });
                // A tag already in the chosen map starts selected.
                if (chosenVoiceTagLayoutHashMap != null && chosenVoiceTagLayoutHashMap.containsKey(voiceTag))
                    behaviorTagLayout.setSelected(true);
                // Stored last, after its slot index was taken from the map's size.
                voiceTagLayoutHashMap.put(voiceTag, behaviorTagLayout);
            }
        }
    }

    @Override
    public void cancelChooseVoiceTag(String voiceTag) {
        if (!CommonFunction.isEmpty(voiceTag)) {
            View behaviorTagLayout = voiceTagLayoutHashMap.get(voiceTag);
            if (behaviorTagLayout != null) behaviorTagLayout.setSelected(false);
        }
    }

    @Override
    public void setChosenVoiceTagLayoutHashMap(HashMap<String, View> chosenVoiceTagLayoutHashMap) {
        this.chosenVoiceTagLayoutHashMap = chosenVoiceTagLayoutHashMap;
    }
}
