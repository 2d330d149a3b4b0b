/*
 * Turns chat SDK connection callbacks into UI notifications, posted through
 * UpdateFunction.NotifyHandleUIOperate to the MessageHistoryActivity instance, or into a conflict
 * dialog on Variable.currentActivityContext. One shared listener is created lazily by getInstance.
 * The connecting and reconnecting callbacks do nothing.
 */
package com.telrenix.Tool.Chat;

import com.easemob.chat.ConnectionListener;
import com.telrenix.Control.Message.MessageHistoryActivity;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.Global.Variable;

public class MyConnectionListener implements ConnectionListener {
	private static MyConnectionListener instance;

	/**
	 * Creates the listener on the first call and returns that same object on every later call.
	 */
	public static MyConnectionListener getInstance() {
		if (instance == null) {
			instance = new MyConnectionListener();
		}
		return instance;
	}

	@Override
	public void onConnected() {
		// Connect and reconnect both send SideConnectErrorLayout to MessageHistoryActivity.
		UpdateFunction.NotifyHandleUIOperate(MessageHistoryActivity.getInstance(), NotifyUIOperateType.SideConnectErrorLayout);
	}

	@Override
	public void onDisConnected(String errorMsg) {
		// A null or empty errorMsg is ignored. A message containing "conflict" opens the conflict
		// dialog and does not send ShowConnectErrorLayout.
		if (CommonFunction.notEmpty(errorMsg)) {
			// The test is a case-sensitive substring match, so any error text that contains
			// conflict takes this branch.
			if (errorMsg.contains("conflict")) {
				TelreNixUser.ShowConflictDialog(Variable.currentActivityContext);
			} else {
				UpdateFunction.NotifyHandleUIOperate(MessageHistoryActivity.getInstance(), NotifyUIOperateType.ShowConnectErrorLayout);
			}
		}
	}

	@Override
	public void onReConnected() {
		UpdateFunction.NotifyHandleUIOperate(MessageHistoryActivity.getInstance(), NotifyUIOperateType.SideConnectErrorLayout);
	}

	/**
	 * Makes no UI change while reconnecting.
	 */
	@Override
	public void onReConnecting() {

	}

	@Override
	public void onConnecting(String progress) {
	}

}
