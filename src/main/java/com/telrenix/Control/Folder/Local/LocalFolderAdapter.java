/*
 * Binds local folder rows, showing each folder's name and track count and tinting the row whose
 * folder is being played. The check flag switches between two modes. In normal mode a tap stores
 * the folder in Variable.currentLocalFolder and starts LocalFolderMusicActivity. After check(), a
 * tap toggles that position in folderChooseSparseArray instead, and getView redraws checkboxes
 * from it. collect() and delete() act on every chosen folder, then clearAll() empties the
 * selection, reports the new count through UpdateFunction and redraws the rows.
 */
package com.telrenix.Control.Folder.Local;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Control.Music.Local.LocalFolderMusicActivity;
import com.telrenix.Model.LocalFolder;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Interface.ChooseItemInterface;
import com.telrenix.Tool.Interface.MultipleChooseAdapterInterface;

import java.util.ArrayList;

/**
 * Type: 本地文件夹适配器
 */
public class LocalFolderAdapter extends BaseArrayAdapter<LocalFolder> implements ChooseItemInterface, MultipleChooseAdapterInterface {
    // Other
    private TelreNixSparseArray<LocalFolder> folderChooseSparseArray;
    /**
     * Row layout used both for the super constructor and for createConvertView, so every row is
     * built from the same layout.
     */
    private static final int adapterViewResourceId = R.layout.row_local_folder;
    /**
     * Same list reference the constructor received; delete() removes from it and chooseAll() reads
     * positions from it.
     */
    private ArrayList<LocalFolder> localFolderList;
    /**
     * True while multiple choice is active; getView and chooseItem branch on it.
     */
    private boolean check;
    private int index;
    private int activityId;

    /**
     * Keeps the list reference and the activity id; the choice-state fields are set in
     * initAdapterData rather than here.
     */
    public LocalFolderAdapter(BaseActivity activityContext, ArrayList<LocalFolder> localFolderList, int activityId) {
        super(activityContext, adapterViewResourceId, localFolderList);
        this.activityId = activityId;
        this.localFolderList = localFolderList;
    }

    /**
     * Starts outside choice mode, and a new sparse array means no earlier selection is carried
     * over.
     */
    @Override
    protected void initAdapterData() {
        check = false;
        index = -1;
        folderChooseSparseArray = new TelreNixSparseArray<LocalFolder>();
    }

    // ----------------------------------------------------------------------------- //

    // ViewHolder

    public class ViewHolder {
        public ImageView folderImageView;
        public TextView folderNameView;
        public TextView folderMusicNumberView;
        public ImageView checkboxImage;
        public ImageView moreOperateImage;
        public RelativeLayout checkboxLayout;
        public RelativeLayout moreOperateLayout;
        public RelativeLayout folderLayout;
        public RelativeLayout folderInformationLayout;
    }

    @Override
    protected Object bindViewHolder(View view) {
        // Looks up each child view once; getView later reads this holder back from the row's tag
        // instead of searching the views again.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.folderNameView = (TextView) view.findViewById(R.id.folderNameView);
        viewHolder.folderMusicNumberView = (TextView) view.findViewById(R.id.folderMusicNumberView);
        viewHolder.folderImageView = (ImageView) view.findViewById(R.id.folderImageView);
        viewHolder.checkboxImage = (ImageView) view.findViewById(R.id.checkboxImage);
        viewHolder.moreOperateImage = (ImageView) view.findViewById(R.id.moreOperateImage);
        viewHolder.folderLayout = (RelativeLayout) view.findViewById(R.id.folderLayout);
        viewHolder.folderInformationLayout = (RelativeLayout) view.findViewById(R.id.folderInformationLayout);
        viewHolder.checkboxLayout = (RelativeLayout) view.findViewById(R.id.checkboxLayout);
        viewHolder.moreOperateLayout = (RelativeLayout) view.findViewById(R.id.moreOperateLayout);
        return viewHolder;
    }

