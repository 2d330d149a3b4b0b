// Stand-in for the onekeyshare library (com.android.sharesdk.onekeyshare.theme.my): header of the
// friend list that tells the state of the pull.
package com.android.sharesdk.onekeyshare.theme.my;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class FollowListHeaderLayout extends TextView {
    public FollowListHeaderLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (getResources().getDisplayMetrics().density * 16);
        setPadding(0, padding, 0, padding);
        reverse();
    }

    public void onPullDown(int percent) {
        setText(percent >= 100 ? "松开刷新" : "下拉刷新");
    }

    public void onRequest() {
        setText("正在刷新...");
    }

    public void reverse() {
        setText("下拉刷新");
    }
}
