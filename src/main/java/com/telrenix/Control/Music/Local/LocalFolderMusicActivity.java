/*
 * Lists the songs of the folder held in Variable.currentLocalFolder and lets the user pick several
 * of them to delete or collect. The overrides bindView, initView and initData depend on one
 * another in that order: views are looked up first, then sized, then filled with data. On every
 * resume, and on each ReloadMusic notification through beginUIOperate, the list is refilled from
 * the folder. Multiple-choose mode is pure UI state: two bars become visible, the adapter is
 * switched into checking, and the header checkbox's selected flag records whether all rows are
 * chosen. The back key closes that mode first, then the operate menu, and only then leaves the
 * screen.
 */
package com.telrenix.Control.Music.Local;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.Music.TextMusicAdapter;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseMusicActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.MultipleChooseActivityInterface;

import java.util.ArrayList;

public class LocalFolderMusicActivity extends BaseMusicActivity implements MultipleChooseActivityInterface
{
	/**
	 * The same list object is handed to the adapter in initData and afterwards is only cleared and
	 * refilled, never reassigned.
	 */
	private ArrayList<TelreNixMusic> localFolderMusicList;
	private TextMusicAdapter localFolderMusicAdapter;
	
	private ListView localFolderMusicListView;
	
	private TextView titleView;
	private TextView multipleChooseText;
	private TextView chosenMusicNumberText;
	private TextView cancelText;
	private TextView multipleDeleteText;
	private TextView multipleCollectText;
	
	private ImageView backImage;
	private ImageView switchOperateFrameImage;
	private ImageView multipleChooseImage;
	private ImageView checkboxImage;
	private ImageView multipleDeleteImage;
	private ImageView multipleCollectImage;
	
	private RelativeLayout titleLayout;
	private RelativeLayout backLayout;
	private RelativeLayout switchOperateFrameLayout;
	private RelativeLayout operateLayout;
	private RelativeLayout multipleChooseLayout;
	private RelativeLayout checkboxLayout;
	private RelativeLayout multipleChooseControlLayout;
	private RelativeLayout cancelLayout;
	
	private LinearLayout multipleOperationLayout;
	
