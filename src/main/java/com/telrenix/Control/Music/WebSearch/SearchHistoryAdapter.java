/*
 * Binds search-history entries to list rows, showing each entry's text and letting the user either
 * rerun that search or delete the entry. bindViewHolder collects a row's child views and
 * initViewHolder sizes them from the inherited width and height. getView fills in the text and
 * attaches the click handlers. Tapping the row passes the entry's content to the SearchInterface.
 * Tapping the remove area calls deleteSearchHistory on the entry, drops it from the list and
 * redraws.
 */
package com.telrenix.Control.Music.WebSearch;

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

public class SearchHistoryAdapter extends BaseArrayAdapter<SearchHistory> {

	private final static int adapterViewResourceId = R.layout.row_search_history;

	private SearchInterface searchInterface;
	/**
	 * The same list reference given to the superclass, kept so that deleteChoose can remove
	 * entries from it directly.
	 */
	private ArrayList<SearchHistory> searchHistoryList;

	public SearchHistoryAdapter(BaseActivity activityContext,
			SearchInterface searchInterface,
			ArrayList<SearchHistory> searchHistoryList) {
		super(activityContext, adapterViewResourceId, searchHistoryList);
		this.searchInterface = searchInterface;
		this.searchHistoryList = searchHistoryList;
	}

	@Override
	protected Object bindViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.searchHistoryIcon = convertView
				.findViewById(R.id.searchHistoryIcon);
		viewHolder.removeImage = convertView
				.findViewById(R.id.removeImage);
		viewHolder.searchHistoryContent = (TextView) convertView
				.findViewById(R.id.searchHistoryContent);
		viewHolder.searchHistoryLayout = (RelativeLayout) convertView
				.findViewById(R.id.searchHistoryLayout);
		viewHolder.removeLayout = (RelativeLayout) convertView
				.findViewById(R.id.removeLayout);
		return viewHolder;
	}

	@Override
	protected void initViewHolder(Object object) {
		ViewHolder viewHolder = (ViewHolder) object;

		// With a height of 1920 the row is 172 tall and the icon is 76 by 76. A width of 1080
		// gives a remove area 172 wide.
		viewHolder.searchHistoryLayout.getLayoutParams().height = (int) (height * 0.09f);

		viewHolder.searchHistoryIcon.getLayoutParams().width = (int) (height * 0.04);
		viewHolder.searchHistoryIcon.getLayoutParams().height = viewHolder.searchHistoryIcon
				.getLayoutParams().width;
		((RelativeLayout.LayoutParams) viewHolder.searchHistoryIcon
				.getLayoutParams()).leftMargin = (int) (width * 0.04);
		((RelativeLayout.LayoutParams) viewHolder.searchHistoryIcon
				.getLayoutParams()).rightMargin = (int) (width * 0.02);

		viewHolder.removeLayout.getLayoutParams().width = (int) (width * 0.16);
		viewHolder.removeImage.getLayoutParams().width = (int) (height * 0.04f);
		viewHolder.removeImage.getLayoutParams().height = viewHolder.removeImage
				.getLayoutParams().width;

		viewHolder.searchHistoryContent.setTextSize(15f);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = createConvertView(parent, adapterViewResourceId);
		}

		// The cast assumes the row view's tag holds the ViewHolder built by bindViewHolder; a tag
		// of any other type throws ClassCastException.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		SearchHistory searchHistory = getItem(position);

		// 设置內容
		viewHolder.searchHistoryContent.setText(searchHistory.getSearchContent());

		// Listeners are reattached on every getView call, so a recycled row acts on the position
		// it currently shows.
		viewHolder.removeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The entry is removed before notifyDataSetChanged, so the redraw no longer
				// includes the deleted row.
				deleteChoose(getItem(position));
				notifyDataSetChanged();
			}

		});

		viewHolder.searchHistoryLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchInterface.search(getItem(position).getSearchContent());
			}

		});

		return convertView;
	}

	/**
	 * remove(Object) drops the first element equal to the entry. If no such element exists, the
	 * list is unchanged, but deleteSearchHistory has already run.
	 */
	private void deleteChoose(SearchHistory searchHistory) {
		searchHistory.deleteSearchHistory();
		searchHistoryList.remove(searchHistory);
	}

	/**
	 * Only asks the list view to redraw from the list's current contents; it removes nothing
	 * itself.
	 */
	public void clearAll() {
		notifyDataSetChanged();
	}

	public class ViewHolder {

		public View searchHistoryIcon;
		public View removeImage;
		public TextView searchHistoryContent;
		public RelativeLayout searchHistoryLayout;
		public RelativeLayout removeLayout;

	}
}
