/*
 * Gives the same fragment support as the plain fragment activity but builds on BaseMusicActivity,
 * so subclasses also get the MusicBar, ConvenientPlayer and music update dispatch. onCreate runs
 * the parent setup first, including registering the receiver, then disables activity duration
 * tracking and calls the push agent's onAppStart. The static helpers skip any fragment that
 * CommonFunction.isFragmentEnable rejects.
 */
package com.telrenix.Tool.BaseClass.Context;

import android.os.Bundle;

import com.telrenix.Tool.Function.CommonFunction;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 带有Fragment功能的音乐操作界面的Activity，继承于BaseMusicActivity，并且拥有处理和维护Fragment会使用到一些函数功能
 * 继承于这个类的子类需要在使用到Fragment通知刷新UI的地方直接调用super类中提供的方法，而不应该是要求每一个Fragment实现相同的逻辑来
 * 维持相同的处理方式
 */
public class BaseFragmentMusicActivity extends BaseMusicActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 关闭Activity的默认页面统计，页面统计交由Fragment处理
		MobclickAgent.openActivityDurationTrack(false);
		PushAgent.getInstance(this).onAppStart();
	}
	
	/**
	 * 如果操作时Fragment中的UI元素还没有初始化或者已经被销毁了就会出现空指针，因此先判断Fragment是否可用，再通知Fragment处理UI操作
	 */
	protected static void notifyHandleUIOperate(BaseFragment fragmentContext, int notifyUIOperateType, Bundle extraData) {
		if (CommonFunction.isFragmentEnable(fragmentContext)) {
			fragmentContext.handleUIOperate(notifyUIOperateType, extraData);
		}
	}
	
	protected static void notifyHandleUIOperate(BaseFragment fragmentContext, int notifyUIOperateType) {
		notifyHandleUIOperate(fragmentContext, notifyUIOperateType, null);
	}
}
