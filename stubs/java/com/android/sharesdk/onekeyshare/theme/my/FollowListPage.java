// Stand-in for the onekeyshare library (com.android.sharesdk.onekeyshare.theme.my): lists a
// platform's friends; tapping a row checks it, and on closing the checked names go back to the
// opening page under "selected".
package com.android.sharesdk.onekeyshare.theme.my;

import android.view.View;
import android.widget.AdapterView;

import com.android.sharesdk.onekeyshare.FollowerListFakeActivity;
import com.mob.tools.gui.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowListPage extends FollowerListFakeActivity {
    private FollowAdapter adapter;

    @Override
    public void onCreate() {
        final PullToRefreshView listView = new PullToRefreshView(activity);
        adapter = new FollowAdapter(listView);
        adapter.setPlatform(platform);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0) {
                    Following following = adapter.getItem(index);
                    following.checked = !following.checked;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        activity.setContentView(listView);
        adapter.onRequest();
    }

    @Override
    public boolean onFinish() {
        ArrayList<String> selected = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).checked) {
                selected.add(adapter.getItem(i).screenName);
            }
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("platform", platform);
        data.put("selected", selected);
        setResult(data);
        return super.onFinish();
    }
}
