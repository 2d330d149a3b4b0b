/*
 * Turns each local song into a row with a checkbox and tracks which rows are chosen. The choices
 * are kept in a sparse array keyed by list position, and each entry holds that position's music
 * object. Taps, select-all and clear-all change that array and then report its size under id 120.
 * moveToFolder sends every chosen song into Variable.currentFolder, clears the choices, reloads
 * folder music and notifies MainActivity.
 */
package com.telrenix.Control.MoveMusic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.Main.MainActivity;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.UserDefineFolder;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Interface.ChooseItemInterface;
import com.telrenix.Tool.Interface.MultipleChooseAdapterInterface;

import java.util.ArrayList;

public class MoveMusicAdapter
  extends BaseArrayAdapter<TelreNixMusic>
  implements ChooseItemInterface, MultipleChooseAdapterInterface
{
  private static final int adapterViewResourceId = R.layout.row_move_music;
  private MoveMusicViewHolder moveMusicViewHolder;
  /**
   * Key is the row position and value is the music object stored when it was chosen; its size is
   * the count the screen shows.
   */
  private TelreNixSparseArray<TelreNixMusic> musicChooseSparseArray;
  /**
   * The same list object the activity refills, so chooseAll always sees the current songs.
   */
  private ArrayList<TelreNixMusic> moveMusicList;
  
  public MoveMusicAdapter(BaseActivity activityContext, ArrayList<TelreNixMusic> moveMusicList)
  {
    super(activityContext, R.layout.row_move_music, moveMusicList);
    this.moveMusicList = moveMusicList;
    initAdapter();
  }
  
  public void initAdapterData()
  {
    // Choices start empty; chooseItem, chooseAll, getView and moveToFolder all read this array.
    this.musicChooseSparseArray = new TelreNixSparseArray();
  }
  
  protected Object bindViewHolder(View convertView)
  {
    this.moveMusicViewHolder = new MoveMusicViewHolder();
    this.moveMusicViewHolder.musicNameView = ((TextView)convertView.findViewById(R.id.musicNameView));
    this.moveMusicViewHolder.musicInformationView = ((TextView)convertView.findViewById(R.id.musicInformationView));
    this.moveMusicViewHolder.checkboxImage = ((ImageView)convertView.findViewById(R.id.checkboxImage));
    this.moveMusicViewHolder.musicImageView = ((ImageView)convertView.findViewById(R.id.musicImageView));
    this.moveMusicViewHolder.musicInformationLayout = ((RelativeLayout)convertView.findViewById(R.id.musicInformationLayout));
    this.moveMusicViewHolder.musicLayout = ((RelativeLayout)convertView.findViewById(R.id.musicLayout));
    this.moveMusicViewHolder.checkboxLayout = ((RelativeLayout)convertView.findViewById(R.id.checkboxLayout));
    return initViewHolder();
  }
  
  protected Object initViewHolder()
  {
    // Row sizes are fractions of the screen. For example, a height of 1920 gives an information
    // block 192 px tall, and a width of 1080 gives side margins of 43 px (43.2 truncated).
    this.moveMusicViewHolder.musicInformationLayout.getLayoutParams().height = ((int)(this.height * 0.1D));
    this.moveMusicViewHolder.checkboxLayout.getLayoutParams().width = ((int)(this.width * 0.135D));
    this.moveMusicViewHolder.checkboxImage.getLayoutParams().width = ((int)(this.width * 0.0675D));
    this.moveMusicViewHolder.checkboxImage.getLayoutParams().height = this.moveMusicViewHolder.checkboxImage.getLayoutParams().width;
    ((RelativeLayout.LayoutParams)this.moveMusicViewHolder.musicLayout.getLayoutParams()).leftMargin = ((int)(this.width * 0.04D));
    ((RelativeLayout.LayoutParams)this.moveMusicViewHolder.musicLayout.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams)this.moveMusicViewHolder.musicLayout.getLayoutParams()).leftMargin;
    ((RelativeLayout.LayoutParams)this.moveMusicViewHolder.musicInformationView.getLayoutParams()).topMargin = ((int)(this.height * 0.006D));
    this.moveMusicViewHolder.musicNameView.setTextSize(17.0F);
    this.moveMusicViewHolder.musicInformationView.setTextSize(11.5F);
    return this.moveMusicViewHolder;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null) {
      convertView = createConvertView(parent, R.layout.row_move_music);
    }
    this.moveMusicViewHolder = ((MoveMusicViewHolder)convertView.getTag());
    TelreNixMusic userLocalMusic = getItem(position);
    this.moveMusicViewHolder.musicNameView.setText(userLocalMusic.getSongName());
    this.moveMusicViewHolder.musicInformationView.setText(userLocalMusic.getArtistName() + " - " + userLocalMusic.getAlbumName());
    // Recycled rows keep the checkbox state of their last position, so it is matched to the
    // selection here. For example, a view last showing chosen row 2 and reused for unchosen row 9
    // is cleared.
    if (this.moveMusicViewHolder.checkboxImage.isSelected())
    {
      if (!this.musicChooseSparseArray.containsKey(position)) {
        this.moveMusicViewHolder.checkboxImage.setSelected(false);
      }
    }
    else if (this.musicChooseSparseArray.containsKey(position)) {
      this.moveMusicViewHolder.checkboxImage.setSelected(true);
    }
    return convertView;
  }
  
  public void moveToFolder()
  {
    // The size is read once; nothing in the loop changes the array.
    int moveMusicSparseArrayLength = this.musicChooseSparseArray.size();
    if (moveMusicSparseArrayLength == 0)
    {
      CommonFunction.showToast("请选中歌曲", "MoveMusicAdapter");
    }
    else
    {
      for (int i = 0; i < moveMusicSparseArrayLength; i++) {
        // valueAt visits the stored music objects in key order, and each one is moved into the
        // current folder.
        UserDefineFolder.MoveMusicInFolder(Variable.currentFolder, this.musicChooseSparseArray.valueAt(i));
      }
      // The choices are cleared first, so the count drops to zero before folder music reloads and
      // MainActivity is told with operation 1012.
      clearAll();
      UpdateFunction.reloadFolderMusic();
      UpdateFunction.notifyHandleUIOperate(MainActivity.getInstance(), 1012);
      CommonFunction.showToast("移动选中歌曲至歌单结束", "MoveMusicAdapter");
    }
  }
  
  public void chooseItem(int position)
  {
    // Toggle: tapping row 4 twice adds it and then removes it, leaving the count as before.
    if (this.musicChooseSparseArray.containsKey(position)) {
      this.musicChooseSparseArray.remove(position);
    } else {
      this.musicChooseSparseArray.put(position, getItem(position));
    }
    updateMultipleChosenNumber();
    notifyDataSetChanged();
  }
  
  public boolean isCheck()
  {
    return true;
  }
  
  public void check() {}
  
  public void disableCheck() {}
  
  public void clearIndex() {}
  
  public void chooseAll()
  {
    // Old choices are dropped first, so after the loop the keys are exactly 0 to size-1 and the
    // count equals the list length.
    this.musicChooseSparseArray.clear();
    int moveMusicListLength = this.moveMusicList.size();
    for (int i = 0; i < moveMusicListLength; i++) {
      this.musicChooseSparseArray.put(i, this.moveMusicList.get(i));
    }
    updateMultipleChosenNumber();
    notifyDataSetChanged();
  }
  
  public void clearAll()
  {
    clearIndex();
    this.musicChooseSparseArray.clear();
    updateMultipleChosenNumber();
    notifyDataSetChanged();
  }
  
  public void updateMultipleChosenNumber()
  {
    // Id 120 is the move-music activity's id, so the count is routed to that screen.
    UpdateFunction.updateMultipleChosenNumber(120, this.musicChooseSparseArray.size());
  }
  
  public class MoveMusicViewHolder
  {
    public TextView musicNameView;
    public TextView musicInformationView;
    public ImageView checkboxImage;
    public ImageView musicImageView;
    public RelativeLayout musicInformationLayout;
    public RelativeLayout musicLayout;
    public RelativeLayout checkboxLayout;
  }
}
