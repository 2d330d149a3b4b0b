/*
 * Hosts the app's main screen: a bottom menu switches among four fragments (recommend, music,
 * discovery and user), and a convenient player bar sits above the menu. onCreate either sends the
 * user to the welcome page or calls init with the layout. bindView looks up the views that
 * initView and initData then use, so it must run first. initData starts services, registers chat
 * and system broadcast receivers, builds the menu arrays and then the fragments, and hooks a
 * one-time layout listener. UI update codes arrive through beginUIOperate and the show* overrides,
 * which forward them to a fragment, often only when that fragment's tab is current. A static
 * instance lets other classes reach the live screen, and onDestroy stops the services, unregisters
 * the receivers and exits the application.
 */
package com.telrenix.Control.Main;

import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.telrenix.Control.GenerateBehavior.RecordBehaviorVoiceActivity;
import com.telrenix.Control.Main.Discovery.DiscoveryBehaviorFragment;
import com.telrenix.Control.Main.Music.MusicFragment;
import com.telrenix.Control.Main.Recommend.RecommendBehaviorFragment;
import com.telrenix.Control.Main.User.UserFragment;
import com.telrenix.Control.MusicPlayer.MusicPlayerActivity;
import com.telrenix.Control.Notification.ChatMessageNotification;
import com.telrenix.Control.Notification.DownloadNotification;
import com.telrenix.Control.Start.WelcomePageActivity;
import com.telrenix.Control.User.Start.RegisterInformation.RegisterInformationActivity;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Model.User.TelreNixUserHelper;
import com.telrenix.Model.VersionUpgrade;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseFragment;
import com.telrenix.Tool.BaseClass.Context.BaseFragmentMusicActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.StorageDataFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Function.VersionFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixSpeechRecognizer;
import com.telrenix.Tool.Interface.ThirdPlatformInterface;
import com.telrenix.Tool.Receiver.BluetoothStateReceiver;
import com.telrenix.Tool.Receiver.CallReceiver;
import com.telrenix.Tool.Receiver.HeadsetPlugReceiver;
import com.telrenix.Tool.Receiver.HomeKeyReceiver;
import com.telrenix.Tool.Receiver.NetworkConnectionReceiver;
import com.telrenix.Tool.Receiver.ScreenStateReceiver;
import com.telrenix.Tool.Recorder.RecorderEngine;
import com.telrenix.Tool.Service.CommandService;
import com.telrenix.Tool.Service.GetConnectedBluetoothDeviceService;
import com.telrenix.Tool.Service.KnockDetectService;

import java.util.HashMap;

public class MainActivity extends BaseFragmentMusicActivity implements ThirdPlatformInterface
{
	/**
	 * Set in onCreate only after a successful init, and cleared in onDestroy. getInstance, getCon,
	 * the static music-animation helpers and the share callbacks all go through it, and onResume
	 * treats null as the app having exited.
	 */
	private static MainActivity instance;

	private BluetoothStateReceiver bluetoothStateReceiver;//蓝牙连接状态接收器
	private CallReceiver callReceiver;//电话广播接收器
	private HomeKeyReceiver homeKeyReceiver;//Home键监听接收器
	private HeadsetPlugReceiver headsetPlugReceiver;//耳机连接状态接收器
	private NetworkConnectionReceiver networkConnectionReceiver;//网络连接情况接收器
	private ScreenStateReceiver screenStateReceiver;//监听屏幕开关状态广播接收者组件

	/**
	 * These indices address fragmentArray and the three menu view arrays alike, so each tab's
	 * fragment, text, image and layout share one slot. Values must stay in
	 * 0..TotalFragmentNumber-1.
	 */
	private final int BehaviorFragmentIndex=0;//内容列表Fragment索引
	private final int MusicFragmentIndex=1;//音乐Fragment索引
	private final int UserFragmentIndex=2;//用户信息Fragment索引
	private final int DiscoveryFragmentIndex=3;//发现Fragment索引
	private final int TotalFragmentNumber=4;//碎片总个数

	/**
	 * initFragment sets this to the music tab, and switchFragment changes it only after committing
	 * a transaction. The show* dispatchers read it to decide which fragment gets an update.
	 */
	private int currentFragmentIndex;//当前的碎片索引

	private RelativeLayout recommendMenuLayout;//热门行为菜单项布局
	private RelativeLayout discoveryMenuLayout;//发现菜单项布局
	private RelativeLayout radioMenuLayout;//音乐电台菜单项布局
	private RelativeLayout userMenuLayout;//用户信息菜单项布局

