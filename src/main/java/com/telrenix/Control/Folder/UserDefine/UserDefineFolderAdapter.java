/*
 * Backs a list of user-defined music folders, showing each row's name and song count, and works in
 * two modes switched by the check flag. In normal mode, tapping a row opens that folder, and
 * tapping the row's more-operate area toggles the index field. In multi-choose mode, rows show
 * checkboxes and taps add or remove folders in a sparse array keyed by list position. delete()
 * removes every chosen folder from the list, then clears all choices and asks the main activity to
 * update its folder count.
 */
package com.telrenix.Control.Folder.UserDefine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.UserDefineFolder;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.FolderData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Interface.ChooseItemInterface;
import com.telrenix.Tool.Interface.MultipleChooseAdapterInterface;

import java.util.ArrayList;

public class UserDefineFolderAdapter extends BaseArrayAdapter<UserDefineFolder> implements
        ChooseItemInterface,
        MultipleChooseAdapterInterface {
    /**
     * Row layout, passed to the super constructor and reused by getView whenever it must build a
     * new row view.
     */
    private static final int adapterViewResourceId = R.layout.row_user_define_folder;
    /**
     * The list given to the constructor; chooseAll reads from it and deleteChoose removes folders
     * from it.
     */
    private ArrayList<UserDefineFolder> userDefineFolderList;
    /**
     * Chosen folders keyed by list position; its size is the chosen count that
     * updateMultipleChosenNumber reports, and empty means nothing is chosen.
     */
    private TelreNixSparseArray<UserDefineFolder> folderChooseSparseArray;
    /**
     * True while in multi-choose mode; getView uses it to decide checkbox visibility and
     * chooseItem uses it to decide between toggling a choice and opening the folder.
     */
    private boolean check;
    /**
     * Position whose more-operate area was last tapped, or -1 for none.
     */
    private int index;

    public UserDefineFolderAdapter(BaseActivity activityContext, ArrayList<UserDefineFolder> userDefineFolderList) {
        super(activityContext, adapterViewResourceId, userDefineFolderList);
        this.userDefineFolderList = userDefineFolderList;
    }

    @Override
    protected void initAdapterData() {
        // Starts in normal mode with no index and an empty choice set.
        check = false;
        index = -1;
        folderChooseSparseArray = new TelreNixSparseArray<UserDefineFolder>();
    }

    @Override
    protected Object bindViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.folderNameView = (TextView) convertView.findViewById(R.id.folderNameView);
        viewHolder.folderMusicNumberView = (TextView) convertView.findViewById(R.id.folderMusicNumberView);
        viewHolder.folderImageView = (ImageView) convertView.findViewById(R.id.folderImageView);
        viewHolder.checkboxImage = (ImageView) convertView.findViewById(R.id.checkboxImage);
        viewHolder.moreOperateImage = (ImageView) convertView.findViewById(R.id.moreOperateImage);
        viewHolder.folderLayout = (RelativeLayout) convertView.findViewById(R.id.folderLayout);
        viewHolder.folderInformationLayout = (RelativeLayout) convertView.findViewById(R.id.folderInformationLayout);
        viewHolder.checkboxLayout = (RelativeLayout) convertView.findViewById(R.id.checkboxLayout);
        viewHolder.moreOperateLayout = (RelativeLayout) convertView.findViewById(R.id.moreOperateLayout);
        return viewHolder;
    }

    @Override
    protected void initViewHolder(Object object) {
        ViewHolder viewHolder = (ViewHolder) object;
        viewHolder.folderLayout.getLayoutParams().height = (int) (height * 0.1f);
        viewHolder.checkboxLayout.getLayoutParams().width = (int) (width * 0.135f);
        viewHolder.checkboxImage.getLayoutParams().width = (int) (width * 0.0675f);
        viewHolder.checkboxImage.getLayoutParams().height = viewHolder.checkboxImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) viewHolder.folderInformationLayout.getLayoutParams()).leftMargin = (int) (width * 0.04f);
        ((RelativeLayout.LayoutParams) viewHolder.folderInformationLayout.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) viewHolder.folderInformationLayout.getLayoutParams()).leftMargin;
        ((RelativeLayout.LayoutParams) viewHolder.folderMusicNumberView.getLayoutParams()).topMargin = (int) (height * 0.006f);
        // With a width of 1080, the more-operate area is 172 px and its icon is a square of 86 px.
        viewHolder.moreOperateLayout.getLayoutParams().width = (int) (width * 0.16f);
        viewHolder.moreOperateImage.getLayoutParams().width = (int) (width * 0.08f);
        viewHolder.moreOperateImage.getLayoutParams().height = viewHolder.moreOperateImage.getLayoutParams().width;
        viewHolder.folderNameView.setTextSize(17f);
        viewHolder.folderMusicNumberView.setTextSize(11.5f);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createConvertView(parent, adapterViewResourceId);
        }
        // The holder is read from the view's tag, whether the view was recycled or just created.
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        UserDefineFolder userDefineFolder = getItem(position);
        viewHolder.folderNameView.setText(userDefineFolder.getFolderName());
        // Song count plus a suffix, so a folder holding 3 songs shows "3首".
        viewHolder.folderMusicNumberView.setText(userDefineFolder.getFolderMusicList().size() + "首");
        if (check) {
            viewHolder.checkboxLayout.setVisibility(View.VISIBLE);
            // A recycled view can carry another row's checkbox state, so the selection is synced
            // to whether this position is in the choice set, changing it only when the two differ.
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
            // Tapping position 2 while index is -1 sets index to 2, and tapping it again resets
            // index to -1; either way the list is redrawn.
            viewHolder.moreOperateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == position) {
                        clearIndex();
                    } else {
                        index = position;
                    }
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView folderNameView;
        public TextView folderMusicNumberView;
        public ImageView folderImageView;
        public ImageView checkboxImage;
        public ImageView moreOperateImage;
        public RelativeLayout folderLayout;
        public RelativeLayout folderInformationLayout;
        public RelativeLayout checkboxLayout;
        public RelativeLayout moreOperateLayout;
    }

    /**
     * 从歌单列表中删除选中的歌单
     */
    private void deleteChoose(UserDefineFolder userDefineMusicFolder) {
        // The folder leaves the adapter's list first, then deleteFolder is called on the folder
        // itself.
        userDefineFolderList.remove(userDefineMusicFolder);
        userDefineMusicFolder.deleteFolder();
    }

    /**
     * 删除
     */
    public void delete() {
        // The size is read once before the loop; deleteChoose does not touch the sparse array, so
        // the count stays valid for valueAt.
        int folderChooseSparseArrayLength = folderChooseSparseArray.size();
        if (folderChooseSparseArrayLength == 0) {
            CommonFunction.showToast("您未选中歌单", "UserDefineMusicFolderAdapter");
        } else {
            for (int i = 0; i < folderChooseSparseArrayLength; i++) {
                deleteChoose(folderChooseSparseArray.valueAt(i));
            }
            // clearAll empties the choices and index, reports a chosen count of zero and redraws;
            // only after that is the main activity told to update its folder count.
            clearAll();
            UpdateFunction.NotifyHandleUIOperate(MainActivity.getInstance(), NotifyUIOperateType.UpdateUserDefineFolderNumber);
            CommonFunction.showToast("已删除选中歌单", "UserDefineMusicFolderAdapter");
        }
    }

    /**
     * 选择项
     */
    @Override
    public void chooseItem(int position) {
        // Fetched up front because both branches need the folder.
        UserDefineFolder userDefineFolder = getItem(position);
        if (check) {
            // Toggles the choice, so tapping position 4 twice leaves it unchosen; the chosen count
            // is pushed and the list redrawn either way.
            if (folderChooseSparseArray.containsKey(position)) {
                folderChooseSparseArray.remove(position);
            } else {
                folderChooseSparseArray.put(position, userDefineFolder);
            }
            updateMultipleChosenNumber();
            notifyDataSetChanged();
        } else {
            // In normal mode the index is dropped and the folder is opened for the current user id
            // with the User folder type.
            clearIndex();
            BaseUser.GoFolder(activityContext, userDefineFolder, CommonFunction.getUserId(), FolderData.FolderType.User);
        }
    }

    /**
     * 多选
     */
    @Override
    public boolean isCheck() {
        return check;
    }

    /**
     * 可以多选
     */
    @Override
    public void check() {
        check = true;
        // Entering multi-choose mode drops the index so no row keeps its more-operate state while
        // checkboxes show.
        clearIndex();
        notifyDataSetChanged();
    }

    /**
     * 禁止多选
     */
    @Override
    public void disableCheck() {
        check = false;
        // Leaving multi-choose mode also discards all choices, and clearAll redraws the list.
        clearAll();
    }

    /**
     * 清除index
     */
    @Override
    public void clearIndex() {
        index = -1;
    }

    /**
     * 全选
     */
    @Override
    public void chooseAll() {
        // Cleared first so every position from 0 to size-1 maps to its folder; 5 folders give keys
        // 0 to 4 and a chosen count of 5.
        folderChooseSparseArray.clear();
        int userDefineFolderListLength = userDefineFolderList.size();
        for (int i = 0; i < userDefineFolderListLength; i++) {
            folderChooseSparseArray.put(i, userDefineFolderList.get(i));
        }
        updateMultipleChosenNumber();
        notifyDataSetChanged();
    }

    /**
     * 全不选
     */
    @Override
    public void clearAll() {
        clearIndex();
        folderChooseSparseArray.clear();
        updateMultipleChosenNumber();
        notifyDataSetChanged();
    }

    /**
     * 更新多选项目个数
     */
    @Override
    public void updateMultipleChosenNumber() {
        // Pushes the current chosen count; it is called after each change to the choice set.
        UpdateFunction.UpdateMultipleChosenNumber(folderChooseSparseArray.size());
    }
}
