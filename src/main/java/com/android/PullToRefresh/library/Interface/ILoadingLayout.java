/*
 * Setters for the labels and the image that a pull-to-refresh indicator shows in its states.
 */
package com.android.PullToRefresh.library.Interface;

import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	void setPullLabel(String pullLabel);

	void setRefreshingLabel(String refreshingLabel);

	void setReleaseLabel(String releaseLabel);

	void setLastUpdatedLabel(String label);

	void setLoadingDrawable(Drawable imageDrawable);


}