	private TextView recommendMenuText;//热门行为文字菜单项
	private TextView discoveryMenuText;//发现菜单项
	private TextView radioMenuText;//音乐电台文字菜单项
	private TextView userMenuText;//用户信息文字菜单项

	private ImageView recommendMenuImage;//热门行为图标菜单项
	private ImageView discoveryMenuImage;//发现图标菜单项
	private ImageView radioMenuImage;//音乐电台图标菜单项
	private ImageView userMenuImage;//用户信息图标菜单项

	private RecommendBehaviorFragment recommendBehaviorFragment;//热门行为列表碎片
	private DiscoveryBehaviorFragment discoveryBehaviorFragment;//发现列表碎片
	private MusicFragment musicFragment;//音乐碎片
	private UserFragment userFragment;//用户信息碎片

	private BaseFragment[] fragmentArray;//碎片数组

	/**
	 * menuTextArray, menuImageArray and menuLayoutArray are filled by initMenu. selectFragment and
	 * deselectFragment toggle the selected state at the current index, so the menu item for the
	 * visible tab is drawn as selected.
	 */
	private TextView[] menuTextArray;

	private ImageView[] menuImageArray;

	private RelativeLayout[] menuLayoutArray;

	private int fragmentHeight;

	private LinearLayout switchFragmentMenuLayout;//菜单项外层布局,切换碎片的菜单
	private ImageView createBehaviorMenuImage;//录制行为语音

	private int switchFragmentMenuLayoutHeight;//切换碎片菜单的高度

	private ImageView messageRemindImage;//消息提醒标记

	/**
	 * Reset in initData and set by the global layout listener, so that its body runs only on the
	 * first layout pass.
	 */
	private boolean init;

	/**
	 * Zero until the first back press. It is reset to zero after the task moves back, so the next
	 * press starts a new pair.
	 */
	private long lastBackPressedTime;

