/*
 * Builds one row per blacklisted user, showing a photo, a gender icon, a nickname and a job, with
 * every size derived from a row height of one tenth of the inherited screen height.
 * initAdapterData computes that height, bindViewHolder looks up a row's views, initViewHolder
 * sizes them, and getView fills a row from getItem. Tapping the photo opens the user's homepage,
 * and tapping the row opens the helper's dialog for removing the user from the blacklist.
 */
package com.telrenix.Control.Setting.Blacklist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixUserHelper;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.JobData;
import com.telrenix.Tool.View.Material.MaterialImageView;

import java.util.ArrayList;

public class BlacklistAdapter extends BaseArrayAdapter<BaseUser> {
    /**
     * Caches one row's child views so getView can fill them without looking them up again.
     */
    public class ViewHolder {
        public RelativeLayout blacklistLayout;

        public RelativeLayout photoLayout;
        public MaterialImageView photoView;
        public ImageView genderImageView;
        public TextView nicknameView;
        public TextView jobView;
    }

    private static final int adapterViewResourceId = R.layout.row_blacklist;
    /**
     * Set in initAdapterData and read by initViewHolder, so it has to be computed before any
     * holder is sized; while it is zero, every row dimension comes out as zero.
     */
    private int listViewHeight;

    public BlacklistAdapter(BaseActivity activityContext, ArrayList<BaseUser> blacklistList) {
        super(activityContext, adapterViewResourceId, blacklistList);
    }

    /**
     * 初始化
     */
    @Override
    public void initAdapterData() {
        // Example: a height of 1920 gives 192-pixel rows.
        listViewHeight = (int) (height * 0.1f);
    }

    /**
     * 绑定Holder
     */
    @Override
    protected Object bindViewHolder(View v) {
        ViewHolder holder = new ViewHolder();
        holder.photoView = (MaterialImageView) v.findViewById(R.id.photoView);
        holder.genderImageView = (ImageView) v.findViewById(R.id.genderImageView);
        holder.nicknameView = (TextView) v.findViewById(R.id.nicknameView);
        holder.jobView = (TextView) v.findViewById(R.id.jobView);
        holder.blacklistLayout = (RelativeLayout) v.findViewById(R.id.blacklistLayout);
        holder.photoLayout = (RelativeLayout) v.findViewById(R.id.photoLayout);
        return holder;
    }

    /**
     * 初始化Holder
     */
    @Override
    protected void initViewHolder(Object obj) {
        ViewHolder holder = (ViewHolder) obj;

        // View
        int pictureViewHeight = (int) (listViewHeight * 0.735);
        // With 192-pixel rows, the photo is 141 pixels square (192 × 0.735, truncated) and the
        // gender icon is 30 pixels square (192 × 0.16, truncated).
        int genderHeight = (int) (listViewHeight * 0.16);

        holder.blacklistLayout.getLayoutParams().height = listViewHeight;
        // The photo area is as wide as the row is tall, which gives a square slot around the
        // smaller photo.
        holder.photoLayout.getLayoutParams().width = listViewHeight;
        ((RelativeLayout.LayoutParams) holder.photoLayout.getLayoutParams()).leftMargin = (int) (listViewHeight * 0.06);

        holder.photoView.getLayoutParams().width = pictureViewHeight;
        holder.photoView.getLayoutParams().height = pictureViewHeight;

        holder.genderImageView.getLayoutParams().width = genderHeight;
        holder.genderImageView.getLayoutParams().height = genderHeight;
        ((RelativeLayout.LayoutParams) holder.genderImageView.getLayoutParams()).leftMargin = (int) (listViewHeight * 0.12);

        ((RelativeLayout.LayoutParams) holder.jobView.getLayoutParams()).topMargin = (int) (listViewHeight * 0.025);
        // This cap comes from the screen width, unlike the other sizes here, which all derive from
        // the row height.
        holder.nicknameView.setMaxWidth((int) (width * 0.5));

        // 设置字体大小
        holder.nicknameView.setTextSize(14.5f);
        holder.jobView.setTextSize(12);

        holder.photoView.setShowType(2);
    }

    /**
     * 绑定View
     */
    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // Holder
        if (v == null) {
            v = createConvertView(parent, adapterViewResourceId);
        }

        // The cast relies on the view from createConvertView, or a recycled one, carrying its
        // ViewHolder as its tag.
        ViewHolder holder = (ViewHolder) v.getTag();

        // 数据
        final BaseUser blacklistUser = getItem(position);

        // 显示
        blacklistUser.getPhoto(holder.photoView);
        holder.nicknameView.setText(blacklistUser.getNickname());
        holder.jobView.setText(JobData.GetString(blacklistUser.getJob()));

        // Only "f" selects the female icon; every other value shows the male icon.
        switch (blacklistUser.getGender()) {
            case "f":
                holder.genderImageView.setImageResource(R.drawable.chat_sex_female);
                break;
            default:
                holder.genderImageView.setImageResource(R.drawable.chat_sex_male);
                break;
        }

        // 打开主页
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is looked up again at tap time, using the position captured when this
                // row was bound.
                BaseUser.GoHomepage(activityContext, getItem(position).getUserId());
            }
        });

        // 移除黑名单
        holder.blacklistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter leaves its own list untouched here; the rows change only when the
                // activity rebuilds the shared list and redraws.
                TelreNixUserHelper.ShowMoveOutBlacklistDialog(activityContext, getItem(position));
            }
        });

        return v;
    }
}
