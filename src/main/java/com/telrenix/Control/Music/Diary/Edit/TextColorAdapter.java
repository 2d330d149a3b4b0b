/*
 * Shows a row of color swatches and highlights the one chosen. The adapter keeps the chosen color
 * id in index and shows each row's background only when that row's ColorId equals it. A tap on a
 * swatch stores the new id, passes it to EditDiaryMusicActivity.notifyChangeTextColor, then
 * redraws the list so the highlight moves. Row and swatch sizes are fractions of the width given
 * to the constructor.
 */
package com.telrenix.Control.Music.Diary.Edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrenix.R;
import com.telrenix.Tool.Global.Variable;

import java.util.ArrayList;

public class TextColorAdapter extends ArrayAdapter<TextColor> {
	private int width;
	private LayoutInflater layoutInflater;
	/**
	 * Reassigned on each view creation and each getView call, so it only points at the holder of
	 * the row being bound right now.
	 */
	private TextColorViewHolder textColorViewHolder;

	/**
	 * ColorId of the highlighted swatch; it starts at 13, which maps to the default drawable
	 * color14.
	 */
	private int index;

	public TextColorAdapter(Context context, int textResourceId, ArrayList<TextColor> items, int width, int height) {
		super(context, textResourceId, items);
		this.width = width;
		layoutInflater = LayoutInflater.from(context);

		index = 13;
	}

	/**
	 * Builds a new row view and stores its holder as the view's tag, which getView reads back to
	 * reuse the view.
	 */
	private View initAdapterView(ViewGroup parent) {
		View convertView = layoutInflater.inflate(R.layout.row_text_color, parent, false);

		textColorViewHolder = new TextColorViewHolder();
		textColorViewHolder.textColorImageBackground = convertView.findViewById(R.id.textColorImageBackground);
		textColorViewHolder.textColorImageView = (ImageView) convertView.findViewById(R.id.textColorImageView);
		textColorViewHolder.textColorLayout = (RelativeLayout) convertView.findViewById(R.id.textColorLayout);
		

		// With width 1080 the row is 129 px wide, the swatch 54 px, and the highlight background
		// 64 px square.
		textColorViewHolder.textColorLayout.getLayoutParams().width = (int) (0.12 * width);
		textColorViewHolder.textColorImageView.getLayoutParams().width =(int) (0.05 * width);
		textColorViewHolder.textColorImageBackground.getLayoutParams().width = (int) (0.06 * width);
		textColorViewHolder.textColorImageBackground.getLayoutParams().height = textColorViewHolder.textColorImageBackground.getLayoutParams().width;
		

		convertView.setTag(textColorViewHolder);

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = initAdapterView(parent);
		}
		textColorViewHolder = (TextColorViewHolder) convertView.getTag();

		TextColor textColor=getItem(position);
		// A recycled view keeps its old visibility, so the background is toggled both ways to
		// match whether this row is the chosen one.
		if(textColorViewHolder.textColorImageBackground.getVisibility()==View.VISIBLE)
		{
			if(textColor.ColorId!=index)
			{
				textColorViewHolder.textColorImageBackground.setVisibility(View.GONE);
			}
		}
		else 
		{
			if(textColor.ColorId==index)
			{
				textColorViewHolder.textColorImageBackground.setVisibility(View.VISIBLE);
			}
		}
		
		// A new listener is attached on every bind so a recycled row reports its current item's
		// id, not the id it was first built for.
		textColorViewHolder.textColorLayout.setOnClickListener(new TextColorOnClickListener(textColor.ColorId));
		textColorViewHolder.textColorImageView.setImageResource(getTextColorResouceId(textColor.ColorId));

		return convertView;
	}

	/**
	 * Maps ids 0 to 12 onto color1 to color13; any other id, including 13, falls back to color14.
	 */
	private int getTextColorResouceId(int textColorId) {
		int resourceId = R.drawable.color14;
		switch (textColorId) {
		case 0:
			resourceId = R.drawable.color1;
			break;
		case 1:
			resourceId = R.drawable.color2;
			break;
		case 2:
			resourceId = R.drawable.color3;
			break;
		case 3:
			resourceId = R.drawable.color4;
			break;
		case 4:
			resourceId = R.drawable.color5;
			break;
		case 5:
			resourceId = R.drawable.color6;
			break;
		case 6:
			resourceId = R.drawable.color7;
			break;
		case 7:
			resourceId = R.drawable.color8;
			break;
		case 8:
			resourceId = R.drawable.color9;
			break;
		case 9:
			resourceId = R.drawable.color10;
			break;
		case 10:
			resourceId = R.drawable.color11;
			break;
		case 11:
			resourceId = R.drawable.color12;
			break;
		case 12:
			resourceId = R.drawable.color13;
			break;
		default:
			break;
		}
		
		return resourceId;
	}
	
	private class TextColorOnClickListener implements View.OnClickListener {
		int colorId;

		public TextColorOnClickListener(int colorId) {
			this.colorId = colorId;
		}

		@Override
		public void onClick(View v) {
			// Taps are ignored while this shared flag is false, so the index and highlight do not
			// change then.
			if (Variable.horizontalListViewItemClicked) {
				index=colorId;
				EditDiaryMusicActivity.notifyChangeTextColor(colorId);
				notifyDataSetChanged();
			}
		}
	}
}