	//新消息广播接收者
	private BroadcastReceiver messageReceiver=new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Looks the message up by the id in the "msgid" extra. If no message is found, nothing
			// is updated and the broadcast is not aborted, so lower-priority receivers still get
			// it.
			String messageId=intent.getStringExtra("msgid");
			EMMessage message=EMChatManager.getInstance().getMessage(messageId);
			if(message!=null)
			{
				String huanxinUName=message.getFrom();
				TelreNixUserHelper.GetUserByHuanxinUname(huanxinUName);
				showUnreadMessage();
				UpdateFunction.ReloadChatMessageHistory();
				ChatMessageNotification.getInstance().showNotification(message);
				// Because the filter has priority 3, this receiver runs before lower-priority
				// receivers of the ordered broadcast, and aborting here stops them from also
				// handling the same new message.
				abortBroadcast();
			}
		}
	};

	//消息已读回执广播接收者
	private BroadcastReceiver ackMessageReceiver=new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String messageId=intent.getStringExtra("msgid");
			String from=intent.getStringExtra("from");
			EMConversation conversation=EMChatManager.getInstance().getConversation(from);
			if(conversation!=null)
			{
				EMMessage message=conversation.getMessage(messageId);
				if(message!=null)
				{
					// Marks the message as read by the other side only in the local object. A
					// missing conversation or message is skipped silently.
					message.isAcked=true;
				}
			}
			// Aborted whether or not the message was found, so lower-priority receivers never see
			// read receipts.
			abortBroadcast();
		}
	};

	//离线消息广播接收者
	private BroadcastReceiver offlineMessageReceiver=new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Sender names are only logged. A null extra is skipped, but the broadcast is still
			// aborted.
			String[] offlineMessageArray=intent.getStringArrayExtra("fromuser");
			if(offlineMessageArray!=null)
			{
				int offlineMessageArrayLength=offlineMessageArray.length;
				for(int index=0; index<offlineMessageArrayLength; index++)
				{
					LogFunction.log("收到user离线消息", offlineMessageArray[index]);
				}
			}
			abortBroadcast();
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	    super.onCreate(savedInstanceState);
	    // When the application is not initialised, init is skipped and fragmentArray stays null.
	    // onDestroy checks for that and does no teardown.
	    if(!application.isInitialised())
	    {
	    	//App未初始化时跳转到欢迎页
		    startActivity(new Intent(this, WelcomePageActivity.class));
		    finish();
	    }
	    else
	    {
		    init(R.layout.activity_main);
		    // Published only after init has built the views and fragments, so static callers never
		    // reach a half-built screen.
		    instance=this;
		    CommonFunction.playWelcome();
	    }
    }

	@Override
	protected void bindView() {
		recommendMenuText=(TextView)findViewById(R.id.recommendBehaviorMenuText);
		discoveryMenuText=(TextView)findViewById(R.id.discoveryMenuText);
		radioMenuText=(TextView)findViewById(R.id.radioMenuText);
		userMenuText=(TextView)findViewById(R.id.userMenuText);

		recommendMenuImage=(ImageView)findViewById(R.id.recommendBehaviorMenuImage);
		discoveryMenuImage=(ImageView)findViewById(R.id.discoveryMenuImage);
		radioMenuImage=(ImageView)findViewById(R.id.radioMenuImage);
		userMenuImage=(ImageView)findViewById(R.id.userMenuImage);
		messageRemindImage=(ImageView)findViewById(R.id.messageRemindImage);
		createBehaviorMenuImage=(ImageView)findViewById(R.id.createBehaviorMenuImage);
		switchFragmentMenuLayout=(LinearLayout)findViewById(R.id.switchFragmentMenuLayout);
		recommendMenuLayout=(RelativeLayout)findViewById(R.id.recommendBehaviorMenuLayout);
		discoveryMenuLayout=(RelativeLayout)findViewById(R.id.discoveryMenuLayout);
		radioMenuLayout=(RelativeLayout)findViewById(R.id.radioMenuLayout);
		userMenuLayout=(RelativeLayout)findViewById(R.id.userMenuLayout);
	}

	@Override
	protected void initView() {
		// Sizes follow the screen's pixel size. For example, width 1080 and height 1920 give 86 px
		// menu icons, a 162 px menu bar and a 17 px unread dot (1920*0.009=17.28, cast down). The
		// fragment area is then 1920-162=1758 px, less the status bar height on Lollipop and
		// later.
		int menuImageSize=(int)(width*0.08);
		int messageRemindImageSize=(int)(height*0.009f);
		switchFragmentMenuLayoutHeight=(int)(width*0.15f);
		fragmentHeight=height-switchFragmentMenuLayoutHeight;//高度为屏幕总高度减去底部菜单高度
		if(VersionFunction.hasLOLLIPOP())
		{
			fragmentHeight=fragmentHeight-Variable.statusBarHeight;
		}
		switchFragmentMenuLayout.getLayoutParams().height=switchFragmentMenuLayoutHeight;
		// The create button is a square as tall as the menu bar.
		createBehaviorMenuImage.getLayoutParams().width=switchFragmentMenuLayoutHeight;
		createBehaviorMenuImage.getLayoutParams().height=switchFragmentMenuLayoutHeight;
		recommendMenuImage.getLayoutParams().width=menuImageSize;
		recommendMenuImage.getLayoutParams().height=menuImageSize;
		discoveryMenuImage.getLayoutParams().width=menuImageSize;
		discoveryMenuImage.getLayoutParams().height=menuImageSize;
		radioMenuImage.getLayoutParams().width=menuImageSize;
		radioMenuImage.getLayoutParams().height=menuImageSize;
		userMenuImage.getLayoutParams().width=menuImageSize;
		userMenuImage.getLayoutParams().height=menuImageSize;
		messageRemindImage.getLayoutParams().width=messageRemindImageSize;
		messageRemindImage.getLayoutParams().height=messageRemindImageSize;
		// setTextSize with a bare number uses scaled pixels, so the menu labels follow the user's
		// font size setting.
		recommendMenuText.setTextSize(11);
		discoveryMenuText.setTextSize(11);
		radioMenuText.setTextSize(11);
		userMenuText.setTextSize(11);
	}

	@Override
	protected void initData() {
		// Order matters here: initMenu must run before initFragment, because initFragment calls
		// selectFragment, which reads the menu arrays.
		activityId=ActivityId.Main;
		init=false;
		startService();
		registerReceiver();
		initConvenientPlayer();
		initMusicBar();
		initMenu();
		initFragment();
		//显示教程
		showGuide();
		//保存版本号
		StorageDataFunction.SaveVersionCode();
		//初始化语音识别器
		TelreNixSpeechRecognizer.InitRecognizer(this);

		// selectFragment leaves the player visible on a paused, non-music tab. This check hides it
		// whenever nothing is actually playing at startup, paused or not.
		boolean isPlaying=MusicFunction.isPlaying();
		if(!isPlaying)
		{
			hideConvenientPlayer();
		}
		//已经插入耳机,开始录音监听指令
		if(Variable.isWiredHeadsetOn)
		{
			// Only a headset that is already plugged in at startup is handled here. Later plug
			// events reach HeadsetPlugReceiver.
			RecorderEngine.getInstance().startRecordCommand();
		}

		//弹出版本升级对话框
		if(Variable.versionUpgradeData!=null)
		{
			VersionUpgrade.ShowVersionUpgradeDialog(this, Variable.versionUpgradeData);
		}

		//未完善个人信息
		if(TelreNixUser.IsLogin()&&TelreNixUser.NotRegisterInformation())
		{
			startActivity(new Intent(this, RegisterInformationActivity.class));
		}
		// The listener fires on every layout pass and is never removed. The init flag makes it
		// pass the menu's top edge to setConvenientPlayerMaxBottom once, after the menu has been
		// laid out and getTop is meaningful.
		switchFragmentMenuLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if(!init)
				{
					init=true;
					setConvenientPlayerMaxBottom(switchFragmentMenuLayout.getTop());
				}
			}
		});
	}

	//开启服务
	private void startService()
	{
		// The intents are kept in Variable so that stopService, called from onDestroy, can stop
		// the same services later.
		Variable.commandIntent=new Intent(this, CommandService.class);
		Variable.knockDetectIntent=new Intent(this, KnockDetectService.class);
		startService(Variable.commandIntent);
		startService(new Intent(this, GetConnectedBluetoothDeviceService.class));
	}

	//停止服务
	private void stopService()
	{
		stopService(Variable.commandIntent);
		stopService(Variable.knockDetectIntent);
		// bluetoothIntent may never have been set, so it is only stopped when present, and this is
		// done through the application context.
		if(Variable.bluetoothIntent!=null)
		{
			application.stopService(Variable.bluetoothIntent);
		}
	}

	//注册广播
	private void registerReceiver()
	{
		registerChatReceiver();
		registerCommonReceiver();
	}

	//注册聊天广播
	private void registerChatReceiver()
	{
		// The call, message and receipt filters use priority 3 so that their receivers run ahead
		// of default-priority receivers of the same ordered broadcasts. The offline filter keeps
		// the default priority.
		IntentFilter callFilter=new IntentFilter(EMChatManager.getInstance().getIncomingCallBroadcastAction());
		callFilter.setPriority(3);
		callReceiver=new CallReceiver();
		registerReceiver(callReceiver, callFilter);

		//注册一个消息广播接收者
		IntentFilter messageIntentFilter=new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		messageIntentFilter.setPriority(3);
		registerReceiver(messageReceiver, messageIntentFilter);

		//注册一个消息已发送广播接收者
		IntentFilter ackMessageIntentFilter=new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

		//注册离线消息广播接收者
		IntentFilter offlineMessageIntentFilter=new IntentFilter(EMChatManager.getInstance().getOfflineMessageBroadcastAction());
		registerReceiver(offlineMessageReceiver, offlineMessageIntentFilter);
	}

	private void registerCommonReceiver()
	{
		//注册Home键监听接收器
		IntentFilter homeKeyIntentFilter=new IntentFilter();
		// The system sends ACTION_CLOSE_SYSTEM_DIALOGS when Home is pressed, among other cases, so
		// HomeKeyReceiver has to tell those cases apart itself.
		homeKeyIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		homeKeyReceiver=new HomeKeyReceiver();
		registerReceiver(homeKeyReceiver, homeKeyIntentFilter);

		//注册监听屏幕开关状态广播接收者
		IntentFilter screenIntentFilter=new IntentFilter();
		screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// ACTION_USER_PRESENT arrives after the keyguard is dismissed, separately from SCREEN_ON.
		screenIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
		screenStateReceiver=new ScreenStateReceiver();
		registerReceiver(screenStateReceiver, screenIntentFilter);

		//耳机连接状态广播接收器
		IntentFilter headsetIntentFilter=new IntentFilter();
		headsetIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		headsetPlugReceiver=new HeadsetPlugReceiver();
		registerReceiver(headsetPlugReceiver, headsetIntentFilter);

		//注册蓝牙连接状态广播接收器
		IntentFilter bluetoothIntentFilter=new IntentFilter();
		bluetoothIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//监听蓝牙开关
		bluetoothIntentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);//监听蓝牙耳机连接状态
		bluetoothStateReceiver=new BluetoothStateReceiver();
		registerReceiver(bluetoothStateReceiver, bluetoothIntentFilter);

		//网络连接情况接收器
		IntentFilter networkIntentFilter=new IntentFilter();
		networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		networkConnectionReceiver=new NetworkConnectionReceiver();
		registerReceiver(networkConnectionReceiver, networkIntentFilter);
	}

	//注销广播接收器
	private void unregisterReceiver()
	{
		// Exceptions are logged rather than thrown, so onDestroy still goes on to
		// application.exit().
		try
		{
			unregisterReceiver(callReceiver);
			unregisterReceiver(messageReceiver);
			unregisterReceiver(ackMessageReceiver);
			unregisterReceiver(offlineMessageReceiver);
			unregisterReceiver(headsetPlugReceiver);
			unregisterReceiver(bluetoothStateReceiver);
			unregisterReceiver(networkConnectionReceiver);
			unregisterReceiver(screenStateReceiver);
			unregisterReceiver(homeKeyReceiver);
		}
		catch(Exception exception)
		{
			LogFunction.error("MainActivity注销广播接收器异常", exception);
		}
	}

	//初始化菜单项所有的控件数组
	private void initMenu()
	{
		// The arrays have four slots, matching TotalFragmentNumber, and are indexed by the tab
		// constants rather than by menu position.
		menuTextArray=new TextView[4];
		menuTextArray[BehaviorFragmentIndex]=recommendMenuText;
		menuTextArray[DiscoveryFragmentIndex]=discoveryMenuText;
		menuTextArray[MusicFragmentIndex]=radioMenuText;
		menuTextArray[UserFragmentIndex]=userMenuText;

		menuImageArray=new ImageView[4];
		menuImageArray[BehaviorFragmentIndex]=recommendMenuImage;
		menuImageArray[DiscoveryFragmentIndex]=discoveryMenuImage;
		menuImageArray[MusicFragmentIndex]=radioMenuImage;
		menuImageArray[UserFragmentIndex]=userMenuImage;

		menuLayoutArray=new RelativeLayout[4];
		menuLayoutArray[BehaviorFragmentIndex]=recommendMenuLayout;
		menuLayoutArray[DiscoveryFragmentIndex]=discoveryMenuLayout;
		menuLayoutArray[MusicFragmentIndex]=radioMenuLayout;
		menuLayoutArray[UserFragmentIndex]=userMenuLayout;
	}

	//初始化碎片
	private void initFragment()
	{
		// Only the music fragment is added to the container now. The other three are added the
		// first time their tab is chosen in switchFragment.
		currentFragmentIndex=MusicFragmentIndex;//当前显示的fragment是音乐专辑列表

		//实例化fragment
		recommendBehaviorFragment=new RecommendBehaviorFragment();
		discoveryBehaviorFragment=new DiscoveryBehaviorFragment();
		musicFragment=new MusicFragment();
		userFragment=new UserFragment();

		//将fragment加入多碎片管理器中并显示
		fragmentArray=new BaseFragment[TotalFragmentNumber];
		fragmentArray[BehaviorFragmentIndex]=recommendBehaviorFragment;
		fragmentArray[DiscoveryFragmentIndex]=discoveryBehaviorFragment;
		fragmentArray[MusicFragmentIndex]=musicFragment;
		fragmentArray[UserFragmentIndex]=userFragment;
		getFragmentManager().beginTransaction()
							.add(R.id.fragmentContainerLayout, fragmentArray[currentFragmentIndex])
							.show(fragmentArray[currentFragmentIndex]).commit();

		//选中音乐专辑列表
		selectFragment();
	}

	//显示首次引导提醒
	private void showGuide()
	{
		if(Variable.firstInstall)
		{
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// instance is null only after onDestroy has cleared it. In that case this stale activity
		// hands off to the welcome page instead of refreshing the badge.
		if(instance==null)
		{
			//如果实例为空,说明应用已经退出,则跳转到欢迎页
			startActivity(new Intent(this, WelcomePageActivity.class));
			finish();
		}
		else
		{
			showUnreadMessage();
		}
	}

    @Override
	public void onBackPressed() 
    {
		long backPressedTime=System.currentTimeMillis();
		// For example, a press at t=10000 shows the toast and stores 10000. A second press at
		// 11500 gives 1500<2000, so the task goes to the background. A press at 13000 instead
		// would restart the pair. moveTaskToBack keeps the activity alive rather than finishing
		// it.
		if(backPressedTime-lastBackPressedTime<2000)
		{
			lastBackPressedTime=0;
			//连续两次点击后退,则回到桌面
			moveTaskToBack(true);
		}
		else
		{
			//第一次点击，记录时间
			lastBackPressedTime=backPressedTime;
			application.showToast("再按一次，返回到桌面", className);
		}
    }

    @Override
    protected void onDestroy() 
	{
		super.onDestroy();
		// A null fragmentArray means initData never ran (the welcome-page redirect), so there are
		// no services or receivers to stop, and application.exit is also skipped.
		if(fragmentArray==null)
		{
			return;
		}
		LogFunction.log("MainActivity销毁", "销毁开始");
		// Cleared first so that the static helpers and onResume see the screen as gone while
		// teardown runs.
		instance=null;
		recommendBehaviorFragment=null;
		discoveryBehaviorFragment=null;
		musicFragment=null;
		userFragment=null;
		//停止服务
		stopService();
		//注销广播接收器
		unregisterReceiver();
		// Runs last, after this activity's services and receivers have been released.
		application.exit();
    }

    //获取主界面实例
	public static MainActivity getInstance()
	{
		return instance;
	}

	//跳转音乐播放界面
	@Override
	public void goMusicPlayer(View view)
	{
		//启动音乐播放界面
		startActivity(new Intent(this, MusicPlayerActivity.class));
	}

	//切换碎片
	public void onMenuClick(View view)
	{
		// Each menu item in the layout calls this with its own view. The create item opens
		// recording only for a logged-in user and otherwise asks for login. Ids not listed are
		// ignored.
		switch(view.getId())
		{
			case R.id.createBehaviorMenuLayout:
			{
				//录制行为语音
				if (TelreNixUser.IsLogin())
				{
					startActivity(new Intent(this, RecordBehaviorVoiceActivity.class));
				}
				else
				{
					TelreNixUser.IdentifyLogin();
				}
				break;
			}
			case R.id.recommendBehaviorMenuLayout:
			{
				//切换至热门行为列表
				switchFragment(BehaviorFragmentIndex);
				break;
			}
			case R.id.discoveryMenuLayout:
			{
				//切换至发现列表
				switchFragment(DiscoveryFragmentIndex);
				break;
			}
			case R.id.radioMenuLayout:
			{
				//切换至音乐专辑列表
				switchFragment(MusicFragmentIndex);
				break;
			}
			case R.id.userMenuLayout:
			{
				//切换至用户信息
				switchFragment(UserFragmentIndex);
				break;
			}
		}
	}

	//开始播放音乐动画提醒
	public static void StartRequestMusicAnimation(boolean autoEnd)
	{
		// isActivityEnable is checked on the static instance before musicFragment is touched, so
		// calls that arrive before onCreate or after onDestroy do nothing.
		if(CommonFunction.isActivityEnable(instance))
		{
			instance.musicFragment.startRequestMusicAnimation(autoEnd);
		}
	}

	//停止播放音乐动画提醒
	public static void StopRequestMusicAnimation()
	{
		if(CommonFunction.isActivityEnable(instance))
		{
			instance.musicFragment.stopRequestMusicAnimation();
		}
	}

	//切换碎片
	private void switchFragment(int fragmentIndex)
	{
		//判断切换的碎片是否是当前显示的碎片
		if(currentFragmentIndex!=fragmentIndex)
		{
			// deselectFragment reads currentFragmentIndex, so it must run before the index is
			// changed below. Choosing the tab that is already current skips all of this.
			deselectFragment();
			FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
			fragmentTransaction.hide(fragmentArray[currentFragmentIndex]);
			// A fragment is added only on its first visit. After that, tabs are just hidden and
			// shown, so each fragment keeps its views and state between switches.
			if(!fragmentArray[fragmentIndex].isAdded())
			{
				fragmentTransaction.add(R.id.fragmentContainerLayout, fragmentArray[fragmentIndex]);
			}
			// commitAllowingStateLoss does not throw when the switch happens after the activity's
			// state has been saved. In that case the change may not survive a state restore.
			fragmentTransaction.show(fragmentArray[fragmentIndex]).commitAllowingStateLoss();
			currentFragmentIndex=fragmentIndex;
			selectFragment();
		}
	}

	//取消选中某个碎片
	private void deselectFragment()
	{
		menuLayoutArray[currentFragmentIndex].setSelected(false);
		menuImageArray[currentFragmentIndex].setSelected(false);
		menuTextArray[currentFragmentIndex].setSelected(false);
	}

	//选中某个碎片
	private void selectFragment()
	{
		// On the music tab the convenient player is always hidden. On other tabs it stays visible
		// only while music is playing or the player is pausing.
		if(currentFragmentIndex==MusicFragmentIndex)
		{
			hideConvenientPlayer();
		}
		else
		{
			showConvenientPlayer();
		}
		// For example, on the discovery tab a paused player stays visible, while a stopped player
		// (neither playing nor pausing) is hidden.
		boolean isPlaying=MusicFunction.isPlaying();
		int playerState=MusicFunction.getMusicPlayerState();
		//暂停状态
		if(!isPlaying&&playerState!=MusicData.MusicPlayerState.pausing)
		{
			hideConvenientPlayer();
		}
		menuLayoutArray[currentFragmentIndex].setSelected(true);
		menuImageArray[currentFragmentIndex].setSelected(true);
		menuTextArray[currentFragmentIndex].setSelected(true);
	}

	//显示用户头像
	private void showUserPhoto()
	{
		// The photo refresh reaches the user fragment only while its tab is current. On other tabs
		// it is dropped.
		switch(currentFragmentIndex)
		{
			case UserFragmentIndex:
			{
				//通知用户信息碎片刷新头像
				notifyHandleUIOperate(userFragment, NotifyUIOperateType.UpdateUserPhoto);
				break;
			}

			default:
				break;
		}
	}

	//设置消息菜单提醒
	private void showUnreadMessage()
	{
		//显示消息提醒标记
		int unreadMessageNumber=CommonFunction.GetUnreadMessageNumber();
		if(unreadMessageNumber>0)
		{
			messageRemindImage.setVisibility(View.VISIBLE);
		}
		else
		{
			messageRemindImage.setVisibility(View.GONE);
		}
		switch(currentFragmentIndex)
		{
			case UserFragmentIndex:
			{
				//通知用户信息碎片刷新未读消息
				notifyHandleUIOperate(userFragment, NotifyUIOperateType.UpdateUnreadMessage);
				break;
			}

			default:
				break;
		}
	}

	//显示正在播放行为语音状态
	private void showBehaviorVoicePlayState()
	{
		// Sent to whichever fragment is visible, whatever its tab. That fragment decides what the
		// update means.
		notifyHandleUIOperate(fragmentArray[currentFragmentIndex], NotifyUIOperateType.UpdateBehaviorVoicePlayState);
	}

	//显示行为收藏状态
	private void showBehaviorCollectState()
	{
		notifyHandleUIOperate(fragmentArray[currentFragmentIndex], NotifyUIOperateType.UpdateBehaviorCollectState);
	}

	//获取推荐行为列表成功
	private void getRecommendBehaviorSuccess()
	{
		// Unlike the show* dispatchers, the four list-result notifications go to their fixed
		// fragment even when another tab is current.
		notifyHandleUIOperate(recommendBehaviorFragment, NotifyUIOperateType.GetRecommendBehaviorSuccess);
	}

	//获取推荐行为列表失败
	private void getRecommendBehaviorFail()
	{
		notifyHandleUIOperate(recommendBehaviorFragment, NotifyUIOperateType.GetRecommendBehaviorFail);
	}

	//获取发现行为列表成功
	private void getDiscoveryBehaviorSuccess()
	{
		notifyHandleUIOperate(discoveryBehaviorFragment, NotifyUIOperateType.GetDiscoveryBehaviorSuccess);
	}

	//获取发现行为列表失败
	private void getDiscoveryBehaviorFail()
	{
		notifyHandleUIOperate(discoveryBehaviorFragment, NotifyUIOperateType.GetDiscoveryBehaviorFail);
	}

	@Override
	public void showMusicImage()
	{
		// Music image, progress, information and collect-state updates reach musicFragment only
		// while the music tab is current. On any other tab they are dropped.
		switch(currentFragmentIndex)
		{
			case MusicFragmentIndex:
			{
				//通知音乐碎片刷新显示音乐图片
				notifyHandleUIOperate(musicFragment, NotifyUIOperateType.UpdateMusicImage);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void showMusicProgress() {
		switch(currentFragmentIndex)
		{
			case MusicFragmentIndex:
			{
				//通知音乐碎片刷新显示音乐进度条
				notifyHandleUIOperate(musicFragment, NotifyUIOperateType.UpdatePlayProgress);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void showPlayToggleState() {
		// UserFragmentIndex is not listed, so the user tab never gets this update.
		switch(currentFragmentIndex)
		{
			case BehaviorFragmentIndex:
			case MusicFragmentIndex:
			case DiscoveryFragmentIndex:
			{
				//通知碎片刷新显示音乐播放开关按钮
				notifyHandleUIOperate(fragmentArray[currentFragmentIndex], NotifyUIOperateType.UpdatePlayToggleState);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void showMusicInformation()
	{
		switch(currentFragmentIndex)
		{
			case MusicFragmentIndex:
			{
				//通知音乐碎片刷新显示音乐信息
				notifyHandleUIOperate(musicFragment, NotifyUIOperateType.UpdateMusicInformation);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void showCollectState() {
		switch(currentFragmentIndex)
		{
			case MusicFragmentIndex:
			{
				//通知音乐碎片刷新显示收藏状态
				notifyHandleUIOperate(musicFragment, NotifyUIOperateType.UpdateMusicCollectState);
				break;
			}
			default:
				break;
		}
	}

    @Override
	public void beginUIOperate(int notifyUIOperateType, Bundle extraData)
	{
		// The ThirdPlatformAuthorizeFail, ThirdPlatformShareFail, ShowShortToast, ShowLongToast
		// and DownloadNewVersionProgress cases read extraData, so callers must pass a non-null
		// Bundle for them. Codes not listed here are ignored.
		switch(notifyUIOperateType)
		{
			case NotifyUIOperateType.UpdateUserPhoto:
			{
				//显示用户头像
				showUserPhoto();
				break;
			}
			case NotifyUIOperateType.UpdateBehaviorVoicePlayState:
			{
				//显示正在播放行为声音状态
				showBehaviorVoicePlayState();
				break;
			}
			case NotifyUIOperateType.UpdateBehaviorCollectState:
			{
				//显示行为收藏状态
				showBehaviorCollectState();
				break;
			}
			case NotifyUIOperateType.UpdateUnreadMessage:
			{
				//显示未读消息提醒
				showUnreadMessage();
				break;
			}
			case NotifyUIOperateType.GetRecommendBehaviorSuccess:
			{
				//获取推荐行为列表成功
				getRecommendBehaviorSuccess();
				break;
			}
			case NotifyUIOperateType.GetRecommendBehaviorFail:
			{
				//获取推荐行为列表失败
				getRecommendBehaviorFail();
				break;
			}
			case NotifyUIOperateType.GetDiscoveryBehaviorSuccess:
			{
				//获取发现行为列表成功
				getDiscoveryBehaviorSuccess();
				break;
			}
			case NotifyUIOperateType.GetDiscoveryBehaviorFail:
			{
				//获取发现行为列表失败
				getDiscoveryBehaviorFail();
				break;
			}
			case NotifyUIOperateType.ThirdPlatformAuthorizeFail:
			{
				//授权失败
				application.showToast(extraData.getString("FailMessage", "授权失败"), className);
				break;
			}
			case NotifyUIOperateType.ThirdPlatformShareSuccess:
			{
				//分享成功
				application.showToast("分享成功", className);
				break;
			}
			case NotifyUIOperateType.ThirdPlatformShareFail:
			{
				//分享失败
				application.showToast(extraData.getString("FailMessage", "分享失败"), className);
				break;
			}
			case NotifyUIOperateType.ShowShortToast:
			{
				//显示提示信息
				application.showToast(extraData.getString("ExtraData", ""), className);
				break;
			}
			case NotifyUIOperateType.ShowLongToast:
			{
				//显示提示信息
				application.showToast(extraData.getString("ExtraData", ""), className, false, true);
				break;
			}
			case NotifyUIOperateType.DownloadNewVersionProgress:
			{
				//更新下载进度通知
				DownloadNotification.getInstance().updateDownloadProgress(extraData.getInt("ExtraData", 0));
				break;
			}
			case NotifyUIOperateType.DownloadNewVersionSuccess:
			{
				//下载成功
				DownloadNotification.getInstance().downloadSuccess();
				break;
			}
			case NotifyUIOperateType.DownloadNewVersionFail:
			{
				//下载失败
				DownloadNotification.getInstance().downloadFail();
				break;
			}
		}
	}

	@Override
	public void authorizeSuccess(Platform platform, HashMap<String, Object> informationMap) {

	}

	@Override
	public void authorizeFail(String failMessage) {

	}

	@Override
	public void cancelAction(String cancelMessage) {

	}

	@Override
	public void followingUserSuccess() {

	}

	@Override
	public void shareSuccess() {
		//分享成功
		UpdateFunction.NotifyHandleUIOperate(instance, NotifyUIOperateType.ThirdPlatformShareSuccess);
	}

	@Override
	public void shareFail(String failMessage)
	{
		Bundle extraData=new Bundle();
		// failMessage must not be null. Only a message ending with that exception name gets the
		// text about installing the client, and any other failure gets the generic retry text.
		// Both are stored under "FailMessage", the key the ThirdPlatformShareFail case reads.
		if(failMessage.endsWith("WechatClientNotExistException"))
		{
			extraData.putString("FailMessage", "微信分享必须安装微信客户端");
		}
		else
		{
			extraData.putString("FailMessage", "分享失败，请稍后重试");
		}
		UpdateFunction.NotifyHandleUIOperate(instance, NotifyUIOperateType.ThirdPlatformShareFail, extraData);
	}

	//获取当前活动实例
	public MainActivity getCon()
	{
		// Returns the static instance, which may differ from this object and is null after
		// onDestroy.
		return instance;
	}

	//刷新播放面板
	public void showPlayer()
	{
		// Shows the player with no checks, unlike selectFragment, which hides it on the music tab
		// or when nothing is playing or paused.
		showConvenientPlayer();
	}
}
