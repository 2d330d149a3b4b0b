/*
 * One no-argument callback that asks the implementer to refresh a list adapter's UI.
 */
package com.telrenix.Tool.Interface;

/**
 * 通知列表adapter换UI
 *
 */

public interface NotifyAdapterUIChangeInterface {
	
	public void notifyAdapterUIChanged();

}
