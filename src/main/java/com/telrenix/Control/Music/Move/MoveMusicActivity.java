/*
 * Lets the user pick local songs and move them into the folder held in Variable.currentFolder.
 * Each resume refills a list from MusicFunction.getLocalMusicList and refreshes a MoveMusicAdapter
 * built over that same list. Row taps toggle choices inside the adapter. The header checkbox
 * drives choose-all and clear-all, and the chosen count arrives back through beginUIOperate. The
 * static instance is set on resume and cleared in releaseMemory, so getInstance returns null
 * outside that span.
 */
package com.telrenix.Control.Music.Move;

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
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.MultipleChooseActivityInterface;

import java.util.ArrayList;

public class MoveMusicActivity extends BaseActivity implements MultipleChooseActivityInterface
{
	//region　Variable

	//存储可移动到歌单的本地歌曲
	private ArrayList<TelreNixMusic> moveMusicList;

	//文字控件
	private TextView titleView, chosenMusicNumberText, multipleMoveToFolderText;

	//图片控件
	private ImageView backImage, checkboxImage, multipleMoveToFolderImage;

	//布局控件
	private RelativeLayout titleLayout, backLayout, checkboxLayout, cancelLayout, multipleChooseControlLayout;
	private View multipleChooseControlDivideLine;
	private LinearLayout multipleOperationLayout;

	private MoveMusicAdapter moveMusicAdapter;
	private ListView moveMusicListView;
	private static MoveMusicActivity instance;

	//endregion

