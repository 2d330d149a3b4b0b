/*
 * Shows an online-music screen listing Variable.recommendMusicList, with an operate frame that can
 * be toggled and a multiple-choose mode whose header checkbox, chosen-count label and
 * delete/collect bar drive OnlineMusicAdapter. Views are looked up in bindView, sized from the
 * inherited width and height in initView, and wired to the adapter in initData. Each onResume
 * refills the list from the global list and publishes this activity through a static instance that
 * getInstance and quit read and releaseMemory clears. Other code pushes changes through
 * beginUIOperate, which maps each notify type to a redraw, a reload or a count update.
 */
package com.telrenix.Control.Music.Online;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.MultipleChooseActivityInterface;

import java.util.ArrayList;

public class OnlineMusicActivity extends BaseActivity implements MultipleChooseActivityInterface {
    /**
     * Set in onResume and nulled in releaseMemory, so it is null before the first resume and after
     * release.
     */
    private static OnlineMusicActivity instance;

    private TextView titleView, multipleChooseText, chosenMusicNumberText, cancelText, multipleDeleteText,
            multipleCollectText;
    private ImageView backImage, switchOperateFrameImage, multipleChooseImage, checkboxImage,
            multipleDeleteImage, multipleCollectImage;
    private RelativeLayout titleLayout, backLayout, switchOperateFrameLayout, operateLayout,
            multipleChooseLayout, checkboxLayout, multipleChooseControlLayout, cancelLayout;
    private LinearLayout multipleOperationLayout;
    private ListView onlineMusicListView;
    private OnlineMusicAdapter onlineMusicAdapter;
    private ArrayList<TelreNixMusic> onlineMusicList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindView must have run before initView and initData, because both dereference the view
        // fields it assigns.
        init(R.layout.activity_online_music);
    }

    @Override
    protected void bindView() {
        titleView = (TextView) findViewById(R.id.titleView);
        multipleChooseText = (TextView) findViewById(R.id.multipleChooseText);
        chosenMusicNumberText = (TextView) findViewById(R.id.chosenMusicNumberText);
        cancelText = (TextView) findViewById(R.id.cancelText);
        multipleDeleteText = (TextView) findViewById(R.id.multipleDeleteText);
        multipleCollectText = (TextView) findViewById(R.id.multipleCollectText);
        backImage = (ImageView) findViewById(R.id.backImage);
        switchOperateFrameImage = (ImageView) findViewById(R.id.switchOperateFrameImage);
        multipleChooseImage = (ImageView) findViewById(R.id.multipleChooseImage);
        checkboxImage = (ImageView) findViewById(R.id.checkboxImage);
        multipleDeleteImage = (ImageView) findViewById(R.id.multipleDeleteImage);
        multipleCollectImage = (ImageView) findViewById(R.id.multipleCollectImage);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        backLayout = (RelativeLayout) findViewById(R.id.backLayout);
        switchOperateFrameLayout = (RelativeLayout) findViewById(R.id.switchOperateFrameLayout);
        operateLayout = (RelativeLayout) findViewById(R.id.operateLayout);
        multipleChooseLayout = (RelativeLayout) findViewById(R.id.multipleChooseLayout);
        checkboxLayout = (RelativeLayout) findViewById(R.id.checkboxLayout);
        multipleChooseControlLayout = (RelativeLayout) findViewById(R.id.multipleChooseControlLayout);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancelLayout);
        multipleOperationLayout = (LinearLayout) findViewById(R.id.multipleOperationLayout);
        onlineMusicListView = (ListView) findViewById(R.id.onlineMusicListView);
    }

    @Override
    protected void initView() {
        titleLayout.getLayoutParams().width = width;
        titleLayout.getLayoutParams().height = (int) (height * 0.072);
        titleView.getLayoutParams().width = (int) (width * 0.6);

        // With a width of 1080, 1080 * 0.16 = 172.8, which truncates to 172 pixels.
        backLayout.getLayoutParams().width = (int) (width * 0.16);
        backImage.getLayoutParams().width = (int) (width * 0.09);
        backImage.getLayoutParams().height = backImage.getLayoutParams().width;
        switchOperateFrameLayout.getLayoutParams().width = (int) (width * 0.2);
        switchOperateFrameImage.getLayoutParams().width = (int) (width * 0.064);
        switchOperateFrameImage.getLayoutParams().height = switchOperateFrameImage.getLayoutParams().width;

        // With a width of 1080, the checkbox icon gets 1080 * 0.0675 = 72.9, which truncates to
        // 72.
        checkboxLayout.getLayoutParams().width = (int) (width * 0.135);
        checkboxImage.getLayoutParams().width = (int) (width * 0.0675);
        checkboxImage.getLayoutParams().height = checkboxImage.getLayoutParams().width;
        multipleChooseLayout.getLayoutParams().width = (int) (width * 0.36);
        multipleChooseLayout.getLayoutParams().height = (int) (height * 0.075);
        multipleChooseImage.getLayoutParams().width = (int) (width * 0.06);
        multipleChooseImage.getLayoutParams().height = multipleChooseImage.getLayoutParams().width;
        multipleChooseText.getLayoutParams().width = (int) (width * 0.21);

        multipleChooseControlLayout.getLayoutParams().height = (int) (height * 0.075);
        cancelLayout.getLayoutParams().width = (int) (width * 0.16);
        // The operation bar takes its height from the control bar, so both stay the same height
        // when the 0.075 factor changes.
        multipleOperationLayout.getLayoutParams().height = multipleChooseControlLayout.getLayoutParams().height;
        multipleDeleteImage.getLayoutParams().width = (int) (width * 0.072);
        multipleDeleteImage.getLayoutParams().height = multipleDeleteImage.getLayoutParams().width;
        multipleCollectImage.getLayoutParams().width = multipleDeleteImage.getLayoutParams().width;
        multipleCollectImage.getLayoutParams().height = multipleDeleteImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) multipleDeleteText.getLayoutParams()).leftMargin =
                (int) (width * 0.01);
        ((RelativeLayout.LayoutParams) multipleCollectText.getLayoutParams()).leftMargin =
                ((RelativeLayout.LayoutParams) multipleDeleteText.getLayoutParams()).leftMargin;

        titleView.setTextSize(20);
        multipleChooseText.setTextSize(15);
        chosenMusicNumberText.setTextSize(16.5f);
        cancelText.setTextSize(15);
        multipleDeleteText.setTextSize(16.5f);
        multipleCollectText.setTextSize(16.5f);
    }

    @Override
    protected void initData() {
        activityId = 127;
        titleView.setText(R.string.song_history);
        switchOperateFrameLayout.setVisibility(View.VISIBLE);
        // The list starts empty and is filled on each onResume by reloadOnlineMusic.
        onlineMusicList = new ArrayList<TelreNixMusic>();
        onlineMusicAdapter = new OnlineMusicAdapter(this, Variable.recommendMusicList, width, height, MusicData.TelreNixMusicType.RecommendMusic);
        onlineMusicListView.setAdapter(onlineMusicAdapter);
        // A tap only passes the row position to the adapter; the chosen count reaches this screen
        // later through beginUIOperate.
        onlineMusicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onlineMusicAdapter.chooseItem(position);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading before publishing instance means the list is refilled from the global list
        // before other code can reach this activity through getInstance.
        reloadOnlineMusic();
        instance = this;
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first: multiple-choose mode, then the operate frame, and
        // only then the normal back action.
        if (multipleChooseControlLayout.getVisibility() == View.VISIBLE) {
            finishMultipleChoose();
        } else if (operateLayout.getVisibility() == View.VISIBLE) {
            operateLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        instance = null;
        // The list stays empty until the next onResume reloads it.
        onlineMusicList.clear();
    }

    public static OnlineMusicActivity getInstance() {
        return instance;
    }

    public static void quit() {
        // Finishes the stored activity only when isActivityEnable accepts it.
        if (CommonFunction.isActivityEnable(instance)) {
            instance.finish();
        }
    }

    private void updateOnlineMusic() {
        onlineMusicAdapter.notifyDataSetChanged();
    }

    private void reloadOnlineMusic() {
        // Clearing before addAll replaces the contents instead of appending, so repeated resumes
        // do not duplicate rows.
        onlineMusicList.clear();
        onlineMusicList.addAll(Variable.recommendMusicList);
        onlineMusicAdapter.notifyDataSetChanged();
    }

    public void delete(View view) {
        onlineMusicAdapter.delete();
        // The header checkbox is cleared after the adapter acts, so it does not stay selected
        // after the chosen rows have changed.
        cancelCheck();
    }

    public void collect(View view) {
        onlineMusicAdapter.collect();
        cancelCheck();
    }

    @Override
    public void switchOperateFrameState(View view) {
        if (operateLayout.getVisibility() == View.GONE) {
            operateLayout.setVisibility(View.VISIBLE);
        } else {
            operateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void multipleChoose(View view) {
        // Entering or leaving multiple-choose mode always hides the operate frame first.
        operateLayout.setVisibility(View.GONE);
        if (multipleChooseControlLayout.getVisibility() != View.VISIBLE) {
            multipleChooseControlLayout.setVisibility(View.VISIBLE);
            multipleOperationLayout.setVisibility(View.VISIBLE);
            onlineMusicAdapter.check();
            // The count label is reset to 0 on entry, so a count from an earlier session is not
            // shown.
            updateMultipleChosenNumber(0);
        } else {
            finishMultipleChoose();
        }
    }

    @Override
    public void finishMultipleChoose() {
        // Leaving the mode unselects the header checkbox, hides both bars and tells the adapter to
        // stop checking, in that order.
        cancelCheck();
        multipleChooseControlLayout.setVisibility(View.GONE);
        multipleOperationLayout.setVisibility(View.GONE);
        onlineMusicAdapter.disableCheck();
    }

    @Override
    public void chooseAll(View view) {
        // The checkbox's selected state is the toggle: if it is selected, the adapter clears every
        // row and the box is unselected; otherwise every row is chosen and the box is selected.
        if (isCheck()) {
            onlineMusicAdapter.clearAll();
            cancelCheck();
        } else {
            onlineMusicAdapter.chooseAll();
            check();
        }
    }

    @Override
    public void cancel(View view) {
        finishMultipleChoose();
    }

    /**
     * isCheck, check and cancelCheck keep the select-all state only in checkboxImage's selected
     * flag, with no separate field.
     */
    @Override
    public boolean isCheck() {
        return checkboxImage.isSelected();
    }

    @Override
    public void check() {
        checkboxImage.setSelected(true);
    }

    @Override
    public void cancelCheck() {
        checkboxImage.setSelected(false);
    }

    @Override
    public void updateMultipleChosenNumber(int chosenNumber) {
        // Puts the count between two fixed text fragments, so a count of 3 shows the prefix, then
        // 3, then the suffix.
        chosenMusicNumberText.setText("已选" + chosenNumber + "首");
    }

    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
        // Types that match no case are ignored. extraData is read only for the chosen-number type,
        // so it must not be null there.
        switch (notifyUIOperateType) {
            case NotifyUIOperateType.UpdateMusicCollectState:
                // UpdateMusicCollectState only redraws the list.
                updateOnlineMusic();
                break;
            case NotifyUIOperateType.UpdateBehaviorVoicePlayState:
                // UpdateBehaviorVoicePlayState refills from the global list before redrawing.
                reloadOnlineMusic();
                break;
            case NotifyUIOperateType.UpdateMultipleChosenNumber:
                // chosen-number update carries its count under this key
                updateMultipleChosenNumber(extraData.getInt("ExtraData"));
                break;
            default:
                break;
        }
    }
}
