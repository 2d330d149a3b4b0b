/*
 * Adapter that draws one square cell per voice skin and marks the skin the current user has
 * chosen. bindViewHolder looks up a row's views and passes straight on to initViewHolder, which
 * sizes them from the inherited width field; getView then reads the holder back from the row's tag
 * and fills in the name, image and check mark. chooseItem replaces the user's voice skin and
 * redraws the grid, so the check mark moves to the tapped cell.
 */
package com.telrenix.Control.Setting.VoiceSkin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Model.VoiceSkin;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Interface.ChooseItemInterface;

import java.util.ArrayList;

public class VoiceSkinAdapter extends BaseArrayAdapter<VoiceSkin> implements ChooseItemInterface{
	private static final int adapterViewResourceId=R.layout.row_voice_skin;	
	/**
	 * Scratch reference shared by bindViewHolder, initViewHolder and getView; each call overwrites
	 * it, and getView reloads it from the current row's tag.
	 */
	private VoiceSkinViewHolder voiceSkinViewHolder;	
	
	public VoiceSkinAdapter(BaseActivity activityContext, ArrayList<VoiceSkin> voiceSkinList) {
		super(activityContext, adapterViewResourceId, voiceSkinList);	
		initAdapterData();
	}
	
	@Override
	public void initAdapterData() {	

	}
	
	@Override
	protected Object bindViewHolder(View convertView) {
		voiceSkinViewHolder=new VoiceSkinViewHolder();
		voiceSkinViewHolder.voiceSkinNameView=(TextView)convertView.findViewById(R.id.voiceSkinNameView);
		voiceSkinViewHolder.voiceSkinView=(ImageView)convertView.findViewById(R.id.voiceSkinView);	
		voiceSkinViewHolder.voiceSkinBackgroundImage=(ImageView)convertView.findViewById(R.id.voiceSkinBackgroundImage);
		voiceSkinViewHolder.checkboxImage=(ImageView)convertView.findViewById(R.id.checkboxImage);
		voiceSkinViewHolder.voiceSkinLayout=(RelativeLayout)convertView.findViewById(R.id.voiceSkinLayout);
		voiceSkinViewHolder.voiceSkinInformationLayout=(RelativeLayout)convertView.findViewById(R.id.voiceSkinInformationLayout);
		// initViewHolder reads the views just stored in the field, so these lookups must run
		// before it.
		return initViewHolder();
	}
	
	protected Object initViewHolder() {
		// With a width of 1080 the cell is a 513 square, the background 459, the skin image 383,
		// the info strip 383 by 54, the check mark a 72 square with 12-pixel top and right
		// margins, and the name sits 16 from the left.
		voiceSkinViewHolder.voiceSkinLayout.getLayoutParams().width=(int) (width*0.475);
		voiceSkinViewHolder.voiceSkinLayout.getLayoutParams().height=voiceSkinViewHolder.voiceSkinLayout.getLayoutParams().width;
		voiceSkinViewHolder.voiceSkinBackgroundImage.getLayoutParams().width=(int) (width*0.425);
		voiceSkinViewHolder.voiceSkinBackgroundImage.getLayoutParams().height=voiceSkinViewHolder.voiceSkinBackgroundImage.getLayoutParams().width;
		voiceSkinViewHolder.voiceSkinView.getLayoutParams().width=(int) (width*0.355);
		voiceSkinViewHolder.voiceSkinView.getLayoutParams().height=voiceSkinViewHolder.voiceSkinView.getLayoutParams().width;
		voiceSkinViewHolder.voiceSkinInformationLayout.getLayoutParams().width=voiceSkinViewHolder.voiceSkinView.getLayoutParams().width;
		voiceSkinViewHolder.voiceSkinInformationLayout.getLayoutParams().height=(int) (width*0.05);		
		voiceSkinViewHolder.checkboxImage.getLayoutParams().width=(int) (width*0.0675);
		voiceSkinViewHolder.checkboxImage.getLayoutParams().height=voiceSkinViewHolder.checkboxImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams)voiceSkinViewHolder.checkboxImage.getLayoutParams()).topMargin=(int) (width*0.012);
		((RelativeLayout.LayoutParams)voiceSkinViewHolder.checkboxImage.getLayoutParams()).rightMargin=((RelativeLayout.LayoutParams)voiceSkinViewHolder.checkboxImage.getLayoutParams()).topMargin;
		((RelativeLayout.LayoutParams)voiceSkinViewHolder.voiceSkinNameView.getLayoutParams()).leftMargin=(int) (width*0.015);
		voiceSkinViewHolder.voiceSkinNameView.setTextSize(12);
				
		return voiceSkinViewHolder;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
		if(convertView==null){
			convertView=createConvertView(parent,adapterViewResourceId);
		}				
        // The row's tag must hold a VoiceSkinViewHolder, or this cast throws.
        voiceSkinViewHolder=(VoiceSkinViewHolder)convertView.getTag();					
		VoiceSkin voiceSkin=getItem(position);	
		voiceSkinViewHolder.voiceSkinNameView.setText(voiceSkin.getVoiceSkinName());	
		voiceSkin.getVoiceSkinImage(voiceSkinViewHolder.voiceSkinView);	
		// Ids are compared, not objects; only the cell whose id equals the user's current skin
		// shows the check, and every other recycled cell has it hidden again.
		if(TelreNixUser.getUser().getVoiceSkin().getVoiceSkinId()==voiceSkin.getVoiceSkinId()){
			voiceSkinViewHolder.checkboxImage.setVisibility(View.VISIBLE);
		}
		else{
			voiceSkinViewHolder.checkboxImage.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	@Override
	public void chooseItem(int position) {
		// Tapping the skin already chosen does nothing; otherwise the user's skin becomes this
		// item and notifyDataSetChanged redraws every cell, so the old check mark goes away.
		if(TelreNixUser.getUser().getVoiceSkin().getVoiceSkinId()!=getItem(position).getVoiceSkinId()){
			TelreNixUser.getUser().setVoiceSkin(getItem(position));
			notifyDataSetChanged();			
		}		
	}
	
	public class VoiceSkinViewHolder{
		public TextView voiceSkinNameView	;	
		public ImageView voiceSkinView,voiceSkinBackgroundImage,checkboxImage;
		public RelativeLayout voiceSkinLayout,voiceSkinInformationLayout;
	} 
}
