/*
 * Binds each user folder to a row that shows its name and song count, and makes a tapped folder
 * the knock default folder. A tap stores the folder in Variable.knockDefaultFolder and saves its
 * id under KnockDefaultFolderId in the settings preferences. It then shows a toast and closes
 * SetKnockDefaultFolderActivity through its static quit(). getView casts the row's tag to
 * ViewHolder, so createConvertView in BaseArrayAdapter is expected to store the holder built by
 * bindViewHolder as the tag.
 */
package com.telrenix.Control.Setting.Headset;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.UserDefineFolder;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.StorageDataFunction;
import com.telrenix.Tool.Global.Variable;

import java.util.ArrayList;

public class SetKnockDefaultFolderAdapter extends BaseArrayAdapter<UserDefineFolder>{

	/**
	 * The single row layout, given to the base class and also to createConvertView for each new
	 * row.
	 */
	private static final int adapterViewResourceId=R.layout.row_user_define_folder;
	
	public SetKnockDefaultFolderAdapter(BaseActivity activityContext,ArrayList<UserDefineFolder> userDefineMusicFolderList){
		
		super(activityContext,adapterViewResourceId,userDefineMusicFolderList);
	}
	
	@Override
	protected Object bindViewHolder(View convertView)
    {
        // Each child view is looked up once per inflated row, so recycled rows don't search for
        // their views again.
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.folderNameView=(TextView)convertView.findViewById(R.id.folderNameView);
        viewHolder.folderMusicNumberView=(TextView)convertView.findViewById(R.id.folderMusicNumberView);
        viewHolder.folderImageView=(ImageView)convertView.findViewById(R.id.folderImageView);
        viewHolder.checkboxImage=(ImageView)convertView.findViewById(R.id.checkboxImage);
        viewHolder.moreOperateImage=(ImageView)convertView.findViewById(R.id.moreOperateImage);
        viewHolder.folderLayout=(RelativeLayout)convertView.findViewById(R.id.folderLayout);
        viewHolder.folderInformationLayout=(RelativeLayout)convertView.findViewById(R.id.folderInformationLayout);
        viewHolder.checkboxLayout=(RelativeLayout)convertView.findViewById(R.id.checkboxLayout);
        viewHolder.moreOperateLayout=(RelativeLayout)convertView.findViewById(R.id.moreOperateLayout);

        return viewHolder;
    }

    @Override
    protected void initViewHolder(Object object)
    {
        ViewHolder viewHolder = (ViewHolder) object;
        
        // Row parts are sized as fractions of the screen; at a width of 1080 the checkbox column
        // is 145 px and the square checkbox is 72 px.
        viewHolder.folderLayout.getLayoutParams().height=(int)(height*0.1F);
        viewHolder.checkboxLayout.getLayoutParams().width=(int)(width*0.135F);
        viewHolder.checkboxImage.getLayoutParams().width=(int)(width*0.0675F);
        viewHolder.checkboxImage.getLayoutParams().height=viewHolder.checkboxImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams)viewHolder.folderInformationLayout.getLayoutParams()).leftMargin=(int)(width*0.04F);
        ((RelativeLayout.LayoutParams)viewHolder.folderInformationLayout.getLayoutParams()).rightMargin=((RelativeLayout.LayoutParams)viewHolder.folderInformationLayout.getLayoutParams()).leftMargin;
        ((RelativeLayout.LayoutParams)viewHolder.folderMusicNumberView.getLayoutParams()).topMargin=(int)(height*0.006F);
        viewHolder.moreOperateLayout.getLayoutParams().width=(int)(width*0.16F);
        viewHolder.moreOperateImage.getLayoutParams().width=(int)(width*0.08F);
        viewHolder.moreOperateImage.getLayoutParams().height=viewHolder.moreOperateImage.getLayoutParams().width;
        viewHolder.folderNameView.setTextSize(17.0F);
        viewHolder.folderMusicNumberView.setTextSize(11.5F);
    }
    
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) 
    {
    	// A row is inflated only when no recycled view is passed in; otherwise the recycled row
    	// and its tagged holder are reused.
    	if(convertView==null){

			convertView=createConvertView(parent,adapterViewResourceId);
    	}
    	
    	final ViewHolder viewHolder=(ViewHolder)convertView.getTag();
    	UserDefineFolder userDefineFolder=getItem(position);
    	// The shared row layout has a more-operations area that this picker never uses, so it is
    	// hidden on every bind.
    	viewHolder.moreOperateLayout.setVisibility(View.GONE);
    	viewHolder.folderNameView.setText(userDefineFolder.getFolderName());
    	// The count is the size of the folder's music list followed by a fixed suffix; an empty
    	// folder shows 0.
    	viewHolder.folderMusicNumberView.setText(userDefineFolder.getFolderMusicList().size()+"\u9996");
    	
    	// A new listener is set on each bind, replacing the one from the row's previous position,
    	// so the captured position always matches the item currently shown.
    	viewHolder.folderLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				
				// The item is read again by position at click time, not from the local variable.
				Variable.knockDefaultFolder=getItem(position);
				// Only the folder id is saved, and commit() writes the preference synchronously
				// before the toast and quit.
				StorageDataFunction.GetSettingSharedPreferencesEditor().putInt("KnockDefaultFolderId",Variable.knockDefaultFolder.getId()).commit();
				CommonFunction.showToast("\u5df2\u5c06    "+Variable.knockDefaultFolder.getFolderName()+"   \u5df2\u8bbe\u7f6e\u4e3a\u6572\u6572\u6b4c\u5355","SetKnockDefaultFolderAdapter");
				SetKnockDefaultFolderActivity.quit();
			}
    	});
    	
    	return convertView;
    }
    
    /**
     * Holds one row's child views, filled once by bindViewHolder and read on every getView.
     */
    public class ViewHolder 
	{
        public TextView folderNameView,folderMusicNumberView;
        public ImageView folderImageView,checkboxImage,moreOperateImage;
        public RelativeLayout folderLayout,folderInformationLayout,checkboxLayout,moreOperateLayout;
    }
}