    @Override
    protected void initViewHolder(Object object) {
        ViewHolder viewHolder = (ViewHolder) object;
        // Sizes are fractions of the screen width and height fields, e.g. on a 1080-wide screen
        // the checkbox area is (int)(1080*0.135)=145 px and its icon (int)(1080*0.0675)=72 px.
        viewHolder.folderLayout.getLayoutParams().height = (int) (height * 0.1f);
        viewHolder.checkboxLayout.getLayoutParams().width = (int) (width * 0.135f);
        viewHolder.checkboxImage.getLayoutParams().width = (int) (width * 0.0675f);
        // Height copies the width so the icon stays square; the more-operate icon below does the
        // same.
        viewHolder.checkboxImage.getLayoutParams().height = viewHolder.checkboxImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) viewHolder.folderInformationLayout.getLayoutParams()).leftMargin = (int) (width * 0.04f);
        ((RelativeLayout.LayoutParams) viewHolder.folderMusicNumberView.getLayoutParams()).topMargin = (int) (height * 0.006f);
        viewHolder.moreOperateLayout.getLayoutParams().width = (int) (width * 0.16f);
        viewHolder.moreOperateImage.getLayoutParams().width = (int) (width * 0.08f);
        viewHolder.moreOperateImage.getLayoutParams().height = viewHolder.moreOperateImage.getLayoutParams().width;
        viewHolder.folderNameView.setTextSize(17.0f);
        viewHolder.folderMusicNumberView.setTextSize(11.5f);
    }

    // ----------------------------------------------------------------------------- //

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is built only when there is none to recycle; a recycled row keeps its holder
        // and its previous check and color state, which the code below resets.
        if (convertView == null) {
            convertView = createConvertView(parent, adapterViewResourceId);
        }
        if (position <= localFolderList.size()) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            LocalFolder localFolder = getItem(position);
            viewHolder.folderNameView.setText(localFolder.getFolderName());
            // Shows the folder's track count followed by a unit suffix.
            viewHolder.folderMusicNumberView.setText(localFolder.getFolderMusicNumber() + "首");
            // 显示文件夹当前播放状态
            showMusicPlayState(position, viewHolder);
            // 支持多选操作，选择并显示时，用于多选的checkbox
            if (check) {
                viewHolder.checkboxLayout.setVisibility(View.VISIBLE);
                // A recycled row can carry a stale check mark, so the image is synced to whether
                // this position is a key in folderChooseSparseArray: a row reused from chosen
                // position 2 for unchosen position 9 gets unticked.
                if (viewHolder.checkboxImage.isSelected()) {
                    if (!folderChooseSparseArray.containsKey(position)) {
                        viewHolder.checkboxImage.setSelected(false);
                    }
                } else {
                    if (folderChooseSparseArray.containsKey(position)) {
                        viewHolder.checkboxImage.setSelected(true);
                    }
                }
            } else {
                viewHolder.checkboxLayout.setVisibility(View.GONE);
                // A new listener is set each time a row is bound in normal mode, capturing this
                // position, so a recycled row acts on its current folder rather than the one it
                // showed before.
                viewHolder.moreOperateLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        moreOperate(getItem(position));
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * 显示文件夹当前播放状态
     */
    private void showMusicPlayState(int position, ViewHolder viewHolder) {
        // Highlighted only when the playing type is LocalFolderMusic and the playing folder is this
        // exact object; == compares references, not folder contents.
        if (Variable.playingMusicType == MusicData.TelreNixMusicType.LocalFolderMusic && Variable.playingLocalFolder == getItem(position)) {
            // Both branches set both text colors because a recycled row may still be red from a
            // folder it showed earlier.
            viewHolder.folderNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_red));
            viewHolder.folderMusicNumberView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_red));
        } else {
            viewHolder.folderNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));
            viewHolder.folderMusicNumberView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_less_gray));
        }
    }

    /**
     * 更多操作
     */
    private void moreOperate(final LocalFolder localFolder) {

    }

    // ----------------------------------------------------------------------------- //

    // 收藏
    private void collectChoose(LocalFolder localMusicFolder) {
        localMusicFolder.collectLocalFolder();
    }

    // 移除
    private void deleteChoose(LocalFolder localFolder) {
        // The folder is dropped from the adapter's list before its own deleteLocalFolder runs.
        localFolderList.remove(localFolder);
        localFolder.deleteLocalFolder();
    }

    /**
     * Marks every chosen folder as collected, then clears the choice, reloads local music and asks
     * MainActivity to update its collected count; with nothing chosen it only shows a toast.
     */
    public void collect() {
        int folderChooseSparseArrayLength = folderChooseSparseArray.size();
        if (folderChooseSparseArrayLength == 0) {
            CommonFunction.showToast("您未选中文件夹", "LocalFolderAdapter", true);
        } else {
            // Loops up to the size read before the loop, passing each stored folder to
            // collectChoose.
            for (int i = 0; i < folderChooseSparseArrayLength; i++) {
                collectChoose(folderChooseSparseArray.valueAt(i));
            }
            // clearAll also pushes a chosen count of 0 and redraws the rows before the reload.
            clearAll();
            UpdateFunction.ReloadLocalMusic();
            UpdateFunction.NotifyHandleUIOperate(MainActivity.getInstance(), NotifyUIOperateType.UpdateCollectMusicNumber);
            CommonFunction.showToast("已收藏选中文件夹", "LocalMusicFolderAdapter", true);
        }
    }

    /**
     * Same flow as collect, but each chosen folder is removed from this list and deleted, and
     * MainActivity is not notified.
     */
    public void delete() {
        int folderChooseSparseArrayLength = folderChooseSparseArray.size();
        if (folderChooseSparseArrayLength == 0) {
            CommonFunction.showToast("您未选中文件夹", "LocalMusicFolderAdapter", true);
        } else {
            for (int i = 0; i < folderChooseSparseArrayLength; i++) {
                deleteChoose(folderChooseSparseArray.valueAt(i));
            }
            clearAll();
            UpdateFunction.ReloadLocalMusic();
            CommonFunction.showToast("已删除选中文件夹", "LocalMusicFolderAdapter", true);
        }
    }

    // ----------------------------------------------------------------------------- //

    // ChooseItemInterface

    @Override
    public void chooseItem(int position) {
        // In choice mode a tap toggles the position, e.g. tapping position 3 twice adds it then
        // removes it, and the reported count rises then falls by one.
        if (check) {
            if (folderChooseSparseArray.containsKey(position)) {
                folderChooseSparseArray.remove(position);
            } else {
                folderChooseSparseArray.put(position, getItem(position));
            }
            updateMultipleChosenNumber();
            notifyDataSetChanged();
        } else {
            clearIndex();
            // The tapped folder is stored globally before LocalFolderMusicActivity is started.
            Variable.currentLocalFolder = getItem(position);
            Intent intent = new Intent(activityContext, LocalFolderMusicActivity.class);
            activityContext.startActivity(intent);
        }
    }

    // ----------------------------------------------------------------------------- //

    // MultipleChooseAdapterInterface

    @Override
    public boolean isCheck() {
        return check;
    }

    @Override
    public void check() {
        // Entering choice mode only sets the flag, resets index and redraws; the selection itself
        // is emptied by disableCheck and clearAll.
        check = true;
        clearIndex();
        notifyDataSetChanged();
    }

    @Override
    public void disableCheck() {
        check = false;
        clearAll();
    }

    @Override
    public void clearIndex() {
        index = -1;
    }

    @Override
    public void chooseAll() {
        // Clears first so the keys match list positions exactly: for a list of 4 folders the array
        // ends with keys 0 to 3 and the reported count is 4.
        folderChooseSparseArray.clear();
        int localMusicFolderListLength = localFolderList.size();
        for (int i = 0; i < localMusicFolderListLength; i++) {
            folderChooseSparseArray.put(i, localFolderList.get(i));
        }
        updateMultipleChosenNumber();
        notifyDataSetChanged();
    }

    @Override
    public void clearAll() {
        // Empties the selection, reports the count of 0 and redraws so every row's checkbox is
        // unticked.
        clearIndex();
        folderChooseSparseArray.clear();
        updateMultipleChosenNumber();
        notifyDataSetChanged();
    }

    @Override
    public void updateMultipleChosenNumber() {
        // Reports the current selection size through UpdateFunction; each method that changes the
        // selection calls this.
        UpdateFunction.UpdateMultipleChosenNumber(folderChooseSparseArray.size());
    }

}
