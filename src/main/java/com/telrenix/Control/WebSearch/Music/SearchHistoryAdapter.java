/*
 * Shows search-history entries as list rows. Tapping a row sends its text to the SearchInterface
 * given at construction. Tapping the remove area deletes that entry and refreshes the list. The
 * list passed in goes to the base adapter and is also kept in searchHistoryList, so removing an
 * entry here changes the same list object the caller holds.
 */
package com.telrenix.Control.WebSearch.Music;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.SearchHistory;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Interface.SearchInterface;

import java.util.ArrayList;

/** 搜索历史的适配器 */
public class SearchHistoryAdapter extends BaseArrayAdapter<SearchHistory>
{
	private static final int adapterViewResourceId = R.layout.row_search_history;

	/* 各个功能的数据 */
	private ArrayList<SearchHistory> searchHistoryList;
	/**
	 * Receives the text of a tapped row; SearchMusicActivity passes itself here.
	 */
	private SearchInterface searchInterface;

	/** 在该适配器上的View组件 */
	public class SearchHistoryViewHolder
	{
		public View searchHistoryIcon, removeImage;
		public TextView searchHistoryContent;
		public RelativeLayout searchHistoryLayout, removeLayout;
	}

	/**
	 * A single shared holder: bindViewHolder fills it, initViewHolder sizes and returns it, and
	 * getView overwrites it with the tag of the row being bound, so it points at only one row at a
	 * time.
	 */
	private SearchHistoryViewHolder viewHolder;

	public SearchHistoryAdapter(BaseActivity activityContext, SearchInterface searchInterface, ArrayList<SearchHistory> searchHistoryList)
	{
		super(activityContext, adapterViewResourceId, searchHistoryList);
		this.searchInterface = searchInterface;

		this.searchHistoryList = searchHistoryList;

		initAdapter();
	}

	@Override
	protected void bindViewHolder(View convertView)
	{
		viewHolder = new SearchHistoryViewHolder();

		viewHolder.searchHistoryIcon = convertView.findViewById(R.id.searchHistoryIcon);
		viewHolder.removeImage = convertView.findViewById(R.id.removeImage);

		viewHolder.searchHistoryContent = (TextView) convertView.findViewById(R.id.searchHistoryContent);
		viewHolder.searchHistoryLayout = (RelativeLayout) convertView.findViewById(R.id.searchHistoryLayout);
		viewHolder.removeLayout = (RelativeLayout) convertView.findViewById(R.id.removeLayout);
	}

	@Override
	protected Object initViewHolder()
	{
		// Sizes scale with the screen: with height 1920 the row is 172 px tall (1920 × 0.09 =
		// 172.8, truncated) and the icon is 76 px. Copying width into height keeps the icon
		// square.
		viewHolder.searchHistoryLayout.getLayoutParams().height = (int) (height * 0.09);
		viewHolder.searchHistoryIcon.getLayoutParams().width = (int) (height * 0.04);
		viewHolder.searchHistoryIcon.getLayoutParams().height = viewHolder.searchHistoryIcon.getLayoutParams().width;
		((RelativeLayout.LayoutParams) viewHolder.searchHistoryIcon.getLayoutParams()).leftMargin = (int) (width * 0.04);
		((RelativeLayout.LayoutParams) viewHolder.searchHistoryIcon.getLayoutParams()).rightMargin = (int) (width * 0.02);

		viewHolder.removeLayout.getLayoutParams().width = (int) (width * 0.16);
		viewHolder.removeImage.getLayoutParams().width = (int) (height * 0.0275);
		viewHolder.removeImage.getLayoutParams().height = viewHolder.removeImage.getLayoutParams().width;

		viewHolder.searchHistoryContent.setTextSize(15f);

		return viewHolder;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = createConvertView(parent, adapterViewResourceId);

		// The cast requires every row view to carry a SearchHistoryViewHolder as its tag.
		viewHolder = (SearchHistoryViewHolder) convertView.getTag();

		SearchHistory searchHistory = getItem(position);

		viewHolder.searchHistoryContent.setText(searchHistory.getSearchContent());

		// Listeners are set again on every bind because row views are recycled; they capture
		// position and look the item up only when clicked.
		viewHolder.removeLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				deleteChoose(getItem(position));
				// deleteChoose has already taken the entry out of the list this adapter shows, so
				// this refresh drops the row.
				notifyDataSetChanged();
			}
		});

		viewHolder.searchHistoryLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Runs a fresh search for the entry's text through the activity.
				searchInterface.search(getItem(position).getSearchContent());
			}
		});

		return convertView;
	}

	/** 删除选中的搜索历史 */
	private void deleteChoose(SearchHistory searchHistory)
	{
		// The entry deletes its own stored record first, then leaves the in-memory list, which is
		// the same object the activity reloads in reloadShareHistory.
		searchHistory.deleteSearchHistory();
		searchHistoryList.remove(searchHistory);
	}

	/** 通知列表刷新 */
	public void clearAll()
	{
		// This only redraws and removes nothing, so the shared list must already be emptied by the
		// caller.
		notifyDataSetChanged();
	}
}
