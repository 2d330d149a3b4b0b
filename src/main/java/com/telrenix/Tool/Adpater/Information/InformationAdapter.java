/*
 * Binds Information values to rows that each show one string, and draws one row as chosen with
 * larger text and a distinct color. The chosen index is kept shifted by three: chooseItem stores
 * it with the shift, getView compares row positions against the stored value, and
 * getChooseItemPosition removes the shift again.
 */
package com.telrenix.Tool.Adpater.Information;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Interface.ChooseItemInterface;

import java.util.ArrayList;

public class InformationAdapter extends BaseArrayAdapter<Information> implements ChooseItemInterface {
	private final static int adapterViewResourceId = R.layout.row_information; // BASE View!
	private int selectPosition;
	public InformationAdapter(BaseActivity activityContext, ArrayList<Information> informationList, int width, int height) {
		super(activityContext, adapterViewResourceId, informationList);
	}

	@Override
	protected void initAdapterData() {
		// -1 matches no row, so nothing is highlighted until chooseItem runs; until then
		// getChooseItemPosition returns -4.
		selectPosition = -1;
	}

	@Override
	protected Object bindViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.valueView = (TextView) convertView.findViewById(R.id.valueView);
		viewHolder.valueLayout = (RelativeLayout) convertView.findViewById(R.id.valueLayout);
		return viewHolder;
	}

	@Override
	protected void initViewHolder(Object object) {
		ViewHolder viewHolder = (ViewHolder) object;
		// Row height is 5.6% of the inherited height; for example, 1000 gives 56.
		viewHolder.valueLayout.getLayoutParams().height = (int) (height * 0.056F);
		viewHolder.valueView.setTextSize(17.5f);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createConvertView(parent, adapterViewResourceId);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.valueView.setText(getItem(position).getValue());
		// Both branches set size and color because a recycled row would otherwise keep the
		// previous row's styling.
		if (selectPosition == position) {
			viewHolder.valueView.setTextSize(19.5f);
			viewHolder.valueView.setTextColor(CommonFunction.getColorByResourceId(R.color.list_dialog_item_chosen));
		} else {
			viewHolder.valueView.setTextSize(17.5f);
			viewHolder.valueView.setTextColor(CommonFunction.getColorByResourceId(R.color.list_dialog_item_no_chosen));
		}
		return convertView;
	}

	@Override
	public void chooseItem(int position) {
		// Example: chooseItem(2) stores 5, so row 5 is drawn as chosen and getChooseItemPosition
		// returns 2.
		selectPosition = position + 3;
	}

	public int getChooseItemPosition() {
		return selectPosition - 3;
	}

	public class ViewHolder {
		public TextView valueView;
		public RelativeLayout valueLayout;
	}
}
