/*
 * Fills each row of a music list with the song name, artist and album, an alternating background,
 * a playing marker and a remove button, and supports a multiple-choice mode. Row children are
 * sized once from the screen width and height when a row view is built, and are kept in a
 * MusicViewHolder held as the view's tag. chooseItem either toggles a position in the choice map
 * or asks MusicFunction to play that song, depending on the check flag, which check() and
 * disableCheck() switch. collect() marks every chosen song as collected and then clears the
 * choice. setMusicType decides how rows treat the remove button and how play state is matched.
 */
package com.telrenix.Control.Main.Menu;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.Music.Helper.RecommendMusicHelper;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Interface.ChooseItemInterface;
import com.telrenix.Tool.Interface.EmptyStateInterface;
import com.telrenix.Tool.Interface.MultipleChooseAdapterInterface;

import java.util.ArrayList;

public class MusicAdapter extends BaseArrayAdapter<TelreNixMusic>
	implements ChooseItemInterface, MultipleChooseAdapterInterface {
	private static final int adapterViewResourceId=R.layout.row_music;
    /**
     * True while the list is in multiple-choice mode; getView then shows checkboxes and chooseItem
     * toggles choices instead of playing.
     */
    private boolean check;
    /**
     * Chosen songs keyed by their list position, so the checkbox state of a recycled row can be
     * rebuilt from the position alone.
     */
    private TelreNixSparseArray<TelreNixMusic> musicChooseSparseArray;    
    private ArrayList<TelreNixMusic> musicList;
    /**
     * Reused by bindViewHolder, initViewHolder and getView; it holds only the holder of the row
     * last built or drawn.
     */
    private MusicViewHolder viewHolder;
    private EmptyStateInterface emptyStateInterface;
	/**
	 * Chooses the remove button's visibility and the removal rules, and is passed to MusicFunction
	 * to match the playing song.
	 */
	private int musicType;
	private int listViewHeight;
	
    public MusicAdapter(BaseActivity activityContext,
			ArrayList<TelreNixMusic> musicList,
			EmptyStateInterface emptyStateInterface,int width) {
		super(activityContext, R.layout.row_music, musicList);
		this.musicList=musicList;
		this.emptyStateInterface=emptyStateInterface;
		this.width=width;
		// Every row is a tenth of the inherited height, e.g. a height of 1920 gives rows of 192
		// pixels.
		listViewHeight=(int)(0.1*height);
		initAdapter();
	}

	public void setMusicType(int musicType) {
		this.musicType=musicType;
	}

	@Override
	public void initAdapterData() {
		check=false;
		musicChooseSparseArray=new TelreNixSparseArray<TelreNixMusic>();		
	}
	
	@Override
	protected void bindViewHolder(View convertView){
		// Looks up every child of a freshly inflated row once, so getView does not search the view
		// tree on each redraw.
		viewHolder=new MusicViewHolder();		
		viewHolder.listPlayingView=convertView.findViewById(R.id.listPlayingView);
		viewHolder.musicNameView=(TextView)convertView.findViewById(R.id.musicNameView);
		viewHolder.musicInformationView=(TextView)convertView.findViewById(R.id.musicInformationView);		
		viewHolder.deleteText=(TextView)convertView.findViewById(R.id.deleteText);
		viewHolder.collectText=(TextView)convertView.findViewById(R.id.collectText);
		viewHolder.moveToFolderText=(TextView)convertView.findViewById(R.id.moveToFolderText);
		viewHolder.checkboxImage=(ImageView)convertView.findViewById(R.id.checkboxImage);
		viewHolder.musicImageView=(ImageView)convertView.findViewById(R.id.musicImageView);
		viewHolder.pullDownImage=(ImageView)convertView.findViewById(R.id.pullDownImage);
		viewHolder.pushUpImage=(ImageView)convertView.findViewById(R.id.pushUpImage);
		viewHolder.deleteImage=(ImageView)convertView.findViewById(R.id.deleteImage);
		viewHolder.collectImage=(ImageView)convertView.findViewById(R.id.collectImage);
		viewHolder.moveToFolderImage=(ImageView)convertView.findViewById(R.id.moveToFolderImage);
		viewHolder.playingMarkImage=(ImageView)convertView.findViewById(R.id.playingMarkImage);
		viewHolder.removeImage=(ImageView)convertView.findViewById(R.id.removeImage);
		viewHolder.musicLayout=(RelativeLayout)convertView.findViewById(R.id.musicLayout);
		viewHolder.musicInformationLayout=(RelativeLayout)convertView.findViewById(R.id.musicInformationLayout);
		viewHolder.checkboxLayout=(RelativeLayout)convertView.findViewById(R.id.checkboxLayout);
		// This holder field is bound to the moreOperateLayout id.
		viewHolder.changeStateLayout=(RelativeLayout)convertView.findViewById(R.id.moreOperateLayout);
		viewHolder.deleteLayout=(RelativeLayout)convertView.findViewById(R.id.deleteLayout);
		viewHolder.collectLayout=(RelativeLayout)convertView.findViewById(R.id.collectLayout);
		viewHolder.moveToFolderLayout=(RelativeLayout)convertView.findViewById(R.id.moveToFolderLayout);		
		viewHolder.removeLayout=(RelativeLayout)convertView.findViewById(R.id.removeLayout);		
		viewHolder.musicOperationLayout=(LinearLayout)convertView.findViewById(R.id.musicOperationLayout);
	}
	
	@Override
	protected Object initViewHolder(){
		
		// Sizes scale with the screen, e.g. for a width of 1080 and row height 192 the playing bar
		// is (int)(0.0105*1080)=11 wide and (int)(0.75*192)=144 tall.
		viewHolder.musicLayout.getLayoutParams().height=listViewHeight;		
		viewHolder.listPlayingView.getLayoutParams().width=(int)(0.0105*width);
		viewHolder.listPlayingView.getLayoutParams().height=(int)(0.75*listViewHeight);		
		viewHolder.checkboxLayout.getLayoutParams().width=(int)(0.135*width);
		// The checkbox is square: (int)(0.0675*1080)=72 pixels on each side for a width of 1080.
		viewHolder.checkboxImage.getLayoutParams().width=(int)(0.0675*width);
		viewHolder.checkboxImage.getLayoutParams().height=viewHolder.checkboxImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams)viewHolder.musicInformationLayout.getLayoutParams()).leftMargin=(int)(0.04*width);
		((RelativeLayout.LayoutParams)viewHolder.musicInformationLayout.getLayoutParams()).rightMargin=((RelativeLayout.LayoutParams)viewHolder.musicInformationLayout.getLayoutParams()).leftMargin;		
		((RelativeLayout.LayoutParams)viewHolder.musicNameView.getLayoutParams()).bottomMargin=(int)(0.006*height);
		viewHolder.changeStateLayout.getLayoutParams().width=(int)(0.14*width);		
		viewHolder.pullDownImage.getLayoutParams().width=(int)(0.056*width);
		viewHolder.pullDownImage.getLayoutParams().height=viewHolder.pullDownImage.getLayoutParams().width;		
		// The push-up arrow copies the pull-down arrow's size, so both arrows are the same square.
		viewHolder.pushUpImage.getLayoutParams().width=viewHolder.pullDownImage.getLayoutParams().width;
		viewHolder.pushUpImage.getLayoutParams().height=viewHolder.pullDownImage.getLayoutParams().width;		
		viewHolder.musicOperationLayout.getLayoutParams().height=(int)(0.08*height);
		viewHolder.deleteImage.getLayoutParams().width=(int)(0.06*width);
		viewHolder.deleteImage.getLayoutParams().height=viewHolder.deleteImage.getLayoutParams().width;
		viewHolder.collectImage.getLayoutParams().width=viewHolder.deleteImage.getLayoutParams().width;
		viewHolder.collectImage.getLayoutParams().height=viewHolder.deleteImage.getLayoutParams().width;
		viewHolder.moveToFolderImage.getLayoutParams().width=viewHolder.deleteImage.getLayoutParams().width;
		viewHolder.moveToFolderImage.getLayoutParams().height=viewHolder.deleteImage.getLayoutParams().width;		
		((RelativeLayout.LayoutParams)viewHolder.deleteText.getLayoutParams()).leftMargin=(int)(0.0075*height);
		((RelativeLayout.LayoutParams)viewHolder.collectText.getLayoutParams()).leftMargin=((RelativeLayout.LayoutParams)viewHolder.deleteText.getLayoutParams()).leftMargin;
		((RelativeLayout.LayoutParams)viewHolder.moveToFolderText.getLayoutParams()).leftMargin=((RelativeLayout.LayoutParams)viewHolder.deleteText.getLayoutParams()).leftMargin;
		// The playing mark is a square as tall as the whole row.
		viewHolder.playingMarkImage.getLayoutParams().width=listViewHeight;
		viewHolder.playingMarkImage.getLayoutParams().height=listViewHeight;		
		viewHolder.removeLayout.getLayoutParams().width=(int)(0.18*width);
		viewHolder.removeImage.getLayoutParams().width=(int)(0.0675*width);
		viewHolder.removeImage.getLayoutParams().height=viewHolder.removeImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams)viewHolder.removeImage.getLayoutParams()).leftMargin=(int)(0.0375*width);
		
		viewHolder.musicNameView.setTextSize(17);
		viewHolder.musicInformationView.setTextSize(11.5f);
		viewHolder.deleteText.setTextSize(15);
		viewHolder.collectText.setTextSize(15);
		viewHolder.moveToFolderText.setTextSize(15);
		// The returned holder is what getView later reads back from the view's tag.
		return viewHolder;
	}	
	
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView=createConvertView(parent,adapterViewResourceId);
            }
		
        // The cast requires the tag to be the MusicViewHolder that initViewHolder returns.
        viewHolder=(MusicViewHolder)convertView.getTag();  
        TelreNixMusic music = getItem(position);
        viewHolder.musicInformationView.setText(music.getArtistName()+" - "+music.getAlbumName());        
        viewHolder.musicNameView.setText(music.getSongName());
        showMusicLayoutBackground(position,viewHolder);
        showMusicPlayState(position, viewHolder);
        // the remove button is shown for music type 8 and hidden for types 0 and 3
        switch(musicType){
			// Any musicType other than 0, 3 or 8 leaves the button's visibility as the recycled
			// row had it.
			case 8:viewHolder.removeLayout.setVisibility(View.VISIBLE);
				break;
			case 0:
			case 3:viewHolder.removeLayout.setVisibility(View.INVISIBLE);
				break;
		}
        if(check){
        	viewHolder.checkboxLayout.setVisibility(View.VISIBLE);
        	viewHolder.musicOperationLayout.setVisibility(View.GONE);
			// A recycled row may carry a checkbox state from another position, so the checkbox is
			// reset to match whether this position is in the choice map.
			if(viewHolder.checkboxImage.isSelected()){
				if(!musicChooseSparseArray.containsKey(position)){
					viewHolder.checkboxImage.setSelected(false);
				}
			}
			else{
				if(musicChooseSparseArray.containsKey(position)){
					viewHolder.checkboxImage.setSelected(true);
				}
			}
        }
        else{
        	viewHolder.checkboxLayout.setVisibility(View.GONE);
        	// The collect icon is refreshed only outside choice mode.
        	if(music.isCollected()){
        		viewHolder.collectImage.setImageResource(R.drawable.g_icon_collect_selected);
        	}else{
        		viewHolder.collectImage.setImageResource(R.drawable.g_icon_collect_normal);
        	}
        }
        // The listener captures this row's position, so a click removes the song at that position
        // at click time.
        viewHolder.removeLayout.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TelreNixMusic music = getItem(position);
				musicList.remove(music);
				if(musicType==8){
					// Removing the song now playing moves playback on; any other song is also
					// dropped from the shared recommendation list, and an empty recommendation
					// list triggers an information update.
					if(music==Variable.playingMusic){
						MusicFunction.next();
					}else{
						Variable.recommendMusicList.remove(music);
						if(Variable.recommendMusicList.size()==0){
							UpdateFunction.updateMusicInformation();
						}
					}
				}
				// Applies to every music type, e.g. removing one song from 11 leaves 10 and
				// requests more recommendations.
				if(musicList.size()<=10){
					RecommendMusicHelper.GetRecommendMusic();
				}
				MusicAdapter.this.notifyDataSetChanged();
			}
		});
        return convertView;
    }
    
    @SuppressWarnings("deprecation")
	private void showMusicLayoutBackground(int position,MusicViewHolder viewHolder) {
        // Positions are never negative, so only the remainders 0 and 1 occur and rows alternate
        // between two backgrounds.
        switch(position%2){
            case 0: viewHolder.musicLayout.setBackgroundResource(R.drawable.frame_music_row_first);
                    break;
            case 1: viewHolder.musicLayout.setBackgroundResource(R.drawable.frame_music_row_second);
                    break;
        }
        
    }
    
    /**
     * One animation shared by all rows; only the drawable most recently started is held, so only
     * that one can be stopped later.
     */
    private AnimationDrawable animationDrawable;
    
    private void showMusicPlayState(int position,MusicViewHolder viewHolder){
    	// The cast below requires the playing_mark resource to produce an AnimationDrawable.
    	if(MusicFunction.isPlaying(musicType, position, getItem(position))){
    		viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme));
    		viewHolder.musicInformationView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme));
    		viewHolder.listPlayingView.setVisibility(View.VISIBLE);
    		viewHolder.playingMarkImage.setVisibility(View.VISIBLE);
    		viewHolder.playingMarkImage.setImageResource(R.anim.playing_mark);
			// The row matches the current song, but the animation runs only while playback is
			// active; otherwise the held animation is stopped and released.
			if(MusicFunction.isPlaying()){
				animationDrawable = (AnimationDrawable)viewHolder.playingMarkImage.getDrawable();
				animationDrawable.start();
			}
			else{
				if(animationDrawable!=null){
				    animationDrawable.stop();
				    animationDrawable = null;
				}
			}
    	}
    	else{
    		viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));
    		viewHolder.musicInformationView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_gray));
    		viewHolder.listPlayingView.setVisibility(View.GONE);
    		viewHolder.playingMarkImage.setVisibility(View.GONE);
    		// Resource id 0 clears the image, so a recycled row does not keep the playing mark.
    		viewHolder.playingMarkImage.setImageResource(0);
    	}
    }

    private void deleteChoose(TelreNixMusic music) { 
    }
    
	
	public void delete(){
		int musicChooseSparseArrayLength=musicChooseSparseArray.size();
    	// With nothing chosen only a toast is shown and the choice map is left untouched.
    	if(musicChooseSparseArrayLength==0){
			CommonFunction.showToast("您未选中歌曲", "UserDefineMusicFolderAdapter",true);			
    	}
    	else{
    		for(int i=0;i<musicChooseSparseArrayLength;i++){
    			deleteChoose(musicChooseSparseArray.valueAt(i));
    		}
			// clearAll empties the choice map and updates the chosen-count display.
			clearAll();
			notifyDataSetChanged();
			CommonFunction.showToast("已删除选中歌曲", "UserDefineMusicFolderAdapter");
    	}
	}
	
	private void collectChoose(TelreNixMusic music) {
		music.collectMusic();
	}
	
	public void collect(){
    	int musicChooseSparseArrayLength=musicChooseSparseArray.size();
    	// With nothing chosen only a toast is shown and no song is changed.
    	if(musicChooseSparseArrayLength==0){
    		CommonFunction.showToast("您未选中歌曲", "UserDefineMusicFolderAdapter");
    	}
    	else{
    		for(int i=0;i<musicChooseSparseArrayLength;i++){
    			collectChoose(musicChooseSparseArray.valueAt(i));
    		}
			clearAll();
			notifyDataSetChanged();
			CommonFunction.showToast("已收藏选中歌曲", "UserDefineMusicFolderAdapter");
    	}
    }

	@Override
	public void chooseItem(int position) {
		
		if(check){
    		// Toggles the choice: a second tap on the same position removes it, and the chosen
    		// count and rows are then refreshed.
    		if(musicChooseSparseArray.containsKey(position)){
    			musicChooseSparseArray.remove(position);
    		}
    		else{
    			musicChooseSparseArray.put(position,getItem(position));
    		}
    		updateMultipleChosenNumber();
    		notifyDataSetChanged();
		}
		else{
			// Outside choice mode a tap plays the tapped song instead.
			MusicFunction.changeMusic(musicType, position,getItem(position));
		}
	}

	@Override
	public boolean isCheck() {
		return check;
	}
	
	@Override
	public void check(){
		// Entering choice mode redraws every row so that the checkboxes appear.
		check=true;
		clearIndex();
		notifyDataSetChanged();
	}
	
	@Override
	public void disableCheck(){
		// clearAll also triggers a redraw, which hides the checkboxes now that check is false.
		check=false;
		clearAll();
	}

	@Override
	public void clearIndex() {
		
	}

	@Override
	public void chooseAll() {
		// The map is cleared first and then refilled with keys 0 to size-1, so every position is
		// chosen exactly once.
		musicChooseSparseArray.clear();
		int onlineMusicListLength=musicList.size();
    	for(int i=0;i<onlineMusicListLength;i++){
    		musicChooseSparseArray.put(i,musicList.get(i));
    	}
    	updateMultipleChosenNumber();
    	notifyDataSetChanged();
	}

	@Override
	public void clearAll() {
		clearIndex();
		musicChooseSparseArray.clear();
    	updateMultipleChosenNumber();
    	notifyDataSetChanged();
	}

	@Override
	public void updateMultipleChosenNumber() {
		// Reports how many songs are chosen; the first argument is passed through unchanged.
		UpdateFunction.updateMultipleChosenNumber(127,musicChooseSparseArray.size());
	}
	
	/**
	 * Holds one row's child views so that getView can reach them without looking them up again.
	 */
	public class MusicViewHolder{				
		public View listPlayingView;
        public TextView musicNameView,musicInformationView;
        public TextView deleteText,collectText,moveToFolderText;        
        public RelativeLayout musicLayout,musicInformationLayout,checkboxLayout,changeStateLayout,deleteLayout,collectLayout,moveToFolderLayout,removeLayout;
        public ImageView checkboxImage,musicImageView,pullDownImage,pushUpImage,deleteImage,collectImage,moveToFolderImage,playingMarkImage,removeImage;
        public LinearLayout musicOperationLayout;
        
    }
	
}
