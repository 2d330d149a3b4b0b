/*
 * Screen for choosing several music diary entries at once and deleting them. bindView looks up the
 * views, initView sizes them from the screen width and height, and initData sets the labels and
 * links the shared list to DiaryMusicMultipleAdapter. The adapter tracks which rows are chosen and
 * reports the count back, either through the static instance or through beginUIOperate. The
 * select-all checkbox state is kept as the checkbox image's selected flag.
 */
package com.telrenix.Control.Music.Diary.Multiple;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Interface.MultipleChooseActivityInterface;

import java.util.ArrayList;

public class DiaryMusicMultipleActivity extends BaseActivity implements MultipleChooseActivityInterface {
    /**
     * Set in onResume and cleared in releaseMemory, so static callers reach the activity only
     * while it is in the foreground.
     */
    private static DiaryMusicMultipleActivity instance;

    // View
    private TextView titleView;
    private TextView chosenMusicNumberText;
    private TextView multipleDeleteText;

    private ImageView backImage;
    private ImageView checkboxImage;
    private ImageView multipleDeleteImage;

    private ListView musicDiaryMultipleListView;

    private RelativeLayout titleLayout;
    private RelativeLayout backLayout;
    private RelativeLayout checkboxLayout;
    private RelativeLayout multipleChooseControlLayout;

    private LinearLayout multipleOperationLayout;

    // Variable
    private ArrayList<TelreNixMusic> musicDiaryList;
    private DiaryMusicMultipleAdapter musicDiaryMultipleAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_music_diary_multiple);
    }

    @Override
    protected void bindView() {
        titleView = (TextView) findViewById(R.id.titleView);
        chosenMusicNumberText = (TextView) findViewById(R.id.chosenMusicNumberText);
        multipleDeleteText = (TextView) findViewById(R.id.multipleDeleteText);

        backImage = (ImageView) findViewById(R.id.backImage);
        checkboxImage = (ImageView) findViewById(R.id.checkboxImage);
        multipleDeleteImage = (ImageView) findViewById(R.id.multipleDeleteImage);

        musicDiaryMultipleListView = (ListView) findViewById(R.id.musicDiaryMultipleListView);

        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        backLayout = (RelativeLayout) findViewById(R.id.backLayout);
        checkboxLayout = (RelativeLayout) findViewById(R.id.checkboxLayout);
        multipleChooseControlLayout = (RelativeLayout) findViewById(R.id.multipleChooseControlLayout);

        multipleOperationLayout = (LinearLayout) findViewById(R.id.multipleOperationLayout);
    }

    @Override
    protected void initView() {
        titleLayout.getLayoutParams().width = width;
        // On a 1080 by 1920 screen the title bar is 1080 by 138 px and the back icon is 97 px
        // square.
        titleLayout.getLayoutParams().height = (int) (0.072 * height);

        backLayout.getLayoutParams().width = (int) (0.16 * width);
        backImage.getLayoutParams().width = (int) (0.09 * width);
        backImage.getLayoutParams().height = backImage.getLayoutParams().width;

        checkboxLayout.getLayoutParams().width = (int) (0.135 * width);
        checkboxImage.getLayoutParams().width = (int) (0.0675 * width);
        checkboxImage.getLayoutParams().height = checkboxImage.getLayoutParams().width;

        multipleChooseControlLayout.getLayoutParams().height = (int) (0.075 * height);
        // The operation bar uses the control bar's height, so both bars are the same height: 144
        // px for a height of 1920.
        multipleOperationLayout.getLayoutParams().height = multipleChooseControlLayout.getLayoutParams().height;

        multipleDeleteImage.getLayoutParams().width = (int) (0.072 * width);
        multipleDeleteImage.getLayoutParams().height = multipleDeleteImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) multipleDeleteText.getLayoutParams()).leftMargin = (int) (0.01 * width);

        titleView.setTextSize(20);
        chosenMusicNumberText.setTextSize(16.5F);
        multipleDeleteText.setTextSize(16.5F);
    }

    @Override
    protected void initData() {
        titleView.setText("音乐日记:多选");
        // Starts the counter label at zero before any row is chosen.
        updateMultipleChosenNumber(0);

        musicDiaryList = new ArrayList<TelreNixMusic>();
        musicDiaryMultipleAdapter = new DiaryMusicMultipleAdapter(this, musicDiaryList);
        musicDiaryMultipleListView.setAdapter(musicDiaryMultipleAdapter);
    }

    public static DiaryMusicMultipleActivity getInstance() {
        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity before the list is refreshed, so count updates from the adapter
        // can reach it.
        instance = this;

        showMusicDiary();
    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        instance = null;
        // Clears the list shared with the adapter, dropping all entries.
        musicDiaryList.clear();
    }

    private void showMusicDiary() {
        // Empties the shared list and tells the adapter to redraw from it.
        musicDiaryList.clear();
        musicDiaryMultipleAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the chosen entries, resets the select-all box, then passes UpdateBehaviorCollectState
     * to MainActivity.
     */
    public void delete(View v) {
        musicDiaryMultipleAdapter.delete();

        // The adapter clears every choice after deleting, so the select-all box is reset to match.
        cancelCheck();

        UpdateFunction.NotifyHandleUIOperate(MainActivity.getInstance(), NotifyUIOperateType.UpdateBehaviorCollectState);
    }

    public void songFriendCanSee(View v) {
    }

    @Override
    public void multipleChoose(View v) {

    }

    @Override
    public void finishMultipleChoose() {

    }

    @Override
    public void chooseAll(View v) {
        // The checkbox acts as a toggle: when it is set, every choice is cleared and it is unset;
        // otherwise every row is chosen and it is set.
        if (isCheck()) {
            musicDiaryMultipleAdapter.clearAll();
            cancelCheck();
        } else {
            musicDiaryMultipleAdapter.chooseAll();
            check();
        }
    }

    @Override
    public void cancel(View v) {
        finishMultipleChoose();
    }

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
        // The label shows the number passed in inside a fixed text.
        chosenMusicNumberText.setText("已选" + chosenNumber + "首");
    }

    /**
     * Static entry point for code that has no activity reference; it does nothing unless
     * CommonFunction.isActivityEnable accepts the current instance.
     */
    public static void notifyUpdateMultipleChosenNumber(int chosenNumber) {
        if (CommonFunction.isActivityEnable(instance)) {
            instance.updateMultipleChosenNumber(chosenNumber);
        }
    }

    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
        // UpdateBehaviorCollectState reloads the list; UpdateMultipleChosenNumber shows the count
        // stored under "ExtraData", so extraData must not be null for that type.
        switch (notifyUIOperateType) {
        case NotifyUIOperateType.UpdateBehaviorCollectState:
            showMusicDiary();
            break;
        case NotifyUIOperateType.UpdateMultipleChosenNumber:
            updateMultipleChosenNumber(extraData.getInt("ExtraData"));
            break;
        default:
            break;
        }
    }
}