	//region　Event

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//绑定Activity
		init(R.layout.activity_move_music);
	}

	/**
	 * 绑定View
	 */
	protected void bindView()
	{
		// Every field here must be bound before initView runs, since initView reads their layout
		// params directly.
		this.titleView = (TextView) findViewById(R.id.titleView);
		this.chosenMusicNumberText = (TextView) findViewById(R.id.chosenMusicNumberText);
		this.multipleMoveToFolderText = (TextView) findViewById(R.id.multipleMoveToFolderText);

		this.backImage = (ImageView) findViewById(R.id.backImage);
		this.checkboxImage = (ImageView) findViewById(R.id.checkboxImage);
		this.multipleMoveToFolderImage = (ImageView) findViewById(R.id.multipleMoveToFolderImage);

		this.titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		this.backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		this.checkboxLayout = (RelativeLayout) findViewById(R.id.checkboxLayout);
		this.cancelLayout = (RelativeLayout) findViewById(R.id.cancelLayout);
		this.multipleChooseControlLayout = (RelativeLayout) findViewById(R.id.multipleChooseControlLayout);
		this.multipleOperationLayout = (LinearLayout) findViewById(R.id.multipleOperationLayout);
		this.moveMusicListView = (ListView) findViewById(R.id.moveMusicListView);

		this.multipleChooseControlDivideLine = findViewById(R.id.multipleChooseControlDivideLine);
	}

	/**
	 * 初始化View
	 */
	protected void initView()
	{

		//设置Title
		this.titleLayout.getLayoutParams().width = super.width;
		// Sizes scale with the screen: with a height of 1920, 1920 × 0.072 = 138.24, which
		// truncates to a 138-pixel title bar.
		this.titleLayout.getLayoutParams().height = (int) (super.height * 0.072f);
		this.titleView.getLayoutParams().width = (int) (super.width * 0.6f);

		//设置返回键
		this.backLayout.getLayoutParams().width = (int) (super.width * 0.16f);
		this.backImage.getLayoutParams().width = (int) (super.width * 0.09f);
		// Height copies the computed width so the icon is square, e.g. 1080 × 0.09 = 97.2 gives 97
		// × 97.
		this.backImage.getLayoutParams().height = this.backImage.getLayoutParams().width;

		//设置选择框
		this.checkboxLayout.getLayoutParams().width = (int) (super.width * 0.135f);
		// On a 1080-wide screen the checkbox cell is 145 pixels (145.8 truncated) and its image 72
		// (72.9 truncated).
		this.checkboxImage.getLayoutParams().width = (int) (super.width * 0.0675f);
		this.checkboxImage.getLayoutParams().height = this.checkboxImage.getLayoutParams().width;

		//设置多选控制按钮布局
		this.multipleChooseControlLayout.getLayoutParams().height = (int) (super.height * 0.075f);
		// The operation bar takes the same height as the control bar, e.g. 144 pixels for a screen
		// height of 1920.
		this.multipleOperationLayout.getLayoutParams().height = this.multipleChooseControlLayout.getLayoutParams().height;

		//设置多选控制按钮
		this.multipleMoveToFolderImage.getLayoutParams().width = (int) (super.width * 0.072f);
		this.multipleMoveToFolderImage.getLayoutParams().height = this.multipleMoveToFolderImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams) this.multipleMoveToFolderText.getLayoutParams()).leftMargin = (int) (super.width * 0.01f);

		//设置字体大小
		this.titleView.setTextSize(18f);
		this.chosenMusicNumberText.setTextSize(16.5f);
		this.multipleMoveToFolderText.setTextSize(16.5f);
	}

	/**
	 * 初始化Data
	 */
	protected void initData()
	{
		//设置Activity标识Id
		super.activityId = ActivityId.MoveMusic;

		//设置标题
		this.titleView.setText("移动至歌单:" + Variable.currentFolder.getFolderName());
		// The title above requires Variable.currentFolder to be non-null, since getFolderName is
		// called on it.
		this.titleView.setSelected(true);

		//设置按钮是否显示
		this.cancelLayout.setVisibility(View.GONE);
		// This screen has no cancel button or divider in its multiple-choose bar, so both are
		// hidden.
		this.multipleChooseControlDivideLine.setVisibility(View.GONE);

		//设置列表
		this.moveMusicList = new ArrayList<>();
		this.moveMusicAdapter = new MoveMusicAdapter(this, this.moveMusicList);
		this.moveMusicListView.setAdapter(this.moveMusicAdapter);
		this.moveMusicListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A tap toggles that position's choice in the adapter, which then redraws the rows
				// and reports the new count.
				moveMusicAdapter.chooseItem(position);
			}
		});

		//更新已选择的音乐数量
		this.updateMultipleChosenNumber(0);
	}

	/**
	 * OnResume
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// Refilling on every resume picks up changes to the local library made while this screen
		// was hidden.
		MoveMusicActivity.instance = this;
		this.showMoveMusic();
	}

	/**
	 * 释放内存
	 */
	@Override
	public void releaseMemory()
	{
		super.releaseMemory();
		MoveMusicActivity.instance = null;
		// Requires initData to have created the list; the adapter's view of the data empties too,
		// because it shares this object.
		this.moveMusicList.clear();
	}

	/**
	 * 获取实例
	 *
	 * @return 实例
	 */
	public static MoveMusicActivity getInstance()
	{
		return MoveMusicActivity.instance;
	}

	/**
	 * 移动到歌单
	 */
	public void moveToFolder(View v)
	{
		// The adapter moves the chosen songs and empties its choices, so the header checkbox is
		// unchecked to match.
		this.moveMusicAdapter.moveToFolder();
		this.cancelCheck();
	}

	/**
	 * 显示所有本地音乐
	 */
	private void showMoveMusic()
	{
		// Clearing before adding keeps repeated resumes from stacking duplicate entries in the
		// list.
		this.moveMusicList.clear();
		this.moveMusicList.addAll(MusicFunction.getLocalMusicList());

		this.moveMusicAdapter.notifyDataSetChanged();
	}

	//endregion

	//region　Interface

	//region　MultipleChooseActivityInterface

	@Override
	public void multipleChoose(View v)
	{
		//do nothing
	}

	@Override
	public void finishMultipleChoose()
	{
		//do nothing
	}

	@Override
	public void chooseAll(View v)
	{
		// The header checkbox's selected state is the toggle: when checked, everything is cleared;
		// when unchecked, every row is chosen.
		if (this.isCheck())
		{
			this.moveMusicAdapter.clearAll();
			this.cancelCheck();
		}
		else
		{
			this.moveMusicAdapter.chooseAll();
			this.check();
		}
	}

	@Override
	public void cancel(View v)
	{
		//do nothing
	}

	@Override
	public boolean isCheck()
	{
		// Reads the header checkbox's view state; no separate flag is kept.
		return checkboxImage.isSelected();
	}

	@Override
	public void check()
	{
		this.checkboxImage.setSelected(true);
	}

	@Override
	public void cancelCheck()
	{
		this.checkboxImage.setSelected(false);
	}

	@Override
	public void updateMultipleChosenNumber(int chosenNumber)
	{
		this.chosenMusicNumberText.setText("已选" + chosenNumber + "首");
	}

	//endregion

	//region　BaseActivityInterface

	@Override
	public void beginUIOperate(int notifyUIOperateType, Bundle extraData)
	{
		switch (notifyUIOperateType)
		{
			//更新已选择的音乐数量
			case NotifyUIOperateType.UpdateMultipleChosenNumber:
				// UpdateMultipleChosenNumber carries the chosen count under the key "ExtraData", so
				// extraData must be non-null for it. Other types are ignored.
				this.updateMultipleChosenNumber(extraData.getInt("ExtraData"));
				break;
		}
	}

	//endregion

	//endregion
}
