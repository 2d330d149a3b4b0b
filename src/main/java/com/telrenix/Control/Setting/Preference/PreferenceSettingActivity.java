/*
 * Lets the user pick music genres from a four-column grid and upload the chosen ids. Genre data
 * comes from Variable.songTypeDataArray; while it is not loaded a progress dialog shows, and
 * beginUIOperate retries the fill when a GetSongTypeSuccess message arrives. Each tag click
 * toggles that genre in songTypeSparseArray, rebuilds chooseIdList and recomputes changed, and the
 * save button is enabled only for a non-empty, changed selection. Back navigation, the save dialog
 * and save() all end in finish(), which starts MainActivity when it is not enabled. A static
 * instance, set on create and resume and cleared in releaseMemory, exposes the live screen.
 */
package com.telrenix.Control.Setting.Preference;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Model.Category;
import com.telrenix.R;
import com.telrenix.Tool.Adpater.SongTag.SongTypeTagAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.DialogData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Response.Data.Analysis.CategoryData;
import com.telrenix.Tool.View.Material.MaterialTextView;

import java.util.ArrayList;
import java.util.Arrays;

// 偏好设置
@SuppressLint("InflateParams")
public class PreferenceSettingActivity extends BaseActivity
{
    /**
     * Message codes dispatched in beginUIOperate: success refills the grid and failure shows a
     * toast with the message from the extras.
     */
    public static final int GetSongTypeSuccess = 0,
                            GetSongTypeFail = 1,
                            GetUserSongTypeSuccess = 2;

