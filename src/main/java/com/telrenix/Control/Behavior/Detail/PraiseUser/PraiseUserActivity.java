/*
 * Shows the full list of users who praised the behavior held in Variable.detailBehavior, in a
 * pull-to-refresh list that asks for the latest page or the next page. initData connects the
 * adapter to a local list and requests the first page while a loading animation plays. Results
 * arrive through beginUIOperate, which stops the animation, ends the pull refresh and, on success,
 * copies the behavior's current users into the local list. A static instance, set in onResume and
 * cleared in releaseMemory, lets other code reach the visible screen through getInstance.
 */
package com.telrenix.Control.Behavior.Detail.PraiseUser;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.PullToRefresh.library.PullToRefreshBase;
import com.android.PullToRefresh.library.View.PullToRefreshListView;
import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Global.Variable;

import java.util.ArrayList;

public class PraiseUserActivity extends BaseActivity
{
	private static PraiseUserActivity instance;
	
	private AnimationDrawable loadingAnimationDrawable;
	
	private Behavior behavior;
	
	private ArrayList<BaseUser> praiseUserList;
	
	private TextView titleView;
	private ImageView pageLoadingImage;
	
	private PullToRefreshListView praiseUserListView;
	private PraiseUserAdapter praiseUserAdapter;
	
	/**
	 * These are the operation codes that beginUIOperate handles: a success reloads the list, while
	 * a failure only ends the loading and refresh states.
	 */
	public static final int GetPraiseUserSuccess= 0;
	public static final int GetPraiseUserFail= 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		init(R.layout.activity_praise_user);
	}

	@Override
	protected void bindView()
	{
		titleView= (TextView)findViewById(R.id.titleView);
		pageLoadingImage= (ImageView)findViewById(R.id.pageLoadingImage);
		praiseUserListView= (PullToRefreshListView)findViewById(R.id.praiseUserListView);
	}

	@Override
	protected void initView()
	{
		// The loading image is a square at 15 percent of screen height, for example 288 pixels on
		// a screen 1920 pixels tall.
		int pageLoadingImageSize= (int)(height* 0.15f);
		
		pageLoadingImage.getLayoutParams().width= pageLoadingImageSize;
		pageLoadingImage.getLayoutParams().height= pageLoadingImageSize;
		
		titleView.setTextSize(18);
	}

	@Override
	protected void initData()
	{
		activityId= 43;
		
		behavior= Variable.detailBehavior;
		// Without a behavior there is nothing to list, so the screen closes instead of building
		// the adapter.
		if(behavior== null)
		{
			finish();
		}
		else
		{
			// The title is the praise_user string followed by the praise count in parentheses, so
			// a count of 12 appends "(12)".
			titleView.setText(CommonFunction.getStringByResourceId(R.string.praise_user)+"("+behavior.getPraiseCount()+")");
			
			praiseUserList= new ArrayList<BaseUser>();
			praiseUserAdapter= new PraiseUserAdapter(this,praiseUserList);
			praiseUserListView.setAdapter(praiseUserAdapter);
			
			praiseUserListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
			{
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
				{
					behavior.GetLatestPagePraiseUser(true);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
				{
					behavior.GetNextPagePraiseUser();
				}
			});
			
			// The first request passes false, while a pull-down passes true. The loading animation
			// starts only for this first request.
			behavior.GetLatestPagePraiseUser(false);
			
			showLoadingState();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		instance= this;
		
		reloadPraiseUser();
	}
	
	@Override
	public void releaseMemory()
	{
		super.releaseMemory();
		
		instance= null;
	}
	
	public static PraiseUserActivity getInstance()
	{
		return instance;
	}
	
	private void updatePraiseUser()
	{
		praiseUserAdapter.notifyDataSetChanged();
	}
	
	private void reloadPraiseUser()
	{
		// The adapter holds a reference to praiseUserList, so the contents are replaced in place.
		// Assigning a new list would leave the adapter showing the old entries.
		praiseUserList.clear();
		praiseUserList.addAll(behavior.getPraiseUserList());
		praiseUserAdapter.notifyDataSetChanged();
	}
	
	private void getPraiseUserFinish()
	{
		hideLoadingState();
		
		praiseUserListView.onRefreshComplete();
	}
	
	public void showLoadingState()
	{
		// hideLoadingState sets this field to null, so a second hide does nothing until
		// showLoadingState runs again.
		loadingAnimationDrawable= (AnimationDrawable)pageLoadingImage.getDrawable();
		if(loadingAnimationDrawable!= null)
		{
			pageLoadingImage.setVisibility(View.VISIBLE);
			loadingAnimationDrawable.start();
		}
	}
	
	public void hideLoadingState()
	{
		if(loadingAnimationDrawable!= null)
		{
			loadingAnimationDrawable.stop();
			loadingAnimationDrawable= null;
			
			pageLoadingImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void beginUIOperate(int notifyUIOperateType,Bundle extraData)
	{	
		switch(notifyUIOperateType)
		{
			case GetPraiseUserSuccess:
				getPraiseUserFinish();
				reloadPraiseUser();
				break;
			case GetPraiseUserFail:
				getPraiseUserFinish();
				break;
			case NotifyUIOperateType.UpdateFriendInformation:
				updatePraiseUser();
				break;
		}
	}
}