	/**
	 * Static handle used by getInstance and quit. It is set on each resume and cleared in
	 * releaseMemory, so it can be null before the first resume or after release.
	 */
	private static LocalFolderMusicActivity instance;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		init(R.layout.activity_local_music_folder);
	}
	
	@Override
	protected void bindView()
	{
		titleView = findViewById(R.id.titleView);
		multipleChooseText = findViewById(R.id.multipleChooseText);
		chosenMusicNumberText = findViewById(R.id.chosenMusicNumberText);
		cancelText = findViewById(R.id.cancelText);
		multipleDeleteText = findViewById(R.id.multipleDeleteText);
		multipleCollectText = findViewById(R.id.multipleCollectText);
		
		backImage = findViewById(R.id.backImage);
		switchOperateFrameImage = findViewById(R.id.switchOperateFrameImage);
		multipleChooseImage = findViewById(R.id.multipleChooseImage);
		checkboxImage = findViewById(R.id.checkboxImage);
		multipleDeleteImage = findViewById(R.id.multipleDeleteImage);
		multipleCollectImage = findViewById(R.id.multipleCollectImage);
		
		titleLayout = findViewById(R.id.titleLayout);
		backLayout = findViewById(R.id.backLayout);
		switchOperateFrameLayout = findViewById(R.id.switchOperateFrameLayout);
		operateLayout = findViewById(R.id.operateLayout);
		multipleChooseLayout = findViewById(R.id.multipleChooseLayout);
		checkboxLayout = findViewById(R.id.checkboxLayout);
		multipleChooseControlLayout = findViewById(R.id.multipleChooseControlLayout);
		cancelLayout = findViewById(R.id.cancelLayout);
		multipleOperationLayout = findViewById(R.id.multipleOperationLayout);
		
		localFolderMusicListView = findViewById(R.id.localFolderMusicListView);
	}
	
	@Override
	protected void initView()
	{
		// Sizes are fractions of the inherited width and height, truncated to int. For example, on
		// a 1080-pixel-wide screen the back image becomes (int)(1080 * 0.09) = 97 pixels, and its
		// height copies that width to keep it square.
		titleLayout.getLayoutParams().width = width;
		titleLayout.getLayoutParams().height = (int) (height * 0.072f);
		titleView.getLayoutParams().width = (int) (width * 0.6f);
		backLayout.getLayoutParams().width = (int) (width * 0.16f);
		backImage.getLayoutParams().width = (int) (width * 0.09f);
		backImage.getLayoutParams().height = backImage.getLayoutParams().width;
		
		switchOperateFrameLayout.getLayoutParams().width = (int) (width * 0.18f);
		switchOperateFrameImage.getLayoutParams().width = (int) (width * 0.08f);
		switchOperateFrameImage.getLayoutParams().height = switchOperateFrameImage.getLayoutParams().width;
		
		checkboxLayout.getLayoutParams().width = (int) (width * 0.135f);
		checkboxImage.getLayoutParams().width = (int) (width * 0.0675f);
		checkboxImage.getLayoutParams().height = checkboxImage.getLayoutParams().width;
		
		multipleChooseLayout.getLayoutParams().width = (int) (width * 0.36f);
		multipleChooseLayout.getLayoutParams().height = (int) (height * 0.075f);
		
		multipleChooseImage.getLayoutParams().width = (int) (width * 0.06f);
		multipleChooseImage.getLayoutParams().height = multipleChooseImage.getLayoutParams().width;
		multipleChooseText.getLayoutParams().width = (int) (width * 0.21f);
		
		multipleChooseControlLayout.getLayoutParams().height = (int) (height * 0.075f);
		cancelLayout.getLayoutParams().width = (int) (width * 0.16f);
		// The operation bar takes the control bar's height so the two bars line up.
		multipleOperationLayout.getLayoutParams().height = multipleChooseControlLayout.getLayoutParams().height;
		multipleDeleteImage.getLayoutParams().width = (int) (width * 0.072f);
		multipleDeleteImage.getLayoutParams().height = multipleDeleteImage.getLayoutParams().width;
		// The collect icon reuses the delete icon's size so both actions look the same.
		multipleCollectImage.getLayoutParams().width = multipleDeleteImage.getLayoutParams().width;
		multipleCollectImage.getLayoutParams().height = multipleDeleteImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams) multipleDeleteText.getLayoutParams()).leftMargin = (int) (width * 0.01f);
		((RelativeLayout.LayoutParams) multipleCollectText.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) multipleDeleteText.getLayoutParams()).leftMargin;
		
		// A single-argument setTextSize is in scaled pixels, so these sizes follow the user's font
		// scale setting.
		titleView.setTextSize(18);
		multipleChooseText.setTextSize(15);
		chosenMusicNumberText.setTextSize(16.5f);
		cancelText.setTextSize(15);
		multipleDeleteText.setTextSize(16.5f);
		multipleCollectText.setTextSize(16.5f);
	}
	
	@Override
	protected void initData()
	{
		activityId = ActivityId.LocalFolderMusic;
		
		// Selecting the title lets it scroll if the layout gives it marquee ellipsizing.
		titleView.setText(Variable.currentLocalFolder.getFolderName());
		titleView.setSelected(true);
		
		// The button that toggles the operate frame is hidden on this screen.
		switchOperateFrameLayout.setVisibility(View.GONE);
		
		// The list starts empty. It is first filled by onResume, which Android runs after
		// onCreate.
		localFolderMusicList = new ArrayList<>();
		localFolderMusicAdapter = new TextMusicAdapter(LocalFolderMusicActivity.this, localFolderMusicList, MusicData.TelreNixMusicType.LocalFolderMusic);
		localFolderMusicListView.setAdapter(localFolderMusicAdapter);
		localFolderMusicListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The tapped position goes to the adapter, which decides what a tap means in the
				// current mode.
				localFolderMusicAdapter.chooseItem(position);
			}
		});
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Refilling here picks up changes made on other screens while this one was paused.
		reloadLocalFolderMusic();
		
		instance = this;
	}
	
	@Override
	public void onBackPressed()
	{
		// Back unwinds one layer at a time: multiple-choose mode, then the operate menu, then the
		// activity itself.
		if(multipleChooseControlLayout.getVisibility() == View.VISIBLE)
		{
			finishMultipleChoose();
		}
		else if(operateLayout.getVisibility() == View.VISIBLE)
		{
			operateLayout.setVisibility(View.GONE);
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	@Override
	public void releaseMemory()
	{
		super.releaseMemory();
		
		// The static handle is dropped so quit and getInstance no longer reach this finished
		// screen.
		instance = null;
		
		localFolderMusicList.clear();
	}
	
	public static LocalFolderMusicActivity getInstance()
	{
		return instance;
	}
	
	public static void quit()
	{
		// quit does nothing unless CommonFunction.isActivityEnable accepts the stored instance,
		// which may be null.
		if(CommonFunction.isActivityEnable(instance))
		{
			instance.finish();
		}
	}
	
	/**
	 * 界面更新
	 */
	private void updateLocalFolderMusic()
	{
		// Redraws rows from the current list without rereading the folder.
		localFolderMusicAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 界面重建
	 */
	private void reloadLocalFolderMusic()
	{
		// Clear then addAll refills the list object the adapter already holds.
		localFolderMusicList.clear();
		localFolderMusicList.addAll(Variable.currentLocalFolder.getFolderMusicList());
		localFolderMusicAdapter.notifyDataSetChanged();
		// Reload runs on every resume and on ReloadMusic, so once the folder has no songs
		// left (for example after deleting the last ones) this screen closes itself. The list is
		// still refilled first, empty in that case.
		if(Variable.currentLocalFolder.getFolderMusicNumber() == 0)
		{
			finish();
		}
	}
	
	public void delete(View view)
	{
		// Delete and collect act on the adapter's chosen rows. The header checkbox is then
		// unselected, while multiple-choose mode stays open.
		localFolderMusicAdapter.delete();
		cancelCheck();
	}
	
	public void collect(View view)
	{
		localFolderMusicAdapter.collect();
		cancelCheck();
	}
	
	@Override
	public void switchOperateFrameState(View view)
	{
		// Only GONE opens the menu; any other visibility, including INVISIBLE, is set to GONE.
		if(operateLayout.getVisibility() == View.GONE)
		{
			operateLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			operateLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void multipleChoose(View view)
	{
		// Entering or leaving multiple-choose always closes the operate menu first.
		operateLayout.setVisibility(View.GONE);
		if(multipleChooseControlLayout.getVisibility() != View.VISIBLE)
		{
			multipleChooseControlLayout.setVisibility(View.VISIBLE);
			multipleOperationLayout.setVisibility(View.VISIBLE);
			localFolderMusicAdapter.check();
			// The counter starts at 0 on entering the mode; later counts arrive through
			// UpdateMultipleChosenNumber.
			updateMultipleChosenNumber(0);
		}
		else
		{
			finishMultipleChoose();
		}
	}
	
	@Override
	public void finishMultipleChoose()
	{
		// Shared exit path for the back key, cancel and the multipleChoose toggle. It resets the
		// checkbox, hides both bars and stops checking in the adapter.
		cancelCheck();
		multipleChooseControlLayout.setVisibility(View.GONE);
		multipleOperationLayout.setVisibility(View.GONE);
		localFolderMusicAdapter.disableCheck();
	}
	
	@Override
	public void chooseAll(View view)
	{
		// Toggles on the header checkbox. If it is selected, every row is cleared and it is
		// unselected; otherwise every row is chosen and it is selected.
		if(isCheck())
		{
			localFolderMusicAdapter.clearAll();
			cancelCheck();
		}
		else
		{
			localFolderMusicAdapter.chooseAll();
			check();
		}
	}
	
	@Override
	public void cancel(View view)
	{
		finishMultipleChoose();
	}
	
	@Override
	public boolean isCheck()
	{
		// The checkbox's selected flag is this class's only record of the all-chosen state.
		return checkboxImage.isSelected();
	}
	
	@Override
	public void check()
	{
		checkboxImage.setSelected(true);
	}
	
	@Override
	public void cancelCheck()
	{
		checkboxImage.setSelected(false);
	}
	
	@Override
	public void updateMultipleChosenNumber(int chosenNumber)
	{
		// Shows the count inside a fixed label, for example 3 gives "已选3首".
		chosenMusicNumberText.setText("已选" + chosenNumber + "首");
	}
	
	@Override
	public void showMusicInformation()
	{
		updateLocalFolderMusic();
	}
	
	@Override
	public void beginUIOperate(int notifyUIOperateType, Bundle notifyBundle)
	{
		switch(notifyUIOperateType)
		{
			case NotifyUIOperateType.ReloadMusic:
				reloadLocalFolderMusic();
				break;
			case NotifyUIOperateType.UpdateMultipleChosenNumber:
				// The count comes from the "ExtraData" key, and Bundle.getInt yields 0 when the
				// key is absent. A null bundle for this type would throw.
				updateMultipleChosenNumber(notifyBundle.getInt("ExtraData"));
				break;
			default:
				break;
		}
	}
}
