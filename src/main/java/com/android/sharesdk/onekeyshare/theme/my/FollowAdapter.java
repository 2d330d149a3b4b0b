/*
 * Feeds a pull-to-refresh list with a platform's follow list, fetched in pages of 15 through
 * listFriend. A refresh resets paging and asks for the first page, and binding the last row asks
 * for the next one while hasNext is true. Platform callbacks do not touch the list; they post
 * messages through UIHandler, and handleMessage replaces the rows for the first page, appends
 * later pages, refreshes on empty or failed results, and finishes the hosting activity on cancel.
 * setPlatform must come before any request or bind, since both use platform.
 */
package com.android.sharesdk.onekeyshare.theme.my;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.sharesdk.onekeyshare.FollowerListFakeActivity;
import com.telrenix.R;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Global.Variable;
import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.gui.BitmapProcessor;
import com.mob.tools.gui.PullToRefreshListAdapter;
import com.mob.tools.gui.PullToRefreshView;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowAdapter extends PullToRefreshListAdapter implements
		PlatformActionListener, Handler.Callback {

	/**
	 * Sent for a null parse result or an error, and the handler then only refreshes; code 1
	 * carries a page of rows and -1 means cancel.
	 */
	private static final int FOLLOW_LIST_EMPTY = 2;   

	/**
	 * Index of the last page received; -1 means none yet, so the next request asks for page 0.
	 */
	private int curPage = -1;
	private boolean hasNext = true;
	/**
	 * Passed to parseFollowers with each result and cleared on every refresh.
	 */
	private HashMap<String, Boolean> map = new HashMap<String, Boolean>();
	private ArrayList<FollowerListFakeActivity.Following> followList = new ArrayList<FollowerListFakeActivity.Following>();
	private FollowListHeaderLayout followListHeaderLayout;
	private Platform platform;
	
	/**
	 * Checkbox images decoded once here and shared by all rows.
	 */
	private Bitmap followUnchecked;
	private Bitmap followChecked;
	

	public FollowAdapter(PullToRefreshView plv) {
		super(plv);
		followListHeaderLayout = new FollowListHeaderLayout(getContext());
		
		followUnchecked = ImageFunction.GetBitmapByResourceId(R.drawable.normal_checkbox_normal);
		followChecked = ImageFunction.GetBitmapByResourceId(R.drawable.normal_checkbox_checked);
	}

	public void setPlatform(Platform plat) {
		platform = plat;
		platform.setPlatformActionListener(this);
	}

	private void next() {
		if (hasNext) {
			platform.listFriend(15, curPage + 1, null);
			return;
		}
	}
	
	/**
	 * Rows are recycled through a view holder. For FacebookMessenger the row is simple: no photo
	 * view is made and the description is not set.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean simpleMode = "FacebookMessenger".equals(platform.getName());
		FollowListViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_follow, parent, false);

			mViewHolder = new FollowListViewHolder();
			mViewHolder.followInformationLayout = (RelativeLayout)convertView.findViewById(R.id.followInformationLayout);
			mViewHolder.followNameView = (TextView)convertView.findViewById(R.id.followNameView);
			mViewHolder.followSignView = (TextView)convertView.findViewById(R.id.followSignView);
			mViewHolder.followCheckbox = (ImageView)convertView.findViewById(R.id.followCheckbox);
			if (!simpleMode) {
				mViewHolder.followPhotoView = new AsyncImageView(getContext());
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The photo is a square of 5% of screen width, 54 px on a 1080 px screen, and the
                // information layout gets the same height.
                lp.width = (int) (Variable.width * 0.05);
				lp.height = lp.width;
				mViewHolder.followPhotoView.setLayoutParams(lp);
				mViewHolder.followInformationLayout.addView(mViewHolder.followPhotoView);
			}
			mViewHolder.followInformationLayout.getLayoutParams().height = (int) (Variable.width * 0.05); 

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (FollowListViewHolder)convertView.getTag();
		}
		
		FollowerListFakeActivity.Following follow = getItem(position);
		
		mViewHolder.followNameView.setText(follow.screenName);           
		//加载关注人的姓名          （取得的是链表数据对应的人名）
		
		
		if (!simpleMode) {
			mViewHolder.followSignView.setText(follow.description);      //加载关注人的标签
		}
		mViewHolder.followCheckbox.setImageBitmap(follow.checked ? followChecked : followUnchecked);
		                                          //加载关注人的选择框 
		if (!simpleMode) {
			// While flinging, only a cached, unrecycled bitmap is shown and execute gets null
			// instead of the icon address; otherwise the icon is loaded from follow.icon.
			if (isFling()) {
				Bitmap bm = BitmapProcessor.getBitmapFromCache(follow.icon);
				if (bm != null && !bm.isRecycled()) {
					mViewHolder.followPhotoView.setImageBitmap(bm);              //加载关注人的头像
				} else {        
					mViewHolder.followPhotoView.execute(null, 0);
				}
			} else {
				mViewHolder.followPhotoView.execute(follow.icon, 0);
			}
		}
		// Binding the last row asks for the next page, so scrolling to the end pulls in more rows.
		if (position == (getCount() - 1)) {
			next();
		}
		
		return convertView;
	}

	public FollowerListFakeActivity.Following getItem(int position) {
		return followList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getCount() {
		return followList == null ? 0 : followList.size();
	}

	public View getHeaderView() {
		return followListHeaderLayout;
	}

	public void onPullDown(int percent) {
		followListHeaderLayout.onPullDown(percent);
	}

	/**
	 * Resets paging and the parse map so the reply counts as page 0 again.
	 */
	public void onRequest() {
		followListHeaderLayout.onRequest();
		curPage = -1;
		hasNext = true;
		map.clear();
		next();
	}
	
	public void onCancel(Platform plat, int action) {
		UIHandler.sendEmptyMessage(-1, this);
	}

	/**
	 * A null result only refreshes. An empty page updates hasNext but posts nothing, so curPage
	 * stays. A non-empty page advances curPage before posting, so handleMessage sees 0 for the
	 * first page.
	 */
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        FollowerListFakeActivity.FollowersResult fr = FollowerListFakeActivity.parseFollowers(platform.getName(), res, map);
        if (fr == null) {
        	UIHandler.sendEmptyMessage(FOLLOW_LIST_EMPTY, this);
        } else {
	        hasNext = fr.hasNextPage;
	        if (fr.list != null && fr.list.size() > 0) {
	        	curPage++;
				Message msg = new Message();
	        	msg.what = 1;
	        	msg.obj = fr.list;
	        	UIHandler.sendMessage(msg, this);
	        }
        }
	}

	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		// No further page is asked for until the next refresh, so rebinding the last row does not
		// request the failing page again.
		hasNext = false;
		UIHandler.sendEmptyMessage(FOLLOW_LIST_EMPTY, this);
	}

	/**
	 * Trace after a refresh: onComplete moves curPage from -1 to 0, so the old rows are cleared
	 * before page 0 is added; page 1 arrives with curPage 1 and is appended.
	 */
	public boolean handleMessage(Message msg) {
		if (msg.what < 0) {
			((Activity) getContext()).finish();
		} else if (msg.what == FOLLOW_LIST_EMPTY) {
			notifyDataSetChanged();
		} else {
			if (curPage <= 0) {
				followList.clear();
			}
			
			@SuppressWarnings("unchecked")
			ArrayList<FollowerListFakeActivity.Following> data = (ArrayList<FollowerListFakeActivity.Following>) msg.obj;
			followList.addAll(data);
			notifyDataSetChanged();
		}
		return false;
	}

	/**
	 * Lets the header reverse along with the base list.
	 */
	public void onReversed() {
		super.onReversed();
		followListHeaderLayout.reverse();
	}
}
