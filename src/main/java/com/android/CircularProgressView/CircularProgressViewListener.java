/*
 * Callbacks for progress updates, the end of an update, animation reset and a mode change.
 */
package com.android.CircularProgressView;

public interface CircularProgressViewListener {
	
	void onProgressUpdate(final float value);
	
	void onProgressUpdateEnd(float value);
	
	void onAnimationReset();
	
	void onModeChanged(boolean isBarcodeMode);
}
