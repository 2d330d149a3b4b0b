/*
 * Fills the shared global version-history list with a fixed set of release entries, sorts it and
 * shows it through VersionHistoryAdapter. The list lives in Variable, so initData clears it before
 * adding entries, and reopening the screen does not duplicate rows. The order shown is whatever
 * VersionHistory's natural ordering gives. The base-class width and height size the title bar.
 */
package com.telrenix.Control.Setting.VersionHistory;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.VersionHistory;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Global.Variable;

import java.util.Collections;

public class VersionHistoryActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private ImageView backImage;
    private RelativeLayout titleLayout;
    private TextView titleView;

    private ListView versionHistoryListView;
    private VersionHistoryAdapter versionHistoryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_update_history);
    }

    @Override
    protected void bindView() {
        titleView = (TextView) findViewById(R.id.titleView);
        backImage = (ImageView) findViewById(R.id.backImage);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        backLayout = (RelativeLayout) findViewById(R.id.backLayout);

        versionHistoryListView = (ListView) findViewById(R.id.updateHistoryListView);
    }

    @Override
    protected void initView() {
        // The title bar spans the full width and is 7.2% of the height; the back area takes 16% of
        // the width, and the back icon is a square 9% of the width, e.g. 97 px when the width is
        // 1080.
        titleLayout.getLayoutParams().width = width;
        titleLayout.getLayoutParams().height = (int) (height * 0.072f);
        backLayout.getLayoutParams().width = (int) (width * 0.160f);
        backImage.getLayoutParams().width = (int) (width * 0.090f);
        backImage.getLayoutParams().height = backImage.getLayoutParams().width;
        titleView.setTextSize(18);
    }

    @Override
    protected void initData() {
        activityId = ActivityId.VersionHistory;
        // 标题栏
        titleView.setText(R.string.version_history);

        // 更新历史记录
        Variable.versionHistoryList.clear();
        // Each entry takes a version code, a version name, newline-separated change notes, and a
        // date string shown as-is in the row.
        addVersionHistory(22, "1.5.1.4", "1.优化线控操作\n2.优化应用性能\n3.修复部分手机型号的异常崩溃情况", "2015-05-25");
        addVersionHistory(23, "1.5.1.5", "1.增加了歌星选择功能\n2.优化应用性能\n3.修复上一版本问题", "2015-07-01");
        addVersionHistory(24, "1.5.2.1", "1.加入搜索功能，允许搜索歌曲和歌友\n2.加入广场功能，可以查看关注歌友的音乐日记和热门的音乐日记\n3.极大优化UI与交互\n4.优化应用打开速度", "2015-08-10");
        addVersionHistory(25, "1.5.2.2", "1.修复上一版本问题\n2.优化应用打开速度", "2015-08-22");

        // Sorting depends on the Comparable ordering of VersionHistory, so the order of the add
        // calls above does not decide the display order.
        Collections.sort(Variable.versionHistoryList);
        versionHistoryAdapter = new VersionHistoryAdapter(this, Variable.versionHistoryList);
        versionHistoryListView.setAdapter(versionHistoryAdapter);
    }

    /**
     * Builds one VersionHistory from the given fields and appends it to the shared list, so
     * duplicate calls produce duplicate rows.
     */
    private void addVersionHistory(int versionCode, String VersionName, String updateContent, String createTime) {
        VersionHistory versionHistory = new VersionHistory();
        versionHistory.setVersionCode(versionCode);
        versionHistory.setVersionName(VersionName);
        versionHistory.setVersionContent(updateContent);
        versionHistory.setCreateTime(createTime);
        Variable.versionHistoryList.add(versionHistory);
    }

}
