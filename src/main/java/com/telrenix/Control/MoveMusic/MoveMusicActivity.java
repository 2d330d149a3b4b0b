/*
 * Shows the local music list so the user can pick songs to move into the playlist in
 * Variable.currentFolder. The list and the selection count live in MoveMusicAdapter, which this
 * activity builds and drives. Row taps and the select-all and move buttons are passed to the
 * adapter. The adapter reports counts back through beginUIOperate or updateMultipleChosenNumber.
 * Each onResume reloads the list in place, and releaseMemory empties it.
 */
package com.telrenix.Control.MoveMusic;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.MultipleChooseActivityInterface;

import java.util.ArrayList;

public class MoveMusicActivity
  extends BaseActivity
  implements MultipleChooseActivityInterface
{
  /**
   * Set in onResume and cleared in releaseMemory, so getInstance returns null before the first
   * resume and after a release.
   */
  private static MoveMusicActivity instance;
  private ImageView backImage;
  private RelativeLayout backLayout;
  private RelativeLayout cancelLayout;
  private ImageView checkboxImage;
  private RelativeLayout checkboxLayout;
  private TextView chosenMusicNumberText;
  private MoveMusicAdapter moveMusicAdapter;
  private ArrayList<TelreNixMusic> moveMusicList;
  private ListView moveMusicListView;
  private View multipleChooseControlDivideLine;
  private RelativeLayout multipleChooseControlLayout;
  private ImageView multipleMoveToFolderImage;
  private TextView multipleMoveToFolderText;
  private LinearLayout multipleOperationLayout;
  private RelativeLayout titleLayout;
  private TextView titleView;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    init(R.layout.activity_move_music);
  }
  
  /**
   * Only type 10006 is handled and every other type is ignored; for 10006 extraData must not be
   * null, because its int is read straight away.
   */
  public void beginUIOperate(int notifyUIOperateType, Bundle extraData)
  {
    switch (notifyUIOperateType)
    {
    default: 
      return;
    case 10006: 
      // The chosen count arrives under the "FailMessage" key; if the key is missing, Bundle.getInt
      // gives 0 and the text shows zero.
      updateMultipleChosenNumber(extraData.getInt("FailMessage"));
      return;
    }
  }
  
  protected void bindView()
  {
    this.titleView = ((TextView)findViewById(R.id.titleView));
    this.chosenMusicNumberText = ((TextView)findViewById(R.id.chosenMusicNumberText));
    this.multipleMoveToFolderText = ((TextView)findViewById(R.id.multipleMoveToFolderText));
    this.backImage = ((ImageView)findViewById(R.id.backImage));
    this.checkboxImage = ((ImageView)findViewById(R.id.checkboxImage));
    this.multipleMoveToFolderImage = ((ImageView)findViewById(R.id.multipleMoveToFolderImage));
    this.titleLayout = ((RelativeLayout)findViewById(R.id.titleLayout));
    this.backLayout = ((RelativeLayout)findViewById(R.id.backLayout));
    this.checkboxLayout = ((RelativeLayout)findViewById(R.id.checkboxLayout));
    this.cancelLayout = ((RelativeLayout)findViewById(R.id.cancelLayout));
    this.multipleChooseControlLayout = ((RelativeLayout)findViewById(R.id.multipleChooseControlLayout));
    this.multipleOperationLayout = ((LinearLayout)findViewById(R.id.multipleOperationLayout));
    this.moveMusicListView = ((ListView)findViewById(R.id.moveMusicListView));
    this.multipleChooseControlDivideLine = findViewById(R.id.multipleChooseControlDivideLine);
  }
  
  protected void initData()
  {
    // The adapter sends its count updates with this same id, 120, so the two values must stay
    // equal.
    this.activityId = 120;
    // Variable.currentFolder must be set before this screen opens, since its name is read here
    // without a null check.
    this.titleView.setText("移动至歌单:" + Variable.currentFolder.getFolderName());
    this.titleView.setSelected(true);
    this.cancelLayout.setVisibility(8);
    this.multipleChooseControlDivideLine.setVisibility(8);
    // The adapter keeps this exact list object, so later refills must change it in place rather
    // than replace it.
    this.moveMusicList = new ArrayList();
    this.moveMusicAdapter = new MoveMusicAdapter(this, this.moveMusicList);
    this.moveMusicListView.setAdapter(this.moveMusicAdapter);
    this.moveMusicListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // Each tap toggles that row's selection in the adapter, which then refreshes the count and
        // the rows.
        MoveMusicActivity.this.moveMusicAdapter.chooseItem(position);
      }
    });
    // The count text shows zero before anything is picked.
    updateMultipleChosenNumber(0);
  }
  
  protected void initView()
  {
    // Sizes are fractions of the screen's width and height. For example, a height of 1920 gives a
    // title bar 1920 × 0.072 = 138.24, cut to 138 px.
    this.titleLayout.getLayoutParams().width = this.width;
    this.titleLayout.getLayoutParams().height = ((int)(this.height * 0.072D));
    this.titleView.getLayoutParams().width = ((int)(this.width * 0.6D));
    this.backLayout.getLayoutParams().width = ((int)(this.width * 0.16D));
    this.backImage.getLayoutParams().width = ((int)(this.width * 0.09D));
    this.backImage.getLayoutParams().height = this.backImage.getLayoutParams().width;
    this.checkboxLayout.getLayoutParams().width = ((int)(this.width * 0.135D));
    // The int cast truncates: a width of 1080 gives 72.9, stored as 72, and the height copies that
    // width so the icon is square.
    this.checkboxImage.getLayoutParams().width = ((int)(this.width * 0.0675D));
    this.checkboxImage.getLayoutParams().height = this.checkboxImage.getLayoutParams().width;
    this.multipleChooseControlLayout.getLayoutParams().height = ((int)(this.height * 0.075D));
    this.multipleOperationLayout.getLayoutParams().height = this.multipleChooseControlLayout.getLayoutParams().height;
    this.multipleMoveToFolderImage.getLayoutParams().width = ((int)(this.width * 0.072D));
    this.multipleMoveToFolderImage.getLayoutParams().height = this.multipleMoveToFolderImage.getLayoutParams().width;
    ((RelativeLayout.LayoutParams)this.multipleMoveToFolderText.getLayoutParams()).leftMargin = ((int)(this.width * 0.01D));
    this.titleView.setTextSize(20.0F);
    this.chosenMusicNumberText.setTextSize(16.5F);
    this.multipleMoveToFolderText.setTextSize(16.5F);
  }
  
  public void finishMultipleChoose() {}
  
  public void multipleChoose(View paramView) {}
  
  public void onResume()
  {
    super.onResume();
    instance = this;
    // The list is reloaded on every return to the screen, not just on first creation.
    showMoveMusic();
  }
  
  public void releaseMemory()
  {
    super.releaseMemory();
    instance = null;
    // Clearing the shared list also empties the adapter's data.
    this.moveMusicList.clear();
  }
  
  public static MoveMusicActivity getInstance()
  {
    return instance;
  }
  
  public void moveToFolder(View paramView)
  {
    this.moveMusicAdapter.moveToFolder();
    // The header checkbox is cleared even when the adapter found nothing selected and only showed
    // a toast.
    cancelCheck();
  }
  
  public void chooseAll(View paramView)
  {
    // The header checkbox's selected state is the only flag for select-all: a selected box means
    // the next press clears everything.
    if (isCheck())
    {
      this.moveMusicAdapter.clearAll();
      cancelCheck();
    }
    else
    {
      this.moveMusicAdapter.chooseAll();
      check();
    }
  }
  
  public boolean isCheck()
  {
    return this.checkboxImage.isSelected();
  }
  
  public void check()
  {
    this.checkboxImage.setSelected(true);
  }
  
  public void cancelCheck()
  {
    this.checkboxImage.setSelected(false);
  }
  
  public void updateMultipleChosenNumber(int chosenNumber)
  {
    // A count of 3 gives "已选3首".
    this.chosenMusicNumberText.setText("已选" + chosenNumber + "首");
  }
  
  public void cancel(View paramView) {}
  
  private void showMoveMusic()
  {
    // The list is cleared and refilled in place, then the adapter is notified, so the adapter's
    // reference stays valid.
    this.moveMusicList.clear();
    this.moveMusicList.addAll(MusicFunction.getLocalMusicList());
    this.moveMusicAdapter.notifyDataSetChanged();
  }
}
