/*
 * Two setters that attach an empty view, one of them marked internal.
 */
package com.android.PullToRefresh.library.Interface;

import android.view.View;

public interface EmptyViewMethodAccessor {

	void setEmptyView(View emptyView);

	void setEmptyViewInternal(View emptyView);

}
