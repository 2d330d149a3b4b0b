/*
 * Counts headset button presses during an 800 ms window and turns the count into a playback
 * action. Only one window runs at a time: startThread returns false while an instance exists, and
 * run clears both instance and the shared press counter when it finishes.
 */
package com.telrenix.Tool.Thread;

import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;

/*
 * 用来捕获耳机操作按键的线程
 */
public class CatchWiredHeadsetControlThread implements Runnable {
	private static CatchWiredHeadsetControlThread instance = null;

	public static boolean startThread() {
		boolean isAvalidate;
		if (instance == null) {// 如果没有正在运行的线程，就开始运行
			isAvalidate = true;
			instance = new CatchWiredHeadsetControlThread();
			TelreNixThreadPool.getThreadPool().addCachedTask(instance);
		} else {// 如果有在运行的线程，就取消此次操作
			isAvalidate = false;
		}
		return isAvalidate;
	}

	@Override
	public void run() {
		// 睡眠800毫秒，统计这段时间内按键被按下的次数
		try {
			Thread.sleep(800);
		} catch (Exception e) {
			LogFunction.error("CatchWiredHeadsetControlThread Sleep异常", e);
		}
		// Zero presses do nothing, one toggles play, two go to the next track, and three or more
		// go to the previous track.
		switch (Variable.hookPressedNumber) {
		case 0:// 没有按任何键
			break;
		case 1:
			MusicFunction.playToggle();
			break;
		case 2:
			MusicFunction.next();
			break;
		default:
			MusicFunction.previous();
			break;
		}
		Variable.hookPressedNumber = 0;//每次操作完成之后都要还原按键次数
		instance = null;
	}

}
