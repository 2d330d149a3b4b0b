/*
 * Shows a grid of share platforms for the behavior held in Variable.shareBehavior and lets the
 * user share it. onCreate picks the TranslationY animation type and hands the layout to the base
 * class's init. bindView looks up the views, initView sizes them from the inherited width and
 * height, and initData builds the platform id list and attaches a SynchronizeShareAdapter to the
 * grid. initData needs the grid found by bindView, so it must run after it, and back adds a custom
 * exit transition.
 */
package com.telrenix.Control.GenerateBehavior;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityAnimationData;
import com.telrenix.Tool.Data.ThirdPlatformData;
import com.telrenix.Tool.Global.Variable;

import java.util.ArrayList;

public class SynchronizeShareActivity extends BaseActivity {

	/* Adapter */
	private SynchronizeShareAdapter synchronizeShareAdapter;

	/* List */
	private ArrayList<Integer> sharePlatformIdList;

	/* GridView */
	private GridView sharePlatformGridView;

	/* TextView */
	private TextView shareBehaviorFinishText;

	/* ImageView */
	private ImageView backImage;
	private ImageView shareBehaviorFinishImage;

	/* RelativeLayout */
	private RelativeLayout titleLayout;
	private RelativeLayout backLayout;
	private RelativeLayout shareBehaviorFinishLayout;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telrenix.Tool.BaseClass.Context.BaseActivity#onCreate(android.os.Bundle
	 * )
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before init(...) runs, so this screen's animation type is already in place while the
		// layout is set up.
		activityAnimationType = ActivityAnimationData.TranslationY;
		init(R.layout.activity_synchronize_share);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telrenix.Tool.BaseClass.Context.BaseActivity#bindView()
	 */
	@Override
	public void bindView() {
		shareBehaviorFinishText = (TextView) findViewById(R.id.shareBehaviorFinishText);
		shareBehaviorFinishImage = (ImageView) findViewById(R.id.shareBehaviorFinishImage);
		backImage = (ImageView) findViewById(R.id.backImage);
		shareBehaviorFinishLayout = (RelativeLayout) findViewById(R.id.shareBehaviorFinishLayout);
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		sharePlatformGridView = (GridView) findViewById(R.id.sharePlatformGridView);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telrenix.Tool.BaseClass.Context.BaseActivity#initView()
	 */
	@Override
	public void initView() {
		int titleLayoutHeight, backImageSize, shareBehaviorFinishImageSize;

		// Sizes scale with the screen: with height 1920 the title bar is 144 px and the back icon
		// is (int)(144 * 0.6) = 86 px square, and with width 1080 the back area is 172 px wide.
		titleLayoutHeight = (int) (height * 0.075f);
		backImageSize = (int) (titleLayoutHeight * 0.6);
		shareBehaviorFinishImageSize = (int) (width * 0.2);

		titleLayout.getLayoutParams().height = titleLayoutHeight;
		backLayout.getLayoutParams().width = (int) (width * 0.16f);
		backImage.getLayoutParams().width = backImageSize;
		backImage.getLayoutParams().height = backImageSize;

		// With width 1080 the finish area is 864 px tall and its icon 216 px square; the margin
		// cast below needs this area's parent to be a RelativeLayout, or it throws
		// ClassCastException.
		shareBehaviorFinishLayout.getLayoutParams().height = (int) (width * 0.8f);
		shareBehaviorFinishImage.getLayoutParams().width = shareBehaviorFinishImageSize;
		shareBehaviorFinishImage.getLayoutParams().height = shareBehaviorFinishImageSize;
		((RelativeLayout.LayoutParams) shareBehaviorFinishLayout
				.getLayoutParams()).topMargin = 0;

		// setTextSize(float) takes sp, so this size is fixed and is not scaled by width like the
		// views above.
		shareBehaviorFinishText.setTextSize(25f);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telrenix.Tool.BaseClass.Context.BaseActivity#back(android.view.View)
	 */
	@Override
	public void back(View v) {
		super.back(v);
		// overridePendingTransition applies to the transition started just before it, so it has to
		// follow super.back(v) to replace that exit's default animation.
		overridePendingTransition(R.animator.synchronizeshaare_ver,
				R.animator.synchronizeshaare_verr);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telrenix.Tool.BaseClass.Context.BaseActivity#initData()
	 */
	@Override
	public void initData() {
		/* 初始化列表 */
		sharePlatformIdList = new ArrayList<Integer>();

		/* 添加分享平台ID */
		sharePlatformIdList.add(ThirdPlatformData.SinaWeiboId);
		// Insertion order is the grid order. MOMO, TANTAN and CopyLinkId are handled in the
		// adapter by copying a link, not by an SDK share.
		sharePlatformIdList.add(ThirdPlatformData.WeChatId);
		sharePlatformIdList.add(ThirdPlatformData.WeChatMomentsId);
		sharePlatformIdList.add(ThirdPlatformData.WeChatFavId);
		sharePlatformIdList.add(ThirdPlatformData.QQId);
		sharePlatformIdList.add(ThirdPlatformData.QZoneId);
		sharePlatformIdList.add(ThirdPlatformData.DoubanId);
		sharePlatformIdList.add(ThirdPlatformData.MOMO);
		sharePlatformIdList.add(ThirdPlatformData.TANTAN);
		sharePlatformIdList.add(ThirdPlatformData.CopyLinkId);

		// The adapter gets the id list as its items and the shared Variable.shareBehavior, whose
		// record id it puts into copied links.
		synchronizeShareAdapter = new SynchronizeShareAdapter(this,
				sharePlatformIdList, Variable.shareBehavior);
		// Needs sharePlatformGridView from bindView; if that is still null, this call throws
		// NullPointerException.
		sharePlatformGridView.setAdapter(synchronizeShareAdapter);
	}
}
