/*
 * Base for fragment-hosting activities that do not need the music widgets. On create it turns off
 * activity-level duration tracking in the analytics library and calls the push agent's onAppStart.
 * It also offers static helpers that pass a UI operate type and an optional Bundle to a fragment
 * only when CommonFunction.isFragmentEnable accepts it.
 */
package com.telrenix.Tool.BaseClass.Context;

import android.os.Bundle;

import com.telrenix.Tool.Function.CommonFunction;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 用于使用了Fragment的Activity中，因为使用Fragment的Activity就需要提供一个判断Fragment是否可用的方法，以及统一各个Fragment刷新UI的方式
 * 不需要音乐播放器界面的Activity需要继承于这个类
 * 继承于这个类的子类需要在使用到Fragment通知刷新UI的地方直接调用super类中提供的方法，而不应该是要求每一个Fragment实现相同的逻辑来
 * 维持相同的处理方式
 */
public abstract class BaseFragmentActivity extends BaseActivity {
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
	
	/**
	 * Passes a null Bundle, so handleUIOperate must accept null extras.
	 */
	protected static void notifyHandleUIOperate(BaseFragment fragmentContext, int notifyUIOperateType) {
		notifyHandleUIOperate(fragmentContext, notifyUIOperateType, null);
	}
}