    /**
     * changed is true when the current selection's id list differs from userChosenIdList.
     * fromSetting comes from the "FromSetting" extra and makes back navigation require at least
     * one selection.
     */
    private boolean changed, fromSetting;
    /**
     * Static reference to the live screen; it is null before onCreate and after releaseMemory, so
     * callers of getInstance must check for null.
     */
    private static PreferenceSettingActivity instance;
    private RelativeLayout songTypeContainerLayout;
    private int songTypeViewSize, songTypeLayoutSize;
    private MaterialTextView titleView;
    private Button saveMusicGeneButton;
    private ColorStateList songTypeColorStateList;
    private TelreNixSparseArray<View> songTypeStateViewSparseArray;
    /**
     * Selected genres keyed by their id, where membership means selected; the grid adapter is
     * built with this same array.
     */
    private TelreNixSparseArray<CategoryData.ListEntity.ChildrenEntity> songTypeSparseArray;
    private ArrayList<CategoryData.ListEntity.ChildrenEntity> songTypeList; // 歌曲类型数组
    /**
     * chooseIdList is rebuilt from songTypeSparseArray on each click and is what save uploads.
     */
    private String userChosenIdList, chooseIdList;
    private GridView musicPreferenceGridView;
    private SongTypeTagAdapter songTypeTagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Defaults to false when the extra is absent, which allows leaving with nothing selected.
        fromSetting = getIntent().getBooleanExtra("FromSetting", false);
        init(R.layout.activity_music_preference);
        instance = this;
    }

    @Override
    protected void bindView()
    {
        titleView = (MaterialTextView) findViewById(R.id.titleView);
        saveMusicGeneButton = (Button) findViewById(R.id.saveMusicGeneButton);
        songTypeContainerLayout = (RelativeLayout) findViewById(R.id.songTypeContainerLayout);
        musicPreferenceGridView = (GridView) findViewById(R.id.musicPreferenceGridView);
    }

    @Override
    protected void initView()
    {
        // Tag sizes scale with screen width. With width 1080, songTypeViewSize is 243 and
        // songTypeLayoutSize is 256, leaving a small margin around each centred tag view inside
        // its cell.
        songTypeViewSize = (int) (width * 0.225);
        songTypeLayoutSize = (int) (width * 0.2375);

        ((RelativeLayout.LayoutParams) songTypeContainerLayout.getLayoutParams()).bottomMargin = (int) (height * 0.05);

        saveMusicGeneButton.getLayoutParams().width = (int) (width * 0.865);
        saveMusicGeneButton.getLayoutParams().height = (int) (height * 0.08);
        ((RelativeLayout.LayoutParams) saveMusicGeneButton.getLayoutParams()).bottomMargin = (int) (height * 0.12);

        titleView.setTextSize(18.0f);
        saveMusicGeneButton.setTextSize(18.0f);

        initChoosePreferenceSongTypeView();
    }

    private void initChoosePreferenceSongTypeView()
    {
        songTypeContainerLayout.getLayoutParams().width = (int) (width * 0.95);
    }

    @Override
    protected void initData()
    {
        activityId = ActivityId.PreferenceSetting;

        musicPreferenceGridView.setNumColumns(4);
        songTypeList = new ArrayList<>();
        // The grid shows songTypeList, which generateSongTypeContainerList fills later before
        // notifying this adapter. Its tags share songTypeSparseArray and take SongTypeOnClickListener.
        songTypeSparseArray = new TelreNixSparseArray<>();
        songTypeTagAdapter = new SongTypeTagAdapter(this, songTypeList, width, songTypeSparseArray)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // The listener is attached on every getView call because convertView may be a
                // recycled view still holding the listener for another position; rebinding ties
                // the click to getItem(position).
                View tagView = super.getView(position, convertView, parent);
                View tagButton = tagView.findViewById(R.id.firstTagButton);
                tagButton.setOnClickListener(new SongTypeOnClickListener(getItem(position), tagButton));
                return tagView;
            }
        };
        musicPreferenceGridView.setAdapter(songTypeTagAdapter);

        changed = false;

        titleView.setText(R.string.define_music_gene);
        titleView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_gray));

        // Save starts disabled with changed false; only selectSongType enables it, and only after
        // a click.
        saveMusicGeneButton.setEnabled(false);

        songTypeColorStateList = getResources().getColorStateList(R.color.text_song_type);

        songTypeStateViewSparseArray = new TelreNixSparseArray<>();

        generateSongTypeContainerList();

        saveMusicGeneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                save();
            }
        });
    }

    /**
     * Called from initData and again from beginUIOperate on GetSongTypeSuccess. When the array or
     * the first entry's children are missing, it shows the loading dialog and returns, and the
     * later call fills the list.
     */
    private synchronized void generateSongTypeContainerList()
    {
        if (Variable.songTypeDataArray == null || Variable.songTypeDataArray[0].getChildren() == null)
        {
            showProgressDialog("正在获取音乐基因信息...");
            return;
        }

        // 动态生成音乐偏好数据
        if(songTypeContainerLayout.getChildCount() > 0)
            return;

        // Only the children of the first category entry are shown, and they are appended to
        // songTypeList.
        songTypeList.addAll(Arrays.asList(Variable.songTypeDataArray[0].getChildren()));

        // The adapter holds songTypeList itself, so this notification is what makes the grid show
        // the appended items.
        songTypeTagAdapter.notifyDataSetChanged();
    }

    // 动态布局第row行布局
    private LinearLayout generateSongTypeRowLayout(CategoryData.ListEntity.ChildrenEntity[] childrenEntryArray, int layoutOffset, int childEntryBeginOffset, int childEntryEndOffset)
    {
        LinearLayout songTypeRowLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams songTypeRowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // A row is one cell wide per entry in [begin, end). For example, 4 entries at 256 give a
        // width of 1024. With layoutOffset 2 the top margin is 256 × 2 × 0.875 = 448, so
        // consecutive rows are spaced by seven eighths of a cell.
        songTypeRowLayoutParams.width = songTypeLayoutSize * (childEntryEndOffset - childEntryBeginOffset);
        songTypeRowLayoutParams.height = songTypeLayoutSize;
        songTypeRowLayoutParams.topMargin = (int) (songTypeLayoutSize * layoutOffset * 0.875);
        songTypeRowLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        songTypeRowLayout.setLayoutParams(songTypeRowLayoutParams);

        for (; childEntryBeginOffset < childEntryEndOffset; childEntryBeginOffset++)
        {
            songTypeRowLayout.addView(generateSongTypeLayout(childrenEntryArray[childEntryBeginOffset]));
        }

        return songTypeRowLayout;
    }

    private RelativeLayout generateSongTypeLayout(CategoryData.ListEntity.ChildrenEntity childrenEntry)
    {
        RelativeLayout songTypeLayout = new RelativeLayout(this);
        View songTypeView = new View(this);
        Button songTypeStateButton = new Button(this);

        LinearLayout.LayoutParams songTypeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        songTypeLayoutParams.width = songTypeLayoutSize;
        songTypeLayoutParams.height = songTypeLayoutSize;

        songTypeLayout.setLayoutParams(songTypeLayoutParams);

        RelativeLayout.LayoutParams songTypeViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        songTypeViewParams.width = songTypeViewSize;
        songTypeViewParams.height = songTypeViewSize;
        songTypeViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        songTypeView.setLayoutParams(songTypeViewParams);

        RelativeLayout.LayoutParams songTypeChooseStateViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        songTypeChooseStateViewParams.width = songTypeViewSize;
        songTypeChooseStateViewParams.height = songTypeViewSize;
        songTypeChooseStateViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        songTypeStateButton.setTextSize(17.5f);
        songTypeStateButton.setTextColor(songTypeColorStateList);
        songTypeStateButton.setLayoutParams(songTypeChooseStateViewParams);

        // Ids 1 to 11 each map to a background drawable and a label; any other id leaves the view
        // without a background and the button without text.
        switch (childrenEntry.getId())
        {
            case 1:
                songTypeView.setBackgroundResource(R.drawable.preference_music_pop);
                songTypeStateButton.setText("流行");
                break;
            case 2:
                songTypeView.setBackgroundResource(R.drawable.preference_music_rock);
                songTypeStateButton.setText("摇滚");
                break;
            case 3:
                songTypeView.setBackgroundResource(R.drawable.preference_music_folk);
                songTypeStateButton.setText("民谣");
                break;
            case 4:
                songTypeView.setBackgroundResource(R.drawable.preference_music_electronic);
                songTypeStateButton.setText("电子");
                break;
            case 5:
                songTypeView.setBackgroundResource(R.drawable.preference_music_latin);
                songTypeStateButton.setText("拉丁");
                break;
            case 6:
                songTypeView.setBackgroundResource(R.drawable.preference_music_jazz);
                songTypeStateButton.setText("爵士");
                break;
            case 7:
                songTypeView.setBackgroundResource(R.drawable.preference_music_blues);
                songTypeStateButton.setText("蓝调");
                break;
            case 8:
                songTypeView.setBackgroundResource(R.drawable.preference_music_hiphop);
                songTypeStateButton.setText("嘻哈");
                break;
            case 9:
                songTypeView.setBackgroundResource(R.drawable.preference_music_metal);
                songTypeStateButton.setText("金属");
                break;
            case 10:
                songTypeView.setBackgroundResource(R.drawable.preference_music_light);
                songTypeStateButton.setText("轻音乐");
                break;
            case 11:
                songTypeView.setBackgroundResource(R.drawable.preference_music_country);
                songTypeStateButton.setText("乡村");
                break;
        }

        // Records each state button by genre id, so a later put with the same id replaces the
        // earlier button.
        songTypeStateViewSparseArray.put(childrenEntry.getId(), songTypeStateButton);

        songTypeStateButton.setOnClickListener(new SongTypeOnClickListener(childrenEntry, songTypeStateButton));

        songTypeLayout.addView(songTypeView);
        songTypeLayout.addView(songTypeStateButton);

        return songTypeLayout;
    }

    @Override
    public void onBackPressed()
    {
        // The empty-selection check comes first, so a screen opened from settings cannot be left,
        // nor its save dialog reached, until at least one genre is selected.
        if (fromSetting && songTypeSparseArray.size() == 0)
            application.showToast("请您至少选择一项音乐基因", className);
        else if (changed)
        {
            // State save is matched in dialogOk (save) and dialogCancel (finish without saving).
            showTextDialog("通知", "您有未保存的信息,是否保存", DialogData.DialogState.save);
        }
        else
            super.onBackPressed();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-publishes this screen when it returns to the foreground, since releaseMemory may have
        // cleared the static reference.
        instance = this;
    }

    @Override
    public void releaseMemory()
    {
        super.releaseMemory();
        instance = null;
    }

    @Override
    public void finish()
    {
        // If MainActivity is not enabled according to CommonFunction.isActivityEnable, it is
        // started before this screen closes.
        if (!CommonFunction.isActivityEnable(MainActivity.getInstance()))
            startActivity(new Intent(this, MainActivity.class));
        super.finish();
    }

    public static PreferenceSettingActivity getInstance()
    {
        return instance;
    }

    private void updateUserChooseSongType()
    {
    }

    @Override
    public void dialogOk()
    {
        // Only the save state of a normal dialog acts here: OK calls save, which uploads the
        // selection and then finishes.
        switch (currentDialogType)
        {
            case DialogData.DialogType.NormalDialog:
                switch (normalDialogState)
                {
                    case DialogData.DialogState.save:
                        save();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void dialogCancel()
    {
        // Cancel on the same save dialog finishes without uploading, so the selection is
        // discarded.
        switch (currentDialogType)
        {
            case DialogData.DialogType.NormalDialog:
                switch (normalDialogState)
                {
                    case DialogData.DialogState.save:
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    public void save()
    {
        // chooseIdList is only set by a tag click. The save button and the save dialog are both
        // reachable only after one, because each needs changed to be true.
        Category.UploadChooseCategoryId(chooseIdList);
        finish();
    }

    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle extraData)
    {
        // The dialog is dismissed for every message type, so the loading dialog opened by
        // generateSongTypeContainerList closes on failure as well as on success.
        dismissProgressDialog();
        switch (notifyUIOperateType)
        {
            case GetSongTypeSuccess:
                generateSongTypeContainerList();
                break;
            case GetSongTypeFail:
                // Falls back to a fixed text when the extras carry no "FailMessage".
                application.showToast(extraData.getString("FailMessage", "获取歌曲类型失败"), className);
                break;
            case GetUserSongTypeSuccess:
                updateUserChooseSongType();
                break;
            default:
                break;
        }
    }

    private void selectSongType(View songTypeStateView, boolean selected)
    {
        // A null view returns before the save button is re-evaluated, leaving its enabled state
        // unchanged.
        if (songTypeStateView == null)
            return;

        songTypeStateView.setSelected(selected);

        // For example, starting with nothing selected, picking one genre gives size 1 and, if the
        // id list differs from userChosenIdList, enables save. Deselecting that genre gives size 0
        // and disables save again.
        if (songTypeSparseArray.size() != 0 && changed)
            saveMusicGeneButton.setEnabled(true);
        else
            saveMusicGeneButton.setEnabled(false);
    }

    private class SongTypeOnClickListener implements View.OnClickListener
    {
        /**
         * The genre item and the view whose selected state shows it, captured per tag so that each
         * click toggles only its own id.
         */
        private CategoryData.ListEntity.ChildrenEntity songTypeChildren;
        private View songTypeStateView;

        public SongTypeOnClickListener(CategoryData.ListEntity.ChildrenEntity songTypeChildren, View songTypeStateView)
        {
            this.songTypeChildren = songTypeChildren;
            this.songTypeStateView = songTypeStateView;
        }

        @Override
        public void onClick(View v)
        {
            boolean selected;
            // 如果数据阵中存在
            if (songTypeSparseArray.containsKey(songTypeChildren.getId()))
            {
                songTypeSparseArray.remove(songTypeChildren.getId());
                // 设置状态
                selected = false;
            }
            else // 不存在
            {
                songTypeSparseArray.put(songTypeChildren.getId(), songTypeChildren);
                // 设置状态
                selected = true;
            }

            // changed is compared against userChosenIdList, not against the previous click, so it
            // tracks the net difference from that list after any sequence of toggles.
            chooseIdList = Category.GetSongTypeIdList(songTypeSparseArray);
            changed = !chooseIdList.equals(userChosenIdList);

            selectSongType(songTypeStateView, selected);
            // Redraws the grid so the adapter, which was built with songTypeSparseArray, can show
            // the new selection.
            songTypeTagAdapter.notifyDataSetChanged();
        }
    }

}
