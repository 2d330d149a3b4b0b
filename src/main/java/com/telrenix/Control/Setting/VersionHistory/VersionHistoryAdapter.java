/*
 * Renders each version entry as a row with its name, date and change notes, and lets a tap on the
 * row expand or collapse the notes. Expanded rows are tracked by list position in a sparse array
 * that initAdapterData creates empty, so every row starts collapsed. bindViewHolder finds the
 * row's views, and initViewHolder sizes them from the screen width and height. getView then fills
 * them and sets the line mode from the sparse array. Each click toggles the position's key and
 * calls notifyDataSetChanged so getView runs again with the new state.
 */
package com.telrenix.Control.Setting.VersionHistory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.VersionHistory;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;

import java.util.ArrayList;

public class VersionHistoryAdapter extends BaseArrayAdapter<VersionHistory> {

    private final static int adapterViewResourceId = R.layout.row_update_history;

    /**
     * Keys are the positions of expanded rows; only key presence is ever read, the stored item is
     * not.
     */
    private TelreNixSparseArray<VersionHistory> updateHistorySparseArray;

    public VersionHistoryAdapter(BaseActivity activityContext, ArrayList<VersionHistory> updateHistoryList) {
        super(activityContext, adapterViewResourceId, updateHistoryList);
    }

    @Override
    public void initAdapterData() {
        updateHistorySparseArray = new TelreNixSparseArray<VersionHistory>();
    }

    @Override
    protected Object bindViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.versionNameView = (TextView) convertView.findViewById(R.id.versionNameView);
        viewHolder.updateTimeView = (TextView) convertView.findViewById(R.id.updateTimeView);
        viewHolder.updateContentView = (TextView) convertView.findViewById(R.id.updateContentView);

        viewHolder.updateHistoryLayout = (RelativeLayout) convertView.findViewById(R.id.updateHistoryLayout);
        return viewHolder;
    }

    @Override
    protected void initViewHolder(Object object) {
        ViewHolder viewHolder = (ViewHolder) object;
        // The version name gets half the row width and a left margin of 4% of the width; with a
        // width of 1080 that is 540 px and 43 px.
        viewHolder.versionNameView.getLayoutParams().width = (int) (width * 0.50);
        ((RelativeLayout.LayoutParams) viewHolder.versionNameView.getLayoutParams()).leftMargin = (int) (width * 0.04);
        ((RelativeLayout.LayoutParams) viewHolder.versionNameView.getLayoutParams()).topMargin = (int) (height * 0.016);

        ((RelativeLayout.LayoutParams) viewHolder.updateTimeView.getLayoutParams()).rightMargin = (int) (width * 0.04);

        ((RelativeLayout.LayoutParams) viewHolder.updateContentView.getLayoutParams()).leftMargin = (int) (width * 0.04);
        ((RelativeLayout.LayoutParams) viewHolder.updateContentView.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) viewHolder.updateContentView.getLayoutParams()).leftMargin;
        ((RelativeLayout.LayoutParams) viewHolder.updateContentView.getLayoutParams()).topMargin = (int) (height * 0.006);
        ((RelativeLayout.LayoutParams) viewHolder.updateContentView.getLayoutParams()).bottomMargin = (int) (height * 0.010);

        viewHolder.versionNameView.setTextSize(18);
        viewHolder.updateTimeView.setTextSize(14);
        viewHolder.updateContentView.setTextSize(15);
        // Adds 8 px of extra spacing between lines of the change notes, keeping the normal
        // line-height multiplier.
        viewHolder.updateContentView.setLineSpacing(8, 1);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createConvertView(parent, adapterViewResourceId);
        }
        // The cast requires the row's tag to be the ViewHolder built by bindViewHolder.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        VersionHistory updateHistory = getItem(position);

        // 更新时间
        viewHolder.updateTimeView.setText(updateHistory.getCreateTime());

        // 是否点击详情
        if (updateHistorySparseArray.containsKey(position)) {
            // Both branches set the mode because recycled rows keep the single-line state of the
            // item they showed before.
            viewHolder.updateContentView.setSingleLine(false);
        } else {
            viewHolder.updateContentView.setSingleLine(true);
        }

        // 版本号与版本详情
        viewHolder.versionNameView.setText("击音版本" + updateHistory.getVersionName());
        // The text begins with a header and a newline, so a collapsed single-line row shows only
        // its start.
        viewHolder.updateContentView.setText("版本内容:\n" + updateHistory.getVersionContent());

        // 点击事件
        viewHolder.updateHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State is keyed by position, not by item, so if the list content changes,
                // expanded rows stay at the same positions.
                if (updateHistorySparseArray.containsKey(position)) {
                    updateHistorySparseArray.remove(position);
                } else {
                    updateHistorySparseArray.put(position, getItem(position));
                }
                // A redraw is needed so getView reapplies the single-line mode for the toggled
                // row.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views so getView does not search for them on each call.
     */
    public class ViewHolder {

        public TextView versionNameView;
        public TextView updateTimeView;
        public TextView updateContentView;

        public RelativeLayout updateHistoryLayout;
    }

}
