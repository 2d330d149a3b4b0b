/*
 * Plain holder for a custom platform entry's label, enabled and disabled logos, and click
 * listener.
 */
package com.android.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 *
 * 自定义平台图标显示的view<br>
 * label<br>
 * enableLogo<br>
 * disableLogo<br>
 * listener<br>
 */
public class CustomerLogo {
	public String label;
	public Bitmap enableLogo;
	public Bitmap disableLogo;
	public View.OnClickListener listener;
}
